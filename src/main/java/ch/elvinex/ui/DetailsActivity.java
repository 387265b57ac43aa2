/*
 * Shows the details of one plate lookup: a map marker at its location, a context menu of search,
 * map, street-view and copy actions, and a share action. Callers build the launch intent with
 * newIntent, and onCreate reads those extras back into a fresh User that the map setup, the
 * context menu and the share intent all read afterwards. onCreate finishes without further setup
 * when the extras are missing. The map arrives asynchronously, so the map field stays null until
 * the callback in setUpMapIfNeeded fills it, and the map-type menu item checks for that. The
 * banner ad is loaded in onCreate and then follows the activity through resume, pause and destroy.
 */
package ch.elvinex.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import ch.elvinex.R;
import ch.elvinex.dao.User;
import ch.elvinex.ui.elements.IconContextMenu;
import ch.elvinex.ui.elements.PopupAdapter;
import ch.elvinex.util.Utils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DetailsActivity extends AppCompatActivity {

	// Menu item actions
	private final int MENU_ITEM_GOOGLE_ACTION = 0x1;
	/**
	 * These action ids are given to the icon context menu, and onClick compares the id it receives
	 * against them, so each must stay distinct.
	 */
	private final int MENU_ITEM_LOCAL_ACTION = 0x2;
	private final int MENU_ITEM_FACEBOOK_ACTION = 0x3;
	private final int MENU_ITEM_LINKEDIN_ACTION = 0x4;
	private final int MENU_ITEM_MAPS_ACTION = 0x5;
	private final int MENU_ITEM_STREETVIEW_ACTION = 0x6;
	private final int MENU_ITEM_COPY_ACTION = 0x7;

	/**
	 * Rebuilt from the intent extras in onCreate; setUpMap, the context menu actions and
	 * createShareIntent all read it, so they rely on onCreate having set it.
	 */
	private User user;
	private IconContextMenu iconContextMenu;
	private DateFormat dateFormat;
	private AdView adView;
	/**
	 * Null until the asynchronous map callback delivers a map; setUpMapIfNeeded and the map-type
	 * menu item test for null.
	 */
	private GoogleMap map;
	/**
	 * Starts false to match the MAP_TYPE_NORMAL set in setUpMap; only the map-type menu item flips
	 * it.
	 */
	private boolean isSatelliteDisplayed;

	public DetailsActivity() {
		super();
		// Used only by createShareIntent to print the lookup time, with the day first and a
		// 24-hour clock.
		dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
		isSatelliteDisplayed = false;
		iconContextMenu = null;
	}

	/**
	 * The intent that opens this screen on a stored or found lookup, with the extras that onCreate
	 * reads.
	 */
	public static Intent newIntent(Context context, User user) {
		// The keys here must match the ones onCreate reads; the User id and the last two
		// constructor values are not carried, so the screen works on a copy of the record.
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("date", user.getDate());
		intent.putExtra("type", user.getType());
		intent.putExtra("canton", user.getCanton());
		intent.putExtra("plate", user.getPlate());
		intent.putExtra("name", user.getName());
		intent.putExtra("address", user.getAddress());
		intent.putExtra("city", user.getCity());
		// Coordinates travel as whole millionths of a degree, and setUpMap and the menu actions
		// divide them by 1E6.
		intent.putExtra("longitudeE6", user.getLongitude_e6());
		intent.putExtra("latitudeE6", user.getLatitude_e6());
		return intent;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.details_activity);

		// Ads
        try {
			adView = findViewById(R.id.adView);
			// The request carries the extras bundle from Utils.getAdMobExtras, attached for the
			// AdMob adapter.
			AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, Utils.getAdMobExtras(this)).build();
            adView.loadAd(adRequest);
        } catch (VerifyError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

		
		// Enable back button on ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Retrieve data
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no record to show, so the failure is recorded and the activity
		// finishes before the user, title, map or menu are set up.
		if (bundle == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Extras are null in DetailsActivity"));
			finish();
			return;
		}

		// Missing keys fall back to Bundle defaults: 0 for the date and coordinates, null for the
		// strings.
		long date = bundle.getLong("date");
		String type = bundle.getString("type");
		String canton = bundle.getString("canton");
		String plate = bundle.getString("plate");
		String name = bundle.getString("name");
		String address = bundle.getString("address");
		String city = bundle.getString("city");
		int longitudeE6 = bundle.getInt("longitudeE6");
		int latitudeE6 = bundle.getInt("latitudeE6");
		
		// User
		user = new User(0L, date, type, canton, plate, name, address, city, longitudeE6, latitudeE6, 0, 0);

		// Crashlytics : log search
		FirebaseCrashlytics.getInstance().setCustomKey("last_plate_search", canton + plate);

		
		// Display users details in title
		getSupportActionBar().setTitle(user.getCanton() + " - " + user.getPlate());

		// Get map
		setUpMapIfNeeded();
		
		// InitContextMenu
		initIconContextMenu();
	}

	@Override
	protected void onResume() {
		// Calling setUpMapIfNeeded here does nothing once the map is set; before that it asks
		// again, and onMapReady ignores any later answer.
		super.onResume();
		
		// Get map
		setUpMapIfNeeded();
		
		// AdMob
		adView.resume();
	}

	/**
	 * The ad is paused before the superclass call, mirroring the resume in onResume.
	 */
	@Override
	public void onPause() {
		// AdMob
		adView.pause();
		
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    public void onDestroy() {
        // Releases the ad view before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }
	/**
	 * Retrieves the map asynchronously from the map fragment if it is not available yet (see {@link SupportMapFragment}).
	 */
	private void setUpMapIfNeeded() {
		if (map == null) {
			// The fragment comes from the details_activity layout, and its result is used without
			// a null check.
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFrag.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// onCreate and onResume both ask before the first map arrives; only the
					// first answer sets it up.
					if (map != null) {
						return;
					}
					map = googleMap;
					if (map != null) {
						setUpMap();
					}
				}
			});
		}
	}

	/** Shows user location on map on the associated marker. */
	private void setUpMap() {

		// Tapping the marker's info window opens the icon context menu built in
		// initIconContextMenu.
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker clickedMarker) {
				iconContextMenu.createMenu(getString(R.string.details_popup_title)).show();
			}
		});

		// For example, a latitudeE6 of 46948000 becomes 46.948 degrees.
		double latitude = user.getLatitude_e6() / 1E6;
		double longitude = user.getLongitude_e6() / 1E6;
		LatLng currentLatLng = new LatLng(latitude, longitude);

		// Find icon
		String type = user.getType();
		// The marker icon is chosen from the record type; for example, type "car" looks up the
		// drawable "ic_type_car_map" in this package.
		String ressourceIconName = "ic_type_" + type + "_map";
		int id = getResources().getIdentifier(ressourceIconName, "drawable", getPackageName());

        // The snippet puts the address and city on two lines, then ";;" and the tap hint text, and
        // anchor 0.5, 0.5 centres the icon on the point.
        Marker marker = map.addMarker(new MarkerOptions().position(currentLatLng)
				.title(user.getName())
				.snippet(user.getAddress() + "\n" + user.getCity() + ";;" + getString(R.string.details_click_for_details))
				.anchor(0.5f, 0.5f)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(id)));
		// Opening the info window at once shows the name and address without a tap.
		marker.showInfoWindow();
		
		// Zoom 16 on the marker point, the same zoom the maps action puts in its geo URI.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));

		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Set map properties
		UiSettings settings = map.getUiSettings();
		settings.setCompassEnabled(true);
		settings.setRotateGesturesEnabled(true);
		settings.setScrollGesturesEnabled(true);
		settings.setTiltGesturesEnabled(true);
		settings.setZoomControlsEnabled(true);
		settings.setZoomGesturesEnabled(true);
	}

	/** Initializes context menu. */
	private void initIconContextMenu() {
		final Resources res = getResources();
		// Each item ties a label and an icon to one of the action ids that onClick below switches
		// on.
		iconContextMenu = new IconContextMenu(this);
		iconContextMenu.addItem(res, R.string.details_popup_google, R.drawable.ic_google, MENU_ITEM_GOOGLE_ACTION);
		iconContextMenu.addItem(res, R.string.details_popup_local, R.drawable.ic_local, MENU_ITEM_LOCAL_ACTION);
		iconContextMenu.addItem(res, R.string.details_popup_facebook, R.drawable.ic_facebook, MENU_ITEM_FACEBOOK_ACTION);
		iconContextMenu.addItem(res, R.string.details_popup_linkedin, R.drawable.ic_linkedin, MENU_ITEM_LINKEDIN_ACTION);
		iconContextMenu.addItem(res, R.string.details_popup_maps, R.drawable.ic_maps, MENU_ITEM_MAPS_ACTION);
		 iconContextMenu.addItem(res, R.string.details_popup_streetview, R.drawable.ic_streetview, MENU_ITEM_STREETVIEW_ACTION);
		iconContextMenu.addItem(res, R.string.details_popup_copy, R.drawable.ic_copy, MENU_ITEM_COPY_ACTION);
		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

			@Override
			public void onClick(int id) {

				Intent intent;
				String uri;
				String name = "";
				String city = "";

				// Search infos
				if (id == MENU_ITEM_COPY_ACTION) {
					// For example, canton "ZH" and plate "12345" give the clip label "ZH-12345"
					// and a text of the plate followed by name, address and city on separate
					// lines.
					String clipString = user.getCanton() + "-" + user.getPlate() + "\n" + user.getName() + "\n" + user.getAddress() + "\n" + user.getCity();
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(user.getCanton() + "-" + user.getPlate(), clipString);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(DetailsActivity.this, R.string.details_popup_copy_confirmation, Toast.LENGTH_LONG).show();
				}

				// Startup intent
				else {
					// Every action other than copy shares this ACTION_VIEW intent, and the name
					// and city are URL-encoded first, so "a b" becomes "a+b".
					intent = new Intent(Intent.ACTION_VIEW);
					try {
						name = URLEncoder.encode(user.getName(), "UTF-8");
						city = URLEncoder.encode(user.getCity(), "UTF-8");
					}
					catch (UnsupportedEncodingException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
					}

					switch (id) {

					// Google search
					case MENU_ITEM_GOOGLE_ACTION:
						// The encoded name is wrapped in %22, an encoded double quote.
						uri = "https://www.google.ch/search?ie=UTF-8&q=%22" + name + "%22";
						intent.setData(Uri.parse(uri));
						break;

					// Local.ch search
					case MENU_ITEM_LOCAL_ACTION:
						// getPackageInfo throws when the local.ch app is absent, and the catch
						// then opens the same query on the web; both paths return, so the shared
						// startActivity below does not run a second time.
						uri = "?what=" + name + "&where=" + city;
						try {
							getPackageManager().getPackageInfo("ch.local.android", PackageManager.GET_META_DATA);
							intent.setData(Uri.parse("localch://tel/search" + uri));
							startActivity(intent);
							return;
						}
						catch (Exception e) {
							intent.setData(Uri.parse("https://tel.local.ch/q" + uri));
							startActivity(intent);
							return;
						}
						
					// Facebook search
					case MENU_ITEM_FACEBOOK_ACTION:
						uri = "https://m.facebook.com/search/people/?q=" + name;
						intent.setData(Uri.parse(uri));
						break;

					// Linkedin search
					case MENU_ITEM_LINKEDIN_ACTION:
						// The raw name is split at the first space only; for example, "X Y Z"
						// gives lastName "X" and firstName "Y Z", and a name without a space sends
						// only lastName.
						String[] splited = user.getName().split(" ", 2);
						uri = "?lastName=" + splited[0];
						if (splited.length > 1) {
							uri += "&firstName=" + splited[1];
						}
						uri = "https://www.linkedin.com/vsearch/p" + uri;
						intent.setData(Uri.parse(uri));
						break;

					// Google Map search
					case MENU_ITEM_MAPS_ACTION:
						double latitude;
						double longitude;

						// If no installed app handles the URI, startActivity throws, and the catch
						// shows a toast instead; the return after the block skips the shared
						// startActivity.
						try {
							// Google Maps is installed
							latitude = user.getLatitude_e6() / 1E6;
							longitude = user.getLongitude_e6() / 1E6;
							// For example, 46.948 and 7.44 give
							// "geo:46.948,7.44?q=46.948%2C7.44&z=16", because Uri.encode turns the
							// comma into %2C.
							uri = "geo:" + latitude + "," + longitude + "?q=" + Uri.encode(latitude + "," + longitude) + "&z=16";
							intent.setData(Uri.parse(uri));
							startActivity(intent);
						}
						catch (Exception e) {
							// Google Maps is not installed
							Toast.makeText(DetailsActivity.this, "Google Maps is not installed on your device.", Toast.LENGTH_LONG).show();
						}
						return;
						
					// Google Streetview
					case MENU_ITEM_STREETVIEW_ACTION:
						double lat;
						double lng;
						
						// This follows the same pattern as the maps action: the coordinates go
						// into cbll, a failed start shows a toast, and the return skips the shared
						// startActivity.
						try {
							// Retrieve coordinates
							lat = user.getLatitude_e6() / 1E6;
							lng = user.getLongitude_e6() / 1E6;
							uri = "google.streetview:cbll=" + lat + "," + lng + "&cbp=1,-90,,1,0&mz=21";
							intent.setData(Uri.parse(uri));
							startActivity(intent);
						}
						catch (Exception e) {
							//Streetview is not installed
							Toast.makeText(DetailsActivity.this, "Streetview is not installed on your device. Get it from the Play Store.", Toast.LENGTH_LONG).show();
						}
						return;
						
					// No action
					default:
						break;
					}

					// Open webpage
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_details, menu);

		// Add share intent
		ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share));
		// The share intent is built once, when the menu is inflated, from the user set in
		// onCreate.
		shareActionProvider.setShareIntent(createShareIntent());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Map type menu
		case R.id.menu_maptype:

			// Before the map has arrived there is nothing to switch.
			if (map == null) {
				return true;
			}
			// Each press swaps between the hybrid and the normal map type.
			isSatelliteDisplayed = !isSatelliteDisplayed;

			map.setMapType(isSatelliteDisplayed ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
			return true;

			// ActionBar back button
		case android.R.id.home:
			// The up button finishes this activity and returns to whichever screen launched it.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Creates the share Intent.
	 * @return The created shareIntent
	 */
	private Intent createShareIntent() {
		
		// Title
		String title = String.format(getString(R.string.details_share_title), user.getCanton(), user.getPlate());
		
		// Text
		String text = String.format(getString(R.string.details_share_message),
				dateFormat.format(user.getDate()),
				user.getCanton(),
				user.getPlate(), 
				user.getName(),
				user.getAddress(),
				user.getCity());

		// Create intent
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Plain-text share whose title and body come from formatted string resources filled with
		// the canton, plate, name, address, city and formatted date.
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TITLE, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		return shareIntent;
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes this activity directly, like the up button.
		finish();
	}
}
