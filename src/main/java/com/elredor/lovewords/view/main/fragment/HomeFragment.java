/*
 * Builds the home tab: a search bar that opens SearchActivity, five entry buttons that each open
 * their own screen, a more button that posts an EventBus message, and a three-column staggered
 * grid of hot words loaded from the server. Tapping a hot word opens SearchActivity with that
 * word. The fragment listens for the event named HomeFragment only while resumed and reloads the
 * hot words when it arrives. Each request is added to one CompositeSubscription, which is
 * unsubscribed in onDestroy.
 */
package com.elredor.lovewords.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elredor.lovewords.R;
import com.elredor.lovewords.adapter.WordAdapter;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.FirstEvent;
import com.elredor.lovewords.entity.Hotwordentity;
import com.elredor.lovewords.view.sonview.home.SearchActivity;
import com.elredor.lovewords.view.sonview.home.api.AcrosticActivity;
import com.elredor.lovewords.view.sonview.home.api.CaihongpiActivity;
import com.elredor.lovewords.view.sonview.home.api.DogdiaryActivity;
import com.elredor.lovewords.view.sonview.home.api.JokeActivity;
import com.elredor.lovewords.view.sonview.home.man.StraightmanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页：搜索框、热词和各个功能入口
 */
public class HomeFragment extends Fragment {

    /**
     * rids and pages are parallel arrays: index i pairs a button id with the screen it opens, so
     * both must keep the same length and order.
     */
    private int[] rids = {R.id.acrostic, R.id.caihongpi, R.id.dogdiary, R.id.joke, R.id.straightman};
    private Class[] pages = {AcrosticActivity.class, CaihongpiActivity.class, DogdiaryActivity.class, JokeActivity.class, StraightmanActivity.class};
    private WordAdapter wordadapter;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.searchly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        for (int i = 0; i < rids.length; i++) {
            // Copied into a final local so each listener keeps its own class; the anonymous class
            // cannot capture the changing loop index itself.
            final Class page = pages[i];
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), page));
                }
            });
        }
        //更多情话：切到情话页
        view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen change happens here; a subscriber to this message must do the switch.
                EventBus.getDefault().post(new FirstEvent("LovewordFragmentlook"));
            }
        });
        //热词，点击后带入搜索页
        RecyclerView wordry = view.findViewById(R.id.rv);
        wordry.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        wordadapter = new WordAdapter(getContext());
        wordry.setAdapter(wordadapter);
        wordadapter.setOnItemClickListener(new WordAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index, String name, boolean isched) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("hotword", name);
                startActivity(intent);
            }
        });
        gethotWordsList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and released in onPause, so the pair stays balanced and events
        // posted while the fragment is paused are missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("HomeFragment")) {
            gethotWordsList();
        }
    }

    private void gethotWordsList() {
        subscriptions.add(ApiRetrofit.getInstance().getApiService().hotWordsList("9")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Hotwordentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the hot word grid stays as it was.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Hotwordentity hotwordentity) {
                        // Any code other than 1 leaves the words already on screen unchanged.
                        if (hotwordentity.getCode() == 1) {
                            wordadapter.setDatas(hotwordentity.getInfo());
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any request still running so that onNext cannot touch the adapter after the
        // fragment is gone; the CompositeSubscription then unsubscribes anything added to it later
        // right away.
        subscriptions.unsubscribe();
    }
}
