/*
 * Robolectric tests for DetailsActivity, opened with an intent built from a User by newIntent.
 * They check the action-bar title and popup texts, the popup's two URL searches and its copy item,
 * the share intent, a map-type menu click before the map exists, and finishing when the activity
 * starts without extras.
 */
package ch.elvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ShareActionProvider;

import ch.elvinex.R;
import ch.elvinex.dao.User;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private DetailsActivity activity;

    @Before
    public void setUp() {
        // Coordinates are in millionths of a degree, in the order longitude then latitude: 7444060
        // is 7.444060 and 46946697 is 46.946697.
        User user = new User(null, 0L, "auto", "BE", "123456", "Anna Muster", "Bundesgasse 12", "3011 Bern",
                7444060, 46946697, 0, 0);
        Intent intent = DetailsActivity.newIntent(RuntimeEnvironment.getApplication(), user);
        activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Idling runs the work that setup posted to the main thread, so the views are filled
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlateAndTheHoldersPopup() {
        // The title joins canton and plate with " - ", while the copy and share texts use
        // "BE-123456".
        assertEquals("BE - 123456", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Anna Muster", text(R.id.title));
        assertEquals("Bundesgasse 12\n3011 Bern", text(R.id.snippet));
        assertEquals(activity.getString(R.string.details_click_for_details), text(R.id.hint));
    }

    @Test
    public void popupMenuStartsOutsideSearchesAndCopies() {
        // The popup view is the parent of the title; each performClick opens a new dialog, and
        // items are picked by position.
        View popup = (View) activity.findViewById(R.id.title).getParent();

        popup.performClick();
        // Item 0 searches for the quoted name, URL-encoded with + for spaces.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("https://www.google.ch/search?ie=UTF-8&q=%22Anna+Muster%22",
                shadowOf(activity).getNextStartedActivity().getDataString());

        popup.performClick();
        // Item 1 searches for the name together with the city.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://tel.local.ch/q?what=Anna+Muster&where=3011+Bern",
                shadowOf(activity).getNextStartedActivity().getDataString());

        popup.performClick();
        // Item 6 copies the plate, name, address and city as four lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BE-123456\nAnna Muster\nBundesgasse 12\n3011 Bern",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareActionCarriesTheLookup() throws Exception {
        // Building the menu attaches the ShareActionProvider, which stores its share intent in the
        // ActivityChooserModel for the default history file.
        activity.onCreateOptionsMenu(new MenuBuilder(activity));

        // ActivityChooserModel and its get and getIntent methods are not public, so the test
        // reaches them by reflection.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method getIntent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The whole shared text is passed as the failure message, so a mismatch shows what was
        // actually sent.
        assertTrue(text, text.contains("BE-123456\nAnna Muster\nBundesgasse 12\n3011 Bern"));
    }

    @Test
    public void mapTypeBeforeTheMapArrivesDoesNotCrash() {
        Intent intent = DetailsActivity.newIntent(activity, new User(null, 0L, "auto", "BE", "1", "Anna Muster",
                "Bundesgasse 12", "3011 Bern", 0, 0, 0, 0));
        // Only create runs here, so the map does not exist yet when the map-type item is clicked;
        // the test passes if nothing throws.
        DetailsActivity opening = Robolectric.buildActivity(DetailsActivity.class, intent).create().get();

        shadowOf(opening).clickMenuItem(R.id.menu_maptype);
    }

    @Test
    public void closesAtOnceWithoutExtras() {
        // Without extras there is no User to show, and the activity must already be finishing
        // after create.
        assertTrue(Robolectric.buildActivity(DetailsActivity.class).create().get().isFinishing());
    }
}
