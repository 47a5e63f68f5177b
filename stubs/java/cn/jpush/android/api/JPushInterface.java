/*
 * Stand-in for the JPush SDK (a push service, not served by any registry): see README.
 * It registers with no push server, so it sends no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static BasicPushNotificationBuilder defaultBuilder;

    public static void init(Context context) {
    }

    /**
     * The device's push registration id: empty, as no push server is reached.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * The builder that notifications of pushes would use.
     */
    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return defaultBuilder;
    }
}
