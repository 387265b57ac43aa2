/*
 * Robolectric tests for HistoryActivity against the real history database. setUp stores three
 * lookups with dates 1000, 3000 and 2000 through DB, closes the database, and only then starts the
 * activity, so the list must sort the rows newest first. The tests cover opening a tapped row,
 * deleting checked rows through the action mode, and select-all followed by delete on a longer
 * history.
 */
package ch.elvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import ch.elvinex.R;
import ch.elvinex.dao.User;
import ch.elvinex.dao.UserDao;
import ch.elvinex.util.DB;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private HistoryActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // DB.close in finally releases the helper even if an insert throws; every DB.init here is
        // paired with a close.
        try {
            UserDao userDao = DB.init(RuntimeEnvironment.getApplication(), true).getUserDao();
            userDao.insert(new User(null, 1000L, "auto", "BE", "1", "Old", "Street 1", "3011 Bern", 0, 0, 0, 0));
            userDao.insert(new User(null, 3000L, "moto", "SG", "3", "New", "Street 3", "9000 St. Gallen", 9376720, 47424480, 0, 0));
            userDao.insert(new User(null, 2000L, "auto", "BS", "2", "Middle", "Street 2", "4051 Basel", 0, 0, 0, 0));
        } finally {
            DB.close();
        }
        activity = Robolectric.setupActivity(HistoryActivity.class);
        list = activity.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each adapter item is a Map whose "name" entry joins the holder's name and city with " - ".
     */
    private String rowName(int position) {
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get("name").toString();
    }

    /**
     * Counts rows in the database itself, so deletions are checked in storage and not only in the
     * list.
     */
    private long storedRows() {
        try {
            return DB.init(activity, true).getUserDao().count();
        } finally {
            DB.close();
        }
    }

    private void delete() throws Exception {
        // The activity keeps its ActionMode in a private field "mode", read here by reflection to
        // fire the delete item; the mode must already exist, started by a checked row or by
        // select-all.
        java.lang.reflect.Field mode = HistoryActivity.class.getDeclaredField("mode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(activity)).getMenu().performIdentifierAction(R.id.menu_action_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndOpensTheTappedRow() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("New - 9000 St. Gallen", rowName(0));
        assertEquals("Middle - 4051 Basel", rowName(1));
        assertEquals("Old - 3011 Bern", rowName(2));

        // Position 0 holds the newest row (date 3000), so the details intent must carry SG and
        // latitude 47424480.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SG", details.getStringExtra("canton"));
        assertEquals(47424480, details.getIntExtra("latitudeE6", 0));
    }

    @Test
    public void deleteRemovesTheCheckedRows() throws Exception {
        // Row 1 is the date-2000 Basel row; clicking its checkbox checks it, which provides the
        // action mode that delete uses.
        list.getChildAt(1).findViewById(R.id.history_item_checkbox).performClick();

        delete();

        assertEquals(2, storedRows());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("New - 9000 St. Gallen", rowName(0));
        assertEquals("Old - 3011 Bern", rowName(1));
    }

    @Test
    public void selectAllThenDeleteEmptiesALongHistory() throws Exception {
        try {
            UserDao userDao = DB.init(activity, true).getUserDao();
            // Forty more rows, dated 4000 to 4039 with plates "40" to "439", make 43 in all, and
            // select-all plus delete must remove every one.
            for (int i = 0; i < 40; i++) {
                userDao.insert(new User(null, 4000L + i, "auto", "ZG", "4" + i, "More", "Street 4", "6300 Zug", 0, 0, 0, 0));
            }
        } finally {
            DB.close();
        }
        // The activity is started again so its list reads the newly inserted rows.
        activity = Robolectric.setupActivity(HistoryActivity.class);
        list = activity.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_selectall);

        delete();

        assertEquals(0, storedRows());
        // With no rows left, the list's empty view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
