/*
 * Collects the sender's name, phone, district and street address for the shared order and saves
 * them locally and to the server. Each onResume reloads the user and the order from GlobalData,
 * falling back to saved preferences, and fills the fields from the order's sender info or from
 * preferences. It also forces the province and city to Beijing. Tapping the city row opens
 * CountyListActivity, whose result replaces only the county. Saving checks the input, stores the
 * sender info in preferences and in the order, then sends an add or an edit request; replies come
 * back through a weak-reference handler to handleMessage.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.StringFormatUtil;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;
import com.solrofen.model.dics.AddressType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverInfoInputActivity extends Activity implements
		View.OnClickListener {
	private ImageButton backBtn;
	private EditText deliverNameEt;
	private EditText deliverTelEt;
	private TextView deliverCityEt;
	private EditText deliverDetailAddressEt;
	private ImageButton saveBtn;

	/**
	 * Sender data being edited. initData sets it, onClick and onActivityResult change it, and
	 * setCityView and saveData read it.
	 */
	private SenderInfo senderInfo;
	private Order order;
	private User user;

	private ProgressDialog dialog = null;
	private Handler handler = new DeliverInfoHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a pending network reply does not keep a
	 * closed screen alive; if the activity is gone, the message is dropped.
	 */
	static class DeliverInfoHandler extends Handler {
		private WeakReference<DeliverInfoInputActivity> mActivity;

		DeliverInfoHandler(DeliverInfoInputActivity activity) {
			mActivity = new WeakReference<DeliverInfoInputActivity>(activity);
		}

		public void handleMessage(Message msg) {
			DeliverInfoInputActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * A picker result is accepted only when both this code and
	 * CountyListActivity.countyListResultCode match.
	 */
	private int senderInfoRequestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.getInstance().addActivity(this);
		setContentView(R.layout.activity_deliver_info_input);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收货信息录入（ReceiverInfoInputActivity）");
		MobclickAgent.onResume(this);
		// On return from the county picker, Android calls onActivityResult before onResume, so
		// initData runs after the county has been set on senderInfo.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收货信息录入（ReceiverInfoInputActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.setDialogDismiss(dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == senderInfoRequestCode
				&& resultCode == CountyListActivity.countyListResultCode) {
			// Only the county code and county text are copied from the returned sender info; the
			// name, phone, province, city and street stay as they were.
			SenderInfo senderInfoItem = data
					.getParcelableExtra("senderInfo");
			senderInfo.setSenderCityCounty(senderInfoItem
					.getSenderCityCounty());
			senderInfo.setSenderCityCountyText(senderInfoItem
					.getSenderCityCountyText());
			setCityView();
		}
	}

	/**
	 * The user comes from GlobalData, or from preferences if GlobalData has none; a missing order
	 * becomes a new empty Order.
	 */
	private void initData() {
		user = GlobalData.getInstance().getCurrentUser();
		if (user == null) {
			user = ActivityUtils.getUserSharePre(this);
		}
		order = GlobalData.getInstance().getOrder();
		if (order == null) {
			order = new Order();
		}

		senderInfo = order.getSenderInfo();
		// Sender info that already has a province code is shown as it is; otherwise it is loaded
		// from preferences by the user's phone and stored back into the order.
		if (senderInfo != null
				&& Utils.isNotNull(senderInfo.getSenderCityProvince())) {
			deliverNameEt.setText(senderInfo.getSenderName());
			deliverTelEt.setText(senderInfo.getSenderTel());
		} else {
			senderInfo = ActivityUtils.getSenderInfoPre(user.getPhone(), senderInfo, this);
			// When no name was saved, the account's phone and nick are used as defaults.
			if (!Utils.isNotNull(senderInfo.getSenderName())){
				senderInfo.setSenderTel(user.getPhone());
				senderInfo.setSenderName(user.getNick());
			}
			order.setSenderInfo(senderInfo);
			GlobalData.getInstance().setOrder(order);
			
			deliverNameEt.setText(senderInfo.getSenderName());
			deliverTelEt.setText(senderInfo.getSenderTel());
		}

		// 目前我们只支持北京的
		if (!senderInfo.getSenderCityProvinceText().equals("北京")) {
			// Any other province resets the whole location: the province and city get fixed codes,
			// the county text goes back to the placeholder that dataCheck rejects, and the street
			// address is cleared.
			senderInfo.setSenderCityProvinceText("北京");
			senderInfo.setSenderCityProvince("1");
			senderInfo.setSenderCityPrefectureText("北京市");
			senderInfo.setSenderCityPrefecture("2");
			senderInfo.setSenderCityCountyText("选择区县");
			senderInfo.setSenderDetailAddress("");
		}
		setCityView();
	}
	

	private void setCityView() {
		// The text is "province city county" joined by single spaces. The prefix "province city "
		// is passed to StringFormatUtil.fillColor together with R.color.black, and the result is
		// shown in the city field.
		String cityStr = senderInfo.getSenderCityProvinceText() + " "
				+ senderInfo.getSenderCityPrefectureText() + " "
				+ senderInfo.getSenderCityCountyText();
		String cityInit = senderInfo.getSenderCityProvinceText() + " "
				+ senderInfo.getSenderCityPrefectureText() + " ";
		StringFormatUtil strFromat = new StringFormatUtil(this, cityStr,
				cityInit, R.color.black).fillColor();
		deliverCityEt.setText(strFromat.getResult());
		deliverDetailAddressEt.setText(senderInfo.getSenderDetailAddress());
	}

	private void initView() {
		// The back button belongs to the shared title view, so it is looked up inside that view.
		// The city LinearLayout, not its TextView, receives the clicks.
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(),
				getResources().getString(R.string.title_deliver_info));
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		deliverNameEt = (EditText) findViewById(R.id.deliver_name_et);
		deliverTelEt = (EditText) findViewById(R.id.deliver_tel_et);
		LinearLayout deliverCityLL = (LinearLayout) findViewById(R.id.deliver_city_ll);
		deliverCityLL.setOnClickListener(this);
		deliverCityEt = (TextView) findViewById(R.id.deliver_city_et);
		deliverDetailAddressEt = (EditText) findViewById(R.id.deliver_address_detail_et);
		saveBtn = (ImageButton) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	/**
	 * 保存填写的地址信息
	 */
	private void saveData() {
		// The street address is stored first, then joined after the city text with every space
		// removed; for example "A B C" and "D" give "ABCD".
		senderInfo.setSenderDetailAddress(deliverDetailAddressEt.getText().toString());
		senderInfo.setSenderAllAddress(deliverCityEt.getText().toString()
				.replace(" ", "")
				+ deliverDetailAddressEt.getText().toString());
		senderInfo.setSenderName(deliverNameEt.getText().toString());
		senderInfo.setSenderTel(deliverTelEt.getText().toString());
		// The data is saved in preferences, keyed by the user's phone, before the request is sent,
		// so typed data is kept even if the request fails.
		ActivityUtils.setSenderInfoPre(user.getPhone(), senderInfo, this);
		
		GlobalData.getInstance().getOrder().setSenderInfo(senderInfo);
		
		// 没有地址ID时新增地址，否则修改地址
		try {
			// With no sender id, the address is added; otherwise the stored id is edited. The id
			// is filled in by the add reply in handleMessage.
			if (!Utils.isNotNull(senderInfo.getSenderId())
					) {
				WebUtils.AddressAdd(user.getPhone(), user.getPwd(),
						AddressType.sender.getKey(),
						senderInfo.getSenderName(), senderInfo.getSenderTel(), senderInfo
								.getSenderDetailAddress(), senderInfo
								.getSenderCityProvince(), senderInfo
								.getSenderCityPrefecture(), senderInfo
								.getSenderCityCounty(), handler);
			} else {
				WebUtils.editAddressInfo(user.getPhone(), user.getPwd(),
								senderInfo.getSenderId(), AddressType.sender.getKey(), 
								senderInfo.getSenderName(), senderInfo.getSenderTel(), 
								senderInfo.getSenderDetailAddress(), 
								senderInfo.getSenderCityProvince(),
								senderInfo.getSenderCityPrefecture(), 
								senderInfo.getSenderCityCounty(),
								handler);
			}
		} catch (JSONException e) {
			// A JSON error is only printed; no message is shown, and onClick still leaves the
			// screen.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// saveData only starts the request and the screen closes right away, so its reply may
			// arrive after the screen has closed.
			if (dataCheck()) {
				saveData();
				onBackPressed();
			}
			break;
		case R.id.deliver_city_ll: {
			// 先记下已填写的内容，选完区县回来（onResume重新加载）时仍显示
			senderInfo.setSenderName(deliverNameEt.getText().toString());
			senderInfo.setSenderTel(deliverTelEt.getText().toString());
			senderInfo.setSenderDetailAddress(deliverDetailAddressEt.getText().toString());
			Intent intent = new Intent();
			intent.setClass(this, CountyListActivity.class);
			intent.putExtra("CITY_STYLE", "IS_P");
			startActivityForResult(intent, senderInfoRequestCode);
		}
			break;
		case R.id.title_back_btn:
			// The header back button goes to MainActivity, not to the previous screen.
			onBackCustomPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 地址信息确认
	 */
	private Boolean dataCheck() {
		// Checks run in order, and the first failure shows its message and returns false. The
		// order is: empty name, empty phone, bad phone format, missing city parts or the county
		// placeholder, empty street, then a street of 5 characters or fewer (5 is rejected, 6
		// passes).
		if (!Utils.isNotNull(deliverNameEt.getText().toString())) {
			ActivityUtils.setMessageShowId(getApplication(), this,
					R.string.deliver_name_is_not_null);
			return false;
		} else if (!Utils.isNotNull(deliverTelEt.getText().toString())) {
			ActivityUtils.setMessageShowId(getApplication(), this,
					R.string.deliver_tel_is_not_null);
			return false;
		}else if(!Utils.isPhoneCheck(deliverTelEt.getText().toString())){
			ActivityUtils.setMessageShowId(getApplicationContext(), this,
					R.string.login_error_phone);
			return false;
		}else if (!Utils.isNotNull(deliverCityEt.getText().toString())
				|| !Utils.isNotNull(senderInfo.getSenderCityProvinceText())
				|| !Utils.isNotNull(senderInfo.getSenderCityPrefectureText())
				|| !Utils.isNotNull(senderInfo.getSenderCityCountyText())
				|| senderInfo.getSenderCityCountyText().equals("选择区县")) {
			ActivityUtils.setMessageShowId(getApplication(), this,
					R.string.deliver_city_is_not_null);
			return false;
		} else if (!Utils.isNotNull(deliverDetailAddressEt.getText().toString())) {
			ActivityUtils.setMessageShowId(getApplication(), this,
					R.string.deliver_address_detail_is_not_null);
			return false;
		} else if (deliverDetailAddressEt.getText().toString().length() <= 5) {
			ActivityUtils.setMessageShowId(getApplication(), this,
					R.string.deliver_address_detail_error);
			return false;
		}
		return true;
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to MainActivity and finishes this screen, and the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
		// 是否触发按键为back键
		) {
			// 对back按键进行处理，不退出程序
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBackCustomPressed() {
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one;
		// this screen is then finished and removed from the GlobalData list.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		GlobalData.getInstance().deleteActivity(this);
	}


	public void handleMessage(Message msg) {
		// A true result from getWebBackState means the server returned an error, and its message
		// is shown. For an add, success stores the returned domain id as the sender id and saves
		// the order and preferences, so the next save edits the address instead. An edit reply
		// shows only errors.
		switch (msg.what) {
			// 网络连接失败
			case ServiceDefine.SERVICE_FAILED:
				//设置提示消息
				ActivityUtils.setMessageShowId(this,this, R.string.error_network_connection_failed);
				break;
			// 新增地址返回
			case ServiceDefine.SERVICE_ADDRESS_ADD:
				JSONObject objJson = (JSONObject) msg.obj;
				try {
					if (Utils.getWebBackState(objJson)){
						//设置提示消息
					ActivityUtils.setMessageShowStr(this,objJson);
					}else{
						// A missing "domain" key makes getString throw, which the catch below
						// prints.
						if (Utils.isNotNull(objJson.getString("domain"))){
							JSONObject domainJson = objJson.getJSONObject("domain");
							senderInfo.setSenderId(domainJson.getString("id"));
							
							order.setSenderInfo(senderInfo);
							ActivityUtils.setSenderInfoPre(user.getPhone(), senderInfo, this);
							GlobalData.getInstance().setOrder(order);
							
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 修改地址返回
			case ServiceDefine.SERVICE_ADDRESS_EDIT:
				JSONObject editJson = (JSONObject) msg.obj;
				try {
					if (Utils.getWebBackState(editJson)){
						//设置提示消息
					ActivityUtils.setMessageShowStr(this,editJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
}
