package com.pribelio.common.utils;

import android.content.Context;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * Looks up resources of the running app by name.
 */
public class ResourceHelper {

    /**
     * The string resource of that name, or null when the app has none.
     */
    public static String getstringResouceById(String name) {
        Context context = BasePribeLioApp.getInstance();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
