/*
 * Binds each Order in the shared list to a history row showing its order code, creation time,
 * receiver with destination city, and a goods summary. The list is the caller's own object, so the
 * activity's appends show up once it calls notifyDataSetChanged. getCount, getItem and getItemId
 * all read from that list by position.
 */
package com.solrofen.app.orders;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.Order;
import com.solrofen.model.User;

import java.util.LinkedList;

/**
 * 
 *描述 : 历史订单 适配器
 */
public class OrdersHistoryAdapter extends BaseAdapter {
   
    private Context context;
    private LayoutInflater layoutInflater;
    private LinkedList<Order> listData;
    
    
    private User user;
    private Order order;
    private Handler handler;
    

    /**
     * Keeps the passed list itself rather than a copy; a null list would fail in getCount.
     */
    public OrdersHistoryAdapter(Context context, LinkedList<Order> data) {
   
        this.context = context;
        
        listData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {

        return listData.size();
    }

    public Object getItem(int position) {

        return listData.get(position);
    }

    public long getItemId(int position) {

        // The row id is the position itself.
        return position;
    }
    

    /**
     * Inflates list_order_history, looks up its four TextViews and fills them from the order at
     * the given position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView orderCodeTv = null;
        TextView historyTimeTv = null;
        TextView historyReceiverInfoTv = null;
        TextView historyGoodsInfoTv = null;
        
        if (convertView == null || orderCodeTv ==null) {

            convertView = layoutInflater.inflate(R.layout.list_order_history, null);

            orderCodeTv = (TextView) convertView.findViewById(R.id.list_history_order_code_tv);
            historyTimeTv = (TextView) convertView.findViewById(R.id.list_history_time_tv);
            historyReceiverInfoTv = (TextView) convertView.findViewById(R.id.list_history_receiver_info_tv);
            historyGoodsInfoTv = (TextView) convertView.findViewById(R.id.list_history_goods_info_tv);
            
        } 
         // The size check skips filling when the list is empty, and the inflated row is returned
         // as it is.
         if(listData.size()>0) {
             
             
             order =listData.get(position);
             orderCodeTv.setText(String.format(context.getResources().getString(R.string.orders_code), order.getOrderCode()));
             // The creation time is passed through DateUtils.transNYRTToYR before it is shown.
             historyTimeTv.setText(DateUtils.transNYRTToYR(order.getCreateTime()));
             FlightInfo flightInfo = order.getFlightInfo();
             
             // Requires a non-null FlightInfo on each order; receiver name, telephone and
             // destination city fill the placeholders of list_history_receiver_info in that order.
             historyReceiverInfoTv.setText(String.format(context.getResources().getString(R.string.list_history_receiver_info), 
                     order.getReceiverName(), order.getReceiverTel(), flightInfo.getEndCityText()));
             
             

             // Goods names, count, weight and volume fill the placeholders of
             // list_history_goods_info in that order.
             historyGoodsInfoTv.setText(String.format(context.getResources().getString(R.string.list_history_goods_info), 
                     order.getGoodsNames(), order.getGoodsCount(),
                     order.getWeight(), order.getVolume()));
             
             
         }
        return convertView;

    }

}
