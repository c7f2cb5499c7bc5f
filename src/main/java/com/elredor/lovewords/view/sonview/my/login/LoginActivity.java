/*
 * Logs in with an SMS code. One button asks the server to send a code to the typed phone number;
 * another sends the phone number, the code and a set of app and device details. On a code-1 reply
 * the returned token is stored as userID, an open-app event is reported, user info is requested
 * and the page closes. Any other reply shows the server's message and keeps the page open.
 * addOpenAPP and getnetwork are static and need only a Context, so they do not depend on this
 * activity.
 */
package com.elredor.lovewords.view.sonview.my.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Codeentity;
import com.elredor.lovewords.entity.Loginentity;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.main.activity.WelcomeActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 短信验证码登录
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Both fields are read when a button is clicked, so the values sent are always what is typed
     * at that moment.
     */
    private EditText phoneedit, codeedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneedit = findViewById(R.id.phoneedit);
        codeedit = findViewById(R.id.codeedit);
        findViewById(R.id.getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no local format check; whatever is typed, including an empty field,
                // goes to the server.
                getcode(phoneedit.getText().toString());
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    //获取验证码
    private void getcode(String phone) {
        // The joinType string resource is sent here, in the login request and in the open-app
        // report, so all three carry the same value.
        ApiRetrofit.getInstance().getApiService().getcode(phone, getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The server's message is shown whatever the reply code, which also covers
                        // refusals.
                        Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //登录，设备信息与一键登录相同
    private void login() {
        // The version is read once, so the same value goes into both the composed description and
        // the separate version field.
        String version = WelcomeActivity.getPackageInfo(this).versionName;
        // The third argument packs app store, app name, the login method and version into one
        // string. The fourth joins brand, model and device id. The same pieces are then sent
        // separately, followed by the OS release, the network type from getnetwork and the stored
        // "widthheight" value.
        ApiRetrofit.getInstance().getApiService().login(phoneedit.getText().toString(), codeedit.getText().toString(),
                SharedUtil.getString("appStore") + getString(R.string.app_name) + "短信登录" + version,
                Build.BRAND + Build.MODEL + MainActivity.getPesudoUniqueID(),
                SharedUtil.getString("appStore"), getString(R.string.app_name), version, Build.BRAND, Build.MODEL, MainActivity.getPesudoUniqueID(), getString(R.string.joinType),
                "Android 版本:" + Build.VERSION.RELEASE, getnetwork(this), SharedUtil.getString("widthheight"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity loginentity) {
                        // The token is stored before addOpenAPP runs. addOpenAPP reads userID from
                        // SharedUtil, so without this order the report would not carry the new
                        // token.
                        if (loginentity.getCode() == 1) {
                            SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                            addOpenAPP("APP短信登录", LoginActivity.this);
                            MainActivity.getUserInfo(getString(R.string.joinType));
                            // finish does not wait for the report or the user-info request; their
                            // results arrive after the page has closed.
                            finish();
                        } else {
                            // A refused login stores nothing and keeps the page open, so the user
                            // can fix the code and try again.
                            Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 上报打开/登录等状态
     */
    public static void addOpenAPP(String status, Context context) {
        // Fire-and-forget report: the reply and any error are only printed, and the subscription
        // is not kept. The caller is never told whether the report succeeded.
        ApiRetrofit.getInstance().getApiService().addOpenAPP(SharedUtil.getString("userID"), SharedUtil.getString("appStore"), status,
                context.getString(R.string.app_name), context.getString(R.string.joinType), WelcomeActivity.getPackageInfo(context).versionName,
                getnetwork(context), Build.BRAND + Build.MODEL, MainActivity.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s);
                    }
                });
    }

    /**
     * 当前联网方式
     */
    public static String getnetwork(Context context) {
        // A null NetworkInfo means there is no active network. Any connected type other than
        // Wi-Fi, such as Ethernet, is reported as mobile.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "移动网络";
    }
}
