/*
 * Robolectric tests cover membership: the member page's tiers, choices and countdowns, the Alipay
 * and WeChat orders, the user-info sync that stores membership values in SharedUtil, the promotion
 * dialog and the update check. Each test starts from the reset stub server of Harness.server and
 * logs in its own phone number. It then drives MainActivity or MemberActivity and checks views,
 * toasts, dialogs through ShadowDialog, SharedUtil values and the requests StubServer recorded.
 * until waits for asynchronous answers, and settle comes before each check that something did not
 * happen. PayTask.setPaidForTest switches the payment answer and is reset in a finally block.
 */
package com.elredor.lovewords;

import static com.elredor.lovewords.Harness.next;
import static com.elredor.lovewords.Harness.settle;
import static com.elredor.lovewords.Harness.time;
import static com.elredor.lovewords.Harness.until;
import static com.elredor.lovewords.util.SharedUtil.getBoolean;
import static com.elredor.lovewords.util.SharedUtil.getInt;
import static com.elredor.lovewords.util.SharedUtil.getString;
import static com.elredor.lovewords.util.SharedUtil.putBoolean;
import static com.elredor.lovewords.util.SharedUtil.putInt;
import static com.elredor.lovewords.util.SharedUtil.putString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.lovewords.weight.CountdowngoldenView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * Request paths of the Alipay order and the user-info sync, counted through StubServer
     * records.
     */
    private static final String ORDER = "/Dailytool/Alipaysettleorder/createOrder", INFO = "/Dailytool/Wtypro/obtainUserInfo";

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    private MainActivity main() {
        // Stores first as true before each build, so every MainActivity in these tests starts from
        // the same stored value.
        putBoolean("first", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reaches the member page as a user would: the fifth bottom tab, then oppenmember. It then
     * follows the started intent and fails if that is not MemberActivity.
     */
    private MemberActivity member(MainActivity m) {
        click(m, R.id.bottom_navigation_bar_5);
        click(m, R.id.oppenmember);
        return next(m, MemberActivity.class);
    }

    /**
     * Idling after the click runs the posted UI work, such as selection changes or a started
     * activity, before the next check. Server answers still need until.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // seconds shown by a countdown "HH:mm:ss" are those left until end (a few seconds' slack)
    private static void countsTo(TextView v, long end) {
        // For example, 01:02:03 gives 3600 + 120 + 3 = 3723 seconds. That is compared with the
        // whole seconds from now to end, and a gap above 5 fails with both values in the message.
        String[] t = v.getText().toString().split(":");
        long shown = Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
        assertTrue(v.getText() + " vs " + end, Math.abs(shown - (end - System.currentTimeMillis()) / 1000) <= 5);
    }

    private static boolean successShown() {
        // Only a showing latest dialog that holds a membernumberid view counts as the payment
        // success dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.membernumberid) != null;
    }

    // Job: the membership page shows the server's tiers, the plan and pay-way choice, the first-day countdown.
    @Test
    public void memberPageShowsTiersChoicesAndFirstDayCountdown() throws Exception {
        Harness.login("13800000001");
        MainActivity m = main();
        // Waits until the login's sync has stored Discount as true before the page is opened.
        until(() -> getBoolean("Discount"));
        MemberActivity a = member(m);
        // The prices come from the server, so 18 in the first slot shows that the tier answer has
        // been applied.
        until(() -> "18".equals(text(a, R.id.pricetext1)));
        // Each row holds a tier's price, name and original price. The original price is shown as
        // 原价￥ plus the number, struck through.
        String[][] tiers = {{"18", "月度会员", "38"}, {"38", "季度会员", "88"}, {"68", "永久会员", "198"}};
        int[][] ids = {{R.id.pricetext1, R.id.timetext1, R.id.pricedatetext1}, {R.id.pricetext2, R.id.timetext2, R.id.pricedatetext2},
                {R.id.pricetext3, R.id.timetext3, R.id.pricedatetext3}};
        for (int i = 0; i < 3; i++) {
            assertEquals(tiers[i][0], text(a, ids[i][0]));
            assertEquals(tiers[i][1], text(a, ids[i][1]));
            assertEquals("原价￥" + tiers[i][2], text(a, ids[i][2]));
            assertTrue((((TextView) a.findViewById(ids[i][2])).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // Plan 3 and playzfb are selected by default. Choosing one plan clears the other two, and
        // the two pay ways exclude each other.
        assertTrue(a.findViewById(R.id.purchase3).isSelected());
        click(a, R.id.purchase1);
        assertTrue(a.findViewById(R.id.purchase1).isSelected());
        assertFalse(a.findViewById(R.id.purchase2).isSelected() || a.findViewById(R.id.purchase3).isSelected());
        assertTrue(a.findViewById(R.id.playzfb).isSelected());
        click(a, R.id.playwx);
        assertTrue(a.findViewById(R.id.playwx).isSelected());
        assertFalse(a.findViewById(R.id.playzfb).isSelected());
        click(a, R.id.playzfb);
        assertTrue(a.findViewById(R.id.playzfb).isSelected() && !a.findViewById(R.id.playwx).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.datetimely).getVisibility());
        // Logged in, the countdown runs to one day after the stored registertime.
        countsTo(a.findViewById(R.id.datetimeid), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getString("registertime")).getTime() + DAY);
        // WeChat pay makes its order, then stops here: WeChat is not installed
        click(a, R.id.playwx);
        click(a, R.id.gotopayment);
        until(() -> "您还未安装微信客户端".equals(getTextOfLatestToast()));
        // Exactly one WeChat order request was made before the stop.
        assertEquals(1, StubServer.records("/Dailytool/Wxpaycreorder/createOrder").size());
    }

    // Job: Alipay creates the chosen tier's order; unpaid shows nothing, paid shows the member number; no membership either way.
    @Test
    public void alipayCreatesOrderAndOnlyAPaidAnswerShowsSuccess() throws Exception {
        String token = Harness.login("13800000002");
        MainActivity m = main();
        MemberActivity a = member(m);
        until(() -> "38".equals(text(a, R.id.pricetext2)));
        click(a, R.id.purchase2);
        click(a, R.id.gotopayment);
        until(() -> StubServer.records(ORDER).size() == 1);
        Map<String, String> p = StubServer.lastParams(ORDER);
        // The second plan is ordered as total_amount 38 with vtype 2, carrying the login token as
        // userToken.
        assertEquals("38", p.get("total_amount"));
        assertEquals("2", p.get("vtype"));
        assertEquals(token, p.get("userToken"));
        // settle lets the payment answer arrive. With the default unpaid answer, no success dialog
        // appears and ismember stays false.
        settle();
        assertFalse(successShown());
        assertFalse(getBoolean("ismember"));
        // From here the Alipay answer is paid. The finally block restores unpaid even if an
        // assertion fails, so later tests start unpaid.
        PayTask.setPaidForTest(true);
        try {
            // A fresh member page from the same MainActivity; plan 1 must then be ordered as 18
            // with vtype 1.
            MemberActivity b = member(m);
            until(() -> "18".equals(text(b, R.id.pricetext1)));
            click(b, R.id.purchase1);
            // Counts sync requests before paying, so the wait below can see that a paid answer
            // sends another one.
            int infos = StubServer.records(INFO).size();
            click(b, R.id.gotopayment);
            until(MembershipTest::successShown);
            assertEquals("18", StubServer.lastParams(ORDER).get("total_amount"));
            assertEquals("1", StubServer.lastParams(ORDER).get("vtype"));
            // The member number in the success dialog is five or six digits.
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.membernumberid)).getText().toString().matches("\\d{5,6}"));
            until(() -> StubServer.records(INFO).size() > infos);
            settle();
            // Even after that extra sync, ismember stays false, as the test's heading expects.
            assertFalse(getBoolean("ismember"));
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    // Job: logged out, the page counts down to midnight and pay asks for login.
    @Test
    public void loggedOutCountsToMidnightAndPayAsksLogin() throws Exception {
        // Opened directly, with no login in this test.
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
        until(() -> "18".equals(text(a, R.id.pricetext1)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.datetimely).getVisibility());
        // Logged out, the countdown's target is MemberActivity.gettimelong(), which the heading
        // calls midnight.
        countsTo(a.findViewById(R.id.datetimeid), MemberActivity.gettimelong());
        click(a, R.id.gotopayment);
        assertEquals("请登录后在进行操作", getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After settle, no Alipay order is recorded, because pay stopped at the login check.
        settle();
        assertTrue(StubServer.records(ORDER).isEmpty());
    }

    // Job: the sync stores membership, permanence, discount; for no member (never paid, expired) it resets the
    // daily counters once a day.
    @Test
    public void userSyncStoresMembershipAndResetsCountersOncePerDay() throws Exception {
        String token = Harness.login("13800000003");
        // The login's own sync sets yeslogin to 2 for this non-member. The test waits for that
        // before zeroing the counters.
        until(() -> getInt("yeslogin") == 2);
        assertFalse(getBoolean("ismember"));
        // Zeroed counters make any reset back to their daily values visible.
        putInt("nologin", 0);
        putInt("yeslogin", 0);
        putInt("zhinan", 0);
        putInt("nuannan", 0);
        MainActivity.getUserInfo("lovewords");
        until(() -> StubServer.records(INFO).size() == 2);
        settle();
        // A second sync on the same day leaves yeslogin at 0, so the reset happens at most once
        // per stored day.
        assertEquals(0, getInt("yeslogin"));
        // Once newdates no longer matches today, the next sync resets yeslogin to 2 and nologin,
        // zhinan and nuannan to 1.
        putString("newdates", "0000"); // a new day
        MainActivity.getUserInfo("lovewords");
        until(() -> getInt("yeslogin") == 2);
        assertEquals(1, getInt("nologin"));
        assertEquals(1, getInt("zhinan"));
        assertEquals(1, getInt("nuannan"));
        // Due in 30 days and opened an hour ago: the sync stores ismember, both times exactly as
        // written, permanent false and Discount true.
        String due = time(30 * DAY), upd = time(-3600000L);
        StubServer.makeMember(token, due, upd);
        MainActivity m = main();
        until(() -> getBoolean("ismember"));
        assertEquals(due, getString("membershipduetime"));
        assertEquals(upd, getString("openviptime"));
        assertFalse(getBoolean("permanent"));
        assertTrue(getBoolean("Discount"));
        // Due in 200 days with registration two days back: permanent becomes true and Discount
        // false. openviptime keeps upd even though the server now reports a new opening time.
        StubServer.makeMember(token, time(200 * DAY), time(0));
        StubServer.setRegTime(token, time(-2 * DAY));
        MainActivity.getUserInfo(m.getString(R.string.joinType));
        until(() -> getBoolean("permanent"));
        assertFalse(getBoolean("Discount"));
        assertEquals(upd, getString("openviptime"));
        // A due time one day past ends membership: ismember turns false, and the past due time is
        // still stored.
        String past = time(-DAY);
        StubServer.makeMember(token, past, upd);
        MainActivity.getUserInfo(m.getString(R.string.joinType));
        until(() -> !getBoolean("ismember"));
        assertEquals(past, getString("membershipduetime"));
    }

    // Job: a member within two days of opening sees the promotion with its golden countdown; confirm opens the page.
    @Test
    public void promotionShownWithinTwoDaysAndOpensMemberPage() throws Exception {
        // member dates the opening three days back, so this first MainActivity shows no dialog
        // holding the countdown view.
        String token = Harness.member("13800000004");
        main();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.datetimeid) != null);
        // Reopened an hour ago, within two days, the next MainActivity shows the promotion right
        // after setup.
        String opened = time(-3600000L);
        Harness.opened(token, opened);
        MainActivity m = main();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        CountdowngoldenView cd = d.findViewById(R.id.datetimeid);
        // The golden countdown runs to the opening time plus two days; opened an hour ago, that
        // leaves about 47 hours.
        countsTo(cd, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opened).getTime() + 2 * DAY);
        // Confirm closes the dialog and starts MemberActivity, which next checks.
        d.findViewById(R.id.confirm).performClick();
        assertFalse(d.isShowing());
        next(m, MemberActivity.class);
    }

    // Rule: with the promotion and the update both shown, each closes by its own button.
    @Test
    public void promotionAndUpdateCloseByTheirOwnButtons() throws Exception {
        // A member who opened an hour ago gets the promotion, and server version 2 makes
        // MainActivity offer an update as well.
        Harness.opened(Harness.member("13800000006"), time(-3600000L));
        StubServer.setVersion("2");
        main();
        Dialog[] shown = new Dialog[2]; // the promotion, the update
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog holding versiontext is the update and goes in slot 1; any other shown
                // dialog goes in slot 0 as the promotion.
                shown[d.findViewById(R.id.versiontext) != null ? 1 : 0] = d;
            }
            return shown[0] != null && shown[1] != null;
        });
        Dialog promotion = shown[0], update = shown[1];
        // Cancel on the promotion must leave the update showing, and the update's own confirm then
        // closes it.
        promotion.findViewById(R.id.cancel).performClick();
        assertFalse(promotion.isShowing());
        assertTrue(update.isShowing());
        update.findViewById(R.id.confirm).performClick();
        assertFalse(update.isShowing());
    }

    // Job: a higher server version offers the update; the unsigned download is deleted, not installed; an equal one, or
    // one answered after the app closed, shows nothing.
    @Test
    public void updateCheckDownloadsAndDeletesUnsignedFile() throws Exception {
        Harness.login("13800000005");
        StubServer.setVersion("2");
        // Under the lock, MainActivity is built and destroyed before the version answer arrives.
        // The later check finds no dialog, showing that an answer after close is dropped.
        synchronized (StubServer.class) { // the server answers once this is left
            putBoolean("first", true);
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        until(() -> StubServer.records("/Weituyun/Softwarenew/getSoftware").size() == 1);
        // An equal version offers nothing, as the second check confirms after settle.
        StubServer.setVersion("1");
        main();
        until(() -> StubServer.records("/Weituyun/Softwarenew/getSoftware").size() == 2);
        settle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.versiontext) != null);
        StubServer.setVersion("2");
        MainActivity m = main();
        // Version 2 again makes the update dialog appear, carrying the server's notes in
        // versiontext.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.versiontext) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增情话板块\n2. 修复已知问题", ((TextView) d.findViewById(R.id.versiontext)).getText().toString());
        // A one-byte lovewords.apk in the external cache dir stands where the download lands. Its
        // disappearance shows the download finished and the file was deleted.
        File apk = new File(m.getExternalCacheDir(), "lovewords.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        d.findViewById(R.id.confirm).performClick();
        assertEquals("正在下载", getTextOfLatestToast());
        until(() -> !apk.exists());
        // One request for the apk path confirms that the download ran.
        assertEquals(1, StubServer.records("/apkpath/lovewords-release.apk").size());
        // Drains every intent that MainActivity started. None may be ACTION_VIEW, so the file was
        // never handed on to be installed.
        for (Intent i = shadowOf(m).getNextStartedActivity(); i != null; i = shadowOf(m).getNextStartedActivity()) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }
}
