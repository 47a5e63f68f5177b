package com.galdaza.jlpharmacyps.jpush;

import android.content.Context;

/**
 * The in-app broadcasts for push messages, as the support library delivers them.
 */
public class LocalBroadcastManager {

    public static android.support.v4.content.LocalBroadcastManager getInstance(Context context) {
        return android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }
}
