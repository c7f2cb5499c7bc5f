/*
 * Static helpers that read a Context's display metrics: screen width and height in pixels, and a
 * pixel-to-dp conversion.
 */
package com.elredor.lovewords.view.sonview.my.login;

import android.content.Context;

/**
 * Screen size helpers (DisplayMetrics).
 */
public class AppUtils {

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for positive values.
        // For example, 151 px at density 2.0 gives 75.5 + 0.5 = 76.0, which casts to 76.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
