/*
 * Drives SearchActivity and LovewordActivity under Robolectric against the stub server that setUp
 * starts, typing queries and clicking views, then checks both what the screen shows and the
 * parameters StubServer recorded for each endpoint. Small helpers open the activity, read views by
 * id, submit a search by filling the box and clicking the search image, and wait for the loading
 * view to hide before anything is asserted. Tests that need a logged-in user call member() before
 * open(). The last test calls maptobody directly on a map.
 */
package com.elredor.lovewords;

import static com.elredor.lovewords.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.view.sonview.home.LovewordActivity;
import com.elredor.lovewords.view.sonview.home.SearchActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Endpoint path of the search request; finds() and every lastParams check on search results
     * read StubServer's records under this key.
     */
    private static final String FIND = "/Dailytool/Sweet/findWords";

    /**
     * Runs before each test, so every test's StubServer records and lastParams come from the
     * server that Harness.server sets up.
     */
    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    /**
     * setup() takes the activity through create, start and resume, so requests the activity makes
     * as it opens are already under way when this returns.
     */
    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static RecyclerView rv(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so a view that is INVISIBLE or GONE both read as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the text before clicking, so the activity reads the new word; an empty string is still
     * submitted, as memberModesDefaultAndNoResult needs.
     */
    private static void search(SearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.searchedittext)).setText(word);
        a.findViewById(R.id.searchimage).performClick();
    }

    /**
     * Condition handed to until: the bufferid view must stop being VISIBLE before the caller's
     * assertions read results.
     */
    private static void done(final SearchActivity a) throws Exception {
        until(() -> !shown(a, R.id.bufferid));
    }

    /**
     * Every search request recorded so far; the logged-out test counts these to prove a cancelled
     * or refused search sent nothing.
     */
    private static List<Map<String, String>> finds() {
        return StubServer.records(FIND);
    }

    // group g's phrase r as laid out in the list rl (group title at r -1)
    private static TextView row(Activity a, int g, int r) throws Exception {
        // Looks up g as an adapter position of the outer list; a view holder exists only once that
        // row is laid out, hence the wait before itemView is read.
        RecyclerView rl = rv(a, R.id.rl);
        until(() -> rl.findViewHolderForAdapterPosition(g) != null);
        View item = rl.findViewHolderForAdapterPosition(g).itemView;
        if (r < 0) {
            return (TextView) item.findViewById(R.id.title);
        }
        // Each group row holds its own inner list, and the phrase row's itemView itself is the
        // TextView returned, not a child of it.
        RecyclerView inner = (RecyclerView) item.findViewById(R.id.itemry);
        until(() -> inner.findViewHolderForAdapterPosition(r) != null);
        return (TextView) inner.findViewHolderForAdapterPosition(r).itemView;
    }

    /**
     * Fixed number passed to Harness.member; callers do this before open() so the activity starts
     * with that user.
     */
    private static void member() throws Exception {
        Harness.member("13800000001");
    }

    // search: hot words shown and refreshed
    @Test
    public void hotWordsShownAndRefreshed() throws Exception {
        SearchActivity a = open();
        // Nine hot words must arrive, and the next assertion checks the request itself asked for
        // pageSize 9.
        until(() -> rv(a, R.id.rv).getAdapter().getItemCount() == 9);
        assertEquals("9", StubServer.lastParams("/Dailytool/Sweet/hotWordsList").get("pageSize"));
        assertTrue(shown(a, R.id.hotwordly));
        a.findViewById(R.id.refresh).performClick();
        // Two records means one request from opening plus one from the refresh click.
        until(() -> StubServer.records("/Dailytool/Sweet/hotWordsList").size() == 2);
        until(() -> rv(a, R.id.rv).findViewHolderForAdapterPosition(0) != null);
        assertEquals("想你", ((TextView) rv(a, R.id.rv).findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    // search: a logged-out user's one free search after the confirm dialog, then the end dialog
    @Test
    public void loggedOutOneFreeSearchThenEnd() throws Exception {
        SearchActivity a = open();
        search(a, "晚安");
        // The latest dialog is the one the search click opened; cancelling it must send no
        // request, which the empty finds() below confirms.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.cancel).performClick();
        Harness.settle();
        assertTrue(finds().isEmpty());
        // Clicks the search image alone, reusing the word still in the box, which opens the
        // confirm dialog again.
        a.findViewById(R.id.searchimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        done(a);
        Map<String, String> p = StubServer.lastParams(FIND);
        // A logged-out search asks for one group, so the list holds exactly one item and the
        // gotovips bar is shown.
        assertEquals("1", p.get("pageSize"));
        assertEquals("晚安", p.get("content"));
        assertEquals(1, rv(a, R.id.rl).getAdapter().getItemCount());
        assertTrue(shown(a, R.id.gotovips));
        assertEquals("登录获取更多情话", text(a, R.id.gotoviptext));
        // A second search finds the free one used: a different dialog opens, its confirm starts
        // OneKeyLoginActivity, and finds() stays at one request.
        search(a, "早安");
        Dialog end = ShadowDialog.getLatestDialog();
        assertNotEquals(d, end);
        assertTrue(((TextView) end.findViewById(R.id.dialogtext)).getText().toString().contains("已用完"));
        end.findViewById(R.id.confirm).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Harness.settle();
        assertEquals(1, finds().size());
    }

    // search: empty box searches 好想你 in the mode shown; a member's exact and fuzzy reach the server as 1 and 2; no result shows 暂无数据
    @Test
    public void memberModesDefaultAndNoResult() throws Exception {
        member();
        SearchActivity a = open();
        search(a, "");
        done(a);
        assertEquals("好想你", StubServer.lastParams(FIND).get("content"));
        // Compares against whichever radio button is checked when the activity opens, so the test
        // holds for either default mode.
        assertEquals(((RadioGroup) a.findViewById(R.id.rg)).getCheckedRadioButtonId() == R.id.precisesearch ? "1" : "2",
                StubServer.lastParams(FIND).get("precisionType"));
        assertTrue(rv(a, R.id.rl).getAdapter().getItemCount() > 0);
        a.findViewById(R.id.precisesearch).performClick();
        search(a, "晚安");
        done(a);
        assertEquals("1", StubServer.lastParams(FIND).get("precisionType"));
        // A member asks pageSize 10, against 1 for a logged-out user.
        assertEquals("10", StubServer.lastParams(FIND).get("pageSize"));
        a.findViewById(R.id.fuzzysearch).performClick();
        search(a, "晚安");
        done(a);
        assertEquals("2", StubServer.lastParams(FIND).get("precisionType"));
        // This word must match nothing at the stub, so the empty view shows and the result list is
        // hidden.
        search(a, "zzzz");
        done(a);
        assertEquals("暂无数据", text(a, R.id.tv_no_date));
        assertTrue(shown(a, R.id.tv_no_date) && shown(a, R.id.image_no_visitor) && !shown(a, R.id.rl));
    }

    // search: a tapped phrase copied; load-more asks page 2 of the same query, also after another query had no more
    @Test
    public void memberCopyAndLoadMore() throws Exception {
        member();
        SearchActivity a = open();
        search(a, "晚安"); // 8 groups: page 2 is empty
        done(a);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        until(() -> ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).getState() == RefreshState.LoadFinish);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer closes
        search(a, "想你");
        done(a);
        // Ten groups on page 1 of the new query; loading more must add ten more, giving the 20
        // awaited below.
        assertEquals(10, rv(a, R.id.rl).getAdapter().getItemCount());
        // First phrase of the first group; clicking it copies its text to the clipboard and shows
        // a toast.
        TextView phrase = row(a, 0, 0);
        phrase.performClick();
        assertEquals(phrase.getText().toString(), Harness.clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        until(() -> rv(a, R.id.rl).getAdapter().getItemCount() == 20);
        Map<String, String> p = StubServer.lastParams(FIND);
        // Page 2 with the new word shows paging restarted with the query and the earlier query's
        // empty page did not stop loading.
        assertEquals("2", p.get("pageIndex"));
        assertEquals("想你", p.get("content"));
    }

    // search: a server that cannot be reached shows 网络故障
    @Test
    public void unreachableServer() throws Exception {
        // Saves the server property so the finally block can put it back for later tests.
        String server = System.getProperty("lovewords.server");
        try {
            member();
            // Set before open(), pointing at a port where no server answers, so the search request
            // fails.
            System.setProperty("lovewords.server", "http://127.0.0.1:1");
            SearchActivity a = open();
            search(a, "晚安");
            done(a);
            assertEquals("网络故障，请检查网络", text(a, R.id.tv_no_date));
            assertTrue(shown(a, R.id.tv_no_date) && !shown(a, R.id.rl));
        } finally {
            System.setProperty("lovewords.server", server);
        }
    }

    // plate phrases: a member pages by 10 and load-more gives page 2
    @Test
    public void plateMemberPaging() throws Exception {
        // For a member the plate list pages by 10: ten rows first, then twelve after load-more, so
        // page 2 adds two.
        member();
        LovewordActivity a = plate();
        until(() -> rv(a, R.id.rl).getAdapter().getItemCount() == 10);
        assertEquals("10", StubServer.lastParams("/Dailytool/Sweet/plateList").get("pageSize"));
        // The plateID sent matches the plateid extra that plate() puts in the intent.
        assertEquals("102", StubServer.lastParams("/Dailytool/Sweet/plateList").get("plateID"));
        assertTrue(!shown(a, R.id.gotovips));
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        until(() -> rv(a, R.id.rl).getAdapter().getItemCount() == 12);
        assertEquals("2", StubServer.lastParams("/Dailytool/Sweet/plateList").get("pageIndex"));
    }

    /**
     * Builds the intent with the two extras LovewordActivity reads, loveword and plateid, then
     * drives it through setup.
     */
    private static LovewordActivity plate() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LovewordActivity.class);
        i.putExtra("loveword", "思念想你").putExtra("plateid", "102");
        return Robolectric.buildActivity(LovewordActivity.class, i).setup().get();
    }

    // maptobody: empty and null values skipped, the last one too
    @Test
    public void maptobodySkipsEmptyValues() {
        // LinkedHashMap keeps insertion order, so the expected string's key order is fixed; b, c
        // and e are dropped, and since e is last no trailing separator may remain.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("a", "1");
        m.put("b", "");
        m.put("c", null);
        m.put("d", 4);
        m.put("e", "");
        assertEquals("a=1&d=4", SearchActivity.maptobody(m));
    }
}
