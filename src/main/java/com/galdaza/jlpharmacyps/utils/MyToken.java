package com.galdaza.jlpharmacyps.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the app keeps between starts: the session in "jlppsToken" (written at login and by
 * DistanceService's last position) and the taking-orders switch in "jlppsT".
 */
public class MyToken {

    private SharedPreferences token;
    private SharedPreferences t;

    public MyToken(Context context) {
        token = context.getSharedPreferences("jlppsToken", Context.MODE_PRIVATE);
        t = context.getSharedPreferences("jlppsT", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return token.getString("jlpps_token", "");
    }

    public String getType() {
        return token.getString("jlpps_type", "");
    }

    /**
     * "1" while the courier takes orders, "0" otherwise.
     */
    public String getT() {
        return t.getString("jlpps_t", "0");
    }

    /**
     * Longitude of the last fix, or null before the first one.
     */
    public String getLon() {
        return token.getString("jlpps_lon", null);
    }

    /**
     * Latitude of the last fix, or null before the first one.
     */
    public String getLat() {
        return token.getString("jlpps_lat", null);
    }
}
