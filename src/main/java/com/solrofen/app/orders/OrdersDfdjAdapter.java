/*
 * Binds each Order in the activity's shared list to a list_order_dfdj row showing order code,
 * date, receiver, goods and deposit. Each row's pay button stores its row position as its tag, and
 * the adapter itself is the button listener: onClick reads the tag back, fetches that order and
 * starts PayActivity with it. Because the list is the activity's own dataList, rows reflect its
 * contents after notifyDataSetChanged.
 */
package com.solrofen.app.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.delivegoods.PayActivity;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.Order;
import com.solrofen.model.User;

import java.util.LinkedList;

/**  
 * <p>Title: OrdersDfdjAdapter.java</p>  
 * <p>Description: 待付订金订单列表适配器 </p>  
 */
public class OrdersDfdjAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater layoutInflater;
	/**
	 * The caller's list instance, read directly by position.
	 */
	private LinkedList<Order> listData;
	private Context context;
	
	/**
	 * Overwritten by each getView call with the order being bound.
	 */
	private Order order;
	
	private User user;
	
	private Handler handler;

	public OrdersDfdjAdapter(Context context, LinkedList<Order> data, User users, Handler handler) {
		this.context = context;
		listData = data;
		layoutInflater = LayoutInflater.from(context);
		user = users;
		this.handler = handler;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView orderCodeTv = null;
		TextView dfdjTimeTv = null;
		TextView dfdjReceiverInfoTv = null;
		TextView dfdjGoodsInfoTv = null;
		TextView dfdjPayDepositTv = null;
		
		Button listDfdjPayBtn = null;            //去支付按钮

		// 每次都重新加载布局
		if (convertView == null || orderCodeTv == null) {
			convertView = layoutInflater.inflate(R.layout.list_order_dfdj, null);
			orderCodeTv = (TextView)convertView.findViewById(R.id.list_dfdj_order_code);
			dfdjTimeTv = (TextView)convertView.findViewById(R.id.list_dfdj_time);
			dfdjReceiverInfoTv = (TextView)convertView.findViewById(R.id.list_dfdj_receiver_info_tv);
			dfdjGoodsInfoTv = (TextView)convertView.findViewById(R.id.list_dfdj_goods_info_tv);
			dfdjPayDepositTv = (TextView)convertView.findViewById(R.id.list_dfdj_sum_tv);
			listDfdjPayBtn = (Button)convertView.findViewById(R.id.list_dfdj_pay);
			// The tag carries the row position that onClick uses to look up the order.
			listDfdjPayBtn.setTag(position);
		}
		
		// With an empty list the freshly inflated row is returned without any data bound.
		if (listData.size() > 0) {
			order = listData.get(position);			
			/************************  显示订单编号  **************************/
			orderCodeTv.setText(String.format(context.getResources().getString(R.string.orders_code), order.getOrderCode()));
			// createTime is converted by DateUtils before display.
			dfdjTimeTv.setText(DateUtils.transNYRTToYR(order.getCreateTime()));
			FlightInfo flightInfo = order.getFlightInfo();
			dfdjReceiverInfoTv.setText(String.format(context.getResources().getString(R.string.list_dfdj_receiver_info), order.getReceiverName(), order.getReceiverTel(), flightInfo.getEndCityText()));
			dfdjGoodsInfoTv.setText(String.format(context.getResources().getString(R.string.list_dfdj_receiver_name), order.getGoodsNames(), order.getGoodsCount(), order.getWeight(), order.getVolume()));
			dfdjPayDepositTv.setText(String.format(context.getResources().getString(R.string.list_dfdj_pay_deposit), order.getDeposit()));			
			/************************  去付款(支付定金)按钮  **************************/
			listDfdjPayBtn.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * <p>Title: 点击事件</p>
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.list_dfdj_pay:               //去付款
			Intent intent = new Intent();
			intent.setClass(context, PayActivity.class);
			// The tag is cast back to the row position set in getView and used as the listData
			// index.
			intent.putExtra("order", listData.get((int)v.getTag()));
			intent.putExtra("pageName", "待付定金（OrdersDfdjActivity）");
			context.startActivity(intent);
			break;
		}
	}
	
}
