/* Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService, not served by any registry): logs one line, records nothing. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void onPageStart(Context context, String pageName) {
        Log.d("StatService", "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d("StatService", "onPageEnd " + pageName);
    }
}
