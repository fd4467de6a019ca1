/*
 * A thin wrapper over a Context. get and getString do the same lookup, both through
 * Context.getString.
 */
package com.gardatix.hoardingphotoframes;

import android.content.Context;

/**
 * Looks up the app's strings for the screens.
 */
public class ResourceStrings {
    private final Context context;

    public ResourceStrings(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String get(int resId) {
        return getString(resId);
    }
}
