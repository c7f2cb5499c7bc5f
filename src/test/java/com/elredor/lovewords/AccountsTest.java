/*
 * Robolectric tests that drive the account screens against StubServer: SMS and one-key login, the
 * My tab's user and membership display, feedback, contact, share, settings with logout, and WeChat
 * binding. Each test starts from Harness.server(). Tests check both what the screens show and
 * which parameters reached the stub's paths, read back through StubServer.records and lastParams.
 * Server replies arrive on the main thread after IO work, so checks that depend on them go through
 * until. Purely local results are asserted right after click, which idles the main looper.
 */
package com.elredor.lovewords;

import static com.elredor.lovewords.Harness.next;
import static com.elredor.lovewords.Harness.settle;
import static com.elredor.lovewords.Harness.until;
import static com.elredor.lovewords.util.SharedUtil.getString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.sonview.home.SearchActivity;
import com.elredor.lovewords.view.sonview.home.api.AcrosticActivity;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.FeedbackActivity;
import com.elredor.lovewords.view.sonview.my.PersonalActivity;
import com.elredor.lovewords.view.sonview.my.SetcentreActivity;
import com.elredor.lovewords.view.sonview.my.login.LoginActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.lovewords.wxapi.WXEntryActivity;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The tests expect this number masked as 138****5678, which keeps the first three and last
     * four digits.
     */
    private static final String PHONE = "13812345678";

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    /**
     * Sets the stored "first" flag before MainActivity is built, then clicks the fifth bottom tab
     * so the test starts on the My tab.
     */
    private MainActivity my() throws Exception {
        SharedUtil.putBoolean("first", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.bottom_navigation_bar_5);
        return main;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work posted during the click. Work still on IO threads is
        // not covered, which is why reply-dependent checks use until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly instead of simulating typing; the activities read their fields only
     * when a button is clicked.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Returns true if any recorded request to path carried value under key. value must not be
     * null, because it is the receiver of equals.
     */
    private static boolean sent(String path, String key, String value) {
        for (Map<String, String> p : StubServer.records(path)) {
            if (value.equals(p.get(key))) {
                return true;
            }
        }
        return false;
    }

    // Job 1: SMS login with the server's code; a wrong code is refused.
    @Test
    public void smsLoginStoresUserAndReports() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneedit, PHONE);
        click(login, R.id.getcode);
        // The code is taken from the stub, so the test never depends on a fixed code.
        until(() -> StubServer.codeFor(PHONE) != null);
        String code = StubServer.codeFor(PHONE);
        // Builds a wrong code by replacing the sixth character and dropping any characters after
        // it. For example, 123456 becomes 123450 and 123450 becomes 123451. The code must have at
        // least six characters.
        type(login, R.id.codeedit, code.substring(0, 5) + (code.charAt(5) == '0' ? 1 : 0));
        click(login, R.id.login);
        until(() -> "验证码错误".equals(getTextOfLatestToast()));
        // A refused login must store no token and must keep the page open.
        assertNull(getString("userID"));
        assertFalse(login.isFinishing());
        type(login, R.id.codeedit, code);
        click(login, R.id.login);
        // Both conditions are checked together because LoginActivity stores the token before it
        // calls finish.
        until(() -> getString("userID") != null && login.isFinishing());
        String token = StubServer.tokenForPhone(PHONE);
        assertEquals(token, getString("userID"));
        // The open-app report must carry the SMS status and the new token, and the user-info
        // request must carry the same token under userToken.
        until(() -> sent("/Weituyun/Log/addOpenAPP", "status", "APP短信登录"));
        assertEquals(token, StubServer.lastParams("/Weituyun/Log/addOpenAPP").get("userID"));
        until(() -> sent("/Dailytool/Wtypro/obtainUserInfo", "userToken", token));
    }

    // Job 2: one-key login from the My tab's header stores the server's user for the stand-in's token.
    @Test
    public void oneKeyLoginStoresUser() throws Exception {
        MainActivity m = my();
        click(m, R.id.userheard);
        OneKeyLoginActivity onekey = next(m, OneKeyLoginActivity.class);
        until(() -> onekey.isFinishing() && getString("userID") != null);
        // The one-key token is checked only by its onekey- prefix, because the test does not know
        // its full value.
        String t = StubServer.lastParams("/Dailytool/Loginchange/quickLogin").get("access_token");
        assertTrue(t.startsWith("onekey-"));
        String token = getString("userID");
        // Besides the report and the user-info request, the test also waits for a stored userIDS
        // entry.
        until(() -> sent("/Weituyun/Log/addOpenAPP", "status", "APP一键登录") && sent("/Dailytool/Wtypro/obtainUserInfo", "userToken", token)
                && getString("userIDS") != null);
    }

    // Job 2: a failing one-key login falls back to SMS login.
    @Test
    public void oneKeyLoginFailureOpensSmsLogin() throws Exception {
        // The failure switch is static, so it is reset in finally even when an assertion fails;
        // otherwise later tests would also see one-key failures.
        PhoneNumberAuthHelper.setFailForTest(true);
        try {
            MainActivity m = my();
            click(m, R.id.userheard);
            OneKeyLoginActivity onekey = next(m, OneKeyLoginActivity.class);
            settle();
            next(onekey, LoginActivity.class);
            assertTrue(onekey.isFinishing());
            assertNull(getString("userID"));
        } finally {
            PhoneNumberAuthHelper.setFailForTest(false);
        }
    }

    // Job: the My tab shows the masked phone and membership; code -2 logs out.
    @Test
    public void myTabShowsUserAndMembershipAndLogsOutOnMinus2() throws Exception {
        String token = Harness.login(PHONE);
        MainActivity m = my();
        until(() -> "138****5678".equals(text(m, R.id.myphone)));
        settle();
        // Once logged in, the phone row is shown and the not-logged-in view is hidden.
        assertEquals(View.VISIBLE, m.findViewById(R.id.myphonely).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.nologin).getVisibility());
        // Before the stub records any membership, both membership texts are empty.
        assertEquals("", text(m, R.id.memberdatenumber));
        assertEquals("", text(m, R.id.membertext));
        // The end time is 10 × 86,400,000 + 3,600,000 ms, which is ten days and one hour. The test
        // expects this to read as 11 days, so a started day counts as a whole day.
        StubServer.makeMember(token, Harness.time(10 * 86400000L + 3600000L), Harness.time(0));
        // Clicking the tab again triggers a fresh user sync, which picks up the new membership.
        click(m, R.id.bottom_navigation_bar_5);
        until(() -> "会员时长：11天".equals(text(m, R.id.memberdatenumber)));
        assertEquals("超级VIP", text(m, R.id.membertext));
        assertEquals("绑定微信", getString("username"));
        // After the stub is reset, the next tab sync is expected to clear the stored user fields
        // and start LoginActivity; the test's heading ties this path to code -2.
        StubServer.reset();
        click(m, R.id.bottom_navigation_bar_5);
        until(() -> getString("userID") == null);
        assertNull(getString("headimgurl"));
        assertNull(getString("username"));
        assertNull(getString("phonenumber"));
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 5: feedback is sent and empty feedback is refused.
    @Test
    public void feedbackSentAndEmptyRefused() throws Exception {
        String token = Harness.login(PHONE);
        MainActivity m = my();
        click(m, R.id.rl2);
        FeedbackActivity fb = next(m, FeedbackActivity.class);
        // An empty submit is refused before any request is made, so the toast can be checked
        // without waiting.
        click(fb, R.id.submit);
        assertEquals("请输入反馈内容", getTextOfLatestToast());
        // settle runs first so that any stray request would already be recorded before the test
        // asserts there is none.
        settle();
        assertTrue(StubServer.records("/Weituyun/User/addSuggestions").isEmpty());
        assertFalse(fb.isFinishing());
        type(fb, R.id.feedbackedit, "希望多些情话");
        click(fb, R.id.submit);
        until(fb::isFinishing);
        assertEquals("提交成功", getTextOfLatestToast());
        Map<String, String> p = StubServer.lastParams("/Weituyun/User/addSuggestions");
        assertEquals("希望多些情话", p.get("content"));
        // FeedbackActivity reads the token from the "userID" entry, but the server receives it
        // under the parameter name userToken.
        assertEquals(token, p.get("userToken"));
    }

    // Job 6: the contact page shows the server's service WeChat id and copies it.
    @Test
    public void contactShownAndCopied() throws Exception {
        // The expected id is read from the stub's own data file, so the test follows whatever the
        // stub serves.
        String wx = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/stub-data.json")), "UTF-8"))
                .getAsJsonObject().get("kefuWx").getAsString();
        MainActivity m = my();
        click(m, R.id.rl3);
        ContactmeActivity c = next(m, ContactmeActivity.class);
        // The title comes from the launching intent's "title" extra.
        assertEquals("联系我们", text(c, R.id.title));
        until(() -> wx.equals(text(c, R.id.wxtext)));
        click(c, R.id.copyimage);
        assertEquals(wx, Harness.clipboard());
        assertEquals("复制成功", getTextOfLatestToast());
    }

    // Job 7: share hands the URL to the system share sheet; cancel closes the dialog.
    @Test
    public void shareHandsUrlOn() throws Exception {
        MainActivity m = my();
        click(m, R.id.rl1);
        // The latest dialog is the share dialog that the rl1 click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.share).performClick();
        assertFalse(d.isShowing());
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser intent's EXTRA_INTENT, not as an extra on the
        // chooser itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://share.example/app/download/downloadqhb.html", send.getStringExtra(Intent.EXTRA_TEXT));
        click(m, R.id.rl1);
        Dialog d2 = ShadowDialog.getLatestDialog();
        d2.findViewById(R.id.cancel).performClick();
        assertFalse(d2.isShowing());
        // Cancel closes the dialog and starts no activity.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // Job 4: settings show the personal page and log out; the next user of the phone is no member.
    @Test
    public void settingsPersonalAndLogout() throws Exception {
        // Logs in as a member, so both the masked phone and the VIP text are expected on the tab.
        String token = Harness.member(PHONE);
        MainActivity m = my();
        until(() -> "138****5678".equals(text(m, R.id.myphone)) && "超级VIP".equals(text(m, R.id.membertext)));
        click(m, R.id.rl4);
        SetcentreActivity set = next(m, SetcentreActivity.class);
        click(set, R.id.personal);
        PersonalActivity personal = next(set, PersonalActivity.class);
        assertEquals("情话宝", text(personal, R.id.name));
        assertEquals("138****5678", text(personal, R.id.phonenumber));
        // The logout button is visible because a userID is stored when SetcentreActivity is
        // created.
        assertEquals(View.VISIBLE, set.findViewById(R.id.logout).getVisibility());
        click(set, R.id.logout);
        until(set::isFinishing);
        assertEquals(token, StubServer.lastParams("/Weituyun/User/logout").get("userToken"));
        for (String k : new String[]{"userID", "headimgurl", "username", "phonenumber"}) {
            assertNull(k, getString(k));
        }
        // After logout, the acrostic page shows its go-VIP entry, and a newly built settings page
        // hides logout because no userID is stored.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(AcrosticActivity.class).setup().get().findViewById(R.id.gotovip).getVisibility());
        SetcentreActivity out = Robolectric.buildActivity(SetcentreActivity.class).setup().get();
        assertEquals(View.GONE, out.findViewById(R.id.logout).getVisibility());
        // A different phone logs in on the same device; it must not inherit the previous user's
        // membership.
        Harness.login("15800003333");
        click(m, R.id.bottom_navigation_bar_5);
        until(() -> "158****3333".equals(text(m, R.id.myphone)));
        assertEquals("", text(m, R.id.membertext));
        assertEquals("", text(m, R.id.memberdatenumber));
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(s, R.id.searchimage);
        // For a non-member the search page asks before using a free search and shows a count of 2.
        assertEquals("今日免费搜索次数为2次，是否使用?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext)).getText().toString());
    }

    // Job 3: binding WeChat from the header asks WeChat (not installed here); its answer, a code handed to
    // WXEntryActivity, binds the WeChat nickname and picture, which the My tab's sync then shows.
    @Test
    public void weChatBindStoresNickname() throws Exception {
        String token = Harness.login(PHONE);
        MainActivity m = my();
        until(() -> "绑定微信".equals(getString("username")) && "138****5678".equals(text(m, R.id.myphone)));
        click(m, R.id.userheard);
        // Without WeChat installed, the header click only shows a toast and starts no activity.
        assertEquals("用户未安装微信", getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
        // So the test builds WXEntryActivity itself. A fresh SendAuth.Resp keeps the default
        // errCode of 0, which equals ERR_OK, so onResp takes the success path with the code set
        // below.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode-1";
        wx.onResp(resp);
        until(wx::isFinishing);
        // The server receives the bind as userToken, nickname and headTmg.
        Map<String, String> bound = StubServer.lastParams("/Weituyun/User/editUserName");
        assertEquals(token, bound.get("userToken"));
        // The count is taken before the tab click so the wait can tell a new user-info request
        // from earlier ones.
        int infos = StubServer.records("/Dailytool/Wtypro/obtainUserInfo").size();
        click(m, R.id.bottom_navigation_bar_5);
        until(() -> StubServer.records("/Dailytool/Wtypro/obtainUserInfo").size() > infos && bound.get("nickname").equals(getString("username")));
        assertEquals(bound.get("headTmg"), getString("headimgurl"));
        // The picture URL's path must then appear among the stub's recorded requests, so the
        // picture is requested from the stub after the sync.
        until(() -> !StubServer.records(URI.create(bound.get("headTmg")).getPath()).isEmpty());
    }
}
