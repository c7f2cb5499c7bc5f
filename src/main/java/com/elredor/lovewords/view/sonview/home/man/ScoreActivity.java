/*
 * Shows the string extra "score" followed by a points suffix, and closes when the close button is
 * pressed. If the extra is missing, Java string concatenation shows the text "null" before the
 * suffix.
 */
package com.elredor.lovewords.view.sonview.home.man;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;

/**
 * 答题得分
 */
public class ScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        ((TextView) findViewById(R.id.scoretext)).setText(getIntent().getStringExtra("score") + "分");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
