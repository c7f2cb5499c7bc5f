/*
 * Covers the app's start path and main screens under Robolectric against the stub server: the
 * launch chain from WelcomeActivity, MainActivity's bottom-bar tabs, a Loveword plate opening
 * LovewordActivity, a Home hot word opening SearchActivity, and the rule that drops a quick second
 * click. Tests move between activities with Harness.next, following the activity each one starts.
 * Helpers read which fragment is visible and which bottom-bar button is selected, idling the main
 * looper first so pending fragment changes have run.
 */
package com.elredor.lovewords;

import static com.elredor.lovewords.Harness.next;
import static com.elredor.lovewords.Harness.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.main.activity.SplashActivity;
import com.elredor.lovewords.view.main.activity.WelcomeActivity;
import com.elredor.lovewords.view.main.fragment.HomeFragment;
import com.elredor.lovewords.view.main.fragment.LovewordFragment;
import com.elredor.lovewords.view.main.fragment.MyFragment;
import com.elredor.lovewords.view.sonview.home.LovewordActivity;
import com.elredor.lovewords.view.sonview.home.SearchActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the stub server before each test; every request check below reads StubServer's
     * records.
     */
    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    /**
     * Stores first as true in SharedUtil before building, so MainActivity starts with that flag
     * already set.
     */
    private static MainActivity main() {
        SharedUtil.putBoolean("first", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // the one fragment of the tab shown
    private static Class<?> shown(MainActivity m) {
        // Fragment transactions are committed on the main looper, so it is idled before the
        // fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> c = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails if a second unhidden fragment turns up; returns null if none is unhidden.
                assertNull(c);
                c = f.getClass();
            }
        }
        return c;
    }

    /**
     * Checks all three buttons: only the one with the given id may be selected, then the visible
     * fragment must be the given class.
     */
    private static void tab(MainActivity m, int id, Class<?> fragment) {
        for (int b : new int[]{R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_5}) {
            assertEquals(b == id, m.findViewById(b).isSelected());
        }
        assertEquals(fragment, shown(m));
    }

    // the i-th row of a list, once the list has it
    private static View row(View list, int i) throws Exception {
        // getChildAt counts laid-out child views, not adapter positions, so i is meaningful only
        // for rows near the top.
        RecyclerView rv = (RecyclerView) list;
        until(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    /**
     * Text of the dialog shown most recently, read from its dialogtext view.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext)).getText().toString();
    }

    // Job: launcher → Splash → its button → Main on the home tab; keys stored; later launch skips Splash; addOpenAPP sent.
    @Test
    public void firstLaunchThenLaterLaunch() throws Exception {
        // Seeds the device id so the next checks can see WelcomeActivity copy it into SharedUtil.
        Settings.Secure.putString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertEquals("a1b2c3d4", SharedUtil.getString("android_id"));
        DisplayMetrics dm = welcome.getResources().getDisplayMetrics();
        // The screen size is stored as width, an asterisk, then height; a 480 by 800 display gives
        // "480*800".
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, SharedUtil.getString("widthheight"));
        assertEquals("official", SharedUtil.getString("appStore"));
        // Welcome starts MainActivity, which finishes at once and starts SplashActivity; only the
        // splash button leads to a MainActivity that stays.
        Activity first = next(welcome, MainActivity.class);
        assertTrue(first.isFinishing());
        Activity splash = next(first, SplashActivity.class);
        splash.findViewById(R.id.start).performClick();
        assertTrue(splash.isFinishing());
        MainActivity m = next(splash, MainActivity.class);
        assertFalse(m.isFinishing());
        tab(m, R.id.bottom_navigation_bar_1, HomeFragment.class);
        // Waits for an addOpenAPP record carrying both the start status and the official store
        // name.
        until(() -> StubServer.records("/Weituyun/Log/addOpenAPP").stream().anyMatch(p -> "启动APP".equals(p.get("status"))
                && "official".equals(p.get("appStore"))));
        // A second launch goes from Welcome straight to a MainActivity that starts nothing
        // further, so the splash is skipped.
        MainActivity later = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        tab(later, R.id.bottom_navigation_bar_1, HomeFragment.class);
    }

    // Job: the bottom bar switches Home / Loveword / My and marks its button; "more" on Home shows Loveword; recreated
    // on My, Home alone shows.
    @Test
    public void bottomBarAndMore() throws Exception {
        SharedUtil.putBoolean("first", true);
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        m.findViewById(R.id.bottom_navigation_bar_2).performClick();
        tab(m, R.id.bottom_navigation_bar_2, LovewordFragment.class);
        m.findViewById(R.id.bottom_navigation_bar_5).performClick();
        tab(m, R.id.bottom_navigation_bar_5, MyFragment.class);
        m.findViewById(R.id.bottom_navigation_bar_1).performClick();
        tab(m, R.id.bottom_navigation_bar_1, HomeFragment.class);
        // The more button on Home switches to the Loveword tab and selects its button.
        m.findViewById(R.id.more).performClick();
        tab(m, R.id.bottom_navigation_bar_2, LovewordFragment.class);
        m.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Leaves the activity on My, then recreates it; the new instance must show Home with the
        // first button selected.
        tab(c.recreate().get(), R.id.bottom_navigation_bar_1, HomeFragment.class);
    }

    // Job: a plate of the Loveword tab opens LovewordActivity, which lists its phrases (one group logged out) and copies a tapped one.
    @Test
    public void plateListsAndCopies() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.bottom_navigation_bar_2).performClick();
        // Idles so the Loveword fragment is added and its plate levels start loading.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup levels = m.findViewById(R.id.levelly);
        until(() -> levels.getChildCount() > 0);
        // First row of the inner list of the first level view.
        row(levels.getChildAt(0).findViewById(R.id.itemry), 0).performClick();
        LovewordActivity l = next(m, LovewordActivity.class);
        assertEquals("早安晚安", l.getIntent().getStringExtra("loveword"));
        assertEquals("101", l.getIntent().getStringExtra("plateid"));
        RecyclerView groups = l.findViewById(R.id.rl);
        until(() -> groups.getAdapter().getItemCount() > 0);
        // Logged out, the plate request asks pageSize 1, so one group is listed.
        assertEquals(1, groups.getAdapter().getItemCount());
        Map<String, String> p = StubServer.lastParams("/Dailytool/Sweet/plateList");
        assertEquals("1", p.get("pageSize"));
        assertEquals("101", p.get("plateID"));
        View group = row(groups, 0);
        assertEquals("早安问候", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // Second child of the group's inner list; clicking its tv view copies that phrase.
        View phrase = row(group.findViewById(R.id.itemry), 1);
        phrase.findViewById(R.id.tv).performClick();
        assertEquals("醒来第一件事，就是想跟你说早安。", Harness.clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    // Job: a hot word on Home opens SearchActivity with it in the box and searches it (logged out: after the free-search dialog).
    @Test
    public void hotWordSearches() throws Exception {
        MainActivity m = main();
        // Second row of Home's hot-word list, whose word is checked before it is clicked.
        View word = row(m.findViewById(R.id.rv), 1);
        assertEquals("好想你", ((TextView) word.findViewById(R.id.tv)).getText().toString());
        word.findViewById(R.id.tv).performClick();
        SearchActivity s = next(m, SearchActivity.class);
        assertEquals("好想你", ((TextView) s.findViewById(R.id.searchedittext)).getText().toString());
        // Logged out, the confirm dialog appears as soon as SearchActivity opens with the word.
        assertEquals("今日免费搜索次数为1次，是否使用?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        RecyclerView list = s.findViewById(R.id.rl);
        until(() -> list.getAdapter().getItemCount() > 0);
        Map<String, String> p = StubServer.lastParams("/Dailytool/Sweet/findWords");
        assertEquals("好想你", p.get("content"));
        // No mode was picked, so this is the mode the search sends when the user chooses none.
        assertEquals("2", p.get("precisionType"));
        assertEquals("1", p.get("pageSize"));
    }

    // Rule: OnMultiClickListener drops a second click within a second (SearchActivity's hot-word refresh), not a later one.
    @Test
    public void quickSecondClickDropped() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String path = "/Dailytool/Sweet/hotWordsList";
        // Waits for the one request made while opening, so later counts start from a known value.
        until(() -> StubServer.records(path).size() == 1);
        s.findViewById(R.id.refresh).performClick();
        // Two clicks back to back; after settling the count stays at 2, so only the first one sent
        // a request.
        s.findViewById(R.id.refresh).performClick();
        until(() -> StubServer.records(path).size() == 2);
        Harness.settle();
        assertEquals(2, StubServer.records(path).size());
        // Sleeps 1100 ms, just past the one-second window, so the next click is accepted and makes
        // a third request.
        Thread.sleep(1100);
        s.findViewById(R.id.refresh).performClick();
        until(() -> StubServer.records(path).size() == 3);
    }
}
