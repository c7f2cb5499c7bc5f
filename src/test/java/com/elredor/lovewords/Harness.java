package com.elredor.lovewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elredor.lovewords.stub.StubServer;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/** Test helpers: the stand-in server, waiting on the main looper, following started activities. */
public final class Harness {

    /**
     * Starts the stand-in server (once), forgets its users and records, and points the app at it; gives the test
     * a new default EventBus, so that no screen of an earlier test (never paused) still receives events.
     */
    public static void server() throws Exception {
        // This clears EventBus's static default instance so the next getDefault() builds a new
        // one. It depends on the private field name.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The port returned here is the one the app is pointed at below.
        int port = StubServer.start(0);
        StubServer.reset();
        System.setProperty("lovewords.server", "http://127.0.0.1:" + port);
    }

    /** Idles the main looper until the condition holds (requests run on Rx's io threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Each round idles the looper and then sleeps 10 ms: at least 10 s in all before giving
        // up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the loop, so a failure reports the message.
        assertTrue("condition not met in time", condition.call());
    }

    /** Gives the server's requests time to finish, then idles. */
    public static void settle() throws Exception {
        // About 300 ms (30 × 10 ms). This is used where the test asserts that something did not
        // happen, so there is no condition to wait on.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts and resumes the activity that `from` started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent from the queue. If nothing was started it is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built with the started intent, so it sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs the phone's user in through the server's SMS code, as LoginActivity does, and stores the token. */
    public static String login(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(com.elredor.lovewords.view.sonview.my.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.phoneedit)).setText(phone);
        login.findViewById(R.id.getcode).performClick();
        // Waits until the server has issued a code for this phone before reading it.
        until(() -> StubServer.codeFor(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.codeedit)).setText(StubServer.codeFor(phone));
        login.findViewById(R.id.login).performClick();
        // Login has completed once userID is stored. Its value is what the server's calls take as
        // the user token.
        until(() -> SharedUtil.getString("userID") != null);
        return SharedUtil.getString("userID");
    }

    /** Logs the phone's user in; the server makes it a member (30 days, opened 3 days ago) and the app's sync stores it. */
    public static String member(String phone) throws Exception {
        String token = login(phone);
        // Waits for the login's own sync to finish before the membership changes, so its answer is
        // not the one left stored.
        until(() -> SharedUtil.getString("membershipduetime") != null); // the login's own sync
        // The membership was opened three days ago (-3 × 86,400,000 ms).
        opened(token, time(-3 * 86400000L));
        return token;
    }

    /** The server makes the user a member for 30 days, opened at that time; the app's sync stores it. */
    public static void opened(String token, String opened) throws Exception {
        StubServer.makeMember(token, time(30 * 86400000L), opened);
        MainActivity.getUserInfo(AppContext.getContext().getString(R.string.joinType));
        // Waits for exactly this open time, which distinguishes the new sync from an earlier one.
        until(() -> opened.equals(SharedUtil.getString("openviptime")));
    }

    /** Now plus the offset, as the server writes times. */
    public static String time(long offset) {
        // Uses the local time zone, in the same pattern the app parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip() is null if nothing was copied, and then this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Draws the view into a PNG file (with GraphicsMode NATIVE the pixels are real). */
    public static void render(View view, String path) throws Exception {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
