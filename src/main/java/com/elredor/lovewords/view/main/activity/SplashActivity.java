/*
 * Shows the splash layout and waits for a tap on the start button, then opens MainActivity and
 * leaves.
 */
package com.elredor.lovewords.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;

/**
 * 首次启动的引导页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // finish removes the splash from the back stack, so pressing Back in MainActivity
                // does not return here.
                finish();
            }
        });
    }
}
