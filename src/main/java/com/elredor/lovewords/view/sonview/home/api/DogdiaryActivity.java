/*
 * Shows a diary-style page with a date and one text entry fetched from a remote service. The date
 * is set zero to six days before today and shown as a month header, a day number and a weekday,
 * all in a font from assets. getdog draws a new random date and then starts the request whose
 * first list entry fills contenttext. It runs once in onCreate for members and again when a user
 * with a stored userID taps the refresh image. getweekset turns the Calendar weekday into a
 * Chinese weekday name, and onDestroy cancels all requests through one shared
 * CompositeSubscription.
 */
package com.elredor.lovewords.view.sonview.home.api;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Pyqentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 舔狗日记
 */
public class DogdiaryActivity extends AppCompatActivity {

    //日记日期
    private TextView datetext,datetexts;

    //日记星期
    private TextView weektext;

    //内容文本
    private TextView contenttext;

    //VIP开通
    private LinearLayout gotovips;
    /**
     * Collects every getdog request so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dogdiary);
        Window window = getWindow();
        // Lays content under a transparent status bar from Lollipop on, with dark icons from
        // Marshmallow; KitKat falls back to a translucent bar.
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
        //日记日期
        datetext=findViewById(R.id.datetext);
        datetexts=findViewById(R.id.datetexts);
        //日记星期
        weektext=findViewById(R.id.weektext);
        // Loaded from the app's assets each time the page is created; createFromAsset throws if
        // the file cannot be read.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CHAT.otf");
        datetext.setTypeface(font);
        datetexts.setTypeface(font);
        weektext.setTypeface(font);
        //随机往前推0到6天
        Calendar date = Calendar.getInstance();
        // nextInt(7) returns 0 to 6, and the date moves back that many days. Calendar.add carries
        // across months: on the 3rd, a draw of 5 lands on the 29th of a 31-day previous month.
        date.add(Calendar.DATE,-new Random().nextInt(7));
        // Formatted from the shifted date, so the header names the month of the chosen day, which
        // can differ from today's month.
        String presentTime = new SimpleDateFormat("yyyy年MM月").format(date.getTime());
        datetexts.setText(presentTime);
        // Day of month without padding: the 5th shows as "5".
        datetext.setText(date.get(Calendar.DAY_OF_MONTH)+"");
        weektext.setText(getweekset(date));
        contenttext=findViewById(R.id.contenttext);

        ImageView refreshimage=findViewById(R.id.refreshimage);
        // Centre-crops the image and shows the system error icon if loading fails; automatic disk
        // caching lets Glide decide what to keep.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)//设置错误图片
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this)
                .load(R.drawable.icon_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .into(refreshimage);
        refreshimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing here needs only a stored userID, not the member flag; users without
                // one are sent to the login page.
                if (SharedUtil.getString("userID")!=null){
                    getdog();
                }else{
                    Intent intent = new Intent(DogdiaryActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(DogdiaryActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gotovips = findViewById(R.id.gotovip);
        gotovips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果userID为null 则为没有登录 反之则为登录
                if (SharedUtil.getString("userID")!=null){
                    // Logged-in users reach the member page only when a network is available.
                    if (NetWorkUtils.isNetworkAvailable(DogdiaryActivity.this)) {
                        Intent intent = new Intent(DogdiaryActivity.this, MemberActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(DogdiaryActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(DogdiaryActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(DogdiaryActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first fetch runs only for members; others see the random date next to the layout's
        // own content text.
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            getdog();
        }
        // Read once per creation, so a change to showad appears only the next time the page is
        // created.
        boolean showad = SharedUtil.getBoolean("showad");
        if (showad){
            gotovips.setBackgroundResource(R.drawable.icon_vipbanners);
        }else{
            gotovips.setBackgroundResource(R.drawable.icon_vipbanner);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean ismember = SharedUtil.getBoolean("ismember");
        if (ismember){
            // INVISIBLE keeps the banner's space in the layout, so the rest of the page does not
            // shift when membership changes.
            gotovips.setVisibility(View.INVISIBLE);
        }else{
            gotovips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests so no callback writes to views after the page is gone.
        subscriptions.unsubscribe();
    }

    /**
     * 舔狗日记
     */
    public void getdog(){
        //随机往前推0到6天
        Calendar date = Calendar.getInstance();
        // A new date is drawn before the request starts, so the date changes on every tap even
        // when the request then fails.
        date.add(Calendar.DATE,-new Random().nextInt(7));
        String presentTime = new SimpleDateFormat("yyyy年MM月").format(date.getTime());
        datetexts.setText(presentTime);
        datetext.setText(date.get(Calendar.DAY_OF_MONTH)+"");
        weektext.setText(getweekset(date));
      subscriptions.add(ApiRetrofit.getInstance().getApiService().getdog("http://api.tianapi.com/tiangou/index?key=YOUR_TIANAPI_KEY")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Pyqentity>() {
                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable e) {
                      System.out.println(e);
                      // Runs on the main thread because of observeOn. The date has already changed
                      // by this point, but the previous text stays.
                      Toast.makeText(DogdiaryActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                  }

                  @Override
                  public void onNext(Pyqentity pyqentity) {
                      System.out.println(pyqentity.toString());
                      Log.d("print", getClass().getSimpleName() + ">>>>------------->" + pyqentity.toString());
                      // Only the first newslist entry is used; a null or empty list leaves the old
                      // text in place.
                      if (pyqentity.getNewslist()!=null&&pyqentity.getNewslist().size()!=0)
                          contenttext.setText(pyqentity.getNewslist().get(0).getContent());
                  }
              }));
    }

    public static String getweekset(Calendar date)
    {
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0
        // for Sunday up to 6 for Saturday. For example, Saturday gives 7 - 1 = 6, which maps to
        // 星期六.
        int mweek = date.get(Calendar.DAY_OF_WEEK) - 1;
        String week = "";
        switch (mweek)
        {
            case 0:
                week = "星期日";
                break;
            case 1:
                week = "星期一";
                break;
            case 2:
                week = "星期二";
                break;
            case 3:
                week = "星期三";
                break;
            case 4:
                week = "星期四";
                break;
            case 5:
                week = "星期五";
                break;
            case 6:
                week = "星期六";
                break;
            default:
                // Reached only for a value outside 0 to 6, which the subtraction above does not
                // produce from Calendar's weekday field; the raw number is appended after "xx".
                week = "xx" + mweek;
                break;
        }
        return week;
    }
}
