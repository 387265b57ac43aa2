/*
 * Robolectric tests for SearchActivity and InformationActivity. They check that the application
 * plants a Timber tree at start-up and that the plate field keeps a canton prefix such as "BE-".
 * Picking a canton either makes it current and saves it, opens that canton's own web page, or
 * leads to an SMS request screen, and the SMS path depends on whether the device reports
 * telephony. pickCanton drives the canton dialog, and flagResId reads which flag drawable is
 * shown.
 */
package ch.elvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import ch.elvinex.R;
import ch.elvinex.SwissPlates;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity activity;
    private EditText plate;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SearchActivity.class);
        plate = activity.findViewById(R.id.editText_plateNr);
    }

    private void pickCanton(String canton) {
        activity.findViewById(R.id.imageView_canton).performClick();
        // The dialog lists cantons in the order of R.array.canton_values, so the item to click is
        // the code's index in that array; a missing code gives -1.
        int index = Arrays.asList(activity.getResources().getStringArray(R.array.canton_values)).indexOf(canton);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private int flagResId() {
        ImageView flag = activity.findViewById(R.id.imageView_canton);
        // Robolectric remembers the resource a bitmap was decoded from, which identifies the flag
        // on display.
        return shadowOf(((BitmapDrawable) flag.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void startsOnBernWithItsTreePlantedAndShowsTheVersionInAbout() {
        assertTrue(app instanceof SwissPlates);
        // The probe's throwable must show up in ShadowLog under the tag "Crashlytics", which shows
        // that a tree was planted at start-up.
        Timber.e(new IllegalStateException("probe"));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(log -> log.throwable != null && "probe".equals(log.throwable.getMessage())));

        // A fresh start selects Bern, giving the "BE-" prefix and the Bern flag.
        assertEquals("BE-", plate.getText().toString());
        assertEquals(R.drawable.canton_be, flagResId());

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        // The About dialog's message must contain the expected version string.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.9.12"));
    }

    @Test
    public void typingKeepsThePrefix() {
        // Text that replaces the prefix is corrected: "ZH-42" becomes "BE-42" under the current
        // canton, and an empty field falls back to "BE-".
        plate.setText("ZH-42");
        assertEquals("BE-42", plate.getText().toString());
        plate.setText("");
        assertEquals("BE-", plate.getText().toString());
    }

    @Test
    public void pickingAWebCantonMakesItCurrentAndSavesIt() {
        plate.setText("BE-42");

        // GR is a web canton, so picking it swaps the prefix and flag and stores "GR" under
        // "last_canton_used".
        pickCanton("GR");

        assertEquals("GR-42", plate.getText().toString());
        assertEquals(R.drawable.canton_gr, flagResId());
        assertEquals("GR", PreferenceManager.getDefaultSharedPreferences(app).getString("last_canton_used", null));
    }

    @Test
    public void pickingACantonWithItsOwnPageOpensItAndKeepsThePrefix() {
        plate.setText("BE-42");

        // ZH has its own page, so the pick opens it with ACTION_VIEW and leaves the prefix and
        // flag unchanged.
        pickCanton("ZH");

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.viacar.ch/eindex/login.aspx?kanton=ZH", page.getDataString());
        assertEquals("BE-42", plate.getText().toString());
        assertEquals(R.drawable.canton_be, flagResId());
    }

    @Test
    public void smsCantonOnAPhoneSendsTheSmsFromTheInformationScreen() {
        // Declares telephony and registers an activity that handles smsto, so the SMS intent can
        // resolve.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ComponentName smsApp = new ComponentName("org.example.sms", "org.example.sms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(smsApp);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(smsApp, smsto);
        pickCanton("NE");
        plate.setText("NE-1234");

        // For NE the search opens InformationActivity instead of sending at once. Accepting there
        // addresses the SMS to 939 with body "NE 1234", a space in place of the dash.
        activity.findViewById(R.id.search_button).performClick();

        Intent information = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), information.getComponent().getClassName());
        InformationActivity informationActivity = Robolectric.buildActivity(InformationActivity.class, information).setup().get();
        assertEquals("SMS request NE", informationActivity.getTitle().toString());
        informationActivity.findViewById(R.id.information_button_accept).performClick();
        Intent sms = shadowOf(informationActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:939", sms.getDataString());
        assertEquals("NE 1234", sms.getStringExtra("sms_body"));
    }

    @Test
    public void informationScreenClosesForACantonWithoutSms() {
        // BE has no SMS request, so InformationActivity must finish right after setup.
        Intent intent = new Intent(app, InformationActivity.class).putExtra("canton", "BE").putExtra("plate", "42");

        assertTrue(Robolectric.buildActivity(InformationActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void smsCantonWithoutTelephonySaysSo() {
        pickCanton("NE");
        plate.setText("NE-1234");

        activity.findViewById(R.id.search_button).performClick();

        // Without telephony the search only shows the tablet toast.
        assertEquals(activity.getString(R.string.information_tablet), ShadowToast.getTextOfLatestToast());
    }
}
