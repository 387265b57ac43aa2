package ch.elvinex.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;

import ch.elvinex.R;
import ch.elvinex.dao.DaoSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {

    /**
     * Get the position of an address from Google
     *
     * @param context the current application context
     * @param strAddress the address to geocode
     * @return the position or NULL
     */
    public static String getPositionFromAddress(Context context, String strAddress) {
        // Returns "latitude;longitude" in micro-degrees, truncated toward zero. For example,
        // 46.5191 becomes 46519100. Returns null when nothing is found.
        String position = null;
        Geocoder coder = new Geocoder(context, Locale.FRENCH);
        List<Address> address;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 1);
            // An empty Geocoder result returns null without trying the web fallback.
            if (address == null || address.size() == 0) {
                return null;
            }
            position = (int) (address.get(0).getLatitude() * 1E6) + ";" + (int) (address.get(0).getLongitude() * 1E6);
        } catch (Exception ignore) {
            try {
                // Newlines are replaced before URL-encoding, because getLocationInfo expects an
                // already-encoded query.
                String request = URLEncoder.encode(strAddress.replace("\n", " "), "UTF-8");
                position = getGeoPoint(getLocationInfo(request));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (NoClassDefFoundError error) {
            FirebaseCrashlytics.getInstance().recordException(error);
        }

        return position;
    }

    /**
     * Get the geo-point from an address info as JSON
     *
     * @param jsonObject the JSON object
     * @return the geo-point or NULL
     */
    public static String getGeoPoint(JSONObject jsonObject) {
        // A response without a place or without its location gives null, as no position.
        int longitude = 0, latitude = 0;

        try {
            longitude = (int) (((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lng") * 1E6);
            latitude = (int) (((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lat") * 1E6);
        } catch (JSONException ignore) {
            return null;
        }

        return String.valueOf(latitude) + ";" + String.valueOf(longitude);
    }

    /**
     * Request address info to Google API
     *
     * @param address the address to geocode
     * @return the response from Google API (JSON)
     */
    public static JSONObject getLocationInfo(String address) throws IOException, JSONException {
        String response;
        String url = System.getProperty("geocoder_url", "https://maps.google.com/maps/api/geocode/json") + "?address=" + address + "&ka&sensor=false";

        // try-with-resources closes the response even if reading the body fails.
        try (Response httpResponse = new OkHttpClient().newCall(
                new Request.Builder().url(url).build()).execute()) {
            response = httpResponse.body().string();
        }

        return new JSONObject(response);
    }

    /**
     * Save a bitmap in the file system
     *
     * @param name the plaque name
     * @param bitmap the bitmap to save
     */
    public static void savePicture(Context context, Bitmap bitmap, String name) {
        OutputStream outputStream = null;
        // The millisecond timestamp keeps repeated saves of the same name from overwriting each
        // other.
        String filename = "test_" + (new Date()).getTime() + "_" + name + ".png";
        try {
            outputStream = new FileOutputStream(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename));
        } catch (FileNotFoundException ex) {
            Timber.e("Could not create FileOutputStream: " + ex.getMessage());
        }

        if (outputStream != null) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            try {
                outputStream.close();
            } catch (IOException e) {
                Timber.e("Exception closing stream: " + e);
            }
        }
    }

    /**
     * Get density independent pixel to adapt to devices
     *
     * @param res the current resources object
     * @param dip the pixel to convert to DP
     * @return the converted pixel in DP
     */
    public static int dpToPx(Resources res, int dip) {
        return Math.round(dip * res.getDisplayMetrics().density);
    }

    /**
     * Get history length from database
     *
     * @return the history length or 0
     */
    public static int getHistoryLength(Context context) {
        DaoSession database = null;
        try {
            database = DB.init(context, true);
            // The close in finally also runs after this return. Any failure gives 0.
            return (int) database.getUserDao().queryBuilder().count();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            DB.close();
        }

        return 0;
    }

    /**
     * Add custom parameters to the AdMob banner view
     *
     * @param context the current application context
     * @return the AdMob parameters
     */
    public static Bundle getAdMobExtras(Context context) {
        Bundle extras = new Bundle();
        // Background, top and border share one color, while link, text and url share the other.
        extras.putString("color_bg", context.getString(R.string.ad_text_color));
        extras.putString("color_bg_top", context.getString(R.string.ad_text_color));
        extras.putString("color_border", context.getString(R.string.ad_text_color));
        extras.putString("color_link", context.getString(R.string.ad_primary_color));
        extras.putString("color_text", context.getString(R.string.ad_primary_color));
        extras.putString("color_url", context.getString(R.string.ad_primary_color));
        return extras;
    }
}
