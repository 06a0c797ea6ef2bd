/*
 * Renders the awaiting-shipment orders as list rows, reading directly from the LinkedList the
 * activity passes in, so the activity's appends and removals show up after notifyDataSetChanged.
 * Each row is inflated anew and filled from one Order and its FlightInfo through formatted string
 * resources. The cancel button carries its row position as a tag and reports clicks to the
 * context, which must therefore implement View.OnClickListener. The button is hidden once the
 * order's logistics status has reached pickup_task_created.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.content.Context;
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
import com.solrofen.model.dics.LogisticsStatus;

import java.util.LinkedList;

public class OrdersDfhAdapter extends BaseAdapter {

	private LinkedList<Order> listData;
	private LayoutInflater layoutInflater;
	
	/**
	 * Refers to the order of the row currently being built and is overwritten on every getView
	 * call.
	 */
	private Order order;
	private Context context;
	private Activity act;

	public OrdersDfhAdapter(Activity act,Context context, LinkedList<Order> data) {
		this.context = context;
		this.listData = data;
		this.act = act;
		// Rows are inflated with this context, and the same context is later cast to a click
		// listener.
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift when an earlier order is removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 每次都重新创建条目视图，不复用convertView
		DFHViewHolder holder = new DFHViewHolder();
		// Inflating on every call means the tag set below always matches the current position,
		// which the activity relies on after a cancel removes a row.
		convertView = layoutInflater.inflate(R.layout.list_order_dfh, null);
		holder.orderCodeTv = (TextView) convertView
				.findViewById(R.id.list_dfh_order_code_tv);
		holder.dfhTimeTv = (TextView) convertView
				.findViewById(R.id.list_dfh_time_tv);
		holder.receiverInfoTv = (TextView) convertView
				.findViewById(R.id.list_dfh_receiver_info_tv);
		holder.dfhReceiverNameTv = (TextView) convertView
				.findViewById(R.id.list_dfh_receiver_name_tv);
		holder.dfhGoodsNameTv = (TextView) convertView
				.findViewById(R.id.list_dfh_goods_name_tv);
		holder.dfhLogisticssStateTv = (TextView) convertView
				.findViewById(R.id.list_dfh_logisticss_state_tv);
		holder.dfhCancel = (Button) convertView
				.findViewById(R.id.list_dfh_cancel);
		holder.dfhCancel.setTag(position);
		// The cast throws ClassCastException if the context is not a View.OnClickListener.
		holder.dfhCancel.setOnClickListener((View.OnClickListener) context);

		if (listData.size() > 0) 
		{
			//获取对象
			order = listData.get(position);
			
			//绑定视图到对象
			holder.orderCodeTv
					.setText(String.format(context.getResources().getString(
							R.string.orders_code), order.getOrderCode()));
			holder.dfhTimeTv.setText(DateUtils.transNYRTToYR(order.getCreateTime()));
			FlightInfo flightInfo = order.getFlightInfo();
			holder.receiverInfoTv.setText(String.format(context.getResources()
					.getString(R.string.list_dfh_receiver_info),
					order.getReceiverName(), order.getReceiverTel(),flightInfo.getEndCityText()));
			holder.dfhReceiverNameTv.setText(String.format(context
					.getResources().getString(R.string.list_dfh_receiver_name),
					order.getReceiverName()));
			holder.dfhGoodsNameTv.setText(String.format(context.getResources()
							.getString(R.string.list_dfh_goods_info),
							order.getGoodsNames(), order.getGoodsCount(),
							order.getWeight(), order.getVolume()));
			holder.dfhLogisticssStateTv.setText(String.format(context
					.getResources().getString(R.string.list_dfh_logisticss_state), LogisticsStatus.getText(order.getLogisticsStatus())));
			
			//设置取消订单按钮
			
			int pickupTaskCreated = Integer.parseInt(LogisticsStatus.pickup_task_created.getKey());
			// Statuses are compared as integers, so logisticsStatus must be a numeric string or
			// parseInt throws out of getView. For example, if the pickup key were 3, a status of 3
			// or higher hides the button and 2 keeps it.
			int  orderStatus = Integer.parseInt(order.getLogisticsStatus());
			if (pickupTaskCreated <= orderStatus) {//取件任务已创建，不能再取消订单
				//隐藏取消按钮
				holder.dfhCancel.setVisibility(View.INVISIBLE);
			} else {
					holder.dfhCancel.setOnClickListener((View.OnClickListener) context);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views only while getView fills them; it is not attached to the row, since no
	 * row is reused.
	 */
	private class DFHViewHolder {
		TextView orderCodeTv;
		TextView dfhTimeTv;
		TextView receiverInfoTv;
		TextView dfhReceiverNameTv;
		TextView dfhGoodsNameTv;
		TextView dfhLogisticssStateTv;
		Button dfhCancel;
	}
}
