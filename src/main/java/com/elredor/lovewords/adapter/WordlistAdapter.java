/*
 * Shows sections of Wordentity.InfoBean items. Each row holds a title and a nested RecyclerView of
 * that section's content, driven by an ItemAdapter. Taps inside a nested list come back through
 * ItemAdapter's listener and are passed on unchanged to this adapter's listener, so one listener
 * serves all sections. setDatas replaces the list by reference, while addDatas and refresh change
 * the held list in place before a full redraw.
 */
package com.elredor.lovewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;
import com.elredor.lovewords.entity.Wordentity;

import java.util.ArrayList;
import java.util.List;

public class WordlistAdapter extends RecyclerView.Adapter<WordlistAdapter.MyViewHolder> {


    private Context context;
    private List<Wordentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordlistAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<Wordentity.InfoBean>();
    }

    public void setDatas(List<Wordentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void addDatas(List<Wordentity.InfoBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    public void refresh() {

        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_words, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getTitle());
        // A new layout manager and a new ItemAdapter are made on every bind, so a recycled row
        // never keeps the nested adapter, listener or content of the position it showed before.
        holder.itemry.setLayoutManager(new LinearLayoutManager(context));
        ItemAdapter adapter=new ItemAdapter(context);
        holder.itemry.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String text) {
                // The outer listener is read when the tap happens, not at bind time, so a listener
                // set later still gets taps from rows that are already bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view,text);
                }
            }
        });
        // The content is handed over after the listener is attached, so the nested adapter has its
        // listener from the moment it has rows.
        adapter.setDatas(datas.get(position).getContent());


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView itemry;
        public MyViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            itemry=itemView.findViewById(R.id.itemry);

        }

    }

    public interface OnItemClickListener {
        void onClick(View view,String name);
    }
}
