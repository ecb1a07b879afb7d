/*
 * Stores a remember-me flag, an email and a password in one private SharedPreferences file,
 * reached through static methods after a single initialization.
 */
package com.solvirel.ebstvgoogletvapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferencesSolvirel {

    private static SharedPreferences appPrefs = null;
    private static SharedPreferences.Editor prefsEditor ;
    private final static String prefName = "com.solvirel.app.preferences";
    private final static String rememberMe = "rememberMe";
    private final static String email = "email";
    private final static String password = "password";

    /**
     * Must run before any getter or setter, because they all use appPrefs and prefsEditor. Only
     * the first Context passed is used; later calls do nothing.
     */
    public static void initializeAppPreference(Context ctxt) {
        if (appPrefs == null) {
            appPrefs = ctxt.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            prefsEditor = appPrefs.edit();
        }
    }

    /**
     * The argument is the fallback returned when nothing has been stored yet; getEmail and
     * getPassword work the same way.
     */
    public static boolean getRememberMe(boolean val) {
        return appPrefs.getBoolean(rememberMe, val);
    }

    public static String getEmail(String val) {
        return appPrefs.getString(email, val);
    }

    public static String getPassword(String val) {

        return appPrefs.getString(password, val);
    }

    public static void setRememberMe(boolean val) {
    	// All setters share one editor, and commit writes to disk synchronously on the calling
    	// thread.
    	prefsEditor.putBoolean(rememberMe, val);
    	prefsEditor.commit();
    }

    public static void setEmail(String val) {
    	prefsEditor.putString(email, val);
    	prefsEditor.commit();
    }

    public static void setPassword(String val) {
    	prefsEditor.putString(password, val);
    	prefsEditor.commit();
    }

}
