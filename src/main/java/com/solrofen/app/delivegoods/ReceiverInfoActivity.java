/*
 * Lets the user choose who receives the shared order held in GlobalData, and whether the driver or
 * the receiving side handles delivery, with the `is_driver_delivery` button as the switch.
 * initData copies the stored order into the views. Tapping the receiver row either requests the
 * receiver address list from the server (driver mode) or offers the contact picker or the manual
 * input screen. Server replies come back through the weak-reference handler into handleMessage,
 * and picked receivers come back through onActivityResult into setReceiverUser. Next validates
 * with dataCheck, stores the delivery type, writes the order back to GlobalData and opens the
 * flight list.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.dics.DeliverType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for ReceiverInfoInputActivity; its reply is accepted only when the result code
	 * equals ReceiverInfoInputActivity.RESULT_RECEIVER_INFO.
	 */
	public static final int REQUEST_RECEIVER_INFO = 2;
	/**
	 * Request code for the system contact picker started from the receiver row dialog.
	 */
	public static final int REQUEST_CONTACT = 1;
	private ImageButton backBtn;
	private ImageButton isDriverDelivery;
	private TextView receiverNameTelTv;
	private TextView receiverAllAddressTv;
	private TextView receiverTv;
	private ImageButton nextBtn;
	private LinearLayout receiverLinearLayout;
	/**
	 * Sent as strings in the paging arguments of the address-list request; only the page count in
	 * the reply is read back.
	 */
	private String totalPage = "1"; // 总页数
	private String pageSize = "10"; // 每页条数
	/**
	 * Created with the activity on the main thread, so replies are handled there; the handler
	 * holds the activity only weakly.
	 */
	private Handler receivingInfoHandler = new ReceivingInfopHandler(this);
	/**
	 * Edited in place by every click path and written back to GlobalData before leaving this
	 * screen.
	 */
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_info);
		// Registers this screen in GlobalData's activity list; onBackCustomPressed removes it
		// again.
		GlobalData.getInstance().addActivity(this);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收货信息（ReceivingInfoActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收货信息（ReceivingInfoActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still open if the screen is destroyed before the address-list
		// reply arrives.
		ActivityUtils.setDialogDismiss(dialog);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		order = GlobalData.getInstance().getOrder();
		// Falls back to an empty Order so later getters and setters always have an object.
		if (order == null) {
			order = new Order();
		}

		// Shows "name：tel" only when a name is stored; otherwise the placeholder text stays
		// visible instead.
		if (Utils.isNotNull(order.getReceiverName())) {
			receiverNameTelTv.setText(order.getReceiverName() + "："
					+ order.getReceiverTel());
			receiverNameTelTv.setVisibility(View.VISIBLE);
			receiverTv.setVisibility(View.GONE);
		} else {
			receiverTv.setVisibility(View.VISIBLE);
		}
		if (Utils.isNotNull(order.getReceiverAllAddress())) {
			receiverAllAddressTv.setText(order.getReceiverAllAddress());
			receiverAllAddressTv.setVisibility(View.VISIBLE);
		} else {
			receiverAllAddressTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Shown while the address list loads and dismissed on every reply path in handleMessage and in
	 * onDestroy.
	 */
	private ProgressDialog dialog = null;

	private void initView() {
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils
				.setTitle(view, getApplicationContext(), getResources()
						.getString(R.string.title_receipt_goods));
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		isDriverDelivery = (ImageButton) findViewById(R.id.is_driver_delivery);
		// Driver delivery is the default mode each time the screen is created.
		isDriverDelivery.setSelected(true);
		isDriverDelivery.setOnClickListener(this);
		receiverLinearLayout = (LinearLayout) findViewById(R.id.receiver_linear_layout);
		receiverLinearLayout.setOnClickListener(this);
		receiverTv = (TextView) findViewById(R.id.receiver_tv);
		receiverNameTelTv = (TextView) findViewById(R.id.receiver_name_tel);
		receiverAllAddressTv = (TextView) findViewById(R.id.receiver_address_all);
		nextBtn = (ImageButton) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CONTACT) {
			Map<String, String> map = ActivityUtils.getPhone(requestCode,
					resultCode, data, this, this);
			// A null map leaves the order and the display unchanged.
			if (map != null) {
				order.setReceiverName(map.get("name"));
				order.setReceiverTel(map.get("phone"));
				setReceiverUser();
			}
		} else if (requestCode == REQUEST_RECEIVER_INFO) {
			// Any other result code, such as a cancelled input screen, is ignored; a null order
			// extra still refreshes the name line from the current order.
			if (resultCode == ReceiverInfoInputActivity.RESULT_RECEIVER_INFO) {
				Order orderTemp = data.getParcelableExtra("order");
				if (orderTemp != null) {
					order.setReceiverName(orderTemp.getReceiverName());
					order.setReceiverTel(orderTemp.getReceiverTel());
				}
				setReceiverUser();
			}
		}
	}

	/**
	 * 通过弱引用把消息转交给Activity处理
	 */
	static class ReceivingInfopHandler extends Handler {
		private WeakReference<ReceiverInfoActivity> mActivity;

		ReceivingInfopHandler(ReceiverInfoActivity activity) {
			mActivity = new WeakReference<ReceiverInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped.
			ReceiverInfoActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * Choosing a receiver person switches to receiver-side delivery, clears the detail address and
	 * shows the name and phone line.
	 */
	private void setReceiverUser() {
		isDriverDelivery.setSelected(false);
		order.setReceiverDetailAddress("");
		receiverNameTelTv.setText(order.getReceiverName() + "："
				+ order.getReceiverTel());
		receiverNameTelTv.setVisibility(View.VISIBLE);
		receiverTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			if (dataCheck()) {
				// Maps the button state to a DeliverType and stores its key in the order, e.g.
				// selected gives DeliverType.driver.
				DeliverType deliverType = DeliverType.user;
				if (isDriverDelivery.isSelected()) {
					deliverType = DeliverType.driver;
				}
				order.setDeliverType(deliverType.getKey());

				// 保存数据
				GlobalData.getInstance().setOrder(order);

				Intent intent = new Intent();
				intent.setClass(this, FlightSelectListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		case R.id.is_driver_delivery:
			// Toggles the selection; the state after the toggle decides which branch below runs.
			if (v.isSelected()) {
				v.setSelected(false);
			} else {
				v.setSelected(true);
			}
			// Entering driver mode wipes every receiver field and returns the display to the
			// placeholder.
			if (v.isSelected()) {
				order.setReceiverName("");
				order.setReceiverTel("");
				order.setReceiverDetailAddress("");
				order.setReceiverAllAddress("");
				receiverAllAddressTv.setVisibility(View.GONE);
				receiverNameTelTv.setVisibility(View.GONE);
				receiverTv.setVisibility(View.VISIBLE);
				order.setReceiverDetailAddress("");
			} else {
				// 如果选择的是收方送机，记着要去掉关于接机相关的数据
				order.setReceiverAllAddress("");
				// A name picked earlier stays visible; only the address line is hidden and
				// emptied.
				if (order.getReceiverName().equals("")) {
					receiverTv.setVisibility(View.VISIBLE);
					receiverAllAddressTv.setVisibility(View.GONE);
					receiverNameTelTv.setVisibility(View.GONE);
				} else {
					receiverAllAddressTv.setVisibility(View.GONE);
					receiverNameTelTv.setVisibility(View.VISIBLE);
					receiverTv.setVisibility(View.GONE);
					order.setReceiverDetailAddress("");
					receiverAllAddressTv.setText(order.getReceiverDetailAddress());
				}
			}
			break;
		case R.id.receiver_linear_layout:
			// 保存数据
			GlobalData.getInstance().setOrder(order);

			// Driver mode requests the address list filtered by the order's receiver prefecture
			// and county; the other mode asks whether to use the contacts.
			if (isDriverDelivery.isSelected()) {
				try {
					// The dialog is opened before the request so the reply in handleMessage can
					// dismiss it.
					dialog = ActivityUtils.setDialog(ReceiverInfoActivity.this,"", getApplication().getResources().getString(R.string.dialog_loading_data));
					WebUtils.AddressListReceiver(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(), totalPage, pageSize,order.getReceiverCityPrefecture(),order.getReceiverCityCounty(),receivingInfoHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				new AlertDialog.Builder(this)
						.setTitle("")
						.setMessage("是否访问通讯录获取？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_PICK);
										intent.setData(ContactsContract.Contacts.CONTENT_URI);
										startActivityForResult(intent,
												REQUEST_CONTACT);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(
												ReceiverInfoActivity.this,
												ReceiverInfoInputActivity.class);
										// This exact page-name string tells
										// ReceiverInfoInputActivity to hide the city fields and
										// hand name and phone back through setResult.
										intent.putExtra("pageName", "收货信息（ReceivingInfoActivity）");
										startActivityForResult(intent,
                                                REQUEST_RECEIVER_INFO);
									}
								}).show();
			}
			break;
		}
	}

	/**
	 * Runs on the main thread through ReceivingInfopHandler and consumes the replies to the
	 * address-list request.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils
					.setMessageShowId(getApplicationContext(), this,R.string.error_network_connection_failed);
			ActivityUtils.setDialogDismiss(dialog);
			break;
		case ServiceDefine.SERVICE_ADDRESS_RECEIVER_LIST:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// A true state means the server reported an error; its message is shown and
				// nothing opens.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
					ActivityUtils.setDialogDismiss(dialog);
					return;
				}
				// The page count decides the next screen: "0" opens the input form, and any other
				// number such as "3" opens the address list.
				String totalPages = objJson.getJSONObject("others").optString("totalPages");
				int totalPageInt = Integer.parseInt(totalPages);
				if (totalPageInt==0)
				{
					// Started without a page name, so the input screen shows the city fields and
					// saves the new address to the server.
					Intent intent = new Intent(this, ReceiverInfoInputActivity.class);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(this, ReceiverAddressListActivity.class);
					intent.putExtra("pageName", "收货信息（ReceivingInfoActivity）");
					startActivity(intent);
				}
                ActivityUtils.setDialogDismiss(dialog);
			} catch (JSONException e) {
				e.printStackTrace();
                ActivityUtils.setDialogDismiss(dialog);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理数据检查
	 */
	private Boolean dataCheck() {
		if (isDriverDelivery.isSelected()) {
			if (!Utils.isNotNull(receiverNameTelTv.getText()
					.toString())
					|| !Utils.isNotNull(receiverAllAddressTv
							.getText().toString())) {
                ActivityUtils
                        .setMessageShowId(getApplication(), this,R.string.toast_receiver_info_is_not_null);
                return false;
			}
		} else {
			if (!Utils.isNotNull(receiverNameTelTv.getText()
					.toString())
					|| !Utils
							.isNotNull(order.getReceiverTel())
					|| !Utils.isNotNull(order.getReceiverName())) {
                ActivityUtils
                        .setMessageShowId(getApplication(), this,R.string.toast_receiver_info_is_not_null);
                return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The custom back handling runs before the default back-key processing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义返回键事件
	 */
	private void onBackCustomPressed() {
		order.setReceiverName("");
		order.setReceiverTel("");
		order.setReceiverAllAddress("");

		Intent intent = new Intent(this, GoodsInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		GlobalData.getInstance().deleteActivity(this);
	}
}
