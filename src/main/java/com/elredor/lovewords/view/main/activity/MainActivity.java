/*
 * Runs the app's bottom-navigation shell, or, when the instance is a OneKeyLoginActivity, a
 * phone-number one-key login flow instead of the tabs. On a normal launch, onCreate sends a first
 * run to SplashActivity. Otherwise it builds the tabs, reselects a saved tab and may show a
 * membership promotion dialog. onResume refreshes the user profile and checks for a newer version,
 * and EventBus registration lasts from onResume to onPause. Server responses are copied into
 * SharedUtil keys such as userID, ismember, permanent and openviptime, which onCreate reads on
 * later launches. The login path runs init, then configLoginTokenPortDialog with updateScreenSize,
 * then putphonetoken, and falls back to LoginActivity when a step fails.
 */
package com.elredor.lovewords.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.FirstEvent;
import com.elredor.lovewords.entity.Loginentity;
import com.elredor.lovewords.entity.UserInfoentity;
import com.elredor.lovewords.entity.Versionentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.util.Showbuffer;
import com.elredor.lovewords.view.main.fragment.HomeFragment;
import com.elredor.lovewords.view.main.fragment.LovewordFragment;
import com.elredor.lovewords.view.main.fragment.MyFragment;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.AppUtils;
import com.elredor.lovewords.view.sonview.my.login.LoginActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.lovewords.weight.CountdowngoldenView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * OneKeyLoginActivity extends this class and reuses init and the login helpers without the tab
 * layout; this class handles the clicks for its own bottom navigation buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ids of the three bottom navigation buttons. bindEvent, showFragment and the restore step in
     * onCreate each loop over this array, so a new tab needs an id here and a case in onClick.
     */
    private int[] rids = {R.id.bottom_navigation_bar_1,  R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_5};
    private FragmentManager fragmentManager;
    /**
     * Promotion dialog built by showvipdiog; both of its buttons close it through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Update prompt built in getversion; its confirm button dismisses it through this field before
     * the download starts.
     */
    private AlertDialog updateDialog;
    /**
     * One-key login helper created in init. After that, the token listener, the UI click listener
     * and the dialog setup all work through this instance.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    /**
     * Screen size in dp, written by updateScreenSize and read by configLoginTokenPortDialog to
     * size the login dialog. It stays zero until updateScreenSize records a size.
     */
    private int mScreenHeightDp;
    private int mScreenWidthDp;
    private boolean checkRet;
    /**
     * Token from the last accepted token callback, passed to putphonetoken.
     */
    private String token ;
    /**
     * Loading dialog opened when a token is accepted; putphonetoken closes it when its request
     * completes or fails.
     */
    private Showbuffer showbuffer;
    /**
     * Holds the version-check request so that onDestroy can cancel it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 一键登录页复用这里的一键登录流程，不建底导航
        if (this instanceof OneKeyLoginActivity) {
            init();
            return;
        }
        setContentView(R.layout.activity_main);
        // Status bar setup. On 5.0 and later the translucent flag is cleared and a transparent bar
        // is drawn with the layout extending under it. On 4.4 only the translucent flag is
        // available.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上
            View decorView = getWindow().getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4到5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // First-launch check. The flag is stored as true before leaving, so SplashActivity appears
        // only once. finish does not end this method, which is why the rest of the setup sits in
        // the else branch.
        if (!SharedUtil.getBoolean("first")){
            SharedUtil.putBoolean("first",true);
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }else {
            initView();
            bindEvent();
            // After the process has been killed, the saved bottom-nav id reselects that button. A
            // value of zero means nothing was saved, so the selection made by initView stays.
            if (savedInstanceState!=null){
                Log.d("print","打印>>>-资源回收-----onCreate------->"+SharedUtil.getInt("Fragmentid"));
                int savedNavId = savedInstanceState.getInt("fragments");
                Log.d("print","打印>>>-资源回收-----onCreate------->savedNavId"+savedNavId);
                if(savedNavId!=0){
                    for (int i : rids) {//savedNavId是保存的底导航id，也就是进程被杀死之前正在显示的Fragment
                        findViewById(i).setSelected(savedNavId == i);
                    }
                }
            }
            // Each normal launch is reported. A second report is sent when no userID is stored.
            LoginActivity.addOpenAPP("启动APP",MainActivity.this);
            if (SharedUtil.getString("userID")==null){
                LoginActivity.addOpenAPP("APP未登录",MainActivity.this);
            }

            if (SharedUtil.getString("userID")!=null){
                if (SharedUtil.getBoolean("ismember")) {
                    Log.d("print",getClass().getSimpleName()+">>>>----升级--------->"+(!SharedUtil.getBoolean("permanent"))+SharedUtil.getString("openviptime"));
                    // Promotion window: only members without the permanent flag qualify. The
                    // dialog shows while less than two days have passed since openviptime.
                    if (!SharedUtil.getBoolean("permanent")){
                        try {
                            long openviptime = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("openviptime")).getTime();
                            // 2*24*60*60*1000 is 172,800,000 ms, which is two days and still fits
                            // in an int. For example, an openviptime at 10:00 gives a window that
                            // ends at 10:00 two days later.
                            long promotionend = openviptime + 2*24*60*60*1000;
                            long remaining = promotionend - new Date().getTime();
                            if (remaining>0){
                                showvipdiog();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Saves the tab id that showFragment last stored in SharedUtil, under the key that
        // onCreate reads back as fragments.
        outState.putInt("fragments", SharedUtil.getInt("Fragmentid"));
        Log.d("print",getClass().getSimpleName()+">>>>--资源回收----保存数据------->");
    }

    private void initView(){
        // Shows the home tab first. On a recreated activity, showFragment finds the restored
        // fragments by tag and hides them, so it does not add copies on top of them.
        fragmentManager=getSupportFragmentManager();
        showFragment(R.id.bottom_navigation_bar_1,new HomeFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both network refreshes run only when a userID is stored, and they repeat on every return
        // to this screen.
        if (SharedUtil.getString("userID")!=null)
        getUserInfo(getString(R.string.joinType));
        if (SharedUtil.getString("userID")!=null)
        getversion();
        // Registered here and unregistered in onPause, so this subscriber is registered only while
        // the screen is in front. EventBus rejects registering the same subscriber twice, so the
        // two calls must stay paired.
        EventBus.getDefault().register(this);
        }

    private void bindEvent() {
        //遍历底导航按钮的id
        for (int i : rids) {
            // One listener, this activity, serves every tab button; onClick tells them apart by
            // view id.
            findViewById(i).setOnClickListener(this);
        }

    }

    /**
     * 底导航点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case passes a fresh fragment, but showFragment reuses an already added fragment of
        // the same class and drops the new instance. The Home and My tabs also broadcast their
        // names so that listeners can refresh.
        switch (v.getId()){
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1,new HomeFragment());
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                break;
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2,new LovewordFragment());
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5,new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event){
        // Lets other screens switch to the Loveword tab by posting this message. Other messages
        // are ignored here.
        if ((event.getMsg()).equals("LovewordFragmentlook")){
            showFragment(R.id.bottom_navigation_bar_2,new LovewordFragment());
        }

    }

    /**
     * Switches the visible tab. It hides every fragment, shows or adds the target, updates button
     * selection and status bar style, and stores mid for onSaveInstanceState. Because fragments
     * are tagged with their class name, this method adds at most one instance of each tab class.
     */
    protected void showFragment(int mid,Fragment showFragment){
        SharedUtil.putInt("Fragmentid",mid);
        FragmentTransaction ft=fragmentManager.beginTransaction();
        //隐藏正在显示fragment，也隐藏重建后恢复的fragment
        for (Fragment fragment : fragmentManager.getFragments()) {
            ft.hide(fragment);
        }
        //显示或者添加的fragment
        Fragment currFragment= fragmentManager.findFragmentByTag(showFragment.getClass().getName());
        if(currFragment!=null){
            ft.show(currFragment);
        }else {
            //添加一个新的fragment
            ft.add(R.id.fl_fragment,showFragment, showFragment.getClass().getName());
        }
        // commit only schedules the transaction, so the fragment change appears after this method
        // returns.
        ft.commit();
        //改变底导航按钮的状态---->选中和未选中
        for (int fid : rids) {
            findViewById(fid).setSelected(mid==fid);
        }
        //根据当前页面改变状态栏样式
        if ((mid == R.id.bottom_navigation_bar_1)||(mid == R.id.bottom_navigation_bar_2)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);  //布局延伸到状态栏下
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //状态栏图标和字体设为深色
            }
        }
    }


    /**
     * 检测版本
     */
    public void getversion(){
        // Requests the server's version on an io thread and handles the reply on the main thread.
        // The subscription goes into subscriptions, so onDestroy cancels it if it is still
        // running.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Versionentity versionentity) {
                        System.out.println(versionentity.toString());
                        // The server version must be all digits before parseInt compares it with
                        // the installed versionCode. For example, a server value of 12 against
                        // versionCode 11 opens the update dialog, while 11 or lower goes to the
                        // else branch.
                        Pattern pattern = Pattern.compile("[0-9]*");
                        if (pattern.matcher(versionentity.getInfo().getVersionNumber()).matches()) {
                            if (Integer.parseInt(versionentity.getInfo().getVersionNumber()) > WelcomeActivity.getPackageInfo(MainActivity.this).versionCode) {
                                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_version, null);
                                TextView text = view.findViewById(R.id.versiontext);
                                text.setText(versionentity.getInfo().getUpdateContent());
                                view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The prompt closes first. The download then runs in the
                                        // background, and its progress is only logged.
                                        updateDialog.dismiss();
                                        Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                        File file = new File(getExternalCacheDir(), "/.cache");
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        RxDownload.getInstance().download("http://apk.example/apkpath/lovewords-release.apk", "lovewords.apk", getExternalCacheDir().getAbsolutePath())
                                                .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                                                .observeOn(AndroidSchedulers.mainThread()) //在主线程回调
                                                .subscribe(new Subscriber<DownloadStatus>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        Log.d("print:", "打印>>>>------下载成功------->");
                                                        // Same directory and file name as the download
                                                        // target above, so this is the file that was just
                                                        // written.
                                                        File apk = new File(getExternalCacheDir() + "/" + "lovewords.apk");
                                                        // The package is installed only if its package name
                                                        // matches this app and its signature set equals the
                                                        // installed one. Otherwise the file is deleted and
                                                        // nothing is launched.
                                                        if (!isSignedLikeThisApp(apk)) {
                                                            apk.delete();
                                                            return;
                                                        }
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        Uri uri;
                                                        // From Android 7.0 a file Uri cannot be passed to
                                                        // another app. The package is therefore shared
                                                        // through the FileProvider authority packageName +
                                                        // ".provider" with a read grant, and that authority
                                                        // must match a provider declared in the manifest.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //适配android 7.0
                                                            uri = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getApplicationContext().getPackageName() + ".provider", apk);
                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                        } else {
                                                            uri = Uri.fromFile(apk);
                                                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                        }
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onNext(DownloadStatus downloadStatus) {//下载中 回调的当前进度
                                                        Log.d("print:", "打印>>>>------------->" + downloadStatus.getPercent());
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                });
                                updateDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(view).create();
                                updateDialog.show();
                            }else{
                                // When the server version is not newer, the showinvitation flag is
                                // set once and stays set.
                                if (!SharedUtil.getBoolean("showinvitation")){
                                    SharedUtil.putBoolean("showinvitation",true);

                                }
                            }
                        }
                    }
                }));
    }


    /**
     * 获取用户个人信息
     * @param joinType
     */
    public static void getUserInfo(String joinType) {
        // Fetches the stored user's profile and copies it into SharedUtil. It is static, so the
        // one-key login path can call it too. The reply is handled on the main thread and applied
        // only when its code is 1.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),joinType)
                .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                .observeOn(AndroidSchedulers.mainThread()) //指定线程保存数据
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        System.out.println(userInfoentity.toString());
                        if (userInfoentity.getCode()==1){
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getId()))
                                SharedUtil.putString("userIDS",userInfoentity.getInfo().getId());
                            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl()))
                                SharedUtil.putString("InvitationUrl",userInfoentity.getInfo().getInvitationUrl());
                            // Counts and amounts fall back to the text 0 when empty, so screens
                            // that read these keys find a value after every successful reply.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getCount()))
                                SharedUtil.putString("Invitationnumber",userInfoentity.getInfo().getCount());
                            else
                                SharedUtil.putString("Invitationnumber","0");
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getTotalRevenue()))
                                SharedUtil.putString("totalrevenue",userInfoentity.getInfo().getTotalRevenue());
                            else
                                SharedUtil.putString("totalrevenue","0");
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getCanWithdrawal()))
                                SharedUtil.putString("canwithdrawal",userInfoentity.getInfo().getCanWithdrawal());
                            else
                                SharedUtil.putString("canwithdrawal","0");
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())){
                                SharedUtil.putString("registertime",userInfoentity.getInfo().getRegTime());
                                try {
                                    long registertime = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime();
                                    // The discount lasts one day from registration;
                                    // 1*24*60*60*1000 is 86,400,000 ms. A user registered at 09:00
                                    // gets Discount true until 09:00 the next day and false after
                                    // that. A parse failure leaves the previous flag unchanged.
                                    long discountend = registertime + 1*24*60*60*1000;
                                    long remaining = discountend - new Date().getTime();
                                    if (remaining>0){
                                            SharedUtil.putBoolean("Discount",true);

                                    }else{
                                            SharedUtil.putBoolean("Discount",false);

                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                                SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                                // Posted as soon as a due time arrives, before the member flags
                                // below are updated.
                                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                                try {
                                    Log.d("print",getClass().getSimpleName()+">>>>------时间------->"+SharedUtil.getString("membershipduetime"));
                                    // Milliseconds left until the membership ends; a positive
                                    // value means the user is still a member.
                                    long remaining = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")).getTime() - new Date().getTime();
                                    if (remaining>0){
                                        SharedUtil.putBoolean("ismember",true);
                                        // With under one minute left, ismember is set to true but
                                        // neither permanent nor openviptime is touched.
                                        if (remaining>60000) {
                                            // Whole days by integer division. For example, 181.5
                                            // days left gives 181, which sets permanent. Exactly
                                            // 180 days instead stores the update time as
                                            // openviptime, which feeds the two-day promotion check
                                            // in onCreate.
                                            int days = (int) (remaining / 1000 / 60 / 60 / 24);
                                            if (days > 180) {
                                                SharedUtil.putBoolean("permanent", true);
                                            } else {
                                                if (!TextUtils.isEmpty(userInfoentity.getInfo().getUpdTime())) {
                                                    SharedUtil.putString("openviptime",userInfoentity.getInfo().getUpdTime());
                                                }
                                            }
                                        }
                                    }else{
                                        SharedUtil.putBoolean("ismember",false);
                                        // For non-members, the month-day string limits the counter
                                        // reset below to the first reply of each day. A second
                                        // reply on the same day finds newdates unchanged and skips
                                        // the reset.
                                        String newdates =new SimpleDateFormat("MMdd").format(new Date());
                                        if (!newdates.equals(SharedUtil.getString("newdates"))){
                                            SharedUtil.putString("newdates",newdates);
                                            SharedUtil.putInt("nologin",1);
                                            SharedUtil.putInt("yeslogin",2);
                                            SharedUtil.putInt("zhinan",1);
                                            SharedUtil.putInt("nuannan",1);
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Matches the register call in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the version request if it is still pending, so its callbacks do not reach a
        // destroyed activity.
        subscriptions.unsubscribe();
    }
    //开通会员
    public void showvipdiog() {
        // Builds the promotion dialog, whose countdown targets openviptime plus two days, the same
        // end time that onCreate checks before calling this method.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promotion, null);
        CountdowngoldenView countdownView = view.findViewById(R.id.datetimeid);
        try {
            long openviptime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("openviptime")).getTime();
            long promotionend = openviptime + 2*24*60*60*1000;
            countdownView.setlongtime(promotionend);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /**
         * 取消
         */
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        /**
         * 去开通
         */
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Opens the membership page only when a network is available; otherwise it shows a
                // toast. The dialog is already closed in both cases.
                if (NetWorkUtils.isNetworkAvailable(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, MemberActivity.class));
                } else {
                    Toast.makeText(MainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                }
            }
        });
        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(view).create();
        // The dialog cannot be cancelled, so only its two buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    private void init() {
        // Handles token results from the helper. A success with an acceptable code passes the
        // token to putphonetoken; a failure falls back to LoginActivity.
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // UI work is posted to the main thread, whichever thread the helper uses for its
                // callback.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("print", "onToken成功:" + ret);
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the reply fails to parse or carries code 600001, nothing happens here
                        // and the helper's page stays open.
                        if (null != tokenRet && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            // The helper page is closed before the loading dialog opens, so only
                            // this screen's loading dialog stays visible while the login request
                            // runs.
                            mAlicomAuthHelper.quitLoginPage();
                            showbuffer = new Showbuffer().showdialog(MainActivity.this);
                            putphonetoken(token);
                        }

                    }
                });
            }

            @Override
            public void onTokenFailed(String msg) {
                Log.e("print", "onToken失败:" + msg);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the helper's loading state before leaving for SMS login, then
                        // finishes this screen.
                        mAlicomAuthHelper.hideLoginLoading();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                });
            }
        };
        // The helper is created with the token listener, so every later getLoginToken result
        // arrives in mTokenListener.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);

        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                Log.e("print", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString()));
                // Only control code 700001 is acted on, by opening LoginActivity; other codes are
                // only logged.
                if (code.equals("700001")){
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    finish();
                }
            }
        });

        // Pre-fetch with a 5000 ms timeout. The login page is configured and requested, again with
        // 5000 ms, only after the pre-fetch succeeds. A failure goes straight to LoginActivity.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                configLoginTokenPortDialog();
                mAlicomAuthHelper.getLoginToken(MainActivity.this, 5000);
            }

            @Override
            public void onTokenFailed(String code, final String msg) {
                // 预取号失败时改用短信登录
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });

    }
    private void configLoginTokenPortDialog() {
        // Clears previously registered layouts and views, so repeated setup does not add the
        // custom bar twice.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation;
        // On Android 8.0 the page takes the orientation of the activity behind it; on other
        // versions it uses sensor portrait. updateScreenSize resolves the first case to this
        // activity's requested orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // Must run before the sizes below, because they are computed from the fields this call
        // fills.
        updateScreenSize(screenOrientation);
        //弹窗宽高按屏幕尺寸的比例计算
        int dialogWidth = (int) (mScreenWidthDp * 0.8f);
        int dialogHeight = (int) (mScreenHeightDp * 0.65f);
        //弹窗内各控件的纵向偏移以弹窗高度的一半为基准
        int topYOffsetDp = dialogHeight / 2;
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar,
                        new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                // The close button leaves the helper's login page without
                                // requesting a token.
                                findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAlicomAuthHelper.quitLoginPage();
                                    }
                                });

                            }
                        })
                .build());

        // The privacy checkbox is shown and starts unchecked, and the link opens the privacyPolicy
        // string. Sizes and offsets below are in dp and follow the dialog size computed above.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy))
                .setAppPrivacyColor(0xff888888,Color.parseColor("#000000"))
                .setPrivacyState(false)
                .setNavHidden(true)//授权页隐藏导航栏
                .setNavColor(0xffffffff)//授权页导航栏颜色
                .setWebNavColor(0xffffffff)//协议web页导航栏颜色
                .setWebNavTextColor(0xff000000)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoImgPath("mytel_app_launcher")//设置logo
                .setLogoWidth(42)
                .setLogoHeight(42)
                .setLogoOffsetY(48)
                .setLogBtnWidth(dialogWidth-30)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnOffsetY(topYOffsetDp)
                .setNavReturnHidden(true)//授权页隐藏导航栏返回按钮
                .setCheckboxHidden(false)//协议处默认按钮处是否隐藏
                .setSloganOffsetY(topYOffsetDp-100)//设置Slogan相对于屏幕顶部偏移
                .setSloganTextSize(11)
                .setNumFieldOffsetY(topYOffsetDp-50)//设置手机号码栏相对于授权页界面顶部的偏移量
                .setSwitchOffsetY(topYOffsetDp+50)
                .setSwitchAccTextSize(11)
                .setSwitchAccText("短信登录")
                .setPageBackgroundPath("dialog_page_background")
                .setNumberSize(17)
                .setLogBtnHeight(28)
                .setLogBtnTextSize(16)
                .setDialogWidth(dialogWidth)//竖屏模式
                .setDialogHeight(dialogHeight)//竖屏模式
                .setDialogBottom(false)//竖屏模式
                .setScreenOrientation(screenOrientation)//竖屏模式
                .create());

    }

    private void updateScreenSize(int screenOrientation) {
        // Both pixel sizes are converted to dp, the same unit that the dialog size setters
        // receive.
        int screenHeight = AppUtils.px2dp(getApplicationContext(), AppUtils.getPhoneHeightPixels(this));
        int screenWidth = AppUtils.px2dp(getApplicationContext(), AppUtils.getPhoneWidthPixels(this));
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is replaced with this activity's requested orientation before the portrait test.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = getRequestedOrientation();
        }
        boolean isPortrait = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        // Any portrait orientation forces the branch below, so the size is always recorded. In
        // other orientations it is recorded only when the display rotation is 180 degrees;
        // otherwise the previous values stay, which are zero on the first call.
        if (isPortrait) {
            rotation = Surface.ROTATION_180;
        }

        if (rotation == Surface.ROTATION_180) {
            mScreenWidthDp = screenWidth;
            mScreenHeightDp = screenHeight;
        }
    }



    /**
     * Exchanges the one-key token for a user token. The request also sends the store channel, app
     * name, version, device brand and model, the pseudo id, the OS version, the network type and
     * the stored screen size.
     */
    private void putphonetoken(String token){
        ApiRetrofit.getInstance().getApiService().quickLogin(token,SharedUtil.getString("appStore")+getString(R.string.app_name)+"一键登录"+ WelcomeActivity.getPackageInfo(MainActivity.this).versionName,
                Build.BRAND+Build.MODEL+getPesudoUniqueID(),
                SharedUtil.getString("appStore"),getString(R.string.app_name), WelcomeActivity.getPackageInfo(MainActivity.this).versionName,Build.BRAND, Build.MODEL, getPesudoUniqueID(), getString(R.string.joinType),
                "Android 版本:"+ Build.VERSION.RELEASE, LoginActivity.getnetwork(MainActivity.this), SharedUtil.getString("widthheight"))
                .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                .observeOn(AndroidSchedulers.mainThread()) //指定线程保存数据
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // Completion follows onNext, so the userID has already been handled when
                        // the loading dialog closes and this screen finishes. An error instead
                        // keeps the screen open and shows a toast.
                        showbuffer.closedialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        Toast.makeText(MainActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity loginentity) {
                        Log.d("printl",getClass().getSimpleName()+">>>>------------->"+loginentity.toString());
                        System.out.println(loginentity);
                        // Code 1 stores the returned user token as userID, reports the login and
                        // loads the profile. Code -2 ends silently, and any other code shows the
                        // server's message.
                        if (loginentity.getCode()==1){
                            SharedUtil.putString("userID",loginentity.getInfo().getUserToken());
                            LoginActivity.addOpenAPP("APP一键登录",MainActivity.this);
                            if (SharedUtil.getString("userID")!=null)
                                getUserInfo(getString(R.string.joinType));
                        }else {
                            if (loginentity.getCode()==-2){

                            }else{
                                Toast.makeText(MainActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }


    /**
     * Returns true only when the archive parses, declares this app's package name and carries
     * exactly the installed app's signature set. Missing archive data, missing signatures or an
     * unknown package all return false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order, so the same signers listed differently still match,
            // while one extra or one missing signer fails.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a device id from the stored android_id followed by 13 digits, one per Build field,
     * each the field's length modulo 10.
     */
    public static String getPesudoUniqueID(){
        // Concatenation starts from a String and runs left to right, so each digit is appended as
        // text rather than summed. For example, a BRAND of length 6 adds 6 and a MODEL of length
        // 12 adds 2. If SharedUtil returns null, the text null starts the id.
        return SharedUtil.getString("android_id") + ( Build.BOARD.length() % 10)
                + ( Build.BRAND.length() % 10) + ( Build.CPU_ABI.length() %
                10)+ ( Build.DEVICE.length() % 10) + ( Build.DISPLAY.length() % 10) + ( Build.HOST.length() % 10) + ( Build.ID.length() % 10)
                + ( Build.MANUFACTURER.length() % 10) + ( Build.MODEL.length() % 10) + ( Build.PRODUCT.length() % 10) + ( Build.TAGS.length() % 10)
                + ( Build.TYPE.length() % 10) + ( Build.USER.length() % 10) ;
    }

}
