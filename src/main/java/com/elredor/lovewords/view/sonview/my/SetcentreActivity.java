/*
 * Settings page that opens the personal page and, when a user token is stored, offers logout.
 * Logout sends the token and the device id to the server, then clears the stored user fields and
 * closes. The logout button's visibility is decided once in onCreate, so it does not change while
 * the page stays open.
 */
package com.elredor.lovewords.view.sonview.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置：个人信息，登录时可退出登录
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetcentreActivity.this, PersonalActivity.class));
            }
        });
        View logout = findViewById(R.id.logout);
        // A stored userID is the only login signal checked here. When userID is null the button is
        // hidden entirely rather than disabled.
        logout.setVisibility(SharedUtil.getString("userID") != null ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    //退出登录
    private void logout() {
        // Sends the same device id that LoginActivity sends at login, since both come from
        // MainActivity.getPesudoUniqueID.
        ApiRetrofit.getInstance().getApiService().logout(SharedUtil.getString("userID"), MainActivity.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(SetcentreActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        // Local data is cleared on any server reply, whatever its body says. Only
                        // a network error keeps the user logged in. The four string keys are set
                        // to null and membership is reset to false.
                        SharedUtil.putString("userID", null);
                        SharedUtil.putString("headimgurl", null);
                        SharedUtil.putString("username", null);
                        SharedUtil.putString("phonenumber", null);
                        SharedUtil.putBoolean("ismember", false);
                        finish();
                    }
                });
    }
}
