package com.solrotec.padmasreelms.utiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotec.padmasreelms.modelclass.ClassnameModel;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.google.gson.Gson;

/**
 * The logged-in user and the user's class, kept as Gson JSON in one SharedPreferences file.
 */
public class Util {
    private static final String PREFS = "padmasree_lms";
    private static final String KEY_USER = "user";
    private static final String KEY_CLASS = "class";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The login reply saved by saveUser, or null when no one is logged in.
     */
    public static LoginModel getUser(Context context) {
        String json = getPrefs(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, LoginModel.class);
    }

    public static void saveUser(Context context, LoginModel loginModel) {
        getPrefs(context).edit().putString(KEY_USER, new Gson().toJson(loginModel)).apply();
    }

    /**
     * The saved class of the user, or null.
     */
    public static ClassnameModel getClass(Context context) {
        String json = getPrefs(context).getString(KEY_CLASS, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, ClassnameModel.class);
    }

    /**
     * Forgets the saved user and class.
     */
    public static void clearUser(Context context) {
        getPrefs(context).edit().remove(KEY_USER).remove(KEY_CLASS).apply();
    }
}
