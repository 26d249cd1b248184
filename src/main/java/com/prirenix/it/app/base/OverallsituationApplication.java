/*
 * In the process named com.prirenix.it.app.view, parses the Cordova config, opens the greenDAO
 * database and session, starts TCAgent and applies log flags from the config preferences to
 * BaofengConfig. Other processes skip all of this, so getDosession and getParser return null
 * there. The static instance and session can be reached anywhere through the static getters once
 * onCreate has run.
 */
package com.prirenix.it.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.prirenix.it.app.dao.DaoMaster;
import com.prirenix.it.app.dao.DaoSession;
import com.prirenix.it.app.util.EmptyUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

public class OverallsituationApplication extends Application {
    private String name;
    private static OverallsituationApplication instance;
    private static final String NAME = "OverallsituationApplication";
    public String TAG= OverallsituationApplication.class.getSimpleName();
    public CordovaPreferences cordovaPreferences;
    public ConfigXmlParser parser;
    private static DaoSession dosession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Looks up the current process by pid. A null result, from no match or no list, skips
        // every setup step below.
        String processName = getProcessName(instance, android.os.Process.myPid());
        if(!EmptyUtils.checkEmpty(processName)){
            Log.i(TAG, "application created...."+processName);
            // Only the process with exactly this name does setup. A ':TcmsService' or ':channel'
            // process falls into the empty branches below.
            if (processName.equals("com.prirenix.it.app.view")) {
                parser  = new ConfigXmlParser();
                // Parsing has to come first, because the log flags below read their values from
                // parser.getPreferences().
                parser.parse(this);

                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "pushDB", null);
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                // createAllTables is called with ifNotExists true, so tables already in pushDB are
                // kept and missing ones are created.
                DaoMaster.createAllTables(db,true);
                // The session is stored statically, so DAO users reach it through getDosession
                // without holding the Application.
                dosession = daoMaster.newSession();

                TCAgent.LOG_ON=true;
                TCAgent.init(getInstance());
                // From here on, uncaught exceptions are reported through TCAgent, with its logging
                // switched on.
                TCAgent.setReportUncaughtExceptions(true);

                // initCache runs before the flags are set on the same shared BaofengConfig
                // instance.
                BaofengConfig.getInstance(this).initCache();
                // Each of the three flags defaults to false when its preference is absent from the
                // config.
                BaofengConfig.getInstance(this).setLogDebug(parser.getPreferences().getBoolean("LogDebug", false));
                BaofengConfig.getInstance(this).setLogInfo(parser.getPreferences().getBoolean("LogInfo", false));
                BaofengConfig.getInstance(this).setLogError(parser.getPreferences().getBoolean("LogError", false));
            }else if (processName.contains(":TcmsService")) {

            }else if (processName.contains(":channel")) {


            }
        }
    }

    public static OverallsituationApplication getInstance() {
        return instance;
    }

    public ConfigXmlParser getParser() {
        return parser;
    }

    public void setParser(ConfigXmlParser parser) {
        this.parser = parser;
    }

    public CordovaPreferences getCordovaPreferences() {
        // Returns the value passed to setCordovaPreferences if any, else the parser's
        // preferences, or null when the parser is not set up in this process.
        if (cordovaPreferences != null) {
            return cordovaPreferences;
        }
        return parser != null ? parser.getPreferences() : null;
    }

    public void setCordovaPreferences(CordovaPreferences cordovaPreferences) {
        this.cordovaPreferences = cordovaPreferences;
    }

    public static DaoSession getDosession() {
        return dosession;
    }

    public static void setDosession(DaoSession dosession) {
        OverallsituationApplication.dosession = dosession;
    }


    /**
     * Scans the running processes for the given pid and returns that process's name. Returns null
     * when the system gives no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);//需放在最上面
        // MultiDex.install needs the base context attached by the call above. It runs before
        // onCreate, so secondary dex classes can be loaded when onCreate starts.
        MultiDex.install(this);
    }
}
