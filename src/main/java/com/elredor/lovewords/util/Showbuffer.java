/*
 * Shows a loading dialog that the back key cannot close and keeps it in a field so that
 * closedialog can dismiss it later. Both public show methods return the instance, so a caller can
 * create, show and store it in one expression.
 */
package com.elredor.lovewords.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elredor.lovewords.R;

/**
 * Modal, non-cancelable loading dialog ("加载中..."); the golden variant is for the membership page.
 */
public class Showbuffer {

    private AlertDialog dialog;

    public Showbuffer showdialog(Context context) {
        return show(context, false);
    }

    public Showbuffer showdialoggolden(Context context) {
        return show(context, true);
    }

    private Showbuffer show(Context context, boolean golden) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        if (golden) {
            int color = ContextCompat.getColor(context, R.color.golden);
            ((ProgressBar) view.findViewById(R.id.bufferprogress)).setIndeterminateTintList(ColorStateList.valueOf(color));
            ((TextView) view.findViewById(R.id.buffertext)).setTextColor(color);
        }
        // Because setCancelable(false) leaves closedialog as the only way to remove the dialog,
        // every path, including errors, must call it.
        dialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).setCancelable(false).create();
        dialog.show();
        return this;
    }

    public void closedialog() {
        // Calling this before either show method throws, because dialog is still null.
        dialog.dismiss();
    }
}
