/*
 * Binds each Order in the activity's shared list to a row showing order code, creation date,
 * receiver and destination city, goods summary and remaining charge, plus a pay button. Because
 * the list instance is shared, new pages show up once the activity calls notifyDataSetChanged.
 * Every pay button is tagged with its row position and uses this adapter as its click listener,
 * which opens PayActivity for the Order at that position.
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

public class OrdersDfyfAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LinkedList<Order> listData;
	private LayoutInflater layoutInflater;
	private User user;
	/**
	 * Overwritten on every getView call with the order being bound; it holds no per-row state.
	 */
	private Order order;
	private Handler handler;

	public OrdersDfyfAdapter(Context context, LinkedList<Order> data,
			User user, Handler handler) {
		this.context = context;
		this.listData = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.user = user;
		this.handler = handler;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		// Row ids are plain positions, so they shift if the list order changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView orderCodeTv = null;
		TextView dfyfTimeTv = null;
		TextView dfyfReceiverInfoTv = null;
		TextView dfyfGoodsInfoTv = null;
		TextView dfyfAmountTv = null;
		Button listdfyfPayBtn = null;
		// A fresh row is inflated and its views looked up, and the pay button is tagged with this
		// row's position so onClick can find the order.
		if (convertView == null || null == null) {
			convertView = layoutInflater.inflate(R.layout.list_order_dfyf,
					null);
			orderCodeTv = (TextView) convertView
					.findViewById(R.id.list_dfyf_order_code);
			dfyfTimeTv = (TextView) convertView
					.findViewById(R.id.list_dfyf_time);
			dfyfReceiverInfoTv = (TextView) convertView
					.findViewById(R.id.list_dfyf_receiver_info_tv);
			dfyfGoodsInfoTv = (TextView) convertView
					.findViewById(R.id.list_dfyf_goods_info_tv);
			dfyfAmountTv = (TextView) convertView
					.findViewById(R.id.list_dfyf_amount_tv);
			listdfyfPayBtn = (Button) convertView
					.findViewById(R.id.list_dfyf_pay);
			listdfyfPayBtn.setTag(position);
		}
		// 填充数据
		if (listData.size() > 0) {
			order = listData.get(position);
			orderCodeTv.setText(String.format(this.context.getResources()
					.getString(R.string.orders_code), order.getOrderCode()));
			// The creation time is reformatted by DateUtils.transNYRTToYR before display.
			dfyfTimeTv.setText(DateUtils.transNYRTToYR(order.getCreateTime()));
			FlightInfo flightInfo = order.getFlightInfo();
			// Fills the format string with receiver name, phone and the destination city text from
			// the order's FlightInfo.
			dfyfReceiverInfoTv.setText(String.format(this.context.getResources()
					.getString(R.string.list_dfyf_receiver_info),
					order.getReceiverName(), order.getReceiverTel(),
					flightInfo.getEndCityText()));
			dfyfGoodsInfoTv
					.setText(String.format(
							this.context
									.getResources()
									.getString(R.string.list_dfyf_goods_info),
							order.getGoodsNames(), order.getGoodsCount(),
							order.getWeight(), order.getVolume()));
			// The amount shown is remainCharge, not totalCharge.
			dfyfAmountTv.setText(String.format(this.context.getResources()
					.getString(R.string.list_dfyf_payable_amount),
					order.getRemainCharge()));
			// One listener serves all rows; the button's tag tells them apart.
			listdfyfPayBtn.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_dfyf_pay:
			// 支付
			Intent intent = new Intent();
			intent.setClass(this.context, PayActivity.class);
			intent.putExtra("pageName", "待付运费（OrdersDfyfActivity）");
			// The tag is the Integer position set in getView; putting the Order into the Intent
			// requires it to be Serializable or Parcelable.
			intent.putExtra("order", listData.get((Integer) v.getTag()));
			this.context.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
