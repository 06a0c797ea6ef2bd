/*
 * Lists the sale flights that can carry the current order and lets the user pick one. On creation,
 * it shows a loading dialog and requests the list using the sender and receiver locations, weight,
 * volume, and pickup and delivery types. Each item in the reply becomes a FlightInfo plus an
 * inflated row, added at the same position to flightList and flightListLL. Tapping a row stores
 * that flight and its estimated charge in the order and opens AttachServiceActivity; going back
 * returns to ReceiverInfoActivity.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightSelectListActivity extends Activity implements
		View.OnClickListener {

	static class FlightSelectListHandler extends Handler {
		private WeakReference<FlightSelectListActivity> mActivity;

		FlightSelectListHandler(FlightSelectListActivity activity) {
			mActivity = new WeakReference<FlightSelectListActivity>(activity);
		}

		public void handleMessage(Message msg) {
			FlightSelectListActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private ImageButton backBtn;
	private LinearLayout flightListLL;

	private ProgressDialog dialog = null;

	private Order order;

	/**
	 * Position i holds the FlightInfo for the row tagged i, so both must be filled in the same
	 * order.
	 */
	private List<FlightInfo> flightList = new ArrayList<FlightInfo>();

	private Handler flightSelectListHandler = new FlightSelectListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_flight_select);
		GlobalData.getInstance().addActivity(this);
		initData();
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("可选班次列表（FlightSelectListActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("可选班次列表（FlightSelectListActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.setDialogDismiss(dialog);
	}

	private void initData() {
		order = GlobalData.getInstance().getOrder();
		// With no order, no request is sent and no dialog is shown, so the list stays empty.
		if (order == null) {
			order = new Order();
		} else {
			try {
				// The dialog is shown before the request, and every branch of handleMessage
				// dismisses it.
				dialog = ActivityUtils.setDialog(this, "",
						getApplication().getResources().getString(
								R.string.dialog_loading_data));
				SenderInfo senderInfo = order.getSenderInfo();
				// Sender locations come from the order's sender info; receiver locations, weight,
				// volume and the two types come from the order itself.
				WebUtils.ListSaleFlight(senderInfo.getSenderCityPrefecture(),
						order.getReceiverCityPrefecture(),
						senderInfo.getSenderCityCounty(),
						order.getReceiverCityCounty(),
						order.getWeight(), order.getVolume(),
						order.getPickupType(), order.getDeliverType(),
						flightSelectListHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(), getResources()
				.getString(R.string.title_flight_list));
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		flightListLL = (LinearLayout) findViewById(R.id.flight_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		default:
			break;
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 网络连接失败
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils.setDialogDismiss(dialog);
			ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
			break;
		// 班次列表返回
		case ServiceDefine.SERVICE_SALE_FLIGHT:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// 返回出错时弹出错误提示信息
				// 否则取出domains数组，循环取出数据
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setDialogDismiss(dialog);
					ActivityUtils.setMessageShowStr(getApplicationContext(),
							objJson);
					break;
				}
				// 循环数组，取出数据
				JSONArray ja_domains = new JSONArray(
						objJson.optString("domains"));
				// 遍历list列表
				for (int i = 0; i < ja_domains.length(); i++) {
					JSONObject object = ja_domains.getJSONObject(i);
					FlightInfo flightInfo = new FlightInfo();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Each item gets its own row inflated from activity_flight_common with no
					// parent.
					View flightView = inflater.inflate(
							R.layout.activity_flight_common, null);
					// 费用
					TextView flightEstimateChargeTv = (TextView) flightView
							.findViewById(R.id.flight_estimate_charge_tv);
					// The charge is parsed by Utils.double2DecimalNum and then formatted into the
					// flight_estimate_charge string.
					flightInfo.setEstimateChargeFlight(Utils
							.double2DecimalNum(object
									.optString("estimate_charge")));
					flightEstimateChargeTv.setText(String.format(getResources()
							.getString(R.string.flight_estimate_charge),
							flightInfo.getEstimateChargeFlight()));
					// 运行时间
					TextView flightRunHoursTv = (TextView) flightView
							.findViewById(R.id.flight_run_hours_tv);
					flightInfo.setRunHours(object
							.optString("run_hours"));
					// The run hours are shown as converted by DateUtils.transHoursToDays.
					flightRunHoursTv.setText(DateUtils
							.transHoursToDays(flightInfo.getRunHours()));
					// 出发城市
					TextView flightStartCityTv = (TextView) flightView
							.findViewById(R.id.flight_start_city_text_tv);
					flightInfo.setStartCity(object
							.optString("start_city"));
					flightInfo.setStartCityText(object
							.optString("start_city_text"));
					flightStartCityTv.setText(flightInfo.getStartCityText());

					// 出发时间
					TextView flightStartDateTv = (TextView) flightView
							.findViewById(R.id.flight_start_date_tv);
					flightInfo.setDepartureTime(object
							.optString("departure_date_time"));
					flightStartDateTv.setText(DateUtils
							.transDateToShortTimeDate(flightInfo
									.getDepartureTime()));

					// 到达城市
					TextView flightEndCityTv = (TextView) flightView
							.findViewById(R.id.flight_end_city_text_tv);
					flightInfo.setEndCity(object
							.optString("end_city"));
					flightInfo.setEndCityText(object
							.optString("end_city_text"));
					flightEndCityTv.setText(flightInfo.getEndCityText());

					// 到达时间
					TextView flightEndDateTv = (TextView) flightView
							.findViewById(R.id.flight_end_date_tv);
					flightInfo.setArriveDateTime(object
							.optString("arrive_date_time"));
					flightEndDateTv.setText(DateUtils
							.transDateToShortTimeDate(flightInfo
									.getArriveDateTime()));
					// 执价说明
					TextView flightPriceExplainTv = (TextView) flightView
							.findViewById(R.id.flight_price_explain_tv);
					flightInfo.setPriceDesc(object
							.optString("price_desc"));
					flightPriceExplainTv.setText(flightInfo.getPriceDesc());

					// 班次ID,用于获取下一步
					TextView flightSaleIdTv = (TextView) flightView
							.findViewById(R.id.flight_sale_id_tv);
					// FlightPriceActivity later reads this sale flight id from the order's flight
					// info.
					flightInfo.setSaleFlightId(object
							.optString("sale_flight_id"));
					flightSaleIdTv.setText(flightInfo.getSaleFlightId());
					
					// The fields below are kept only on the FlightInfo for later screens; the row
					// does not show them.
					flightInfo.setFlightId(object
							.optString("flight_id"));
					flightInfo.setStartSiteText(object
							.optString("start_site_text"));
					flightInfo.setStartSiteAllAddress(object
							.optString("start_site_address"));
					flightInfo.setEndSiteText(object
							.optString("end_site_text"));
					flightInfo.setEndSiteAllAddress(object
							.optString("end_site_address"));
					flightInfo.setEndSiteBusinessPhone(object.optString("end_site_phone"));
					flightInfo.setIsFreightCollect(object
							.optString("is_can_freight_collect"));
					flightInfo.setArriveTime(object
							.optString("arrive_time"));

					// The tag is the loop index, boxed to Integer. The click reads it back; for
					// example, the third row has tag 2 and maps to flightList.get(2).
					flightView.setTag(i);
					flightView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									FlightInfo flightInfo = flightList
											.get((Integer) v
													.getTag());
									// The chosen flight and its estimated charge are written to
									// the order, which is saved in GlobalData before
									// AttachServiceActivity opens; this list stays open.
									order.setFlightInfo(flightInfo);
									order.setEstimatePrice(flightInfo
											.getEstimateChargeFlight());
									GlobalData.getInstance().setOrder(order);
									Intent intent = new Intent();
									intent.setClass(
											FlightSelectListActivity.this,
											AttachServiceActivity.class);
									startActivity(intent);
								}
							});

					flightListLL.addView(flightView);

					flightList.add(flightInfo);

				}
				// The dialog is closed only after all rows have been added.
				ActivityUtils.setDialogDismiss(dialog);
			} catch (JSONException e) {
				e.printStackTrace();
				ActivityUtils.setDialogDismiss(dialog);
			}
			break;
		default:
			// Any other message also closes the dialog.
			ActivityUtils.setDialogDismiss(dialog);
			break;
		}
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to ReceiverInfoActivity and finishes this screen, and the event is
		// still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
		// 是否触发按键为back键
		) {
			// 对back按键进行处理，不退出程序
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBackCustomPressed() {
		// REORDER_TO_FRONT reuses an existing ReceiverInfoActivity; this screen is then finished
		// and removed from the GlobalData list.
		Intent intent = new Intent(FlightSelectListActivity.this,
				ReceiverInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

		this.finish();
		GlobalData.getInstance().deleteActivity(this);
	}
}
