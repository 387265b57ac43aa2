/*
 * End-to-end Robolectric tests of a plate search through PlateLookupAsyncTask. A MockWebServer
 * answers both the lookup and the geocoder, whose addresses come from the "lookup_server_url"
 * preference and the "geocoder_url" system property. AsyncTasks run inline, so the task completes
 * during the click, and idling the main looper delivers its result. The cases cover a holder that
 * is found, stored and shown; a geocoder answer with no place; a separate local server process; an
 * error code from the server; an unreachable server; and an empty plate.
 */
package ch.elvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import ch.elvinex.R;
import ch.elvinex.util.DB;
import ch.elvinex.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {

    private final MockWebServer server = new MockWebServer();
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // commit, rather than apply, writes the address synchronously before the activity can read
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lookup_server_url", server.url("/lookup").toString()).commit();
        System.setProperty("geocoder_url", server.url("/geocode/json").toString());
        // AsyncTask work runs on the calling thread, so doInBackground finishes inside the click,
        // and onPostExecute waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(SearchActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("geocoder_url");
        server.shutdown();
    }

    private void search(String plate) {
        ((EditText) activity.findViewById(R.id.editText_plateNr)).setText("BE-" + plate);
        activity.findViewById(R.id.search_button).performClick();
        // Idling the main looper delivers onPostExecute, where the activity reacts to the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foundHolderIsStoredAndOpensItsDetails() throws Exception {
        // The server replies in order: first the lookup answer, then the geocoder answer for the
        // holder's address.
        server.enqueue(new MockResponse().setBody(
                "{\"type\": \"auto\", \"name\": \"Anna Muster\", \"address\": \"Bundesgasse 12\", \"city\": \"3011 Bern\"}"));
        server.enqueue(new MockResponse().setBody(
                "{\"results\": [{\"geometry\": {\"location\": {\"lat\": 46.946697, \"lng\": 7.44406}}}]}"));

        // The view tagged "auto" selects the search type that is sent as the "type" query
        // parameter.
        activity.findViewById(R.id.search_type).findViewWithTag("auto").performClick();
        search("123456");

        RecordedRequest lookup = server.takeRequest();
        assertEquals("BE", lookup.getRequestUrl().queryParameter("canton"));
        assertEquals("123456", lookup.getRequestUrl().queryParameter("plate"));
        assertEquals("auto", lookup.getRequestUrl().queryParameter("type"));
        // The second request, to the geocoder, carries the address and city joined by a space in
        // its "address" parameter.
        assertEquals("Bundesgasse 12 3011 Bern", server.takeRequest().getRequestUrl().queryParameter("address"));

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Anna Muster", details.getStringExtra("name"));
        assertEquals("Bundesgasse 12", details.getStringExtra("address"));
        assertEquals("3011 Bern", details.getStringExtra("city"));
        // lat 46.946697 becomes 46946697 and lng 7.44406 becomes 7444060. The task builds the User
        // with the second part of "latitude;longitude" as the longitude.
        assertEquals(46946697, details.getIntExtra("latitudeE6", 0));
        assertEquals(7444060, details.getIntExtra("longitudeE6", 0));
        try {
            // The found holder must also have been inserted once into the history table.
            assertEquals(1, DB.init(activity, true).getUserDao().count());
        } finally {
            DB.close();
        }
    }

    @Test
    public void geocoderAnswerWithoutAPlaceGivesNoPosition() throws Exception {
        // An empty results list gives null, which the task turns into position 0,0.
        assertNull(Utils.getGeoPoint(new JSONObject("{\"results\": [], \"status\": \"ZERO_RESULTS\"}")));
    }

    @Test
    public void lookupStandInShowsAHolderOfItsRegistry() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again so the child
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Starts a single-file Java program with the JDK that runs the tests, passing it the port.
        Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/lookup/LookupServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // Blocks until the process prints its first line, taken as the sign that it is
            // listening.
            new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
            // Both endpoints now point at the local process instead of the MockWebServer.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("lookup_server_url", "http://localhost:" + port + "/lookup").commit();
            System.setProperty("geocoder_url", "http://localhost:" + port + "/geocode/json");

            search("123456");

            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals("Anna Muster", details.getStringExtra("name"));
            assertEquals(46946697, details.getIntExtra("latitudeE6", 0));
        } finally {
            // destroy sits in finally so the process stops even when an assertion fails.
            standIn.destroy();
        }
    }

    @Test
    public void serverErrorShowsItsText() {
        // A body containing "code" is returned as an Error; -2 must show the not-referenced text,
        // and no details screen opens.
        server.enqueue(new MockResponse().setBody("{\"code\": -2}"));

        search("777");

        assertEquals(activity.getString(R.string.search_error_server_notreferenced),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkDialog() throws Exception {
        // With the server down, the call throws an IOException, the task returns null, and the
        // activity shows the network dialog.
        server.shutdown();

        search("123456");

        assertEquals(activity.getString(R.string.search_error_network_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void enterOnAnEmptyPlateStartsNoLookup() {
        // Enter on a field that holds only the prefix counts as no input: a toast appears and no
        // request reaches the server.
        activity.findViewById(R.id.editText_plateNr).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals(activity.getString(R.string.search_error_noinput), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
