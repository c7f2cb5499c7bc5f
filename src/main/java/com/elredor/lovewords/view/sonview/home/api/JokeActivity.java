/*
 * Shows one joke fetched from a remote service, with copy, refresh and VIP-banner buttons.
 * onCreate sets a transparent status bar, wires the buttons and fetches once when the stored
 * ismember flag is true; refresh fetches again only for members. getxiaohua runs the request on an
 * IO thread, strips "<br>" markers from the returned content and writes it to contenttext on the
 * main thread. Requests are held in a CompositeSubscription that onDestroy cancels.
 */
package com.elredor.lovewords.view.sonview.home.api;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Xiaohuaentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JokeActivity extends AppCompatActivity {

    //文本内容
    private TextView contenttext;
    //VIP开通
    private LinearLayout gotovips;
    /**
     * Every getxiaohua request is added here, and unsubscribing in onDestroy ends all of them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke);
        Window window = getWindow();
        // Draws content under a transparent status bar from Lollipop on, with dark status icons
        // from Marshmallow; KitKat uses a translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contenttext=findViewById(R.id.contenttext);
        findViewById(R.id.copyimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text as currently shown, which is already stripped of "<br>". Before
                // any fetch, this is the layout's own text.
                ContactmeActivity.copyToClipboard(JokeActivity.this,contenttext.getText().toString());
                Toast.makeText(JokeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the member flag gates refresh; non-members get a toast and no request.
                boolean ismember = SharedUtil.getBoolean("ismember");
                if (ismember){
                    getxiaohua();
                }else{
                    Toast.makeText(JokeActivity.this, "请先开通VIP", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gotovips = findViewById(R.id.gotovip);
        gotovips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果userID为null 则为没有登录 反之则为登录
                if (SharedUtil.getString("userID")!=null){
                    // A stored userID counts as logged in; without a network the member page is
                    // not opened.
                    if (NetWorkUtils.isNetworkAvailable(JokeActivity.this)) {
                        Intent intent = new Intent(JokeActivity.this, MemberActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JokeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(JokeActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(JokeActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without membership no first fetch is made, so the layout's own text stays.
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            getxiaohua();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the banner hides once the flag is true on returning from
        // another page.
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            gotovips.setVisibility(View.GONE);
        }else{
            gotovips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks cannot touch the views of a finished page.
        subscriptions.unsubscribe();
    }

    /**
     * 笑话
     */
    public void getxiaohua(){
      // Each call adds a separate subscription. Taps made before an answer arrives start parallel
      // requests, and whichever answer comes back last ends up on screen.
      subscriptions.add(ApiRetrofit.getInstance().getApiService().getxiaohua("https://jokes.example/Dailytool/SweetTwo/getXiaoHua")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Xiaohuaentity>() {
                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable e) {
                      System.out.println(e);
                      // getClass() here is the anonymous subscriber's class, whose simple name is
                      // empty, so the log line begins with the arrow.
                      Log.d("print", getClass().getSimpleName() + ">>>>-----Xiaohuaentity-------->" + e);
                      Toast.makeText(JokeActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                  }

                  @Override
                  public void onNext(Xiaohuaentity xiaohuaentity) {
                      System.out.println(xiaohuaentity.toString());
                      // The log line drops "<br>" in the same way as the displayed text.
                      Log.d("print", getClass().getSimpleName() + ">>>>------------->" + xiaohuaentity.toString().replaceAll("<br>",""));
                      // replaceAll reads "<br>" as a regular expression, but it has no special
                      // characters, so each literal "<br>" is removed: "one<br>two" becomes
                      // "onetwo".
                      contenttext.setText(xiaohuaentity.getData().getContent().replaceAll("<br>",""));
                  }
              }));
    }

}
