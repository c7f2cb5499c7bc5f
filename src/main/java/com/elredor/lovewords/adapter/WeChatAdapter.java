/*
 * Shows a chat transcript of ChatMsgEntity items in two row layouts: getItemViewType maps each
 * message's boolean type to one of two view-type codes, onCreateViewHolder inflates the left or
 * right layout for that code, and onBindViewHolder writes the message text into whichever holder
 * it gets. The list is held by reference, so setDatas, addDatas and refresh all act on one shared
 * list, and each ends with a full redraw.
 */
package com.elredor.lovewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.lovewords.R;
import com.elredor.lovewords.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class WeChatAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<ChatMsgEntity> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder: 0 picks the left layout
     * and 1 the right one.
     */
    int IMVT_COM_MSG = 0;
    int IMVT_TO_MSG = 1;

    public WeChatAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<ChatMsgEntity>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<ChatMsgEntity> datas) {

        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list; after setDatas that is the caller's own list, so the caller's list
     * grows too.
     */
    public void addDatas(List<ChatMsgEntity> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void refresh() {

        // Empties the held list in place rather than replacing it, so a list passed to setDatas is
        // cleared as well.
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == IMVT_COM_MSG) {
            View  view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left, parent, false);
            return new LeftViewHolder(view);
        } else if (viewType == IMVT_TO_MSG) {
            View  view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_right, parent, false);
            return new RightViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types find tvContent by the same view ID, so the text is set the same way;
        // the instanceof check only chooses the cast.
        if (holder instanceof LeftViewHolder) {
            ((LeftViewHolder) holder).tvContent.setText(datas.get(position).getText());

        } else if (holder instanceof RightViewHolder) {
            ((RightViewHolder) holder).tvContent.setText(datas.get(position).getText());

        }


    }
    @Override
    public int getItemViewType(int position) {
        // A true message type gives IMVT_COM_MSG (left layout); false gives IMVT_TO_MSG (right
        // layout).
        if (datas.get(position).getMsgType()) {
            return IMVT_COM_MSG;
        } else {
            return IMVT_TO_MSG;
        }
    }

    public interface OnItemClickListener {
        void onClick( String name);
    }


    public class LeftViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public LeftViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chatcontent);

        }


    }
    public class RightViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public RightViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chatcontent);

        }


    }
}
