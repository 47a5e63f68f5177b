/*
 * Stand-in for the JPush SDK (a push service, not served by any registry): see README.
 * It registers with no push server, so it sends no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
