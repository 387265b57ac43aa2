package ch.elvinex.ui;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ch.elvinex.R;
import ch.elvinex.dao.User;
import ch.elvinex.dao.UserDao;
import ch.elvinex.ui.elements.ListAdapter;
import ch.elvinex.util.DB;
import ch.elvinex.util.Utils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists stored lookups newest first. A tap opens DetailsActivity, and checkboxes select rows for
 * deletion in an action mode.
 */
public class HistoryActivity extends AppCompatActivity {

	private SimpleDateFormat dateFormat;
	private AdView adView;
    private ListView mListView;
    private List<User> users;
    private ActionMode mode;

    private boolean isModeMenuDisplayed = false;
    /**
     * Holds database keys parsed from the checkbox tags.
     */
    private final ArrayList<Long> selectedItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_activity);

		// Enable ActionBar back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Get views
		mListView = findViewById(android.R.id.list);

		// Ads
		try {
			adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, Utils.getAdMobExtras(this)).build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
		}

		// Date format
		dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

		// List
		loadList();
		// The position indexes users, which is in the same order as the rows built in loadList.
		mListView.setOnItemClickListener((parent, view, position, rowId) -> {
			startActivity(DetailsActivity.newIntent(HistoryActivity.this, users.get(position)));
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Ads
		adView.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		// Ads
		adView.pause();

		super.onPause();
	}

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /** Loads history list. */
	private void loadList() {

		// Retrieve users list
		try {
			UserDao userDao = DB.init(this, true).getUserDao();

			// Newest lookups come first. The finally block below closes the DB whether or not the
			// query succeeds.
			users = userDao.queryBuilder().orderDesc(UserDao.Properties.Date).list();
		} catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
			DB.close();
		}

		// Create array for adapter
		List<Map<String, String>> data = new ArrayList<>();

		for (User user : users) {
            Map<String, String> map = new HashMap<>();
            map.put("name", user.getName() + " - " + user.getCity());
            map.put("type", user.getType());
            map.put("date", dateFormat.format(user.getDate()));
            map.put("plate", user.getCanton() + " - " + user.getPlate());
            // The id is not among the columns bound below; it only stays in the row map.
            map.put("id", String.valueOf(user.getId()));
            data.add(map);
        }

		// Fill adapter with list
		ListAdapter adapter = new ListAdapter(this, data, R.layout.two_line_list_item,
				new String[] {
				"name", "plate", "date"
		},
				new int[] {
				R.id.twoline_name, R.id.twoline_plate, R.id.twoline_date
		});
		mListView.setAdapter(adapter);
		mListView.setTextFilterEnabled(true);

		// Check for empty list
		if (data.size() == 0) {
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// ActionBar back button
		case android.R.id.home:
			finish();
			return true;
			
		// Select all items
		case R.id.menu_selectall:
			selectAll();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Adds or removes the clicked item in the selection, allowing multiple selection of items.
	 * @param view The checkBox that has been clicked
	 */
	public void onCheckBoxClick(View view) {
		CheckBox checkBox = (CheckBox) view;
        // The checkbox tag must hold the row id as decimal text.
        Long id = Long.parseLong(view.getTag().toString());
		
		// New item has been checked
		if (checkBox.isChecked()) {
			selectedItems.add(id);
		}
		// Item has been unchecked
		else {
            // id is a Long, so this calls remove(Object) and removes the key, not the element at
            // that index.
            selectedItems.remove(id);
        }

		// Start menu mode
		if (selectedItems.size() > 0 && !isModeMenuDisplayed) {
			mode = startActionMode(new DeleteActionMode());
			isModeMenuDisplayed = true;
		}
		// End menu mode
		else if (selectedItems.size() == 0 && mode != null && isModeMenuDisplayed) {
			mode.finish();
			isModeMenuDisplayed = false;
		}
	}

	/** Select all items of the list. */
	private void selectAll() {
		selectedItems.clear();
		CheckBox checkBox;

		// Every stored row is selected. Only rows currently laid out are children of the
		// ListView, so only their checkboxes get checked.
		for (User user : users) {
			selectedItems.add(user.getId());
		}
		for (int i = 0; i < mListView.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) mListView.getChildAt(i);
			checkBox = layout.findViewById(R.id.history_item_checkbox);
			checkBox.setChecked(true);
		}

		// Start menu mode
		if (selectedItems.size() > 0 && !isModeMenuDisplayed) {
			mode = startActionMode(new DeleteActionMode());
			isModeMenuDisplayed = true;
		}
	}
	
	/** ActionMode.Callback for the selected items contextMenu. */
	private final class DeleteActionMode implements ActionMode.Callback {

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_history_action, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Return false if nothing is done
			return false;
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {

			// Delete action
			case R.id.menu_action_delete:
				try {
					UserDao userDao = DB.init(HistoryActivity.this, true).getUserDao();

					// Delete all items
					for (int i = 0; i < selectedItems.size(); i++) {
						// This runs before mode.finish() below, because onDestroyActionMode clears
						// selectedItems.
						userDao.deleteByKey(selectedItems.get(i));
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				} finally {
					DB.close();
				}
					
				// End action mode
				mode.finish();
				isModeMenuDisplayed = false;

				// Reload list
				loadList();
					
				return true;

			default:
				// Others MenuItems are not managed
				break;
			}
			return true;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Reset data and checkboxes
			isModeMenuDisplayed = false;
			// Clearing happens here so that both a delete and a dismissal of the mode leave no
			// stale ids.
			selectedItems.clear();
			CheckBox checkBox;
			LinearLayout layout;
			int nbChild = mListView.getChildCount();

			// Reset checkbox
			for (int i = 0; i < nbChild; i++) {

				layout = (LinearLayout) mListView.getChildAt(i);
				checkBox = layout.findViewById(R.id.history_item_checkbox);
				checkBox.setChecked(false);
			}
		}
	}
}
