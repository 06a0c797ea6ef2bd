/*
 * Shows the price screen for the sale flight chosen in the shared order. On creation, it requests
 * prices for that flight's id, and the reply comes back through a weak-reference handler to
 * handleMessage.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FlightPriceActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private Handler handler = new FlightPriceHandler(this);

	/**
	 * Drops messages that arrive after the activity has been collected.
	 */
	static class FlightPriceHandler extends Handler {
		private WeakReference<FlightPriceActivity> mActivity;

		FlightPriceHandler(FlightPriceActivity activity) {
			mActivity = new WeakReference<FlightPriceActivity>(activity);
		}

		public void handleMessage(Message msg) {
			FlightPriceActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_price);
		GlobalData.getInstance().addActivity(this);
		initData();
		initView();
	}

	private void initData() {
		Order order = GlobalData.getInstance().getOrder();
		// The order in GlobalData and its flight info must already be set; the request uses only
		// the flight's sale id.
		FlightInfo flightInfo = order.getFlightInfo();
		WebUtils.FlightPrice(flightInfo.getSaleFlightId(), handler);
	}

	private void initView() {
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(), getResources()
				.getString(R.string.title_flight_price));
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);

	}

	public void handleMessage(Message msg) {
		// Only the flight price reply is matched; every other message is ignored.
		switch (msg.what) {
		// 班次价格返回
		case ServiceDefine.SERVICE_FLIGHT_PRICE:
			JSONObject obj = (JSONObject) msg.obj;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// Goes back, then removes this screen from the GlobalData activity list.
			onBackPressed();
			GlobalData.getInstance().deleteActivity(this);
			break;
		default:
			break;
		}
	}
}
