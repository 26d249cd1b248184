/*
 * Reads and writes string values in the private preferences file loginUser, which is opened anew
 * on each call.
 */
package com.prirenix.it.app.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesOper {


    private static final String LOGIN_SP_FILENAME = "loginUser";

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP_FILENAME, Context.MODE_PRIVATE);
        // An absent key gives an empty string instead of null.
        String value = sp.getString(key,"");
        return value;
    }

    public static void setString(Context context, String key,
                                 String value) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        // commit writes synchronously on the calling thread and returns only after the save is
        // attempted.
        ed.commit();
    }

}
