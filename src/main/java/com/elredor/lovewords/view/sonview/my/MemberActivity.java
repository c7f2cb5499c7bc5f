/*
 * Shows three membership plans with prices loaded from the server, lets the user pick a plan and a
 * payment method, and starts an Alipay or WeChat Pay order for that choice. The click handlers set
 * the shared fields viptype (plan index 0 to 2) and play (0 Alipay, 1 WeChat), and the pay button
 * reads both together with the list info that getprice fills on every onResume. An Alipay result
 * comes back from a worker thread through mHandler, while a WeChat success arrives as a sticky
 * FirstEvent in onMsgEvent. Both paths end in showdiogsuccess, whose dialog closes the screen when
 * dismissed. getprice also decides whether the countdown banner shows, using login, membership and
 * discount flags kept in SharedUtil.
 */
package com.elredor.lovewords.view.sonview.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Alipayentity;
import com.elredor.lovewords.entity.FirstEvent;
import com.elredor.lovewords.entity.Menberentity;
import com.elredor.lovewords.entity.Wxplyentity;
import com.elredor.lovewords.util.OnMultiClickListener;
import com.elredor.lovewords.util.PayResult;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.util.Showbuffer;
import com.elredor.lovewords.util.ToastUtil;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.lovewords.weight.CountdownView;
import com.elredor.lovewords.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The order of these ids matches the indexes 0, 1 and 2 used for viptype and for the entries
     * read from info, so reordering one without the others pairs a plan view with the wrong price.
     */
    private int[] rids = {R.id.purchase1, R.id.purchase2, R.id.purchase3};
    //会员列表
    private List<Menberentity.InfoBean> info;
    //    创建弹出框
    private AlertDialog alertDialog;
    private TextView viptitle, vipetimeout;
    private TextView pricetext1, pricedatetext1, timetext1;
    private TextView pricetext2, pricedatetext2, timetext2;
    private TextView pricetext3, pricedatetext3, timetext3;
    private LinearLayout datetimely;
    private CountdownView countdownView;
    private LinearLayout playzfb, playwx;
    //    支付类型
    int play = 0;
    //    会员类型
    int viptype = 2;
    /**
     * Assigned anew each time a WeChat order comes back in addPreTradingRecord.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        Window window = getWindow();
        // On Lollipop and later the content is laid out under a transparent status bar, and on
        // Marshmallow and later the icons are made dark as well. On KitKat only the translucent
        // flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除半透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 设置系统UI元素的可见性
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            // setSystemUiVisibility replaces every flag rather than adding to them, so
            // LAYOUT_FULLSCREEN has to be repeated here or the first call's layout would be lost.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 将状态栏文字改成深色，即黑色
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 是FLAG值，借助FLAG，我们可以对特定的FLAG做特定的处理
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else {
            // 4.4 全透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
//     返回按钮
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

//        绑定会员选项点击
        bindEvent();
        viptitle = findViewById(R.id.viptitle);
        vipetimeout = findViewById(R.id.vipetimeout);
//        会员 1
        pricetext1 = findViewById(R.id.pricetext1);
        pricedatetext1 = findViewById(R.id.pricedatetext1);
        // The TextView draws with this paint object, so changing its color and flags here restyles
        // the original-price text. The same is done for the other two plans below.
        TextPaint paint1 = pricedatetext1.getPaint();
        paint1.setColor(getColor(R.color.textcolorlin));
        //设置中划线
        paint1.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext1 = findViewById(R.id.timetext1);
//        会员2
        pricetext2 = findViewById(R.id.pricetext2);
        pricedatetext2 = findViewById(R.id.pricedatetext2);
        TextPaint paint2 = pricedatetext2.getPaint();
        paint2.setColor(getColor(R.color.textcolorlin));
        //设置中划线
        paint2.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext2 = findViewById(R.id.timetext2);
//        会员3
        pricetext3 = findViewById(R.id.pricetext3);
        pricedatetext3 = findViewById(R.id.pricedatetext3);
        TextPaint paint3 = pricedatetext3.getPaint();
        paint3.setColor(getColor(R.color.textcolorlin));
        //设置中划线
        paint3.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext3 = findViewById(R.id.timetext3);
//    定时时间
        countdownView = findViewById(R.id.datetimeid);
        datetimely = findViewById(R.id.datetimely);
//        default select
        settype(R.id.purchase3);
//        支付类型
        playzfb = findViewById(R.id.playzfb);
        playzfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("print", getClass().getSimpleName() + ">>>>-------zfb------>");
                playzfb.setSelected(true);
                playwx.setSelected(false);
                // play is read only by the pay button: 0 sends the order through alipay and 1
                // through addPreTradingRecord.
                play = 0;
            }
        });
        playwx = findViewById(R.id.playwx);
        playwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("print", getClass().getSimpleName() + ">>>>-------wx------>");
                playzfb.setSelected(false);
                playwx.setSelected(true);
                play = 1;

            }
        });
        // Preselects the Alipay option so the highlighted view agrees with play's initial value of
        // 0.
        playzfb.setSelected(true);
//        去支付
        findViewById(R.id.gotopayment).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // info stays null until getprice receives a response with code 1, so a tap before
                // the prices load only shows the toast.
                if (info == null) {
                    Toast.makeText(MemberActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each case stores the plan's vtype in SharedUtil first, because alipay and
                // addPreTradingRecord read "vtype" from there rather than taking it as an
                // argument. Alipay is sent getVprice and WeChat getWxvprice, which are separate
                // fields. For example, viptype 1 with play 1 stores info.get(1)'s vtype and calls
                // addPreTradingRecord with info.get(1)'s WeChat price.
                switch (viptype) {
                    case 0:
                        SharedUtil.putString("vtype", info.get(0).getVtype() + "");
                        if (play == 0) {
                            alipay(info.get(0).getVprice() + "");
                        } else {
                            addPreTradingRecord(info.get(0).getWxvprice() + "");
                        }
                        break;
                    case 1:
                        SharedUtil.putString("vtype", info.get(1).getVtype() + "");
                        if (play == 0) {
                            alipay(info.get(1).getVprice() + "");
                        } else {
                            addPreTradingRecord(info.get(1).getWxvprice() + "");
                        }
                        break;
                    case 2:
                        SharedUtil.putString("vtype", info.get(2).getVtype() + "");
                        if (play == 0) {
                            alipay(info.get(2).getVprice() + "");
                        } else {
                            addPreTradingRecord(info.get(2).getWxvprice() + "");
                        }
                        break;
                }
            }
        });

        // Registration makes this activity receive a FirstEvent on the main thread; because the
        // subscription is sticky, an event posted earlier is delivered as soon as registration
        // happens.
        EventBus.getDefault().register(this);
    }

    //    绑定
    private void bindEvent() {
        // The activity itself is the listener for all three plan views, so its onClick tells them
        // apart by view id.
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // There is no return here, so the plan selection still changes while the prices are
        // missing; only the pay button refuses to continue.
        if (info == null) {
            Toast.makeText(MemberActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
        }
        switch (v.getId()) {
            case R.id.purchase1:
                viptype = 0;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype = 1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype = 2;
                settype(R.id.purchase3);
                break;
        }
    }

    //    设置选择的会员状态
    public void settype(int i) {
        // Exactly one plan view ends up selected when i is one of rids; any other id leaves all
        // three unselected.
        for (int id : rids) {
            findViewById(id).setSelected(id == i);
        }
    }

    @Override
    public void onResume() {
        // Fetching in onResume rather than onCreate refreshes the prices and banner each time the
        // screen comes back, for example after the login screen opened by alipay or
        // addPreTradingRecord.
        super.onResume();
//        获取价格
        getprice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 取消持有
    }

    //    支付成功弹出框
    public void showdiogsuccess(String membernumber) {
        MainActivity.getUserInfo(getString(R.string.joinType));
        final View v = LayoutInflater.from(this).inflate(R.layout.dialog_membersuccess, null);
        LinearLayout vipnumber = v.findViewById(R.id.vipnumber);
        // The "twovip" flag is set right after this check, so the member-number row shows on the
        // first success only and is hidden on every later one.
        if (SharedUtil.getBoolean("twovip")) {
            vipnumber.setVisibility(View.GONE);
        }
        SharedUtil.putBoolean("twovip", true);
        TextView membernumbertext = v.findViewById(R.id.membernumberid);
        membernumbertext.setText(membernumber);
        //    创建弹出框
        alertDialog = new AlertDialog.Builder(MemberActivity.this, R.style.TransparentDialog)
                .setView(v).create();
        // Dismissing the dialog finishes the activity, so a successful payment always leaves this
        // screen.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    //    获取价格
    private void getprice() {
        // The loading dialog is closed in both onCompleted and onError, so it goes away whether or
        // not the request succeeds.
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);
        // When no userID is stored, the literal "no" is sent in its place, so the page still loads
        // for a user who is not logged in.
        ApiRetrofit.getInstance().getApiService()
                .bbnamePaymentPage(SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Menberentity>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onNext(Menberentity response) {
                        System.out.println(response);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + response);
                        // The three rows read indexes 0, 1 and 2, so a response with code 1 needs
                        // at least three plans. Any other code leaves info and the texts as they
                        // were.
                        if (response.getCode() == 1) {
//                            获取列表信息
                            info = response.getInfo();
                            pricetext1.setText(response.getInfo().get(0).getVprice() + "");
                            pricetext2.setText(response.getInfo().get(1).getVprice() + "");
                            pricetext3.setText(response.getInfo().get(2).getVprice() + "");
                            timetext1.setText(response.getInfo().get(0).getVname());
                            timetext2.setText(response.getInfo().get(1).getVname());
                            timetext3.setText(response.getInfo().get(2).getVname());
                            pricedatetext1.setText("原价￥" + response.getInfo().get(0).getOriginalprice());
                            pricedatetext2.setText("原价￥" + response.getInfo().get(1).getOriginalprice());
                            pricedatetext3.setText("原价￥" + response.getInfo().get(2).getOriginalprice());
//                            判断是否是体验用户或者会员
//                          1用户 未登录
                            if (SharedUtil.getString("userID") == null) {
                                datetimely.setVisibility(View.VISIBLE);
                                // For a user who is not logged in, the countdown runs to the next
                                // local midnight that gettimelong computes.
                                countdownView.setlongtime(gettimelong());
//                          2用户 是会员
                            } else if (SharedUtil.getBoolean("ismember")) {
                                if (!SharedUtil.getBoolean("permanent")) {
                                    try {
                                        // A member who is not permanent gets an upgrade offer
                                        // lasting 48 hours from "openviptime". If membership
                                        // opened 10 hours ago, delayTime is about 38 hours, which
                                        // is positive, so the banner shows. At 50 hours it is
                                        // negative and the banner is hidden.
                                        long delayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("openviptime")).getTime()
                                                + 48 * 60 * 60 * 1000 - new Date().getTime();
                                        if (delayTime > 0) {
                                            datetimely.setVisibility(View.VISIBLE);
                                            viptitle.setText("升级VIP限时特惠");
                                            vipetimeout.setVisibility(View.INVISIBLE);
                                            // The countdown is given the absolute end time, as the
                                            // other branches give it, not the remaining delayTime.
                                            countdownView.setlongtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("openviptime")).getTime() + 48 * 60 * 60 * 1000);
                                        } else {
                                            datetimely.setVisibility(View.GONE);
                                        }
                                    } catch (ParseException e) {
                                        // If parsing fails, the banner's visibility is left as it
                                        // was.
                                        e.printStackTrace();
                                    }
                                } else {
                                    datetimely.setVisibility(View.GONE);
                                }
//                          3用户 不是会员
                            } else {
//                                判断剩余时间
                                if (SharedUtil.getBoolean("Discount")) {
                                    datetimely.setVisibility(View.VISIBLE);
                                    try {
                                        long delayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime()
                                                + 24 * 60 * 60 * 1000;
                                        countdownView.setlongtime(delayTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    datetimely.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                });
    }

    //    类似24点定时
    public static long gettimelong() {
        // Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over to 00:00 of the next day. At
        // 15:20 the result is the coming midnight in milliseconds, and the smaller fields are
        // zeroed so it lands exactly on the hour.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * This is the message code the payment thread posts and mHandler's switch checks for.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread. That lets handleMessage show the success dialog even though the payment result comes
     * from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the Map that payV2 returned on the payment thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
                        Random random = new Random();
                        // The number shown in the dialog is drawn at random from 100000 to 199999.
                        showdiogsuccess(100000 + random.nextInt(100000) + "");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付失败------->");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //    支付宝
    public void alipay(String price) {
        // A user who is not logged in is sent to one-key login and no order is created. onResume
        // reloads the page when they return.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));
            Toast.makeText(MemberActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("print", getClass().getSimpleName() + ">>>>------支付宝------->" + price);
        // The price comes from the pay button, and "vtype" is read from SharedUtil, where the pay
        // button stored it just before this call.
        ApiRetrofit.getInstance().getApiService()
                .alipay(getString(R.string.joinType), SharedUtil.getString("userID"), price, SharedUtil.getString("vtype"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>------zh------->" + e);
                        ToastUtil.showTextToas(MemberActivity.this, "支付失败");
                    }

                    @Override
                    public void onNext(Alipayentity response) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---支付宝订单---------->" + response.toString());
                        // Only code 1 carries an order string for the payment SDK. Any other code
                        // ends with a failure toast.
                        if (response.getCode() == 1) {
                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the payment flow ends, which is why it
                                    // runs on its own thread. Its result map is passed back to
                                    // mHandler instead of touching views here.
                                    PayTask alipay = new PayTask(MemberActivity.this);
                                    Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                    Log.i("msp", result.toString());
                                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // mHandler handles the message on the main thread, where the
                                    // result is read and the success dialog may be shown.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.showTextToas(MemberActivity.this, "支付失败");
                        }
                    }
                });
    }

    //    微信
    public void addPreTradingRecord(String price) {
        // The login check comes before the loading dialog is shown, so an early return leaves no
        // dialog open.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));
            Toast.makeText(MemberActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        Showbuffer showbuffer = new Showbuffer().showdialog(this);
        ApiRetrofit.getInstance().getApiService()
                .addPreTradingRecord(getString(R.string.joinType), SharedUtil.getString("userID"), price, SharedUtil.getString("vtype"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Wxplyentity>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        ToastUtil.showTextToas(MemberActivity.this, "支付失败");
                        Log.d("print", getClass().getSimpleName() + ">>>>--支付失败----------->" + e);
                    }

                    @Override
                    public void onNext(Wxplyentity response) {
                        System.out.println(response);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + response);
                        // Success here is decided by the errorMsg text inside info equalling
                        // "success", not by a response code. Otherwise the server's msg is shown.
                        if (response.getInfo().getErrorMsg().equals("success")) {
                            // The API object is created and registered again for every order, then
                            // the installed-app check stops the flow with a toast if WeChat is
                            // missing.
                            api = WXAPIFactory.createWXAPI(MemberActivity.this, WXEntryActivity.WX_APP_ID, true);
                            api.registerApp(WXEntryActivity.WX_APP_ID);
                            boolean isWXInstalled = api.isWXAppInstalled();
                            if (!isWXInstalled) {
                                Toast.makeText(MemberActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The request fields are copied from the server's app_response.
                            // packageValue is the fixed "Sign=WXPay" that WeChat app payment
                            // requests carry.
                            PayReq req = new PayReq();
                            req.appId = response.getInfo().getResponseData().getApp_response().getAppid();
                            req.partnerId = response.getInfo().getResponseData().getApp_response().getPartnerid();
                            req.prepayId = response.getInfo().getResponseData().getApp_response().getPrepayid();
                            req.nonceStr = response.getInfo().getResponseData().getApp_response().getNoncestr();
                            req.timeStamp = response.getInfo().getResponseData().getApp_response().getTimestamp() + "";
                            req.packageValue = "Sign=WXPay";
                            req.sign = response.getInfo().getResponseData().getApp_response().getSign();
                            // sendReq only hands the request to WeChat. In this class a success is
                            // handled in onMsgEvent, not here.
                            api.sendReq(req);
                        } else {
                            Toast.makeText(MemberActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Being sticky, a FirstEvent posted while this activity was not registered is still delivered
     * once it registers in onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());
        // The sticky event is removed right away so it cannot be handled again by a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);// or removeAllStickyEvents()
//        支付成功回调
        if (event.getMsg().contains("success")) {
            Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
            Random random = new Random();
            showdiogsuccess(30000 + random.nextInt(10000) + "");
        }
    }
}
