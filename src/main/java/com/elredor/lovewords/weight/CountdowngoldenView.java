package com.elredor.lovewords.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.elredor.lovewords.R;

/**
 * CountdownView in the golden look of the promotion dialog.
 */
public class CountdowngoldenView extends CountdownView {

    public CountdowngoldenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it overrides any textColor given in the layout attributes.
        setTextColor(ContextCompat.getColor(context, R.color.golden));
    }
}
