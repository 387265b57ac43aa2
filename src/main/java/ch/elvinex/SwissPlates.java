/*
 * Application subclass that holds the shared negative error codes for server replies and the
 * plate-type strings, and at process start plants a CrashlyticsTree in Timber so that later Timber
 * log calls also pass through that tree.
 */
package ch.elvinex;

import android.app.Application;

import ch.elvinex.util.CrashlyticsTree;

import timber.log.Timber;

public class SwissPlates extends Application {

    //id error return from server
    public static final int ERROR_SERVER_NOTFOUND = -1;
    /**
     * Error codes are negative values from -1 to -7.
     */
    public static final int ERROR_SERVER_NOTREFERENCED = -2;
    public static final int ERROR_SERVER_OTHER = -3;
    public static final int ERROR_CAPTCHA_TRY_FAILED = -4;
    public static final int ERROR_SERVER_NOTAVAILABLE = -5;
    public static final int ERROR_SERVER_LIMIT_REACHED = -6;
    public static final int ERROR_SERVER_NOTFOUND_OR_NOTREFERENCED = -7;

    //type of plate
    public static final String TYPE_AUTO = "auto";
    public static final String TYPE_INDUSTRIAL = "industrial";
    public static final String TYPE_TRACTOR = "tractor";
    public static final String TYPE_MOTO = "moto";
    public static final String TYPE_SCOOTER = "scooter";
    public static final String TYPE_MOPED = "moped";

    @Override
    public final void onCreate() {
        super.onCreate();
        // Application.onCreate runs once per process, so the tree is planted once, before any
        // activity can log.
        Timber.plant(new CrashlyticsTree());
    }
}
