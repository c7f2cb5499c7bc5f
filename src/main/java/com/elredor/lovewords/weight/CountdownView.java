/*
 * Text view that counts down to an end time. setlongtime stores the end, cancels any pending tick
 * and runs one tick at once. Each tick re-reads the clock, shows the remaining time and posts
 * itself again one second later until no time is left.
 */
package com.elredor.lovewords.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left until an end time as HH:mm:ss, ticking each second and stopping at 00:00:00.
 */
public class CountdownView extends AppCompatTextView {

    private long endMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Clamped at zero, so an end time in the past shows 00:00:00 and stops. For example,
            // 3,725,000 ms left gives s = 3725, shown as 01:02:05.
            long left = Math.max(0, endMillis - System.currentTimeMillis());
            long s = left / 1000;
            //小时可超过24
            setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            if (left > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置截止时间（毫秒），替换之前的倒计时
    public void setlongtime(long endMillis) {
        this.endMillis = endMillis;
        // Removing the pending tick first keeps a single chain of ticks; without this, every call
        // would start an extra one.
        removeCallbacks(tick);
        tick.run();
    }
}
