/*
 * Lists the words of Hotwordentity.InfoBean items as single text rows. A tap on a row's text goes
 * to the listener set through setOnItemClickListener, with the row index and the word. setDatas
 * swaps in the caller's list by reference and redraws all rows, and getDatas returns that same
 * list.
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
import com.elredor.lovewords.entity.Hotwordentity;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {


    private Context context;
    private List<Hotwordentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<Hotwordentity.InfoBean>();
    }

    public void setDatas(List<Hotwordentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Hotwordentity.InfoBean> getDatas(){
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
        holder.tv.setText(datas.get(position).getWord());

    }

    /**
     * Each holder registers itself as its text view's click listener, so tap handling lives in
     * onClick below.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv =itemView.findViewById(R.id.tv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, and taps are dropped while it is NO_POSITION, as
            // during a pending data change, so datas.get never receives -1.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The third argument is always true here.
                onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()).getWord(),true);
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int index,String name,boolean isched);
    }
}
