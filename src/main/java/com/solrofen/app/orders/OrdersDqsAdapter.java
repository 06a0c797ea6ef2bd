/*
 * Binds orders awaiting signing to list rows for OrdersDqsActivity. It keeps the caller's
 * LinkedList itself, so rows the activity appends show once notifyDataSetChanged is called. Each
 * getView call inflates a new row and fills its order code, date, receiver, goods and sign-return
 * texts from the order at that position.
 */
package com.solrofen.app.orders;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.Order;
import com.solrofen.model.User;
import com.solrofen.model.dics.SignReturnStatus;

import java.util.LinkedList;

public class OrdersDqsAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;	
	/**
	 * Overwritten with the order being bound on each getView call.
	 */
	private Order order;	
	private User user;	
	private Handler handler;
	private LinkedList<Order> listData;
	private Context context;
 
	public OrdersDqsAdapter(Context c, LinkedList<Order> data){
		context = c;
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
		// The row position serves as the id.
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		
		/** 订单号*/
		TextView orderCodeTv = null;
		TextView dqsTimeTv = null;
		TextView dqsReceiverInfoTv = null;
		TextView dqsGoodsInfoTv = null;
		TextView dqsSignTeturnStatusTv = null;
		// 每次都重新加载布局，不复用convertView
		if ((convertView == null) || (0 == 0)) {
			convertView = layoutInflater.inflate(R.layout.list_order_dqs, null);
			
			orderCodeTv = (TextView) convertView.findViewById(R.id.list_dqs_order_code_tv);
			dqsTimeTv = (TextView) convertView.findViewById(R.id.list_dqs_time_tv);
			dqsReceiverInfoTv = (TextView) convertView.findViewById(R.id.list_dqs_receiver_info_tv);
			dqsGoodsInfoTv = (TextView) convertView.findViewById(R.id.list_dqs_goods_info_tv);
			dqsSignTeturnStatusTv = (TextView) convertView.findViewById(R.id.list_dqs_sign_return_status_tv);
			Button logisticssDetailsBtn = (Button) convertView.findViewById(R.id.logisticss_details_btn);
			// The details button carries its row position as its tag.
			logisticssDetailsBtn.setTag(position);
		}
		// Guards against an empty list before reading the order at this position.
		if (listData.size() > 0) {		
			order = listData.get(position);
			orderCodeTv.setText(String.format(this.context.getResources().getString(R.string.orders_code), order.getOrderCode()));
			// The creation time is reformatted by DateUtils.transNYRTToYR for display.
			dqsTimeTv.setText(DateUtils.transNYRTToYR(order.getCreateTime()));
			FlightInfo flightInfo = order.getFlightInfo();
			// Fills the format string with the receiver's name, the receiver's phone and the
			// destination city text from the order's FlightInfo.
			dqsReceiverInfoTv.setText(String.format(this.context.getResources().getString(R.string.list_dqs_receiver_info), order.getReceiverName(),order.getReceiverTel(), flightInfo.getEndCityText()));
			dqsGoodsInfoTv.setText(String.format(this.context.getResources().getString(R.string.list_dqs_goods_info), order.getGoodsNames(), order.getGoodsCount(), order.getWeight(),order.getVolume()));
			// The status code is turned into display text by SignReturnStatus.getText.
			dqsSignTeturnStatusTv.setText(SignReturnStatus.getText(order.getSignReturnStatus()));
		}
		return convertView;
	}
	
}
