package ch.elvinex.util;

import android.content.Context;

import ch.elvinex.dao.DaoMaster;
import ch.elvinex.dao.DaoSession;

/**
 * Opens the history database. Every init is followed by a close once the session's work is done.
 */
public class DB {

    private static final String DATABASE_NAME = "history-db";
    private static DaoMaster.DevOpenHelper helper;

    public static synchronized DaoSession init(Context context, boolean writable) {
        helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
        return new DaoMaster(writable ? helper.getWritableDb() : helper.getReadableDb()).newSession();
    }

    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
