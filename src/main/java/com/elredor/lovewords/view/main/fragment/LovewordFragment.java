/*
 * Loads the love-word catalogue once when its view is created. On a reply with code 1, it fills a
 * vertical container with one inflated section per level: a title and a three-column grid of that
 * level's plates. Tapping a plate opens LovewordActivity with the plate's name and id as extras.
 * The single request is kept in a CompositeSubscription that onDestroy unsubscribes.
 */
package com.elredor.lovewords.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;
import com.elredor.lovewords.adapter.WordsAdapter;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Lovewordentity;
import com.elredor.lovewords.view.sonview.home.LovewordActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 情话页：每个等级一组板块，点板块进入该板块的情话
 */
public class LovewordFragment extends Fragment {

    private LinearLayout levelly;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loveword, container, false);
        levelly = view.findViewById(R.id.levelly);
        getloveWordsList();
        return view;
    }

    private void getloveWordsList() {
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getloveWordsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Lovewordentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; the levels container keeps its previous
                        // content.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Lovewordentity lovewordentity) {
                        // A reply with any other code leaves whatever sections are already shown.
                        if (lovewordentity.getCode() != 1) {
                            return;
                        }
                        // Cleared first so that a repeated load replaces the sections instead of
                        // adding a second copy of each level.
                        levelly.removeAllViews();
                        for (Lovewordentity.InfoBean level : lovewordentity.getInfo()) {
                            // Inflated with levelly as parent but not attached, so the container's
                            // layout params apply and the addView call below places it.
                            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_words, levelly, false);
                            ((TextView) item.findViewById(R.id.title)).setText(level.getLevelName());
                            RecyclerView itemry = item.findViewById(R.id.itemry);
                            itemry.setLayoutManager(new GridLayoutManager(getContext(), 3));
                            WordsAdapter adapter = new WordsAdapter(getContext());
                            itemry.setAdapter(adapter);
                            // Each level gets its own adapter and listener; the callback carries
                            // the tapped plate's name and id.
                            adapter.setOnItemClickListener(new WordsAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int index, String name, String id) {
                                    Intent intent = new Intent(getActivity(), LovewordActivity.class);
                                    // LovewordActivity receives the name under loveword and the id
                                    // under plateid.
                                    intent.putExtra("loveword", name);
                                    intent.putExtra("plateid", id);
                                    startActivity(intent);
                                }
                            });
                            adapter.setDatas(level.getPlateList());
                            levelly.addView(item);
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request if the fragment goes away first, so onNext does not inflate into a
        // view that is no longer shown.
        subscriptions.unsubscribe();
    }
}
