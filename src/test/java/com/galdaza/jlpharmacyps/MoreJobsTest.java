/*
 * Drives the signed-in app through its secondary screens under Robolectric: messages, evaluations,
 * income, task settings, feedback, help and failing replies. Each test taps through the UI and
 * waits on conditions, because the screens fill in only after their network replies arrive. Where
 * the UI alone cannot show a result, the test reads server state directly. It uses RetrofitService
 * with the stored token for task settings and income, and the inherited server field for received
 * feedback. The small helpers below cast list views and wrap checked exceptions so that they fit
 * inside the wait lambdas.
 */
package com.galdaza.jlpharmacyps;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.webkit.WebView;

import com.galdaza.jlpharmacyps.activity.FeedBackActivity;
import com.galdaza.jlpharmacyps.activity.MessageActivity;
import com.galdaza.jlpharmacyps.activity.MyEvaluateActivity;
import com.galdaza.jlpharmacyps.activity.MyInComeActivity;
import com.galdaza.jlpharmacyps.activity.RuleActivity;
import com.galdaza.jlpharmacyps.activity.RuleInfoActivity;
import com.galdaza.jlpharmacyps.activity.TaskSettingActivity;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskSet;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, evaluations, income, task settings, feedback and help.
 */
public class MoreJobsTest extends AppTest {

    /**
     * Casts the view to ListView and delegates to the inherited ListView overload, so id must name
     * a ListView or a ClassCastException is thrown.
     */
    private static int count(Activity activity, int id) {
        return count((ListView) activity.findViewById(id));
    }

    /**
     * convertView is passed through so a row that was just tapped can be rebound onto its own
     * view, which is how the message test sees the state a click left behind.
     */
    private static View row(Activity activity, int id, int position, View convertView) {
        return row((ListView) activity.findViewById(id), position, convertView);
    }

    /**
     * Reads the saved delivery settings straight from the server with the stored token, bypassing
     * the screen. execute() runs the call synchronously on the test thread, so the value is
     * current at the moment of each check.
     */
    private static GetDeliveryTaskSet.GetDeliveryTaskSetRes settings() throws Exception {
        String token = new MyToken(RuntimeEnvironment.getApplication()).getToken();
        return RetrofitService.getInstance().getDeliveryTaskSet(token, "android").execute().body().getRes();
    }

    @Test
    public void messagesPageAreMarkedReadAndExpand() throws Exception {
        Activity home = signIn();
        // Kept so that home can be paused and resumed at the end, which makes it load the unread
        // count again after the messages were opened.
        ActivityController<?> homeController = last;
        // Before the list is opened, 9 messages are unread. The list itself holds 12, loaded as a
        // page of 10 and then a page of 2.
        await("the unread count", () -> text(home, R.id.tvMessageCount).equals("9"));

        home.findViewById(R.id.tvMessage).performClick();
        MessageActivity messages = next(MessageActivity.class);
        await("the first page", () -> count(messages, R.id.lvMessage) == 10);
        // Reaching the bottom loads the next page, so the count grows from 10 to 12 and the second
        // page holds 2 items.
        scrollToBottom(messages.findViewById(R.id.lvMessage));
        await("the second page", () -> count(messages, R.id.lvMessage) == 12);

        // The first call builds a fresh row. The later calls hand the tapped view back to the
        // adapter, so the assertions see whatever expanded state the click stored for position 0.
        View first = row(messages, R.id.lvMessage, 0, null);
        assertEquals(View.GONE, first.findViewById(R.id.tvContent).getVisibility());
        // Each tap toggles the content: GONE, then VISIBLE with the message text, then GONE again
        // on the second tap.
        first.performClick();
        first = row(messages, R.id.lvMessage, 0, first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvContent).getVisibility());
        assertEquals("今晚23点系统维护", text(first, R.id.tvContent));
        first.performClick();
        first = row(messages, R.id.lvMessage, 0, first);
        assertEquals(View.GONE, first.findViewById(R.id.tvContent).getVisibility());

        // Having opened the list marks every message read, so the reloaded badge is hidden and its
        // text is "0" rather than keeping the old 9.
        homeController.pause().resume();
        await("no unread", () -> home.findViewById(R.id.tvMessageCount).getVisibility() == View.GONE);
        assertEquals("0", text(home, R.id.tvMessageCount));
    }

    @Test
    public void evaluationsPageWithTheirRatingsAndRules() throws Exception {
        signIn().findViewById(R.id.tvMyEvaluate).performClick();
        MyEvaluateActivity evaluate = next(MyEvaluateActivity.class);
        ListView list = evaluate.findViewById(R.id.lvEvaluate);
        // Both conditions are needed because getChildAt(0) and the width check below require a row
        // that went through layout. A row made only by getView would report width 0.
        await("the first page laid out", () -> count(list) == 10 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("2026-11-12", text(first, R.id.tvAddDate));
        assertTrue(first.findViewById(R.id.tvAddDate).getWidth() > 0);
        assertEquals("郑**", text(first, R.id.tvUserName));
        // The delta is 0, so the rating bars must hold exactly 5.
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rbfuwutaidu)).getRating(), 0f);
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rbpeisongshixiao)).getRating(), 0f);
        // The row at position 8 carries ratings 3 and 2, unlike the 5 and 5 of row 0, so the bars
        // show each row's own data.
        View fourth = row(evaluate, R.id.lvEvaluate, 8, null);
        assertEquals(3f, ((RatingBar) fourth.findViewById(R.id.rbfuwutaidu)).getRating(), 0f);
        assertEquals(2f, ((RatingBar) fourth.findViewById(R.id.rbpeisongshixiao)).getRating(), 0f);
        scrollToBottom(evaluate.findViewById(R.id.lvEvaluate));
        await("the second page", () -> count(evaluate, R.id.lvEvaluate) == 12);

        // The rule link on the evaluations screen opens the same RuleActivity that home's help
        // entry opens in helpListOpensItsPage.
        evaluate.findViewById(R.id.tvRule).performClick();
        next(RuleActivity.class);
    }

    @Test
    public void incomeShowsTheFinishedTasksFees() throws Exception {
        Activity home = signIn();
        String token = new MyToken(home).getToken();
        // The order number is read before the task is finished, so that this month's income entry
        // can later be matched by its title.
        String order = RetrofitService.getInstance().getTaskInfo(token, 1011, null, null, "android").execute().body().getRes().getOrderNumber();
        // Finishing task 1011 through the API, with status 0 expected, puts its fee into the
        // current month's income.
        assertEquals(0, RetrofitService.getInstance().taskFinish(token, 1011, "android").execute().body().getStatus());

        home.findViewById(R.id.tvMyInCome).performClick();
        MyInComeActivity income = next(MyInComeActivity.class);
        // The screen shows three month groups, and each group row holds its own nested ListView
        // lvRes of entries.
        await("the months", () -> count(income, R.id.lvMyInCome) == 3);
        BigDecimal sum = BigDecimal.ZERO;
        boolean found = false;
        for (int m = 0; m < 3; m++) {
            ListView entries = row(income, R.id.lvMyInCome, m, null).findViewById(R.id.lvRes);
            for (int i = 0; i < entries.getAdapter().getCount(); i++) {
                View entry = entries.getAdapter().getView(i, null, entries);
                // The first character of the price text is dropped before parsing, so the rest
                // must be a plain decimal, or BigDecimal throws NumberFormatException.
                sum = sum.add(new BigDecimal(text(entry, R.id.tvPrice).substring(1)));
                // Only group 0 is searched for the finished order, because the date assertion
                // below shows group 0 is the current month.
                found |= m == 0 && text(entry, R.id.tvTitle).equals("订单" + order);
            }
        }
        assertTrue(found);
        // The first group is labelled with today's month in yyyy-MM form.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), text(row(income, R.id.lvMyInCome, 0, null), R.id.tvDate));
        // setScale(2) with no rounding mode throws ArithmeticException if the sum has more than
        // two decimals. A sum of 37.5 would be expected as "37.50".
        assertEquals(sum.setScale(2).toString(), text(income, R.id.tvTotal));
    }

    @Test
    public void taskSettingsAreSavedAndShownAgain() throws Exception {
        signIn().findViewById(R.id.tvTaskSetting).performClick();
        TaskSettingActivity setting = next(TaskSettingActivity.class);
        RecyclerView vehicles = setting.findViewById(R.id.rvJTGJ);
        // All three parts must hold before the first state is checked: three recommend-type rows,
        // a vehicle adapter, and a background on the open button.
        await("the settings", () -> count(setting, R.id.lvYXTJ) == 3 && vehicles.getAdapter() != null
                && setting.findViewById(R.id.tvOpen).getBackground() != null);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.llTD).getVisibility());
        // Initially the push panel llTD is shown and the first recommend option is the checked
        // one.
        assertEquals(View.VISIBLE, row(setting, R.id.lvYXTJ, 0, null).findViewById(R.id.ivCheck).getVisibility());

        // The panel hides at once, as the synchronous assertion shows, but the save reaches the
        // server later, hence the wait. settingsIs takes TDMS, TDZD, YXTJ and JTGJ in that order.
        setting.findViewById(R.id.tvColse).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.llTD).getVisibility());
        await("push mode off", () -> settingsIs(0, 0, 0, 1));
        ((Switch) setting.findViewById(R.id.swTDZD)).setChecked(true);
        await("auto-accept on", () -> settingsIs(0, 1, 0, 1));
        // Tapping the recommend row at position 2 saves YXTJ as 2, moving the tuple from (0,1,0,1)
        // to (0,1,2,1).
        row(setting, R.id.lvYXTJ, 2, null).performClick();
        await("recommend type", () -> settingsIs(0, 1, 2, 1));
        // The vehicle item is built by hand with view type 0 and bound to position 2 instead of
        // being taken from the laid-out RecyclerView. Its llGo tap saves JTGJ 2, giving (0,1,2,2).
        RecyclerView.ViewHolder car = vehicles.getAdapter().createViewHolder(vehicles, 0);
        vehicles.getAdapter().bindViewHolder(car, 2);
        assertEquals("汽车", text(car.itemView, R.id.tvName));
        car.itemView.findViewById(R.id.llGo).performClick();
        await("vehicle", () -> settingsIs(0, 1, 2, 2));

        // A fresh screen loads its state from the server, so what it shows is what was saved. The
        // switch is on, llTD is gone, recommend row 2 is checked, and row 0's check is INVISIBLE
        // rather than GONE.
        TaskSettingActivity again = Robolectric.buildActivity(TaskSettingActivity.class).setup().get();
        RecyclerView vehiclesAgain = again.findViewById(R.id.rvJTGJ);
        await("the saved settings", () -> count(again, R.id.lvYXTJ) == 3 && vehiclesAgain.getAdapter() != null
                && ((Switch) again.findViewById(R.id.swTDZD)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.llTD).getVisibility());
        assertEquals(View.VISIBLE, row(again, R.id.lvYXTJ, 2, null).findViewById(R.id.ivCheck).getVisibility());
        assertEquals(View.INVISIBLE, row(again, R.id.lvYXTJ, 0, null).findViewById(R.id.ivCheck).getVisibility());
        RecyclerView.ViewHolder saved = vehiclesAgain.getAdapter().createViewHolder(vehiclesAgain, 0);
        vehiclesAgain.getAdapter().bindViewHolder(saved, 2);
        assertEquals(View.VISIBLE, saved.itemView.findViewById(R.id.tvCheck).getVisibility());
        // Opening push mode changes only TDMS to 1 and keeps the other three saved values, so the
        // tuple is (1,1,2,2).
        again.findViewById(R.id.tvOpen).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llTD).getVisibility());
        await("push mode on", () -> settingsIs(1, 1, 2, 2));
    }

    /**
     * Checked exceptions are wrapped so the method can run inside a wait lambda. A failing request
     * therefore aborts the wait instead of counting as false.
     */
    private static boolean settingsIs(int tdms, int tdzd, int yxtj, int jtgj) {
        try {
            GetDeliveryTaskSet.GetDeliveryTaskSetRes s = settings();
            return s.getTDMS() == tdms && s.getTDZD() == tdzd && s.getYXTJ() == yxtj && s.getJTGJ() == jtgj;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a blank 8x8 PNG named name.png into the JVM temp directory and returns its file Uri.
     * Reusing a name overwrites the earlier file.
     */
    private static Uri picture(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the grid's add cell and answers the picker as Android would, with these pictures. */
    private static void pick(FeedBackActivity feedback, Uri... pictures) {
        GridView grid = feedback.findViewById(R.id.gvImgs);
        // The add cell is the adapter's last position.
        int add = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.ivImg).performClick();
        // Pops the request the tap recorded, so each pick consumes exactly one pending
        // started-for-result intent.
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Several pictures come back as ClipData, the way a multi-select picker answers. The first
        // item creates the clip with an empty label and the rest are appended, so at least one Uri
        // is required or pictures[0] throws.
        ClipData clip = ClipData.newRawUri("", pictures[0]);
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(pictures[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the result to the activity as an answer to that same picker request.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** Whether the grid's laid-out cell at position shows a picture. */
    private static boolean shown(GridView grid, int position) {
        // getChildAt only sees laid-out children, so a cell that has not been laid out yet counts
        // as not shown.
        View cell = grid.getChildAt(position);
        return cell != null && ((ImageView) cell.findViewById(R.id.ivImg)).getDrawable() != null;
    }

    @Test
    public void feedbackUploadsTypeTextAndUpToFivePictures() throws Exception {
        // A fix, so that home's search for one shows no toasts meanwhile.
        setPosition(113.3245, 23.1375);
        signIn().findViewById(R.id.tvFeedBack).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);

        // The form is validated in order: the feedback type is checked first, then the text.
        feedback.findViewById(R.id.btnOK).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) feedback.findViewById(R.id.rgFB)).check(R.id.rb02);
        feedback.findViewById(R.id.btnOK).performClick();
        assertEquals("请输入遇到的问题", ShadowToast.getTextOfLatestToast());
        // The text is 201 characters, one over the 200 limit. The warning toast appears as soon as
        // the text is set, not when it is submitted.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            tooLong.append('字');
        }
        ((TextView) feedback.findViewById(R.id.etFeed)).setText(tooLong);
        assertEquals("超出字数范围", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.etFeed)).setText("地图定位不准");
        // The counter shows length/200, and the 6-character text gives "6/200".
        assertEquals("6/200", text(feedback, R.id.tvFeedNumber));

        GridView grid = feedback.findViewById(R.id.gvImgs);
        // Before anything is picked, position 0 is the add cell, and it shows its picture.
        await("the add cell's picture", () -> shown(grid, 0));
        pick(feedback, picture("a"), picture("b"), picture("c"));
        // The three picked pictures plus the add cell give 4 cells.
        assertEquals(4, grid.getAdapter().getCount());
        await("the picked pictures", () -> shown(grid, 0) && shown(grid, 2) && shown(grid, 3));
        // Two places are left, so a third picture is not taken.
        pick(feedback, picture("d"), picture("e"), picture("f"));
        // The grid holds 5 pictures, so the sixth cell's image is GONE and no further picture can
        // be added.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.ivImg).getVisibility());
        // No place is left to pick into.
        while (shadowOf(feedback).getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        feedback.findViewById(R.id.ivAddImg).performClick();
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());

        // A failed upload can be sent again.
        System.setProperty("delivery.feedback", nowhere() + "AddFeedBack.aspx");
        feedback.findViewById(R.id.btnOK).performClick();
        await("the failure", () -> feedback.findViewById(R.id.btnOK).isClickable());
        assertTrue(server.feedback().isEmpty());
        // After the address is restored, the same button sends the same form again, and the screen
        // closes once the success toast appears.
        System.setProperty("delivery.feedback", server.baseUrl() + "AddFeedBack.aspx");
        feedback.findViewById(R.id.btnOK).performClick();
        awaitToast("上传成功");
        assertTrue(feedback.isFinishing());
        Map<String, Object> kept = server.feedback().get(0);
        assertEquals("体验问题", kept.get("type"));
        assertEquals("地图定位不准", kept.get("content"));
        // The server keeps 5 pictures, so the sixth picture offered was not taken.
        assertEquals(5, ((Map<?, ?>) kept.get("pictures")).size());
    }

    @Test
    public void failingRepliesShowAMessage() throws Exception {
        signIn();
        // From this point replies fail, and each screen opened afterwards is checked through the
        // inherited showsTheFailure.
        repliesFail();
        showsTheFailure(MessageActivity.class);
        showsTheFailure(MyEvaluateActivity.class);
        showsTheFailure(MyInComeActivity.class);
        showsTheFailure(RuleActivity.class);
        showsTheFailure(TaskSettingActivity.class);
    }

    @Test
    public void helpListOpensItsPage() throws Exception {
        signIn().findViewById(R.id.tvRule).performClick();
        RuleActivity rules = next(RuleActivity.class);
        // The help list has 4 entries, and the entry at position 1 carries the title checked
        // below.
        await("the help list", () -> count(rules, R.id.lvRule) == 4);
        assertEquals("配送规范", text(row(rules, R.id.lvRule, 1, null), R.id.tvRule));

        row(rules, R.id.lvRule, 1, null).performClick();
        RuleInfoActivity page = next(RuleInfoActivity.class);
        assertEquals("配送规范", text(page, R.id.tvTittle));
        String url = shadowOf((WebView) page.findViewById(R.id.wvRule)).getLastLoadedUrl();
        // The entry at position 1 loads the server's help/1.html, and its title is carried over to
        // the page header.
        assertEquals(server.baseUrl() + "help/1.html", url);
        // Fetches the same URL over real HTTP. The "\\A" delimiter makes Scanner return the whole
        // body as a single token.
        try (java.util.Scanner served = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(served.useDelimiter("\\A").next().contains("取货后请在约定时间内送达"));
        }
    }
}
