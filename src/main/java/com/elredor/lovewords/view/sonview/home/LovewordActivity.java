/*
 * Shows a paged list of text items for one plate id taken from the launching intent, with
 * tap-to-copy on each item, a search entry and an upgrade banner. Pages load only through the
 * refresh layout's load-more gesture, after one first load in onCreate. getplatelist() picks a
 * page size from the stored login and membership flags, and queries the API on an IO thread. It
 * handles the result on the main thread, where it swaps between the list, an empty state and a
 * failure state. The page counter and busy flag are shared across these calls, and the
 * subscription set is cleared in onDestroy.
 */
package com.elredor.lovewords.view.sonview.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.elredor.lovewords.R;
import com.elredor.lovewords.adapter.WordlistAdapter;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Wordentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.OnMultiClickListener;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LovewordActivity extends AppCompatActivity {

    /**
     * Shown only after a page arrives with data; hidden for an empty first page, a non-1 code or a
     * failed request.
     */
    private RecyclerView recyclerView;
    private WordlistAdapter adapter;
    private RefreshLayout refreshLayout;
    private LinearLayout gotovip;

    /**
     * Next page to request, starting at 1; it advances only in onCompleted, so after a failed
     * request the next pull asks for the same page again.
     */
    private int page = 1;
    /**
     * Overwritten by getplatelist() before each request, so this starting value is never sent.
     */
    int size = 10;
    /**
     * Taken from the intent's "plateid" extra and sent unchanged with every request; it may be
     * null if the extra is absent.
     */
    private String plateid;
    /**
     * Busy flag for getplatelist(): true while a page request is in flight, so repeated load-more
     * pulls cannot fire overlapping requests for the same page.
     */
    boolean loading = false;
    /**
     * Holds every page request so onDestroy can cancel them together, which stops callbacks from
     * touching views after the screen is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loveword);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.searchly).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(LovewordActivity.this, SearchActivity.class));
            }
        });

        // These views are assigned here, before any getplatelist() call can run, because the
        // subscriber callbacks use them.
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        recyclerView = findViewById(R.id.rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordlistAdapter(this);
        recyclerView.setAdapter(adapter);
        // A tap copies the item's text to the clipboard and confirms it with a toast; nothing is
        // opened.
        adapter.setOnItemClickListener(new WordlistAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String content) {
                Log.d("print", getClass().getSimpleName() + ">>>>--复制----------->" + content);
                ContactmeActivity.copyToClipboard(LovewordActivity.this, content);//复制
                Toast.makeText(LovewordActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        //实例化
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);//最大显示下拉高度/Header标准高度
        refreshLayout.setFooterMaxDragRate(1.5f);
        // Pull-to-refresh is off, so load-more is the only gesture that fetches data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getplatelist();
            }
        });
        gotovip = findViewById(R.id.gotovips);
        gotovip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in (no stored userID) goes to the login screen. Logged in with a
                // network goes to the membership screen. Logged in without a network only gets a
                // toast.
                if (SharedUtil.getString("userID") != null) {
                    if (NetWorkUtils.isNetworkAvailable(LovewordActivity.this)) {
                        startActivity(new Intent(LovewordActivity.this, MemberActivity.class));
                    } else {
                        Toast.makeText(LovewordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    startActivity(new Intent(LovewordActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(LovewordActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Intent intent = getIntent();
        String loveword = intent.getStringExtra("loveword");
        plateid = intent.getStringExtra("plateid");
        // The first page is fetched only when the "loveword" extra is present; without it the list
        // stays empty until a load-more pull.
        if (loveword != null) {
            page = 1;
            getplatelist();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so a late response cannot update a destroyed activity.
        subscriptions.unsubscribe();
    }


    private ImageView icon_novisitor;
    private TextView tv_no_date;
    private ProgressBar bufferid;

    //分页查询
    public void getplatelist() {
        if (loading) {
            return;
        }
        // Set before the request is built; each callback path that ends the request (onCompleted
        // or onError) clears it again.
        loading = true;
        if (SharedUtil.getString("userID") == null) {
            //未登录为非会员
            size = 1;
        } else {
            if (SharedUtil.getBoolean("ismember")) {
                size = 10;
            } else {
                size = 2;
            }

        }
        subscriptions.add(ApiRetrofit.getInstance().getApiService().plateList(SharedUtil.getString("userID"), page + "", size + "", plateid)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程更显UI
                .subscribe(new Subscriber<Wordentity>() {

                    @Override
                    public void onCompleted() {
                        loading = false;
                        // Reached only after a successful stream, so page moves on once per
                        // received page, including empty ones.
                        page++;
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading = false;
                        // Both refresh and load-more are finished as failed so the footer stops
                        // its animation whatever gesture started the request.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        // The list is hidden even when earlier pages were shown, leaving only the
                        // failure message visible.
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Wordentity wordentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----查看--------->" + wordentity.toString());
                        if (wordentity.getCode() == 1) {
                            if (wordentity.getInfo().size() != 0) {
                                // A logged-in member keeps load-more open for further pages.
                                // Anyone else sees the upgrade banner, and the footer is marked as
                                // having no more data after the first non-empty page.
                                if (SharedUtil.getString("userID") != null && SharedUtil.getBoolean("ismember")) {

                                } else {
                                    gotovip.setVisibility(View.VISIBLE);
                                    //非会员没有更多数据
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.addDatas(wordentity.getInfo());
                                refreshLayout.finishLoadMore();
                            } else {
                                // Here page is still the page just requested, because onCompleted
                                // increments it later. An empty page 1 means nothing to show, and
                                // an empty later page means the end of the list.
                                if (page == 1) {
                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("暂无数据");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            }

                        } else {
                            // Any code other than 1 shows the same empty state as an empty first
                            // page, whatever page was requested.
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            refreshLayout.finishLoadMore();
                        }
                    }
                }));
    }
}
