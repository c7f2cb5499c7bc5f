/*
 * Lets the user query a remote word service and copy any result line to the clipboard, with a grid
 * of hot words from a second endpoint offered as one-tap queries. A query runs through three
 * steps. onsearch gates it on login state, membership and a daily count kept in SharedUtil. search
 * then resets paging and the result views, and searchword sends the request and renders the reply.
 * The load-more footer calls searchword again for the next page. The fields page, loading, type
 * and searchname are shared by these calls and by the RxJava callbacks, which are delivered on the
 * main thread, and every request is collected so onDestroy can cancel it.
 */
package com.elredor.lovewords.view.sonview.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.elredor.lovewords.R;
import com.elredor.lovewords.adapter.WordAdapter;
import com.elredor.lovewords.adapter.WordlistAdapter;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Hotwordentity;
import com.elredor.lovewords.entity.Wordentity;
import com.elredor.lovewords.util.NetWorkUtils;
import com.elredor.lovewords.util.OnMultiClickListener;
import com.elredor.lovewords.util.SharedUtil;
import com.elredor.lovewords.util.Showdiogfree;
import com.elredor.lovewords.view.main.activity.MainActivity;
import com.elredor.lovewords.view.sonview.my.ContactmeActivity;
import com.elredor.lovewords.view.sonview.my.MemberActivity;
import com.elredor.lovewords.view.sonview.my.login.OneKeyLoginActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchActivity extends AppCompatActivity  {

    private EditText searchedittext;
    private LinearLayout gotovips;
    private TextView gotoviptext;
    private ImageView searchimage;
    /**
     * Feeds the three-column hot-word grid inside hotwordly; tapping an item puts its word in the
     * box and runs onsearch.
     */
    private WordAdapter wordadapter;
    private RecyclerView recyclerView,wordry;
    /**
     * Holds the result lines: search() calls refresh on it before the first page, and each page
     * that arrives is appended with addDatas.
     */
    private WordlistAdapter adapter;
    private RefreshLayout refreshLayout;
    private LinearLayout gotovip,hotwordly;
    private ImageView icon_novisitor;
    private TextView tv_no_date;
    private ProgressBar bufferid;
    private FrameLayout relist;
    /**
     * Page number sent with the next request, starting at 1: search() sets it back to 1, and it
     * only goes up in onCompleted.
     */
    private int page=1;
    /**
     * type is changed by the radio group listener and forced to "2" for an incoming hot word;
     * searchname keeps the last submitted term so load-more repeats the same query.
     */
    private String searchname, type="2";//1精确2模糊
    boolean loading=false; //是否正在加载
    /**
     * Latest search request, kept apart from the composite so search() can cancel just that one
     * before starting a new query.
     */
    private Subscription searchsubscription;
    /**
     * Every request, hot words and searches alike, is added here so that onDestroy can cancel them
     * all at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        findViewById(R.id. imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relist= findViewById(R.id.relist);

        tv_no_date= findViewById(R.id.tv_no_date);
        icon_novisitor= findViewById(R.id.image_no_visitor);

        bufferid=findViewById(R.id.bufferid);
        recyclerView = findViewById(R.id.rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordlistAdapter(this);
        recyclerView.setAdapter(adapter);
        // Tapping a result copies its text through ContactmeActivity's clipboard helper and
        // confirms with a toast.
        adapter.setOnItemClickListener(new WordlistAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String words) {
                Log.d("print", getClass().getSimpleName() + ">>>>--复制----------->"+words);
                ContactmeActivity.copyToClipboard(SearchActivity.this, words);
                Toast.makeText(SearchActivity.this, "复制成功", Toast.LENGTH_SHORT).show();

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);//刷新布局
        refreshLayout.setHeaderMaxDragRate(1.5f);//拖动的最大距离，高度的百分比
        refreshLayout.setFooterMaxDragRate(1.5f);//拖动的最大距离，高度的百分比
        // Pull-to-refresh is off, so only the footer's load-more is used; for users without
        // membership it is closed with finishLoadMoreWithNoMoreData after their first page.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more always asks for 10 items with the saved term and the current type,
                // without passing through onsearch's checks; if a request is still pending,
                // searchword drops the call.
                searchword(searchname,type,"10");
            }
        });

        searchedittext=findViewById(R.id.searchedittext);
        searchedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search icon switches to a second drawable while the box holds any text and
                // back when it is emptied.
                if ( s.toString().length() == 0) {
                    searchimage.setImageResource(R.drawable.icon_search);
                }else {
                    searchimage.setImageResource(R.drawable.icon_searchs);
                }
            }
        });
        searchimage=findViewById(R.id.searchimage);
        searchimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onsearch();
                Log.d("print", getClass().getSimpleName() + ">>>>-------搜索------>");
            }
        });
        gotoviptext=findViewById(R.id.gotoviptext);
        gotoviptext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the gotovips handler, so the text and the layout behave as one
                // button; gotovips is assigned before any click can arrive.
                gotovips.performClick();
            }
        });
        gotovips=findViewById(R.id.gotovips);
        gotovips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored userID counts as logged in: such users reach MemberActivity only when
                // the network is available, and everyone else is sent to OneKeyLoginActivity with
                // a toast.
                if (SharedUtil.getString("userID") != null) {
                    if (NetWorkUtils.isNetworkAvailable(SearchActivity.this)){
                        startActivity(new Intent(SearchActivity.this, MemberActivity.class));
                    }else {
                        Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(SearchActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SearchActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        hotwordly=findViewById(R.id.hotwordly);

        // Reloads the hot-word grid on demand; a successful reply replaces the grid's data.
        findViewById(R.id. refresh).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                gethotWordsList();
            }
        });

        //热词
        wordry = findViewById(R.id.rv);
        wordry.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        wordadapter = new WordAdapter(this);
        wordry.setAdapter(wordadapter);
        wordadapter.setOnItemClickListener(new WordAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String name,boolean b) {
                searchedittext.setText(name);
                onsearch();
            }
        });
        // First load of the hot words, shown in the panel that the focus listener reveals.
        gethotWordsList();


        gotovip=findViewById(R.id.gotovip);
        // Same login and network branching as gotovips, for the banner whose visibility onResume
        // sets.
        gotovip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    if (NetWorkUtils.isNetworkAvailable(SearchActivity.this)){
                        startActivity(new Intent(SearchActivity.this, MemberActivity.class));
                    }else {
                        Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(SearchActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SearchActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        RadioGroup rg = findViewById(R.id.rg);
        // This click happens before the listener below is attached, so it does not change type,
        // which keeps its initial value "2" until the user picks a button.
        rg.getChildAt(0).performClick();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.precisesearch: // 精确
                        type="1";
                        break;
                    case R.id.fuzzysearch: // 模糊
                        type="2";
                        break;
                }
            }
        });
        searchedittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("print", getClass().getSimpleName() + ">>>>-----回车--搜索------>"+actionId);
                    onsearch();
                }
                // Returning false leaves the key event to the default handling after the search
                // has started.
                return false;
            }
        });

        searchedittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Losing focus changes nothing on screen; onsearch clears focus, so a later tap on
                // the box refocuses it and brings the hot words back over the results.
                if(isFocus){
                    Log.d("print", getClass().getSimpleName() + ">>>>-----获得焦点-------->");
                    //获得焦点展示热词
                    relist.setVisibility(View.GONE);
                    hotwordly.setVisibility(View.VISIBLE);
                }else{
                    Log.d("print", getClass().getSimpleName() + ">>>>-----失去焦点-------->");
                }

            }
        });

        // Focusing the box at start fires the focus listener, so the hot-word panel is shown and
        // the result area hidden until a search completes.
        searchedittext.requestFocus();
        //搜索框回显传入的热词
        String hotword = getIntent().getStringExtra("hotword");
        // A hot word passed in by the caller is searched at once in fuzzy mode, still through
        // onsearch's quota checks.
        if (hotword!=null){
            searchedittext.setText(hotword);
            type="2";
            onsearch();
        }

    }

    /**
     * Picks the per-page limit from the user's state. A guest with a nonzero "nologin" count gets
     * a Showdiogfree dialog, and search("1") runs only from its onCancelfree callback. A guest
     * whose count is 0 gets end() and no search. A member searches with "10" directly. A logged-in
     * non-member with "yeslogin" at 3 sees a dialog naming 3 and searches with "2" from the
     * callback; at 0 they get ends() instead.
     */
    public void onsearch() {

        // The keyboard is hidden before any dialog so it does not cover it; search() hides it
        // again because the dialog path may be skipped.
        searchedittext.clearFocus(); // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchedittext.getWindowToken(), 0);

        if (SharedUtil.getString("userID") == null) {
            //判断是否有今日次数
            if (SharedUtil.getInt("nologin")!=0){
                new Showdiogfree().start(SearchActivity.this,"今日免费搜索次数为1次，是否使用?","1",SearchActivity.class,new Showdiogfree.Isfreelistener() {
                    @Override
                    public void onCancelfree() {
                        search("1");//未登录用户limit为1
                    }
                });
            }else{
                new Showdiogfree().end(SearchActivity.this);
            }
        } else {
            if (SharedUtil.getBoolean("ismember")){
                search("10");//会员limit为10
            }else{
                //判断是否有今日次数
                if ( SharedUtil.getInt("yeslogin")>0){
                    new Showdiogfree().start(SearchActivity.this,"今日免费搜索次数为"+SharedUtil.getInt("yeslogin")+"次，是否使用?","1",SearchActivity.class,new Showdiogfree.Isfreelistener() {
                        @Override
                        public void onCancelfree() {
                            search("2");//登录用户limit为2
                        }
                    });
                }else{
                   new Showdiogfree().ends(SearchActivity.this);
                }
            }
        }

    }

    /**
     * limit is the page size sent to the server for the first page. Paging, the flag and the
     * result views are all reset here so the new query starts from page 1.
     */
    public void search(String limit) {
       searchname = searchedittext.getText().toString();

        // An empty box still searches, using a fixed default term, which is also kept in
        // searchname for load-more.
        if (TextUtils.isEmpty(searchname)) {
            searchname="好想你";
        }


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchedittext.getWindowToken(), 0);

        // A pending request of the previous query is cancelled, and its no-more-data state
        // cleared, so the new query loads its own pages.
        if (searchsubscription != null) {
            searchsubscription.unsubscribe();
        }
        // Must follow the cancel: a cancelled request never reaches onCompleted or onError, so its
        // loading=true would otherwise make searchword drop this query.
        loading=false;
        // Re-enables load-more that an earlier query closed with finishLoadMoreWithNoMoreData.
        refreshLayout.setNoMoreData(false);
        page=1;
        // The result area is shown with only the progress bar; the list, empty state and upsell
        // stay hidden until the reply decides which to show.
        relist.setVisibility(View.VISIBLE);

        tv_no_date.setVisibility(View.GONE);
        icon_novisitor.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        bufferid.setVisibility(View.VISIBLE);
        gotovips.setVisibility(View.GONE);
        gotoviptext.setVisibility(View.GONE);
        adapter.refresh();
        searchword(searchname, type, limit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so returning from MemberActivity or the login screen updates
        // the banner; it is hidden only for a logged-in member.
        if (SharedUtil.getString("userID") != null&&SharedUtil.getBoolean("ismember")) {
            gotovip.setVisibility(View.GONE);
        } else {
            gotovip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the hot-word and search requests, so their callbacks cannot touch views after
        // the activity is gone.
        subscriptions.unsubscribe();
    }

    /**
     * Fetches hot words on the io scheduler and delivers them on the main thread, where the
     * adapter may be touched.
     */
    private void gethotWordsList() {
        subscriptions.add(ApiRetrofit.getInstance().getApiService().hotWordsList("9").subscribeOn(Schedulers.io())
                //指定 观察者接收后 通知时在主线程观察
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Hotwordentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; the grid keeps whatever data it had.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Hotwordentity wordsentity) {
                        System.out.println(wordsentity);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->"+wordsentity.toString());
                        // Only a reply with code 1 replaces the grid's data; any other code leaves
                        // it unchanged.
                        if (wordsentity.getCode() == 1) {
                            wordadapter.setDatas(wordsentity.getInfo());
                        }
                    }
                }));
    }


    /**
     * curText is the term, types the exact/fuzzy mode and limits the page size; the current page
     * field is sent as a string.
     */
    public void searchword(final String curText, String types, String limits) {
        Log.d("print", getClass().getSimpleName() + ">>>>---------搜索---->"+curText);

        // The loading flag makes this a single in-flight request guard. A second call while a
        // request is pending (a fast load-more after a new search, say) is dropped, not queued;
        // search() cancels a pending one first. Every path that ends the request must reset
        // loading, or searching stops for the rest of the activity's life.
        if (loading){
            return;
        }else{
            loading=true;
        }
        // userID and the stored phone number go along with a device ID from MainActivity; for a
        // guest, userID is whatever SharedUtil returns for the missing key.
        searchsubscription = ApiRetrofit.getInstance().getApiService().searchword(SharedUtil.getString("userID"), types, ""+page, limits,curText, MainActivity.getPesudoUniqueID(),SharedUtil.getString("phonenumbers")).subscribeOn(Schedulers.io())
                        //指定 观察者接收后 通知时在主线程观察
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Wordentity>() {
                            @Override
                            public void onCompleted() {
                                loading=false;
                                // RxJava calls onCompleted after onNext and never after onError,
                                // so page only advances on a finished reply, and within onNext
                                // page still holds the number just requested.
                                page++;
                                refreshLayout.finishRefresh();
                                bufferid.setVisibility(View.GONE);
                                hotwordly.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                System.out.println(e);
                                // On failure, loading is reset and page is left unchanged, so a
                                // retry asks for the same page again.
                                loading=false;
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("网络故障，请检查网络");
                                tv_no_date.setVisibility(View.VISIBLE);
                                bufferid.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                hotwordly.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(Wordentity wordentity) {
                                Log.d("print", getClass().getSimpleName() + ">>>>----查看--------->"+wordentity.toString());
                                if (wordentity.getCode() == 1) {
                                    // Each reply with code 1 sets the guest count to 0 and lowers
                                    // the logged-in count by one, for members and load-more pages
                                    // too: with "yeslogin" at 2 it becomes 1, and the next
                                    // onsearch dialog offers 1.
                                    SharedUtil.putInt("nologin", 0);
                                    SharedUtil.putInt("yeslogin",SharedUtil.getInt("yeslogin")-1);
                                    if (wordentity.getInfo().size() != 0) {
                                        // Guests and non-members see the upsell text below their
                                        // first non-empty page, and paging ends there, so they
                                        // never load a second page.
                                        if (SharedUtil.getString("userID") == null || !SharedUtil.getBoolean("ismember")) {
                                            gotovips.setVisibility(View.VISIBLE);
                                            gotoviptext.setVisibility(View.VISIBLE);
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                            if (SharedUtil.getString("userID") == null) {
                                                gotoviptext.setText("登录获取更多情话");
                                            } else {
                                                gotoviptext.setText("开通VIP获取所有情话");
                                            }
                                        }
                                        tv_no_date.setVisibility(View.GONE);
                                        icon_novisitor.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter.addDatas(wordentity.getInfo());
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        // An empty reply on page 1 means the query found nothing
                                        // and shows the empty state; an empty page 2 after a full
                                        // page 1 just closes paging.
                                        if (page==1){
                                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                            icon_novisitor.setVisibility(View.VISIBLE);
                                            tv_no_date.setText("暂无数据");
                                            tv_no_date.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                            refreshLayout.finishLoadMore();
                                        }else{
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                } else {
                                    // A non-success code shows the empty state and the
                                    // quota-exhausted dialog. loading is reset later in
                                    // onCompleted.
                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("暂无数据");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    refreshLayout.finishLoadMore();
                                    new Showdiogfree().ends(SearchActivity.this);
                                }
                            }
                        });
        subscriptions.add(searchsubscription);
    }

    /**
     * Joins a map into a key=value form string separated by "&", in the map's iteration order;
     * keys must be Strings or the cast throws.
     */
    public static String maptobody(Map map) {
        //生成表单请求参数
        StringBuffer sb = new StringBuffer();
        Set set = map.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // null and "" values are skipped along with their keys: {a=1, b="", c=x} gives
            // "a=1&c=x".
            if (value == null || "".equals(value)) {
                continue;
            }
            // The separator goes in only once something has been written, so skipped leading
            // entries leave no stray "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are written as given, with no URL encoding, so any "&" or "=" inside
            // them passes into the output unchanged.
            sb.append(key + "=" + value);
        }
        return sb.toString();
    }
}
