/*
 * Checks under Robolectric that the package's launch intent resolves to LoginActivity and that the
 * running Application is MyApplication. It then starts LoginActivity with that same intent and
 * checks that the screen shows name and password fields, the login button with its expected label,
 * and a visible account-login panel.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdaza.jlpharmacyps.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheAccountForm() throws Exception {
        // getLaunchIntentForPackage resolves whichever activity the manifest marks as launcher, so
        // the assertion below checks the manifest rather than a hard-coded start screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galdaza.jlpharmacyps");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.etName) instanceof EditText);
        assertTrue(activity.findViewById(R.id.etPwd) instanceof EditText);
        Button login = activity.findViewById(R.id.btnLogin1);
        assertEquals("登录", login.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llZHLogin).getVisibility());
    }
}
