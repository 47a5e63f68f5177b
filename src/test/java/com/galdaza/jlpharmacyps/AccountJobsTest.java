/*
 * Drives the account screens under Robolectric against AppTest's in-process server. Each test
 * types into real views, clicks, then waits with await, awaitToast or awaitNext while the main
 * looper delivers the replies. Most assertions read the session written to the "jlppsToken"
 * preferences through session(). repliesFail and networkDown switch every later request in that
 * test to an HTTP error or to a closed port. Activities the app starts are only recorded, so next
 * or awaitNext must create them before their views can be checked.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.galdaza.jlpharmacyps.activity.BindActivity;
import com.galdaza.jlpharmacyps.activity.ChangePassWordActivity;
import com.galdaza.jlpharmacyps.activity.ChangePhone2Activity;
import com.galdaza.jlpharmacyps.activity.ChangePhoneActivity;
import com.galdaza.jlpharmacyps.activity.HomeActivity;
import com.galdaza.jlpharmacyps.activity.LoginActivity;
import com.galdaza.jlpharmacyps.bean.VersionAndroid;
import com.galdaza.jlpharmacyps.jpush.LocalBroadcastManager;
import com.galdaza.jlpharmacyps.network.RetrofitService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in, binding a phone, changing the password and the phone, push and the version.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE on the same file MyToken reads, so the test sees exactly what the app
     * wrote.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jlppsToken", 0);
    }

    /**
     * setText fires the screen's TextWatchers just as typing would; the bind test relies on this
     * to show or hide its confirm button.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void accountLoginOpensHomeAndStoresTheSession() {
        // typeLogin returns right after the click and the reply comes later, so awaitNext does the
        // waiting.
        LoginActivity login = typeLogin("zhangsan", "123456");
        HomeActivity home = awaitNext(HomeActivity.class);

        assertTrue(login.isFinishing());
        // The token's value is not fixed by the test, only its length of 32 characters.
        assertEquals(32, session().getString("jlpps_token", "").length());
        assertEquals("张三", session().getString("jlpps_name", ""));
        // The face address is expected as the server's base address plus the relative path, so it
        // follows whatever free port the server got.
        assertEquals(server.baseUrl() + "img/face.png", session().getString("jlpps_faceurl", ""));
        assertEquals("张三", text(home, R.id.tvName));
        // The password goes in the form body, not in the address that logs keep.
        assertNull(RetrofitService.getInstance().login("zhangsan", "x", "android", "").request().url().queryParameter("password"));
    }

    @Test
    public void failedLoginRepliesShowAMessage() throws Exception {
        // The login screen is built by hand because the code path needs a code sent while replies
        // still succeed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, "13800000001");
        login.findViewById(R.id.tvSend).performClick();
        // Waits until the server has recorded the code and the send button has become unclickable,
        // which marks the countdown as running.
        await("the code", () -> server.lastCodeSentTo("13800000001") != null && !login.findViewById(R.id.tvSend).isClickable());
        type(login, R.id.etCode, server.lastCodeSentTo("13800000001"));

        // From here every request gets an HTTP error; the code login, the account login and the
        // code request must each show the same failure toast.
        repliesFail();
        login.findViewById(R.id.btnLogin2).performClick();
        awaitToast("数据获取失败,请重试");
        // Toasts are reset between steps so awaitToast cannot pass on the previous step's
        // identical toast.
        ShadowToast.reset();
        typeLogin("zhangsan", "123456");
        awaitToast("数据获取失败,请重试");
        // After a failure the loading dialog must be closed again, not left up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.etPhone, "13800000001");
        again.findViewById(R.id.tvSend).performClick();
        awaitToast("数据获取失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A closed port gives a connection failure instead of an HTTP error; the same toast is
        // expected and no token may be stored.
        networkDown();
        ShadowToast.reset();
        typeLogin("zhangsan", "123456");
        awaitToast("数据获取失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", session().getString("jlpps_token", ""));
    }

    @Test
    public void accountLoginRefusalsAndTheBindBranch() {
        // Empty fields are refused on the device, which is why the toast is read at once with no
        // waiting.
        typeLogin("", "123456");
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        typeLogin("zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password does reach the server, hence awaitToast, and must leave the session
        // empty.
        typeLogin("zhangsan", "654321");
        awaitToast("账号或密码错误");
        assertEquals("", session().getString("jlpps_token", ""));

        // A courier with no phone goes to BindActivity with the token in hand, not stored.
        LoginActivity login = typeLogin("lisi", "lisi888");
        BindActivity bind = awaitNext(BindActivity.class);
        // The token travels only in the intent extra; the session stays empty until binding
        // completes, and the login screen is not finished.
        assertEquals(32, bind.getIntent().getStringExtra("token").length());
        assertEquals("", session().getString("jlpps_token", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneLoginSendsACodeAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tvZHLogin switches forms: the phone panel shows and the account panel is gone.
        login.findViewById(R.id.tvZHLogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llPhoneLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llZHLogin).getVisibility());

        // Ten digits is one short of a phone number, so sending is refused on the device.
        type(login, R.id.etPhone, "1380000000");
        login.findViewById(R.id.tvSend).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etCode, "123456");
        // Logging in before any code was requested is refused even with a code typed.
        login.findViewById(R.id.btnLogin2).performClick();
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhone, "13800000001");
        login.findViewById(R.id.tvSend).performClick();
        await("the code", () -> server.lastCodeSentTo("13800000001") != null && !login.findViewById(R.id.tvSend).isClickable());
        type(login, R.id.etCode, server.lastCodeSentTo("13800000001"));
        login.findViewById(R.id.btnLogin2).performClick();
        HomeActivity home = awaitNext(HomeActivity.class);

        assertEquals("张三", text(home, R.id.tvName));
        assertEquals(32, session().getString("jlpps_token", "").length());
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedLoginGoesStraightHome() {
        // Any non-empty token counts as a stored session: the screen finishes and starts home
        // during setup, so next is enough and no waiting is needed.
        session().edit().putString("jlpps_token", "stored").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(login.isFinishing());
        next(HomeActivity.class);
    }

    @Test
    public void bindingAPhoneFinishesTheLogin() {
        typeLogin("lisi", "lisi888");
        BindActivity bind = awaitNext(BindActivity.class);
        type(bind, R.id.etPhone, "13900000002");
        bind.findViewById(R.id.tvGetCode).performClick();
        awaitReply();

        // A five-digit code keeps the confirm button hidden, while a six-digit one shows it.
        type(bind, R.id.etCode, "12345");
        assertEquals(View.GONE, bind.findViewById(R.id.btnTure).getVisibility());
        String code = server.lastCodeSentTo("13900000002");
        // Picks a six-digit code that surely differs from the real one: if the server sent 000000,
        // 111111 is typed, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(bind, R.id.etCode, wrong);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.btnTure).getVisibility());
        bind.findViewById(R.id.btnTure).performClick();
        awaitToast("验证码错误");

        type(bind, R.id.etCode, code);
        bind.findViewById(R.id.btnTure).performClick();
        awaitNext(HomeActivity.class);
        // On success the token from the intent becomes the stored session, along with the type and
        // name from the bind reply.
        assertEquals(bind.getIntent().getStringExtra("token"), session().getString("jlpps_token", ""));
        assertEquals("绑定", session().getString("jlpps_type", ""));
        assertEquals("李四", session().getString("jlpps_name", ""));
    }

    @Test
    public void changingThePasswordLogsOut() {
        Activity home = signIn();
        home.findViewById(R.id.tvChangePassWord).performClick();
        ChangePassWordActivity change = next(ChangePassWordActivity.class);

        // Validation order: a missing new password is caught first, then a length below the limit,
        // then a mismatch, and only then does the server check the old password.
        type(change, R.id.etOldPwd, "123456");
        change.findViewById(R.id.btnOK).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etNewPwd1, "12345");
        type(change, R.id.etNewPwd2, "12345");
        change.findViewById(R.id.btnOK).performClick();
        // Five characters are refused on the device; the eight-character newpass1 passes on to the
        // next check.
        assertEquals("请确认密码长度大于6位", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etNewPwd1, "newpass1");
        type(change, R.id.etNewPwd2, "newpass2");
        change.findViewById(R.id.btnOK).performClick();
        assertEquals("两次输入不相同", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etOldPwd, "1234567");
        type(change, R.id.etNewPwd2, "newpass1");
        change.findViewById(R.id.btnOK).performClick();
        awaitToast("原密码错误");

        type(change, R.id.etOldPwd, "123456");
        change.findViewById(R.id.btnOK).performClick();
        awaitNext(LoginActivity.class);
        // The default "x" makes this strict: the app must have written an empty token, because a
        // removed key would return "x".
        assertEquals("", session().getString("jlpps_token", "x"));
        assertTrue(home.isFinishing());
        assertTrue(change.isFinishing());

        // The old password now fails and the new one works, so the server really changed it.
        typeLogin("zhangsan", "123456");
        awaitToast("账号或密码错误");
        typeLogin("zhangsan", "newpass1");
        awaitNext(HomeActivity.class);
        // The request is built without being sent, to check that neither password appears as a
        // query parameter.
        okhttp3.HttpUrl url = RetrofitService.getInstance().modifyAdminPassword("token", "android", "new", "old").request().url();
        assertNull(url.queryParameter("password"));
        assertNull(url.queryParameter("oldpassword"));
    }

    /** Taps get-code, which fails; tapped again, the first countdown stops and a new one runs. */
    private static void secondTapRestartsTheCountdown(Activity activity) throws Exception {
        View getCode = activity.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The first request fails, so the button becomes clickable again; only then is the first
        // timer read.
        await("get-code clickable again", getCode::isClickable);
        // Reflection reads the private field, so each of the three screens must declare a Timer
        // field named timer.
        Field timer = activity.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(activity);
        getCode.performClick();
        try {
            // A cancelled Timer throws IllegalStateException on schedule, so a successful schedule
            // means the second tap left the first countdown running.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the first countdown still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled Timer takes no more tasks
        }
        ((Timer) timer.get(activity)).cancel();
    }

    @Test
    public void aCodeAskedForAgainRestartsTheCountdown() throws Exception {
        typeLogin("lisi", "lisi888");
        BindActivity bind = awaitNext(BindActivity.class);
        type(bind, R.id.etPhone, "13800000001");
        secondTapRestartsTheCountdown(bind);

        signIn();
        // This screen is built directly after a fresh sign-in, not reached through the first step.
        ChangePhone2Activity second = Robolectric.buildActivity(ChangePhone2Activity.class).setup().get();
        type(second, R.id.etPhone, "13800000003");
        secondTapRestartsTheCountdown(second);

        // With failing replies, this screen's first code request fails as the helper expects.
        repliesFail();
        secondTapRestartsTheCountdown(Robolectric.buildActivity(ChangePhoneActivity.class).setup().get());
    }

    @Test
    public void changingThePhoneNeedsBothCodes() {
        Activity home = signIn();
        home.findViewById(R.id.tvChangePhone).performClick();
        ChangePhoneActivity first = next(ChangePhoneActivity.class);
        // The current number comes from the server, so the label is awaited.
        await("the number", () -> text(first, R.id.tvPhone).equals("现有手机号：13800000001"));

        first.findViewById(R.id.tvGetCode).performClick();
        awaitReply();
        type(first, R.id.etCode, server.lastCodeSentTo("13800000001"));
        first.findViewById(R.id.btnTure).performClick();
        ChangePhone2Activity second = awaitNext(ChangePhone2Activity.class);
        // A correct first code finishes that screen before the second one opens.
        assertTrue(first.isFinishing());

        type(second, R.id.etPhone, "13900000009");
        second.findViewById(R.id.tvGetCode).performClick();
        awaitReply();
        type(second, R.id.etCode, server.lastCodeSentTo("13900000009"));
        second.findViewById(R.id.btnTure).performClick();
        await("the change", second::isFinishing);

        // A fresh screen that loads the number again shows that the change reached the server.
        ChangePhoneActivity again = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        await("the new number", () -> text(again, R.id.tvPhone).equals("现有手机号：13900000009"));
    }

    @Test
    public void wrongUnbindCodeShowsTheServersMessage() {
        signIn();
        ChangePhoneActivity first = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        first.findViewById(R.id.tvGetCode).performClick();
        awaitReply();
        type(first, R.id.etCode, server.lastCodeSentTo("13800000001").equals("000000") ? "111111" : "000000");
        first.findViewById(R.id.btnTure).performClick();
        awaitToast("验证码错误");
        // The screen stays open after the server refuses the code.
        assertFalse(first.isFinishing());
    }

    @Test
    public void changingThePhoneOnAFailingServerShowsAMessage() throws Exception {
        signIn();
        repliesFail();
        // showsTheFailure has already waited for the failure toast shown on opening.
        ChangePhoneActivity first = showsTheFailure(ChangePhoneActivity.class);
        ShadowToast.reset();
        first.findViewById(R.id.tvGetCode).performClick();
        awaitToast("数据获取失败,请重试");
        // The button is clickable again after the failed request, so no countdown is left running.
        assertTrue(first.findViewById(R.id.tvGetCode).isClickable());
        type(first, R.id.etCode, "123456");
        ShadowToast.reset();
        first.findViewById(R.id.btnTure).performClick();
        awaitToast("数据获取失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void loginSetsUpPush() {
        Robolectric.buildActivity(LoginActivity.class).setup();

        // Setting up the login screen configures the default push notification with the app's icon
        // and vibration.
        assertEquals(R.mipmap.jlps, JPushInterface.getDefaultPushNotificationBuilder().statusBarDrawable);
        assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        Intent push = new Intent(LoginActivity.MESSAGE_RECEIVED_ACTION).putExtra(LoginActivity.KEY_MESSAGE, "hello");
        // The app's LocalBroadcastManager must report this push broadcast as sent once the login
        // screen is up.
        assertTrue(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(push));
    }

    @Test
    public void versionIsAnsweredByTheServer() throws Exception {
        // Calls the service synchronously with execute, with no screen involved.
        Response<VersionAndroid> version = RetrofitService.getInstance().getVersionAndroid().execute();

        assertEquals(0, version.body().getStatus());
        assertEquals("1.0.3", version.body().getMes());
    }
}
