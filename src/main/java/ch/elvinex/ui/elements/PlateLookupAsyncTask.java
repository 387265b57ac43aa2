package ch.elvinex.ui.elements;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import ch.elvinex.R;
import ch.elvinex.SwissPlates;
import ch.elvinex.dao.User;
import ch.elvinex.entities.Error;
import ch.elvinex.util.DB;
import ch.elvinex.util.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Asks the lookup server for the holder of a plate. Its parameters are the source ("WEB"), the
 * search type ("" for any), the canton and the plate. The listener gets the holder found, placed
 * on the map and stored in the history; an Error that the server answered; or null when the
 * server can't be reached.
 */
public class PlateLookupAsyncTask extends AsyncTask<String, Void, Object> {

    /** The SharedPreferences entry, and the string resource, that hold the server's address. */
    private static final String LOOKUP_SERVER_URL = "lookup_server_url";

    private final Context context;
    private final OnTaskCompletedListener listener;

    public PlateLookupAsyncTask(Context context) {
        this.context = context.getApplicationContext();
        this.listener = (OnTaskCompletedListener) context;
    }

    @Override
    protected Object doInBackground(String... params) {
        String type = params[1];
        String canton = params[2];
        String plate = params[3];
        String serverUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LOOKUP_SERVER_URL, context.getString(R.string.lookup_server_url));
        HttpUrl url = HttpUrl.get(serverUrl).newBuilder()
                .addQueryParameter("canton", canton)
                .addQueryParameter("plate", plate)
                .addQueryParameter("type", type)
                .build();

        JSONObject answer;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            answer = new JSONObject(response.body().string());
        } catch (IOException e) {
            Timber.e(e);
            return null;
        } catch (JSONException e) {
            Timber.e(e);
            return new Error(SwissPlates.ERROR_SERVER_OTHER, null, null);
        }
        if (answer.has("code")) {
            return new Error(answer.optInt("code"), answer.optString("title"), answer.optString("message"));
        }

        String address = answer.optString("address");
        String city = answer.optString("city");
        // "latitude;longitude" in millionths of a degree; a place not found stays at 0,0.
        String position = Utils.getPositionFromAddress(context, address + "\n" + city);
        String[] latitudeLongitude = position == null ? new String[]{"0", "0"} : position.split(";");
        User user = new User(null, System.currentTimeMillis(), answer.optString("type"), canton, plate,
                answer.optString("name"), address, city,
                Integer.parseInt(latitudeLongitude[1]), Integer.parseInt(latitudeLongitude[0]), 0, 0);
        try {
            DB.init(context, true).getUserDao().insert(user);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            DB.close();
        }
        return user;
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.taskCompleted(result);
    }
}
