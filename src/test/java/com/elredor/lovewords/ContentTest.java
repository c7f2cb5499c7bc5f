/*
 * Robolectric tests drive the content screens (acrostic, caihongpi, joke, dog diary, quiz) and two
 * helpers (the chat adapter and the Glide engine) against the local stub server that Harness
 * starts before each test. Each test opens an activity with open, reads views with text and shown,
 * and taps list rows with tap. It then checks both what the screen shows and what the stub server
 * recorded through StubServer.lastParams or records. Answers come back on background threads, so
 * every check on fetched content waits in Harness.until, which idles the main looper between
 * polls.
 */
package com.elredor.lovewords;

import static com.elredor.lovewords.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.adapter.WeChatAdapter;
import com.elredor.lovewords.comm.MyGlideEngine;
import com.elredor.lovewords.entity.ChatMsgEntity;
import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.view.sonview.home.api.AcrosticActivity;
import com.elredor.lovewords.view.sonview.home.api.CaihongpiActivity;
import com.elredor.lovewords.view.sonview.home.api.DogdiaryActivity;
import com.elredor.lovewords.view.sonview.home.api.JokeActivity;
import com.elredor.lovewords.view.sonview.home.api.PoetryActivity;
import com.elredor.lovewords.view.sonview.home.man.ScoreActivity;
import com.elredor.lovewords.view.sonview.home.man.StraightmanActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Runs before each test: it installs a new default EventBus, resets the stub server's users
     * and records, and points the app at the server through the lovewords.server property, so one
     * test's logins and requests never leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    /**
     * setup drives the activity through create, start and resume, but nothing here waits for its
     * network calls, so callers follow with until.
     */
    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * RecyclerView binds rows only after the looper runs, so the holder for pos is null at first.
     * tap waits until that row is bound, then clicks its item view. A position past the list's end
     * fails in until once its 1000 polls run out.
     */
    private static void tap(Activity a, int rv, int pos) throws Exception {
        RecyclerView r = (RecyclerView) a.findViewById(rv);
        until(() -> r.findViewHolderForAdapterPosition(pos) != null);
        r.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Collects every string under key in stubs/stub-data.json, a path relative to the test run's
     * working directory. A shown text can then be matched against the whole set, whichever entry
     * the server returned. A missing key leaves getAsJsonArray with null, and the loop then
     * throws.
     */
    private static List<String> data(String key) throws Exception {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/stub-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray(key)) {
            // Strips <br> so that entries compare equal to the screen's text, which the joke test
            // expects to be free of those markers.
            out.add(e.getAsString().replace("<br>", ""));
        }
        return out;
    }

    // acrostic: a member's 七言 藏尾 poem reaches the server as len 1, type 2 (a tap before the list is laid out again
    // is ignored); the poem is shown and copied
    @Test
    public void acrosticMemberPoem() throws Exception {
        // The user must be a member, because acrosticNonMemberStopped shows that a non-member is
        // stopped before any request.
        Harness.member("13800000001");
        AcrosticActivity a = open(AcrosticActivity.class);
        RecyclerView lengths = (RecyclerView) a.findViewById(R.id.rv);
        // The first length row's view is captured before row 1 is tapped, so the later click on it
        // hits a holder from an earlier layout. The final check still expects len 1, which shows
        // that this stale click changes nothing.
        until(() -> lengths.findViewHolderForAdapterPosition(0) != null);
        View first = lengths.findViewHolderForAdapterPosition(0).itemView;
        tap(a, R.id.rv, 1);
        first.performClick();
        // Row 1 of the second list is the choice that the last assertion expects to arrive as type
        // 2.
        tap(a, R.id.rv1, 1);
        // The word field is still empty, so writing is refused with a toast and no activity is
        // started.
        a.findViewById(R.id.writepoetry).performClick();
        assertEquals("请输入藏字内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.dittext)).setText("我爱你");
        a.findViewById(R.id.writepoetry).performClick();
        // Follows the intent that the valid click started, and fails if it is not for
        // PoetryActivity.
        PoetryActivity p = Harness.next(a, PoetryActivity.class);
        // The poem is recognized by its Chinese full stop. Once it is shown, the cangtoushi
        // request it came from has already been recorded.
        until(() -> text(p, R.id.contenttext).contains("。"));
        assertEquals("我爱你", StubServer.lastParams("/cangtoushi/index").get("word"));
        assertEquals("1", StubServer.lastParams("/cangtoushi/index").get("len"));
        assertEquals("2", StubServer.lastParams("/cangtoushi/index").get("type"));
        // Copy puts the shown poem on the primary clip, which Harness.clipboard reads back as item
        // 0.
        p.findViewById(R.id.copyimage).performClick();
        assertEquals(text(p, R.id.contenttext), Harness.clipboard());
    }

    // acrostic: a non-member is stopped with 请先开通VIP and nothing is asked
    @Test
    public void acrosticNonMemberStopped() throws Exception {
        AcrosticActivity a = open(AcrosticActivity.class);
        // Without membership, gotovip is visible from the start.
        assertTrue(shown(a, R.id.gotovip));
        ((EditText) a.findViewById(R.id.dittext)).setText("我爱你");
        a.findViewById(R.id.writepoetry).performClick();
        assertEquals("请先开通VIP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // settle gives any request a click might have started time to reach the server. Without
        // it, an empty record list could only mean the request had not arrived yet.
        Harness.settle();
        assertTrue(StubServer.records("/cangtoushi/index").isEmpty());
    }

    // caihongpi: a member's text fetched, refreshed to another, and copied
    @Test
    public void caihongpiFetchRefreshCopy() throws Exception {
        Harness.member("13800000001");
        CaihongpiActivity a = open(CaihongpiActivity.class);
        List<String> all = data("caihongpi");
        // The wait accepts any caihongpi entry, not one fixed text.
        until(() -> all.contains(text(a, R.id.contenttext)));
        String first = text(a, R.id.contenttext);
        a.findViewById(R.id.refresh).performClick();
        // The wait fails unless refresh puts a text different from the first one on screen.
        until(() -> !text(a, R.id.contenttext).equals(first));
        assertTrue(all.contains(text(a, R.id.contenttext)));
        a.findViewById(R.id.copyimage).performClick();
        assertEquals(text(a, R.id.contenttext), Harness.clipboard());
        // A member does not see gotovip.
        assertFalse(shown(a, R.id.gotovip));
    }

    // joke: a member's joke fetched without <br>, refreshed to another, and copied
    @Test
    public void jokeFetchRefreshCopy() throws Exception {
        Harness.member("13800000001");
        JokeActivity a = open(JokeActivity.class);
        List<String> all = data("jokes");
        until(() -> all.contains(text(a, R.id.contenttext)));
        String first = text(a, R.id.contenttext);
        // data strips <br> from the entries, so matching one of them while finding no <br> on
        // screen shows that the screen removed the markers itself.
        assertFalse(first.contains("<br>"));
        a.findViewById(R.id.refresh).performClick();
        until(() -> !text(a, R.id.contenttext).equals(first));
        assertTrue(all.contains(text(a, R.id.contenttext)));
        a.findViewById(R.id.copyimage).performClick();
        assertEquals(text(a, R.id.contenttext), Harness.clipboard());
    }

    // dog diary: date and weekday agree; refresh asks a logged-out user to log in; a member's diary fetched
    @Test
    public void dogdiaryDateLoginAndFetch() throws Exception {
        DogdiaryActivity a = open(DogdiaryActivity.class);
        Calendar c = Calendar.getInstance();
        // The two date views joined must parse with yyyy年MM月d; a parse failure fails the test. The
        // parsed time is local midnight of the shown day.
        c.setTime(new SimpleDateFormat("yyyy年MM月d").parse(text(a, R.id.datetexts) + text(a, R.id.datetext)));
        // The weekday shown must be the one that getweekset gives for that same date.
        assertEquals(DogdiaryActivity.getweekset(c), text(a, R.id.weektext));
        // Counts whole days from the shown midnight to now. For example, yesterday's date read at
        // 10:00 gives 34 hours, which divides down to 1. The shown date must lie between today (0)
        // and six days back.
        long days = (System.currentTimeMillis() - c.getTimeInMillis()) / 86400000L;
        assertTrue(days >= 0 && days <= 6);
        // Logged out, refresh opens the one-key login screen with a login toast, and nothing
        // reaches /tiangou/index.
        a.findViewById(R.id.refreshimage).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        Harness.settle();
        assertTrue(StubServer.records("/tiangou/index").isEmpty());
        // A new phone gives a fresh member. Its DogdiaryActivity fetches a diary on opening,
        // without any refresh tap.
        Harness.member("13800000002");
        DogdiaryActivity m = open(DogdiaryActivity.class);
        List<String> all = data("tiangou");
        until(() -> all.contains(text(m, R.id.contenttext)));
        // Compares with INVISIBLE exactly, which is stricter than shown() returning false.
        assertEquals(View.INVISIBLE, m.findViewById(R.id.gotovip).getVisibility());
    }

    // quiz: an option before the questions come is no choice; a closed quiz fills nothing; confirm without a choice
    // refused; five answers scored 20 each and logged; text and image questions shown
    @Test
    public void quizScoredAndLogged() throws Exception {
        StraightmanActivity a, closed;
        // While the test holds this lock the server does not answer, so the clicks below land
        // before any question exists. The second activity is also destroyed before its answer
        // comes.
        synchronized (StubServer.class) { // the server answers once this is left
            a = open(StraightmanActivity.class);
            // An option tapped before the questions exist is no choice: determine still gives the
            // 请选择 toast.
            a.findViewById(R.id.buttona).performClick();
            a.findViewById(R.id.determine).performClick();
            assertEquals("请选择", ShadowToast.getTextOfLatestToast());
            // closed runs its whole lifecycle up to destroy while its request is unanswered. Its
            // empty numbertext later shows that the late answer was not applied to it.
            closed = Robolectric.buildActivity(StraightmanActivity.class).setup().pause().stop().destroy().get();
        }
        until(() -> text(a, R.id.numbertext).equals("1/5"));
        // Two getQuest requests, one per activity, show that closed did ask. Its empty counter
        // therefore comes from ignoring the answer, not from never asking.
        until(() -> StubServer.records("/Dailytool/SweetTwo/getQuest").size() == 2);
        Harness.settle();
        assertEquals("", text(closed, R.id.numbertext));
        a.findViewById(R.id.determine).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.answerly));
        String[] picks = {"B", "A", "C", "A", "A"}; // answers B, A, C, D, B: three right
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + "/5", text(a, R.id.numbertext));
            // Questions alternate: indexes 0, 2 and 4 use the text options and 1 and 3 the image
            // options, and only the matching layout is visible.
            boolean image = i % 2 == 1;
            assertEquals(!image, shown(a, R.id.answertextly));
            assertEquals(image, shown(a, R.id.answerimagely));
            int[] ids = image ? new int[]{R.id.imagebuttona, R.id.imagebuttonb, R.id.imagebuttonc, R.id.imagebuttond}
                    : new int[]{R.id.buttona, R.id.buttonb, R.id.buttonc, R.id.buttond};
            // Turns the letter into an index: for 'C', 'C' - 'A' = 2 picks the third button.
            a.findViewById(ids[picks[i].charAt(0) - 'A']).performClick();
            // Confirm reveals the answer area. next then moves on, and after the fifth question it
            // starts ScoreActivity.
            a.findViewById(R.id.determine).performClick();
            assertTrue(shown(a, R.id.answerly));
            a.findViewById(R.id.nexttext).performClick();
        }
        ScoreActivity s = Harness.next(a, ScoreActivity.class);
        // Three right of five at 20 each gives 60, passed as the score string extra and shown in
        // scoretext.
        assertEquals("60", s.getIntent().getStringExtra("score"));
        assertTrue(text(s, R.id.scoretext).contains("60"));
        // The quiz finishes itself once the score screen is started.
        assertTrue(a.isFinishing());
        until(() -> StubServer.records("/Dailytool/SweetTwo/addDatiLog").size() == 5);
        List<String> logged = new ArrayList<String>(); // the five requests may arrive in any order
        for (Map<String, String> r : StubServer.records("/Dailytool/SweetTwo/addDatiLog")) {
            logged.add(r.get("user_answer"));
        }
        // Sorted, the picks B, A, C, A, A read A, A, A, B, C, whatever order they were logged in.
        Collections.sort(logged);
        assertEquals(Arrays.asList("A", "A", "A", "B", "C"), logged);
        // The close image finishes the score screen.
        s.findViewById(R.id.imgclose).performClick();
        assertTrue(s.isFinishing());
    }

    // WeChatAdapter: left and right rows by getMsgType()
    @Test
    public void weChatAdapterLeftAndRight() {
        // A bare Activity is enough as the context for inflating rows.
        Activity a = open(Activity.class);
        WeChatAdapter adapter = new WeChatAdapter(a);
        // The true entry must produce a LeftViewHolder and the false entry a RightViewHolder.
        adapter.setDatas(new ArrayList<ChatMsgEntity>(Arrays.asList(new ChatMsgEntity("你好", true), new ChatMsgEntity("在吗", false))));
        FrameLayout parent = new FrameLayout(a);
        int[] gravity = {Gravity.START, Gravity.END};
        for (int i = 0; i < 2; i++) {
            // createViewHolder and bindViewHolder are RecyclerView.Adapter's public wrappers
            // around onCreateViewHolder and onBindViewHolder, so rows are built as a list would
            // build them, without needing one.
            RecyclerView.ViewHolder h = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            assertEquals(i == 0 ? WeChatAdapter.LeftViewHolder.class : WeChatAdapter.RightViewHolder.class, h.getClass());
            adapter.bindViewHolder(h, i);
            TextView tv = (TextView) h.itemView.findViewById(R.id.tv_chatcontent);
            assertEquals(i == 0 ? "你好" : "在吗", tv.getText().toString());
            // Left rows place the text at START of their FrameLayout, and right rows at END.
            assertEquals(gravity[i], ((FrameLayout.LayoutParams) tv.getLayoutParams()).gravity);
        }
    }

    // MyGlideEngine: an image loaded into an ImageView (thumbnail replaces its placeholder)
    @Test
    public void glideEngineLoadsImage() throws Exception {
        Activity a = open(Activity.class);
        // Names the app's own icon_image drawable by resource id, so loading needs no network.
        Uri uri = Uri.parse("android.resource://" + a.getPackageName() + "/" + R.drawable.icon_image);
        ImageView thumb = new ImageView(a), full = new ImageView(a);
        // A solid red drawable, compared by identity to tell the placeholder from the loaded
        // thumbnail.
        Drawable placeholder = new ColorDrawable(0xFFFF0000);
        // The thumbnail is asked for at size 40 and the full image at 60 by 30. Glide loads
        // asynchronously, so the wait below needs both views to hold drawables and the thumbnail
        // to have replaced its placeholder.
        new MyGlideEngine().loadThumbnail(a, 40, placeholder, thumb, uri);
        new MyGlideEngine().loadImage(a, 60, 30, full, uri);
        until(() -> full.getDrawable() != null && thumb.getDrawable() != null && thumb.getDrawable() != placeholder);
        assertNotEquals(placeholder, thumb.getDrawable());
        // The thumbnail's drawable is 40 pixels wide, the size passed to loadThumbnail.
        assertEquals(40, thumb.getDrawable().getIntrinsicWidth());
    }
}
