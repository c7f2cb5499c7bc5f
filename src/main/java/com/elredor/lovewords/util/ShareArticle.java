/*
 * Shows a dialog that displays a URL and offers two buttons. Share opens the system chooser with
 * the URL as plain text and closes the dialog; cancel closes it and tells the caller's listener.
 * The dialog field is set before show and read by both click handlers, so one instance holds only
 * the last dialog it opened.
 */
package com.elredor.lovewords.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elredor.lovewords.R;

/**
 * Share dialog: shows the URL; "分享" hands it to the system share chooser as plain text.
 */
public class ShareArticle {

    private AlertDialog dialog;

    public void showDialog(final Activity activity, final String url, final Isshowlistener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ((TextView) view.findViewById(R.id.shareurl)).setText(url);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(intent, "分享到"));
                // Dismissed after the chooser starts; the listener is not called on this path, so
                // callers hear only about cancel.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener must not be null, or tapping cancel throws right after the dialog
                // closes.
                listener.onCancel();
            }
        });
        dialog = new AlertDialog.Builder(activity, R.style.TransparentDialog).setView(view).create();
        dialog.show();
    }

    public interface Isshowlistener {
        void onCancel();
    }
}
