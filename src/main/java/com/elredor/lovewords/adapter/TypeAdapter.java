package com.elredor.lovewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a single-choice list of strings; the row at selectedPosition shows as selected, so one
 * row is highlighted at a time.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.MyViewHolder> {


    private Context context;
    private List<String> datas;
    private TypeAdapter.OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row; defaults to 0, so the first row starts selected. A value
     * outside the list highlights nothing.
     */
    public int selectedPosition = 0;

    public TypeAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<String>();
    }

    public void setOnItemClickListener(TypeAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<String> datas) {
        // Keeps the caller's list itself, so later changes to that list show only after another
        // notify call.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return datas;

    }

    public void setPositions(int position) {
        // A full refresh is needed because both the old and the new selected rows must be rebound.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public TypeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_type, parent, false);
        return new TypeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeAdapter.MyViewHolder holder, int position) {
        holder.tv.setText(datas.get(position));
        // Selection is set in both branches so a recycled view never keeps the highlight of the
        // row it showed before.
        if (position == selectedPosition) {
            holder.tv.setSelected(true);
        } else {
            holder.tv.setSelected(false);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read when the click happens, so the index
                    // matches the current data even after the list has changed; right after a
                    // change notice, before the next layout, it has no position and the tap is
                    // ignored.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }

    public interface OnItemClickListener {
        void onClick(int index, String name);
    }
}
