/*
 * Drives the home screen's order features under Robolectric against the same in-process server.
 * Preferences set the taking-orders switch, setPosition sets the last known GPS fix, and the
 * seed's tasks appear as list rows whose adapter item ids the tests use as task ids. Several tests
 * grab tasks both from the UI and directly through RetrofitService as a second courier, then
 * refresh to see the server's state. Robolectric only records the services and activities that are
 * started, so the tests create them from the captured intents.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galdaza.jlpharmacyps.activity.MainActivity;
import com.galdaza.jlpharmacyps.activity.MapActivity;
import com.galdaza.jlpharmacyps.activity.MyTaskActivity;
import com.galdaza.jlpharmacyps.activity.TaskInfoNoActivity;
import com.galdaza.jlpharmacyps.activity.TestDiatanceActivity;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.service.DistanceService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking orders, recommended tasks, grabbing, the map and the test screens.
 */
public class HomeJobsTest extends AppTest {


    /**
     * Writes "1" under the key MyToken.getT reads, so home opens already taking orders and loads
     * its list.
     */
    private static void takingOrders() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jlppsT", 0).edit().putString("jlpps_t", "1").commit();
    }

    private static ListAdapter list(Activity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Passing a null convertView binds a fresh row on each call, so it reflects the adapter's
     * current data.
     */
    private static View row(Activity activity, int id, int position) {
        return row((ListView) activity.findViewById(id), position, null);
    }

    /**
     * The adapter item id is used as the task id when grabbing; the cast narrows long to int.
     */
    private static int taskId(ListAdapter adapter, int position) {
        return (int) adapter.getItemId(position);
    }

    /** Pulls the list down, as a finger would. */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it does what a pull triggers.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /** Another courier, straight against the server. */
    private static String otherCourierGrabs(int taskId) throws Exception {
        // Logs in straight through RetrofitService, so no screen or stored session is touched,
        // then grabs with the returned token and returns the reply's message.
        String token = RetrofitService.getInstance().login("wangwu", "8bfcf20145c666f3d098b4229cc5c6e7", "android", "").execute().body().getRes().getToken();
        return RetrofitService.getInstance().taskGet(token, taskId, "android").execute().body().getMes();
    }

    @Test
    public void takingOrdersStartsAndStopsTheLocationUpload() {
        // The fix is set before signing in, so it is already known when the upload service runs.
        setPosition(113.3301, 23.1402);
        Activity home = signIn();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvKG).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.lvTask).getVisibility());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the services recorded during sign-in, so the next one read is the one the switch
        // starts.
        while (app.getNextStartedService() != null) {
            // the start and stop of the fragment's own start, not taking orders yet
        }

        home.findViewById(R.id.tvKG).performClick();
        // The switch stores "1" in jlppsT as soon as it is clicked.
        assertEquals("1", new MyToken(RuntimeEnvironment.getApplication()).getT());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lvTask).getVisibility());
        Intent started = app.getNextStartedService();
        assertEquals(DistanceService.class.getName(), started.getComponent().getClassName());

        // Android creates the service: each fix is stored and uploaded.
        ServiceController<DistanceService> service = Robolectric.buildService(DistanceService.class, started).create().startCommand(0, 1);
        await("the upload", () -> server.lastPosition("zhangsan") != null);
        // The server records longitude first; a tolerance of 1e-9 allows for the double
        // conversion.
        assertArrayEquals(new double[]{113.3301, 23.1402}, server.lastPosition("zhangsan"), 1e-9);
        // The fix is also stored in the session preferences as strings.
        assertEquals("113.3301", new MyToken(RuntimeEnvironment.getApplication()).getLon());
        assertEquals("23.1402", new MyToken(RuntimeEnvironment.getApplication()).getLat());

        home.findViewById(R.id.tvSG).performClick();
        assertEquals("0", new MyToken(RuntimeEnvironment.getApplication()).getT());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.lvTask).getVisibility());
        // stopService is only recorded, so the test destroys the service instance itself.
        assertEquals(DistanceService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void recommendedTasksAreNearestFirstAndCanBeGrabbed() throws Exception {
        takingOrders();
        setPosition(113.2702, 23.1005);
        Activity home = signIn();
        // Waits for an adapter and for all eight open seed tasks.
        await("the list", () -> list(home, R.id.lvTask) != null && list(home, R.id.lvTask).getCount() == 8);
        await("the badge", () -> text(home, R.id.tvTaskTotal).equals("8"));
        // The seed's shop at 113.2702, 23.1005 is 百姓药房.
        assertEquals("百姓药房", text(row(home, R.id.lvTask, 0), R.id.tvSendName));
        // The fix equals this shop's position, so its distance is 0m and nearest-first puts it in
        // row 0.
        assertEquals("距你：0m", text(row(home, R.id.lvTask, 0), R.id.tvSendDistance));
        int first = taskId(list(home, R.id.lvTask), 0);

        // Grabbing from a row drops both the list and the badge from 8 to 7.
        row(home, R.id.lvTask, 0).findViewById(R.id.btnButtonText).performClick();
        awaitToast("操作成功");
        await("the shorter list", () -> list(home, R.id.lvTask).getCount() == 7);
        await("the badge", () -> text(home, R.id.tvTaskTotal).equals("7"));
        assertNotEquals(first, taskId(list(home, R.id.lvTask), 0));

        // Meanwhile another courier grabs one; refreshing shows it gone.
        int second = taskId(list(home, R.id.lvTask), 0);
        assertEquals("操作成功", otherCourierGrabs(second));
        row(home, R.id.lvTask, 0).findViewById(R.id.btnButtonText).performClick();
        // The server refuses the task the other courier already took and sends its own message.
        awaitToast("该任务已被其他配送员抢走");
        // tvSX and the pull both reload from the server, and each drops the count by the task the
        // other courier took.
        home.findViewById(R.id.tvSX).performClick();
        await("the refresh", () -> list(home, R.id.lvTask).getCount() == 6);
        assertEquals("操作成功", otherCourierGrabs(taskId(list(home, R.id.lvTask), 0)));
        pull(home.findViewById(R.id.srl));
        await("the pull", () -> list(home, R.id.lvTask).getCount() == 5);

        // The grabbed task waits for pickup in My tasks.
        home.findViewById(R.id.tvMyTask).performClick();
        MyTaskActivity tasks = next(MyTaskActivity.class);
        // The waiting tab holds three tasks, and one of them must be the first grab.
        await("the waiting tab", () -> list(tasks, R.id.lvTask) != null && list(tasks, R.id.lvTask).getCount() == 3);
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            found |= taskId(list(tasks, R.id.lvTask), i) == first;
        }
        assertTrue(found);
    }

    @Test
    public void theBadgeHiddenAtNoTasksShowsAgain() throws Exception {
        takingOrders();
        setPosition(113.2702, 23.1005);
        Activity home = signIn();
        await("the list", () -> list(home, R.id.lvTask) != null && list(home, R.id.lvTask).getCount() == 8);
        int first = taskId(list(home, R.id.lvTask), 0);
        // The other courier grabs all eight, so the refresh finds none and the badge is hidden
        // rather than showing 0.
        for (int i = 0; i < 8; i++) {
            otherCourierGrabs(taskId(list(home, R.id.lvTask), i));
        }
        home.findViewById(R.id.tvSX).performClick();
        await("no badge", () -> home.findViewById(R.id.tvTaskTotal).getVisibility() == View.GONE);

        // reopen makes the first task grabbable again, so the badge comes back with 1.
        server.reopen(first);
        home.findViewById(R.id.tvSX).performClick();
        await("the badge", () -> home.findViewById(R.id.tvTaskTotal).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.tvTaskTotal));

        // A failed refresh leaves the last count on the badge.
        repliesFail();
        ShadowToast.reset();
        home.findViewById(R.id.tvSX).performClick();
        awaitToast("数据获取失败,请重试");
        awaitReply();
        assertEquals("1", text(home, R.id.tvTaskTotal));
    }

    @Test
    public void taskDetailsBeforeGrabbingAndTheMap() {
        takingOrders();
        // This fix is the position of the first row's shop, so its distance reads 0m.
        setPosition(113.3245, 23.1375);
        Activity home = signIn();
        await("the list", () -> list(home, R.id.lvTask) != null && list(home, R.id.lvTask).getCount() == 8);
        int id = taskId(list(home, R.id.lvTask), 0);

        row(home, R.id.lvTask, 0).performClick();
        TaskInfoNoActivity info = next(TaskInfoNoActivity.class);
        await("the details", () -> text(info, R.id.tvOrderNumber).startsWith("订单编号：JL"));
        assertEquals("仁和大药房", text(info, R.id.tvSendName));
        assertEquals("距你：0m", text(info, R.id.tvSendDistance));
        assertEquals("待抢单", text(info, R.id.tvStatusName));
        assertTrue(((android.support.v7.widget.RecyclerView) info.findViewById(R.id.rvImgList)).getAdapter().getItemCount() >= 1);

        info.findViewById(R.id.ivMap).performClick();
        MapActivity map = next(MapActivity.class);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The three markers are read in order: start at the courier's fix, end, then the one with
        // the gcoding icon.
        await("the markers", () -> baiduMap.getOverlays().size() == 3);
        Marker start = baiduMap.getOverlays().get(0);
        assertEquals(23.1375, start.getPosition().latitude, 1e-9);
        assertEquals(113.3245, start.getPosition().longitude, 1e-9);
        assertEquals(R.drawable.icon_st, start.getIcon().getResourceId());
        assertEquals(R.drawable.icon_en, baiduMap.getOverlays().get(1).getIcon().getResourceId());
        assertEquals(R.drawable.icon_gcoding, baiduMap.getOverlays().get(2).getIcon().getResourceId());
        // Zoom 15 and the location layer placed at the fix are expected.
        assertEquals(15f, baiduMap.getMapStatus().zoom, 0f);
        assertEquals(23.1375, baiduMap.getLocationData().latitude, 1e-9);

        info.findViewById(R.id.btnTaskGet).performClick();
        awaitToast("操作成功");
        // Grabbing from the detail screen closes it; the home list is refreshed by hand to see the
        // task gone.
        assertTrue(info.isFinishing());
        home.findViewById(R.id.tvSX).performClick();
        await("the list without it", () -> list(home, R.id.lvTask).getCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertNotEquals(id, taskId(list(home, R.id.lvTask), i));
        }
    }

    @Test
    public void noFixMeansNoListAndAMessage() {
        takingOrders();
        Activity home = signIn();
        // With no last known location the app shows its failure toast and sets no adapter at all.
        awaitToast("网络无法连接，定位失败！");
        assertEquals(null, list(home, R.id.lvTask));
    }

    @Test
    public void serviceTestScreenDrivesDistanceService() {
        TestDiatanceActivity test = Robolectric.buildActivity(TestDiatanceActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // Each button makes one service call (start, stop, bind, unbind), which is checked through
        // the shadow's records.
        test.findViewById(R.id.start_service).performClick();
        assertEquals(DistanceService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        test.findViewById(R.id.stop_service).performClick();
        assertEquals(DistanceService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        test.findViewById(R.id.bind_service).performClick();
        // Binding is awaited because the connection is delivered through the looper.
        await("the binding", () -> app.getBoundServiceConnections().size() == 1);
        test.findViewById(R.id.unbind_service).performClick();
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void testScreenTipShowsItsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking this screen's tipTextView shows a fixed toast.
        main.findViewById(R.id.tipTextView).performClick();
        assertEquals("测试测试测试", ShadowToast.getTextOfLatestToast());
    }
}
