/*
 * Shows one short text fetched from a remote service and lets the user copy it or fetch another.
 * onCreate sets up a transparent status bar, wires the close, copy, refresh and VIP-banner
 * buttons, and fetches once when the stored ismember flag is true. getcaihongpi runs the request
 * on an IO thread and writes the first list entry into contenttext on the main thread. Every
 * request goes into one CompositeSubscription that onDestroy cancels, so late responses do not
 * reach a closed page.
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
import com.elredor.lovewords.entity.Pyqentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CaihongpiActivity extends AppCompatActivity {

    //文本内容
    private TextView contenttext;
    //VIP开通
    private LinearLayout gotovips;
    /**
     * Holds every request started by getcaihongpi, and onDestroy ends them all together. Once it
     * has been unsubscribed, RxJava cancels anything added to it at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caihongpi);
        Window window = getWindow();
        // From Lollipop on, content is laid out under a status bar painted transparent.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces the flags set just above rather than adding to them, so
                // LAYOUT_FULLSCREEN is repeated next to the light-status-bar flag that asks for
                // dark icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color setter, so a translucent bar is used instead.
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
               // Copies whatever is on screen, which is the layout's own text if nothing has been
               // fetched yet. The confirmation toast shows in every case.
               ContactmeActivity.copyToClipboard(CaihongpiActivity.this,contenttext.getText().toString());
                Toast.makeText(CaihongpiActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is gated on the member flag alone; this handler makes no login check.
                boolean ismember = SharedUtil.getBoolean("ismember");
                if (ismember){
                    getcaihongpi();
                }else{
                    Toast.makeText(CaihongpiActivity.this, "请先开通VIP", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gotovips = findViewById(R.id.gotovip);
        gotovips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果userID为null 则为没有登录 反之则为登录
                if (SharedUtil.getString("userID")!=null){
                    // A stored userID is taken as logged in; without a network the member page is
                    // not opened.
                    if (NetWorkUtils.isNetworkAvailable(CaihongpiActivity.this)) {
                        Intent intent = new Intent(CaihongpiActivity.this, MemberActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CaihongpiActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(CaihongpiActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(CaihongpiActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Non-members get no first fetch, so contenttext keeps the text defined in the layout.
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            getcaihongpi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each return to the front, so the banner follows the stored flag when the user
        // comes back from the member page.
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
        // Cancels pending requests so their callbacks cannot update the views of a destroyed page.
        subscriptions.unsubscribe();
    }

    /**
     * 彩虹屁
     */
    public void getcaihongpi(){
      // Each call starts a new subscription, cancelled when the page closes; several taps can
      // overlap, with the last to arrive winning.
      subscriptions.add(ApiRetrofit.getInstance().getApiService().getcaihongpi("http://api.tianapi.com/caihongpi/index?key=YOUR_TIANAPI_KEY")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Pyqentity>() {
                  @Override
                  public void onCompleted() {

                  }
                  @Override
                  public void onError(Throwable e) {
                      // The previous text stays on screen.
                      System.out.println(e);
                      // Runs on the main thread because of observeOn, so the toast can be shown
                      // directly.
                      Toast.makeText(CaihongpiActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                  }
                  @Override
                  public void onNext(Pyqentity pyqentity) {
                      System.out.println(pyqentity.toString());
                      Log.d("print", getClass().getSimpleName() + ">>>>------------->" + pyqentity.toString());
                      // Only the first entry of newslist is shown; a null or empty list leaves the
                      // current text unchanged.
                      if (pyqentity.getNewslist()!=null&&pyqentity.getNewslist().size()!=0)
                          contenttext.setText(pyqentity.getNewslist().get(0).getContent());
                  }
              }));
    }
}
