/*
 * Shows the signed-in user's profile and membership panel and routes taps to the login,
 * membership, feedback, contact, settings and share screens. Profile and membership state is
 * cached through SharedUtil. onCreateView fills in the avatar and masked phone from that cache.
 * getUserInfo then fetches fresh data from the server, writes it back to SharedUtil and redraws
 * the panel. getUserInfo runs from onResume when a "userID" is stored, from pull-to-refresh, and
 * from a main-thread EventBus FirstEvent whose message is "MyFragment". The fragment is registered
 * with EventBus only between onResume and onPause, and onDestroy cancels all request subscriptions
 * held in one CompositeSubscription.
 */
package com.elredor.lovewords.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.lovewords.R;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.FirstEvent;
import com.elredor.lovewords.entity.UserInfoentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.OnMultiClickListener;
import com.elredor.lovewords.util.ShareArticle;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.util.Showbuffer;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.FeedbackActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.SetcentreActivity;
import com.elredor.lovewords.view.sonview.my.login.LoginActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.lovewords.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyFragment extends Fragment {

    //微信API
    private IWXAPI api;
    /**
     * nologin and myphonely are the signed-out and signed-in header rows, and only one of them is
     * visible at a time. getUserInfo shows myphonely and hides nologin on success, and onResume
     * does the reverse when no user is stored. The avatar and header click handlers read nologin's
     * visibility to decide whether a session exists.
     */
    private LinearLayout nologin, myphonely;
    private TextView myphone, memberdatenumber, membertext;
    private Button oppenmember;
    private ImageView memberdatenumberimage, imagemyheard;
    /**
     * Holds every getUserInfo subscription so onDestroy can cancel all pending requests with one
     * call; in RxJava 1, anything added after unsubscribe is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Loading dialog opened by wxLogin once the authorization request is sent; onResume closes it
     * when it returns to the fragment and finds a stored "userID".
     */
    private Showbuffer showbuffer;
    /**
     * Its spinner is stopped only by getUserInfo's onCompleted or onError callbacks.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout memberid;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumberimage = view.findViewById(R.id.memberdatenumberimage);
        memberdatenumber = view.findViewById(R.id.memberdatenumber);
        memberid = view.findViewById(R.id.memberid);
        membertext = view.findViewById(R.id.membertext);
        oppenmember = view.findViewById(R.id.oppenmember);
        // A stored "userID" counts as signed in. Signed-in users reach MemberActivity only while
        // the network is available and see a toast otherwise. Users without a session are sent to
        // one-key login with a prompt.
        oppenmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {

                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getContext(), MemberActivity.class));
                    } else {

                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the membership row applies the same login and network gate as the
        // open-membership button above.
        memberid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedUtil.getString("userID") != null) {

                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getContext(), MemberActivity.class));
                    } else {

                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share dialog's cancel callback deliberately does nothing.
                new ShareArticle().showDialog(getActivity(),"http://share.example/app/download/downloadqhb.html", new ShareArticle.Isshowlistener() {
                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        //意见反馈
        view.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Feedback needs a stored "userID"; without one, the user goes to one-key login
                // instead.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContactmeActivity receives a title extra and an int "type" extra; this entry
                // passes type 1.
                Intent intent = new Intent(getActivity(), ContactmeActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl4).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                Intent intent = new Intent(getActivity(), SetcentreActivity.class);
                startActivity(intent);

            }
        });


        imagemyheard = view.findViewById(R.id.imagemyheard);

        // A visible nologin row means there is no session, so the tap opens login. With a session,
        // WeChat authorization starts only when the cached username holds the "绑定微信" marker.
        // getUserInfo stores that marker for nicknames containing "普通用户".
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {

                    if (SharedUtil.getString("username") != null && SharedUtil.getString("username").contains("绑定微信")) {
                        wxLogin();
                    }
                }

            }
        });

        // Values cached by an earlier getUserInfo are shown right away, before the network refresh
        // started in onResume completes.
        if (SharedUtil.getString("headimgurl") != null) {
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(imagemyheard);
        }
        myphone = view.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        nologin = view.findViewById(R.id.nologin);
        myphonely = view.findViewById(R.id.myphonely);
        // Tapping the header row follows the same decision as tapping the avatar: login when
        // signed out, WeChat authorization when the cached username carries the marker.
        view.findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null && SharedUtil.getString("username").contains("绑定微信")) {
                        wxLogin();
                    }
                }

            }
        });
        swipeRefreshLayout = view.findViewById(R.id.srl);
        //设置下拉刷新的背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置下拉刷新的位置
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //设置下拉刷新的动画颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorapptheme));
        //实现列表项的下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always re-queries with the currently stored "userID".
                getUserInfo();
            }
        });

        return view;
    }

    /**
     * 微信登录
     */
    public void wxLogin() {

        //通过appId得到IWXAPI这个对象
        api = WXAPIFactory.createWXAPI(this.getContext(), WXEntryActivity.WX_APP_ID, true);
        //  将应用的appId注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);

        //判断用户是否安装了微信客户端
        if (api != null && api.isWXAppInstalled()) {
            //发送授权登录信息
            SendAuth.Req req = new SendAuth.Req();
            //用户授权的作用域，获取个人信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "diandi_wx_login";
            //向微信发送请求
            api.sendReq(req);
            // The dialog stays open while the user is in WeChat and is closed by onResume once a
            // "userID" has been stored.
            showbuffer = new Showbuffer().showdialog(getContext());
        } else {
            //没有安装微信或版本过低
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a stored "userID" closes any pending wxLogin dialog and triggers a
        // refresh. Otherwise the panel is reset to signed-out defaults: placeholder avatar, login
        // row shown, membership texts cleared, renew button hidden.
        if (SharedUtil.getString("userID") != null) {
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
        } else {

            Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            memberdatenumber.setText("");
            memberdatenumberimage.setImageResource(R.drawable.icon_memberdatenumber);
            membertext.setText("");
            oppenmember.setVisibility(View.GONE);


        }
        // Registering here and unregistering in onPause limits FirstEvent delivery to the resumed
        // state. Each resume is matched by one pause, so the subscriber is never registered twice.
        // The page statistics started here are closed by the onPageEnd call in onPause.
        EventBus.getDefault().register(this);
        StatService.onPageStart(getContext(), "MyFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        //结束页面统计
        StatService.onPageEnd(getContext(), "MyFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Messages other than "MyFragment" are ignored.
        if (event.getMsg().equals("MyFragment")) {

            getUserInfo();

        }
    }

    /**
     * Sends the stored "userID" and the joinType string resource. The request runs on the IO
     * scheduler, and the callbacks run on the main thread, where they may touch views. Code 1
     * rewrites the cached profile and redraws the panel. Code -2 clears the session and opens
     * LoginActivity. Any other code changes nothing beyond stopping the refresh spinner.
     */
    public void getUserInfo() {
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoentity>() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {

                System.out.println(e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(UserInfoentity userInfoentity) {
                System.out.println(userInfoentity.toString());
                Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + userInfoentity.toString());
                if (userInfoentity.getCode() == 1) {

                    myphonely.setVisibility(View.VISIBLE);
                    nologin.setVisibility(View.GONE);

                    // An empty nickname leaves the cached username untouched. A nickname
                    // containing "普通用户" is replaced by the "绑定微信" marker that the avatar click
                    // handlers test for.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {
                        if (!userInfoentity.getInfo().getNickname().contains("普通用户")) {
                            SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                        } else
                            SharedUtil.putString("username", "绑定微信");
                    }
                    // The avatar URL is cached even when it equals "x", but that value is never
                    // loaded into the image view.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())) {

                        SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
                        if (!userInfoentity.getInfo().getHeadTmg().equals("x")) {
                            Glide.with(getContext()).load(userInfoentity.getInfo().getHeadTmg()).into(imagemyheard);
                        }
                    }

                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())) {
                        SharedUtil.putString("InvitationUrl", userInfoentity.getInfo().getInvitationUrl());
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {

                        // The phone arrives Base64-encoded. The full decoded number is cached
                        // under "phonenumbers" and the masked form under "phonenumber", which
                        // onCreateView shows. The mask keeps characters 0–2 and 7–10, so
                        // "12345678901" becomes "123****8901".
                        String phone = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));

                        SharedUtil.putString("phonenumbers", phone);
                        String maskedphone = phone.substring(0, 3)+"****"+phone.substring(7, 11);
                        SharedUtil.putString("phonenumber", maskedphone);

                        myphone.setText(maskedphone);
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())) {

                        SharedUtil.putString("registertime", userInfoentity.getInfo().getRegTime());

                        try {
                            // Discount stays true for 24 hours after registration. The remaining
                            // time is registration time + 86,400,000 ms − now. Example: registered
                            // 2 hours ago gives 86,400,000 − 7,200,000 = 79,200,000 > 0, so true.
                            // The format is parsed in the device's default time zone. A parse
                            // failure leaves the previous Discount value in place.
                            Date curDate = new Date();//获取当前时间

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            Date date = formatter.parse(SharedUtil.getString("registertime"));
                            long time = date.getTime() + 24 * 1 * 60 * 60 * 1000 - curDate.getTime();
                            if (time > 0) {

                                SharedUtil.putBoolean("Discount", true);

                            } else {

                                SharedUtil.putBoolean("Discount", false);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }


                    // Either branch stores the account status string unchanged under
                    // "membershipstatus".
                    if (userInfoentity.getInfo().getAccountstatus().equals("1")) {
                        SharedUtil.putString("membershipstatus", userInfoentity.getInfo().getAccountstatus());
                    } else {
                        SharedUtil.putString("membershipstatus", userInfoentity.getInfo().getAccountstatus());
                    }
                    // The cached vtype drives the renew button below: 4 hides it while membership
                    // is active, and 0 treats an expired membership as no membership.
                    SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                    // "ismember" is true only while the due time lies ahead. If more than 180
                    // whole days remain, "permanent" is set; for example, 200 days left gives 200
                    // > 180. Between one minute and 180 days, the update time is cached as
                    // "openviptime" when present. With one minute or less left, neither key is
                    // written.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                        //过期时间
                        SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                        try {

                            //获取到期时间减去当前实时

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = formatter.parse(SharedUtil.getString("membershipduetime"));
                            long time = date.getTime() - new Date().getTime();
                            if (time > 0) {

                                SharedUtil.putBoolean("ismember", true);

                                //大于1分钟
                                if (time > 1 * 60 * 1000) {

                                    //长期会员
                                    if (time / 1000 / 60 / 60 / 24 > 180) {

                                        SharedUtil.putBoolean("permanent", true);
                                    } else {
                                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getUpdTime())) {
                                            SharedUtil.putString("openviptime", userInfoentity.getInfo().getUpdTime());
                                        }
                                    }
                                }

                            } else {

                                SharedUtil.putBoolean("ismember", false);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }


                    // This reads the cached due time, so a value from an earlier response still
                    // drives the display when the current one lacks it. More than one minute left
                    // shows whole days plus one: 36 hours gives days = 1 and "会员时长：2天". Otherwise
                    // memberstate 0 clears the panel, and any other state shows the expired text
                    // with the renew button.
                    if (SharedUtil.getString("membershipduetime") != null) {

                        try {

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = formatter.parse(SharedUtil.getString("membershipduetime"));
                            long time = date.getTime() - new Date().getTime();
                            if (time > 60 * 1000) {

                                int days = (int) (time / 1000 / 60 / 60 / 24);
                                if (SharedUtil.getInt("memberstate") == 4) {
                                    oppenmember.setVisibility(View.GONE);
                                } else {
                                    oppenmember.setVisibility(View.VISIBLE);
                                    oppenmember.setText("续费");
                                }
                                memberdatenumberimage.setImageResource(R.drawable.icon_memberdatenumber1);

                                memberdatenumber.setText("会员时长：" + (days + 1) + "天");
                                membertext.setText("超级VIP");
                            } else {

                                if (SharedUtil.getInt("memberstate") == 0) {
                                    oppenmember.setVisibility(View.GONE);
                                    memberdatenumber.setText("");
                                    memberdatenumberimage.setImageResource(R.drawable.icon_memberdatenumber);
                                    membertext.setText("");
                                    oppenmember.setVisibility(View.GONE);
                                } else {
                                    oppenmember.setVisibility(View.VISIBLE);
                                    memberdatenumberimage.setImageResource(R.drawable.icon_memberdatenumber1);
                                    memberdatenumber.setText("会员已到期");

                                    membertext.setText("超级VIP");
                                    oppenmember.setText("续费");


                                }

                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } else {
                        memberdatenumber.setText("");
                        memberdatenumberimage.setImageResource(R.drawable.icon_memberdatenumber);
                        membertext.setText("");
                        oppenmember.setVisibility(View.GONE);

                    }


                } else if (userInfoentity.getCode() == -2) {
                    // A -2 response clears only these four keys before opening LoginActivity.
                    // Other cached values, such as "phonenumbers" and the membership flags,
                    // remain.
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending requests from calling back into views after the fragment
        // is destroyed.
        subscriptions.unsubscribe();
    }
}
