/*
 * Binds a list of phrase strings to rows inflated from item_content, with one TextView per row. A
 * tap on a row's text goes to an optional listener together with that row's string. setDatas swaps
 * the whole list and redraws every row. The view holder reads the adapter's current list when the
 * tap happens, so the reported phrase is the one at the row's present position.
 */
package com.elredor.lovewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inside one WordlistAdapter group: each phrase of the group; a tap reports the phrase.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> {

    private Context context;
    private List<String> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ItemAdapter(Context context) {
        this.context = context;
        // Starts empty so that getItemCount returns 0 before setDatas is called, instead of
        // failing on a null list.
        this.datas = new ArrayList<String>();
    }

    /**
     * The list is kept by reference, not copied, and null is not accepted: getItemCount would
     * throw on it.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(datas.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or not yet laid out reports NO_POSITION (-1); skipping
            // it avoids reading datas at index -1.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, String text);
    }
}
