package com.galdaza.jlpharmacyps;

import android.content.SharedPreferences;

import com.galdaza.jlpharmacyps.activity.HomeActivity;
import com.galdaza.jlpharmacyps.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerTest extends AppTest {

    @Test
    public void seededCourierSignsInThroughLoginActivity() {
        LoginActivity login = typeLogin("zhangsan", "123456");
        HomeActivity home = awaitNext(HomeActivity.class);

        assertTrue(login.isFinishing());
        SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("jlppsToken", 0);
        assertEquals(32, shared.getString("jlpps_token", "").length());
        assertEquals("张三", text(home, R.id.tvName));
        assertFalse(home.isFinishing());
    }
}
