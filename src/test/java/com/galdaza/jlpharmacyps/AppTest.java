package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaza.jlpharmacyps.activity.HomeActivity;
import com.galdaza.jlpharmacyps.activity.LoginActivity;
import com.galdaza.jlpharmacyps.network.RetrofitInterface;
import com.galdaza.jlpharmacyps.network.RetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import deliveryserver.DeliveryServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the delivery server's replacement, started in-process
 * on a free port; the app's two address settings point at it. Each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static DeliveryServer server;

    /** The app's requests go out through this client, so a test can wait for them to end. */
    private static final OkHttpClient client = new OkHttpClient();

    /** The controller of the activity that next or awaitNext created last. */
    protected static ActivityController<?> last;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new DeliveryServer(0);
            System.setProperty("delivery.server", server.baseUrl());
            System.setProperty("delivery.feedback", server.baseUrl() + "AddFeedBack.aspx");
        } else {
            server.reset();
        }
        serveFrom(server.baseUrl());
    }

    /** From now on the app's requests get an HTTP error with no body, as from a failing server. */
    protected static void repliesFail() throws Exception {
        serveFrom(server.baseUrl() + "missing/");
    }

    /** From now on the app's requests find no server at all. */
    protected static void networkDown() throws Exception {
        serveFrom(nowhere());
    }

    /** An address on this machine where no server listens. */
    protected static String nowhere() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/delivery/";
        }
    }

    /** Points the app's requests at baseUrl. */
    protected static void serveFrom(String baseUrl) throws Exception {
        Field field = RetrofitService.class.getDeclaredField("retrofitInterface");
        field.setAccessible(true);
        field.set(null, new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitInterface.class));
    }

    /** Lets the replies still on their way arrive while this test's screens are up. */
    @After
    public void drainReplies() throws InterruptedException {
        await("the requests still running", () -> client.dispatcher().runningCallsCount() == 0);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the condition holds, as replies come in from the server. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the app has its reply: the loading dialog it shows until then is closed. */
    protected static void awaitReply() {
        await("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a screen while replies fail: it says so, and stays up. */
    protected static <T extends Activity> T showsTheFailure(Class<T> type) {
        ShadowToast.reset();
        T screen = Robolectric.buildActivity(type).setup().get();
        awaitToast("数据获取失败,请重试");
        return screen;
    }

    /** Waits until the app shows this toast. */
    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started, as Android would create it from the intent. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        last = controller;
        return controller.get();
    }

    /** Waits until the app starts an activity of this type and creates it. */
    protected static <T extends Activity> T awaitNext(Class<T> type) {
        final Intent[] started = new Intent[1];
        await("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        last = controller;
        return controller.get();
    }

    /** The position a device reports: what LocationManager knows last. */
    protected static void setPosition(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Signs in on the login screen with an account and password, as a courier types them. */
    protected static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etName)).setText(account);
        ((TextView) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin1).performClick();
        return login;
    }

    /** Signs in as the seed's courier zhangsan and returns the home screen. */
    protected static Activity signIn() {
        typeLogin("zhangsan", "123456");
        return awaitNext(HomeActivity.class);
    }

    /** Rows in the list, or -1 before it has an adapter. */
    protected static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The list's row at position, bound into convertView as the list would. */
    protected static View row(ListView list, int position, View convertView) {
        return list.getAdapter().getView(position, convertView, list);
    }

    /** Scrolls to the bottom of the list and lets go. */
    protected static void scrollToBottom(ListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int total = list.getAdapter().getCount();
        listener.onScroll(list, 0, total, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
