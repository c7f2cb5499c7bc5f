/*
 * Lists the plate entries of Lovewordentity as text rows, reusing the item_word layout. A tap on a
 * row's text reaches the listener with the row index, plate name and plate ID. setDatas stores the
 * caller's list by reference and redraws every row, and getDatas hands back that same list, so
 * changes made to it are not drawn until the adapter is notified.
 */
package com.elredor.lovewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;
import com.elredor.lovewords.entity.Lovewordentity;

import java.util.ArrayList;
import java.util.List;

public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.MyViewHolder> {


    private Context context;
    private List<Lovewordentity.InfoBean.PlateListBean> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordsAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<Lovewordentity.InfoBean.PlateListBean>();
    }

    public void setDatas(List<Lovewordentity.InfoBean.PlateListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Lovewordentity.InfoBean.PlateListBean> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the plate name is shown; the plate ID is read from the same item only when the row
        // is tapped.
        holder.tv.setText(datas.get(position).getPlateName());

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the holder has no adapter position, so getAdapterPosition
            // never indexes datas with -1; the position is read afresh for each of its three uses.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()).getPlateName(), datas.get(getAdapterPosition()).getPlateID());
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int index, String name, String id);
    }
}
