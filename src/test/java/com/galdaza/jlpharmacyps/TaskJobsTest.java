/*
 * Covers the courier's own tasks under Robolectric: the four-tab task screen, the actions on a
 * single task's detail screen, and the more screens for returning, done and cancelled tasks. Tests
 * change state both by tapping and by calling RetrofitService directly with the stored token, then
 * wait for the screens to reflect the server. Task ids 1001 and 1009 to 1013 are fixed fixtures,
 * and each test relies on the starting status of the ones it touches. Later tests cover failing
 * replies, two taps close together, replies that arrive after a screen is gone, reloading a list
 * from its first page, and leaving a screen before a position is found.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdaza.jlpharmacyps.activity.HomeActivity;
import com.galdaza.jlpharmacyps.activity.MyTaskActivity;
import com.galdaza.jlpharmacyps.activity.TaskCancelActivity;
import com.galdaza.jlpharmacyps.activity.TaskCompleteActivity;
import com.galdaza.jlpharmacyps.activity.TaskInfoNoActivity;
import com.galdaza.jlpharmacyps.activity.TaskInfoYesActivity;
import com.galdaza.jlpharmacyps.activity.TaskReturningActivity;
import com.galdaza.jlpharmacyps.bean.GetTaskInfo;
import com.galdaza.jlpharmacyps.fragment.TaskCompleteFragment;
import com.galdaza.jlpharmacyps.fragment.TaskDistributioningFragment;
import com.galdaza.jlpharmacyps.fragment.TaskMoreFragment;
import com.galdaza.jlpharmacyps.fragment.TaskWaitingFragment;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tasks, the actions on a grabbed task and the more screens.
 */
public class TaskJobsTest extends AppTest {

    /**
     * Returns the lvTask of the first fragment of the given type that the fragment manager holds.
     * A ViewPager page exists only after the pager has created it, so later tabs need
     * setCurrentItem first. A fragment without a view would throw NullPointerException here.
     */
    private static ListView page(MyTaskActivity tasks, Class<? extends Fragment> type) {
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.lvTask);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Signs in and taps home's my-tasks entry, returning the screen it opens.
     */
    private static MyTaskActivity myTasks() {
        signIn().findViewById(R.id.tvMyTask).performClick();
        return next(MyTaskActivity.class);
    }

    /**
     * Reads one task's detail straight from the server, so assertions check the stored status
     * rather than the screen.
     */
    private static GetTaskInfo.GetTaskInfoRes info(int id) throws Exception {
        String token = new MyToken(RuntimeEnvironment.getApplication()).getToken();
        return RetrofitService.getInstance().getTaskInfo(token, id, null, null, "android").execute().body().getRes();
    }

    /**
     * Builds the detail screen directly with a taskid extra instead of going through a list. The
     * wait on the order-number prefix holds the test until the detail reply has been applied.
     */
    private static TaskInfoYesActivity openTask(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskInfoYesActivity.class).putExtra("taskid", id);
        TaskInfoYesActivity task = Robolectric.buildActivity(TaskInfoYesActivity.class, intent).setup().get();
        await("the task", () -> text(task, R.id.tvOrderNumber).startsWith("订单编号："));
        return task;
    }

    /**
     * Taps btnSure in the most recent dialog, so a confirmation dialog must already be showing.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(R.id.btnSure).performClick();
    }

    @Test
    public void myTasksMoveFromPickupToDeliveringToDone() throws Exception {
        // Sets a known device position before the task screens start locating.
        setPosition(113.3245, 23.1375);
        MyTaskActivity tasks = myTasks();
        TabLayout tabs = tasks.findViewById(R.id.tlTask);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待取货", tabs.getTabAt(0).getText().toString());
        // Both tabs start with 2 tasks: 2 waiting for pickup and 2 being delivered.
        await("the badges", () -> text(tasks, R.id.tvDqh).equals("2") && text(tasks, R.id.tvPsz).equals("2"));

        ListView waiting = page(tasks, TaskWaitingFragment.class);
        await("the waiting tab", () -> count(waiting) == 2);
        // The adapter's item id is the task id, which lets the same task be tracked from one tab
        // to the next.
        int picked = (int) waiting.getAdapter().getItemId(0);
        assertEquals("已取货", text(row(waiting, 0, null), R.id.btnButtonText));
        row(waiting, 0, null).findViewById(R.id.btnButtonText).performClick();
        awaitToast("操作成功");
        assertEquals(1, count(waiting));
        // A pickup moves one task from waiting to delivering, so the badges go from 2 and 2 to 1
        // and 3.
        await("the badges", () -> text(tasks, R.id.tvDqh).equals("1") && text(tasks, R.id.tvPsz).equals("3"));

        ViewPager pager = tasks.findViewById(R.id.vpGoodsActivity);
        pager.setCurrentItem(1);
        ListView delivering = page(tasks, TaskDistributioningFragment.class);
        await("the delivering tab", () -> count(delivering) == 3);
        // The picked-up task appears first in the delivering tab, and finishing it there takes the
        // tab from 3 to 2.
        assertEquals(picked, (int) delivering.getAdapter().getItemId(0));
        row(delivering, 0, null).findViewById(R.id.btnButtonText).performClick();
        await("the finish", () -> count(delivering) == 2);

        pager.setCurrentItem(2);
        ListView done = page(tasks, TaskCompleteFragment.class);
        // The done tab shows a first page of 10 with the just-finished task on top. Scrolling to
        // the bottom adds 3 more, for 13.
        await("the done tab", () -> count(done) == 10);
        assertEquals(picked, (int) done.getAdapter().getItemId(0));
        scrollToBottom(done);
        await("the second page", () -> count(done) == 13);

        // Shown again, the waiting tab reloads what changed meanwhile.
        RetrofitService.getInstance().taskGet(new MyToken(tasks).getToken(), 1001, "android").execute();
        pager.setCurrentItem(0);
        await("the reload", () -> count(waiting) == 2);
    }

    @Test
    public void aBadgeHiddenAtZeroShowsAgain() throws Exception {
        MyTaskActivity tasks = myTasks();
        await("the badges", () -> text(tasks, R.id.tvPsz).equals("2"));
        String token = new MyToken(tasks).getToken();
        // Finishing 1011 and 1012 takes the delivering count from 2 to 0. The badge is then hidden
        // rather than showing "0".
        RetrofitService.getInstance().taskFinish(token, 1011, "android").execute();
        RetrofitService.getInstance().taskFinish(token, 1012, "android").execute();
        tasks.reLoadMsg();
        await("no delivering badge", () -> tasks.findViewById(R.id.tvPsz).getVisibility() == View.GONE);

        // Taking 1009 gives one delivering task, so the same hidden badge becomes visible again
        // with "1".
        RetrofitService.getInstance().taskTake(token, 1009, "android").execute();
        tasks.reLoadMsg();
        await("the delivering badge", () -> tasks.findViewById(R.id.tvPsz).getVisibility() == View.VISIBLE);
        assertEquals("1", text(tasks, R.id.tvPsz));
    }

    @Test
    public void actionsFollowTheServersFlags() throws Exception {
        setPosition(113.3245, 23.1375);
        signIn();
        // 1009 waits for pickup: picked up or cancel.
        TaskInfoYesActivity task = openTask(1009);
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnHasQH).getVisibility());
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnHasQX).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.btnHasSD).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.llHasPay).getVisibility());
        // Cancelling asks for confirmation first. The screen closes afterwards and the server
        // reports the task as cancelled.
        task.findViewById(R.id.btnHasQX).performClick();
        confirm();
        awaitToast("操作成功");
        assertTrue(task.isFinishing());
        assertEquals("已取消", info(1009).getStatusName());

        // 1010: picked up, then delivering: finish or return; return can be cancelled.
        task = openTask(1010);
        // Every action closes the detail screen, so the task is opened again each time to see its
        // new buttons. Pickup and cancel-return need no confirmation; return does.
        task.findViewById(R.id.btnHasQH).performClick();
        await("the pickup", task::isFinishing);
        task = openTask(1010);
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnHasSD).getVisibility());
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnHasFH).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.btnHasQH).getVisibility());
        task.findViewById(R.id.btnHasFH).performClick();
        confirm();
        await("the return", task::isFinishing);
        task = openTask(1010);
        assertEquals("返回中", text(task, R.id.tvStatusName));
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnHasFHQX).getVisibility());
        task.findViewById(R.id.btnHasFHQX).performClick();
        await("the return cancelled", task::isFinishing);
        task = openTask(1010);
        // From the delivering state, the finish button completes the task on the server.
        task.findViewById(R.id.btnHasSD).performClick();
        await("the finish", task::isFinishing);
        assertEquals("已完成", info(1010).getStatusName());
    }

    @Test
    public void actionTheStateNoLongerAllowsShowsTheServersMessage() throws Exception {
        setPosition(113.3245, 23.1375);
        signIn();
        TaskInfoYesActivity task = openTask(1009);
        // The server moves the task on after the screen has loaded. The screen still offers
        // pickup, the server refuses it, and its message is shown as a toast.
        RetrofitService.getInstance().taskTake(new MyToken(task).getToken(), 1009, "android").execute();
        task.findViewById(R.id.btnHasQH).performClick();
        awaitToast("任务配送中，不能执行该操作");
    }

    @Test
    public void cashOnDeliveryCanBeCalledPaidByQrCodeOrWeChat() throws Exception {
        // The static field is cleared so that the wait below can only succeed on a value set by
        // this test's own WeChat reply.
        TaskInfoYesActivity.wxApp_id = null;
        setPosition(113.3245, 23.1375);
        signIn();
        // 1012 is delivering and paid on delivery.
        TaskInfoYesActivity task = openTask(1012);
        assertEquals(View.VISIBLE, task.findViewById(R.id.llHasPay).getVisibility());

        // Tapping the phone number shows a confirmation dialog, and its positive button starts an
        // ACTION_CALL whose data is tel: followed by the number shown.
        task.findViewById(R.id.tvReceivePhone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] dial = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the one-element array keeps
        // the popped intent for the assertions after the wait.
        await("the call", () -> (dial[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, dial[0].getAction());
        assertEquals("tel:" + text(task, R.id.tvReceivePhone), dial[0].getDataString());

        task.findViewById(R.id.btnTaskGetPayQrCode).performClick();
        // The QR code counts as shown once the latest dialog holds an ivCode with a drawable.
        await("the QR code", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ImageView code = dialog.getWindow().getDecorView().findViewById(R.id.ivCode);
            return code != null && code.getDrawable() != null;
        });

        task.findViewById(R.id.btnTaskGetWxPayParam).performClick();
        // The app id is set once the WeChat payment parameters reply arrives.
        await("the WeChat order", () -> "wx0000000000000000".equals(TaskInfoYesActivity.wxApp_id));
        // No WeChat is installed: the order stays unpaid.
        assertEquals(1, info(1012).getHasPay());

        // Task 1011 hides the whole payment block that 1012 shows.
        TaskInfoYesActivity online = openTask(1011);
        assertEquals(View.GONE, online.findViewById(R.id.llHasPay).getVisibility());
    }

    @Test
    public void moreScreensListReturningDoneAndCancelledTasks() throws Exception {
        setPosition(113.3245, 23.1375);
        MyTaskActivity tasks = myTasks();
        ((ViewPager) tasks.findViewById(R.id.vpGoodsActivity)).setCurrentItem(3);
        // Ends up holding the view of the last TaskMoreFragment found, or null if there is none,
        // in which case the taps below throw NullPointerException.
        View more = null;
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskMoreFragment) {
                more = f.getView();
            }
        }

        // The returning list holds one task with a cancel-return button. Tapping it closes the
        // screen and puts task 1013 back into its delivering status.
        more.findViewById(R.id.llReturning).performClick();
        TaskReturningActivity returning = next(TaskReturningActivity.class);
        ListView returningList = returning.findViewById(R.id.lvTask);
        await("the returning list", () -> count(returningList) == 1);
        assertEquals("取消返回", text(row(returningList, 0, null), R.id.btnButtonText));
        row(returningList, 0, null).findViewById(R.id.btnButtonText).performClick();
        awaitToast("操作成功");
        assertTrue(returning.isFinishing());
        assertEquals("配送中", info(1013).getStatusName());

        more.findViewById(R.id.llComplete).performClick();
        TaskCompleteActivity complete = next(TaskCompleteActivity.class);
        ListView completeList = complete.findViewById(R.id.lvTask);
        await("the done list", () -> count(completeList) == 10);
        // Rows in the done list hide their action button.
        assertEquals(View.GONE, row(completeList, 0, null).findViewById(R.id.btnButtonText).getVisibility());

        more.findViewById(R.id.llCancel).performClick();
        TaskCancelActivity cancel = next(TaskCancelActivity.class);
        // One cancelled task is listed, so the empty picture stays hidden.
        await("the cancelled list", () -> count((ListView) cancel.findViewById(R.id.lvTask)) == 1);
        assertEquals(View.GONE, cancel.findViewById(R.id.ivEmpty).getVisibility());
    }

    @Test
    public void noCancelledTasksShowTheEmptyPicture() {
        setPosition(113.3245, 23.1375);
        // This account has no cancelled tasks. The cancel screen is built directly once home has
        // opened.
        typeLogin("wangwu", "wangwu99");
        awaitNext(HomeActivity.class);
        TaskCancelActivity cancel = Robolectric.buildActivity(TaskCancelActivity.class).setup().get();
        await("the empty list", () -> count((ListView) cancel.findViewById(R.id.lvTask)) == 0);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.ivEmpty).getVisibility());
    }

    @Test
    public void failingRepliesOnTheTaskScreensShowAMessage() throws Exception {
        setPosition(113.3245, 23.1375);
        MyTaskActivity tasks = myTasks();
        ListView waiting = page(tasks, TaskWaitingFragment.class);
        await("the waiting tab", () -> count(waiting) == 2);
        ViewPager pager = tasks.findViewById(R.id.vpGoodsActivity);
        pager.setCurrentItem(1);
        ListView delivering = page(tasks, TaskDistributioningFragment.class);
        await("the delivering tab", () -> count(delivering) == 2);

        // From here replies fail. Toasts are reset before each action so that the latest toast
        // comes from that action alone.
        repliesFail();
        ShadowToast.reset();
        row(waiting, 0, null).findViewById(R.id.btnButtonText).performClick();
        awaitToast("数据获取失败,请重试");
        ShadowToast.reset();
        row(delivering, 0, null).findViewById(R.id.btnButtonText).performClick();
        awaitToast("数据获取失败,请重试");
        // A failed finish leaves the delivering list unchanged at 2.
        assertEquals(2, count(delivering));

        MyTaskActivity again = showsTheFailure(MyTaskActivity.class);
        // On the freshly opened screen, showing tabs 1 and 2 triggers their own loads, and each
        // load reports the failure.
        for (int tab = 1; tab <= 2; tab++) {
            ShadowToast.reset();
            ((ViewPager) again.findViewById(R.id.vpGoodsActivity)).setCurrentItem(tab);
            awaitToast("数据获取失败,请重试");
        }
        showsTheFailure(TaskCancelActivity.class);
        showsTheFailure(TaskCompleteActivity.class);
        // With no task loaded, the map and the phone have nothing to show.
        TaskInfoYesActivity yes = showsTheFailure(TaskInfoYesActivity.class);
        // These two taps must open nothing: the final assertions find no started activity and no
        // alert dialog.
        yes.findViewById(R.id.ivMap).performClick();
        yes.findViewById(R.id.tvReceivePhone).performClick();
        TaskInfoNoActivity no = showsTheFailure(TaskInfoNoActivity.class);
        no.findViewById(R.id.ivMap).performClick();
        ShadowToast.reset();
        // A failed grab keeps the screen open.
        no.findViewById(R.id.btnTaskGet).performClick();
        awaitToast("数据获取失败,请重试");
        assertFalse(no.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void twoQuickTapsEachActOnTheirOwnTask() throws Exception {
        setPosition(113.3245, 23.1375);
        MyTaskActivity tasks = myTasks();
        ListView waiting = page(tasks, TaskWaitingFragment.class);
        await("the waiting tab", () -> count(waiting) == 2);
        // Both taps happen before either reply, and both tasks still leave the waiting list,
        // taking it from 2 to 0.
        row(waiting, 0, null).findViewById(R.id.btnButtonText).performClick();
        row(waiting, 1, null).findViewById(R.id.btnButtonText).performClick();
        await("both picked up", () -> count(waiting) == 0);

        ((ViewPager) tasks.findViewById(R.id.vpGoodsActivity)).setCurrentItem(1);
        ListView delivering = page(tasks, TaskDistributioningFragment.class);
        await("the delivering tab", () -> count(delivering) == 4);
        // The ids of the first two delivering rows are recorded. After both rows are tapped,
        // neither id may remain among the 2 rows left, so each tap acted on its own row's task.
        int first = (int) delivering.getAdapter().getItemId(0);
        int second = (int) delivering.getAdapter().getItemId(1);
        row(delivering, 0, null).findViewById(R.id.btnButtonText).performClick();
        row(delivering, 1, null).findViewById(R.id.btnButtonText).performClick();
        await("both finished", () -> count(delivering) == 2);
        for (int i = 0; i < 2; i++) {
            assertNotEquals(first, (int) delivering.getAdapter().getItemId(i));
            assertNotEquals(second, (int) delivering.getAdapter().getItemId(i));
        }
    }

    @Test
    public void aReplyAfterMyTasksClosedIsDropped() throws Exception {
        setPosition(113.3245, 23.1375);
        MyTaskActivity tasks = myTasks();
        ActivityController<?> controller = last;
        ((ViewPager) tasks.findViewById(R.id.vpGoodsActivity)).setCurrentItem(1);
        ListView waiting = page(tasks, TaskWaitingFragment.class);
        ListView delivering = page(tasks, TaskDistributioningFragment.class);
        await("both tabs", () -> count(waiting) == 2 && count(delivering) == 2);
        ListAdapter waitingBefore = waiting.getAdapter();
        ListAdapter deliveringBefore = delivering.getAdapter();
        // Both refreshes are started and the screen is destroyed at once. The adapters are then
        // checked after a second of real time, long enough for the replies to come back. Both
        // adapters must be the same objects as before, so a late reply rebuilt neither list.
        HomeJobsTest.pull((SwipeRefreshLayout) waiting.getParent());
        HomeJobsTest.pull((SwipeRefreshLayout) delivering.getParent());
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        await("the replies", () -> System.currentTimeMillis() > end);
        assertSame(waitingBefore, waiting.getAdapter());
        assertSame(deliveringBefore, delivering.getAdapter());
    }

    @Test
    public void listsShownAgainStartFromTheirFirstPage() throws Exception {
        setPosition(113.3245, 23.1375);
        signIn();
        // Each screen loads one task, and scrolling to the bottom asks for a further page. After a
        // stop and restart cycle the list must hold exactly 1 again, reloaded from its first page
        // rather than appended to.
        for (Class<? extends Activity> type : java.util.Arrays.asList(TaskCancelActivity.class, TaskReturningActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            ListView list = controller.get().findViewById(R.id.lvTask);
            await("the list", () -> count(list) == 1);
            scrollToBottom(list);
            awaitReply();
            controller.pause().stop().restart().start().resume();
            awaitReply();
            assertEquals(1, count(list));
        }
    }

    @Test
    public void leavingBeforeAFixStopsLocating() {
        // No position is set here, so locating fails with the network toast. After the screen is
        // destroyed, 2 seconds of main-looper time pass, and the toast count must not change,
        // which shows locating was stopped.
        for (Class<? extends Activity> type : java.util.Arrays.asList(TaskCancelActivity.class, TaskInfoYesActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            awaitToast("网络无法连接，定位失败！");
            controller.pause().stop().destroy();
            int toasts = ShadowToast.shownToastCount();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }
}
