/*
 * On create, this stores the device's ANDROID_ID, screen size and channel through SharedUtil, then
 * opens MainActivity and finishes without ever setting a layout. It also offers a static helper
 * that returns this app's PackageInfo, or null when the lookup fails.
 */
package com.elredor.lovewords.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.login.AppUtils;

/**
 * 启动页：保存设备号、分辨率和渠道，然后进入首页
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedUtil.putString("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Stored as width*height text; for example, a screen 1080 pixels wide and 1920 high gives
        // 1080*1920.
        SharedUtil.putString("widthheight", AppUtils.getPhoneWidthPixels(this) + "*" + AppUtils.getPhoneHeightPixels(this));
        try {
            // 渠道写在清单的 meta-data "appStore" 里
            SharedUtil.putString("appStore", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appStore"));
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, only the channel is skipped; startup still
            // continues to MainActivity.
            e.printStackTrace();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 本应用的包信息（versionCode、versionName）
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers must check for null before reading versionCode or versionName.
            return null;
        }
    }
}
