package com.jalriza.component_base.db;

import android.content.Context;

/**
 * Holds the app's one greenDAO database and its session. init must run first (BaseApplication
 * does it in the main process); getInstance throws until then.
 */
public class DBManager {

    private static final String DB_NAME = "engineer-db";

    private static DBManager instance;

    private final Context context;
    private final DaoMaster.DevOpenHelper helper;
    private final DaoSession session;

    private DBManager(Context context) {
        this.context = context;
        helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the database (creating its tables the first time). A repeated call with the same
     * application keeps the open database; one with another application context (a new
     * application instance in the same process) reopens it for that context.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance != null) {
            if (instance.context == appContext) {
                return;
            }
            instance.helper.close();
        }
        instance = new DBManager(appContext);
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DBManager.init(Context) has not been called");
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
