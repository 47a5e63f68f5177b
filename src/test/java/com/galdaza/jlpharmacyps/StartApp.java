/*
 * Uses one test method, start(), which starts a DeliveryServer on port 0 so that the operating
 * system picks a free port. The server's addresses reach the app through system properties before
 * any activity exists. The launcher is found from the launch intent's component and built with
 * setup(), and the main looper is idled. The decor view is then walked for visible texts and drawn
 * into a bitmap the size of its layout. The NATIVE graphics mode and the fixed w360dp-h640dp-xhdpi
 * qualifiers give the drawing real pixels and a fixed screen size.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import deliveryserver.DeliveryServer;

/**
 * The start: first the delivery server's replacement, which the app's address settings point
 * at; then Robolectric plays Android. It creates the Application the manifest names, launches
 * the manifest's launcher activity, prints the texts on its screen and writes a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DeliveryServer server = new DeliveryServer(0);
        // Both properties must be set before the launcher activity is built, since that is the
        // earliest point where app code can read them.
        System.setProperty("delivery.server", server.baseUrl());
        System.setProperty("delivery.feedback", server.baseUrl() + "AddFeedBack.aspx");
        System.out.println("Delivery server: " + server.baseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name the manifest resolved to, so the run follows whatever
        // activity is declared as launcher.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work already posted to the main thread, so the printout and screenshot include
        // what that work changed.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The size comes from the decor view's layout. A width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with all of
     * its children. A TextView, which includes buttons and edit fields, prints its text. If the
     * text is empty it prints its hint in parentheses, so an empty but non-null hint prints "()".
     * A view with neither text nor hint prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
