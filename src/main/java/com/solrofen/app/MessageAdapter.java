/*
 * Shows a list of MessageInfo records as rows with each message's title and date-time, reusing a
 * recycled row when the list passes one. Each row's clickable item view gets the adapter's context
 * as its click listener and its position as tag, so the hosting screen reads the tag to find the
 * message at that index in the same list.
 */
package com.solrofen.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrofen.model.MessageInfo;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private List<MessageInfo> listData = null;
    private Context context = null;

    public MessageAdapter(Context context, List<MessageInfo> messageInfos) {
        this.context = context;
        // The list is kept by reference, not copied, so edits made to it by the caller show up
        // after notifyDataSetChanged().
        this.listData = messageInfos;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.listData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are only stable while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //行视图本身可能就是item_message，其tag留给position
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the layout's root view are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.list_message, null);
        }
        View itemView = convertView.findViewById(R.id.item_message);
        TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
        TextView timeTv = (TextView) convertView.findViewById(R.id.time_tv);

        MessageInfo messageInfo = listData.get(position);

        titleTv.setText(messageInfo.getTitle());
        timeTv.setText(messageInfo.getDateTime());
        // The cast throws ClassCastException unless the context passed to the constructor
        // implements View.OnClickListener.
        itemView.setOnClickListener((View.OnClickListener) context);
        itemView.setTag(position);
        return convertView;
    }
}
