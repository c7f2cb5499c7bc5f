/*
 * Builds a two-button dialog from dialog_free with a message and a confirm label; cancel only
 * closes it, while confirm closes it and runs an action. start asks whether to use a free search
 * and calls back the listener, end sends a logged-out user to one-key login, and ends sends a
 * logged-in user to the membership page. Each call replaces the stored dialog that the click
 * handlers dismiss.
 */
package com.elredor.lovewords.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elredor.lovewords.R;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

/**
 * SearchActivity's free-search dialogs: use a free search, or (none left) log in / open VIP.
 */
public class Showdiogfree {

    private AlertDialog dialog;

    //询问是否使用免费次数，确认后回调
    public void start(Activity activity, String text, String s, Class cls, final Isfreelistener listener) {
        // The callback runs only after confirm; cancel gives the caller no callback, so a caller
        // must not act before this is called.
        show(activity, text, "使用", new Runnable() {
            @Override
            public void run() {
                listener.onCancelfree();
            }
        });
    }

    //未登录：次数用完，去登录
    public void end(final Activity activity) {
        show(activity, "今日免费搜索次数已用完，登录后可获得更多次数", "去登录", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
            }
        });
    }

    //已登录：次数用完，开通VIP
    public void ends(final Activity activity) {
        show(activity, "今日免费搜索次数已用完，开通VIP无限搜索", "开通VIP", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, MemberActivity.class));
            }
        });
    }

    private void show(Activity activity, String text, String confirmText, final Runnable onConfirm) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_free, null);
        ((TextView) view.findViewById(R.id.dialogtext)).setText(text);
        TextView confirm = view.findViewById(R.id.confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so that the dialog is gone before the action starts a new screen
                // or runs the callback.
                dialog.dismiss();
                onConfirm.run();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Assigned before show, so the handlers above, which run only after a tap, always see this
        // dialog.
        dialog = new AlertDialog.Builder(activity, R.style.TransparentDialog).setView(view).create();
        dialog.show();
    }

    public interface Isfreelistener {
        void onCancelfree();
    }
}
