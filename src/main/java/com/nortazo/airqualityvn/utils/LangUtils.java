/*
 * Resolves a string resource by name in the app's own package and returns its text; an unknown
 * name gives id 0, which getString rejects with an exception.
 */
package com.nortazo.airqualityvn.utils;

import android.app.Activity;

public class LangUtils {

    private final Activity currentActivity;

    public LangUtils(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getStringResourceByName(String name) {
        String packageName = currentActivity.getPackageName();
        int resId = currentActivity.getResources()
                                   .getIdentifier(name, "string", packageName);
        return currentActivity.getString(resId);
    }
}
