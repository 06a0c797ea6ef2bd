/*
 * Collects a receiver's name and phone, and, depending on the "pageName" extra, a city and detail
 * address. When opened from the receiver-info page, only name and phone are shown, and they are
 * handed back through setResult. When the page name is null, the personal-center value or the
 * edit-order value, the form is saved into the shared GlobalData order. It is then sent to the
 * server as a new address, or as an edit when an "addressId" extra is given. The server reply
 * reaches handleMessage through AddressSetHandler, which picks the next screen. initData runs in
 * onResume, so the city line is re-read from the shared order whenever the screen returns to the
 * front.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
import com.solrofen.model.dics.AddressType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接货方个人信息填写
 * 
 */
public class ReceiverInfoInputActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn, saveBtn;
	private EditText receiverNameEt, receiverTelEt, receiverDetailAddressEt;
	private TextView receiverCityEt;
	private ProgressDialog dialog = null;

	/**
	 * Checked by ReceiverInfoActivity.onActivityResult, which uses the same value 2.
	 */
	public static int RESULT_RECEIVER_INFO = 2;
	/**
	 * Read from the "pageName" extra in initData; it drives layout, validation, the save path,
	 * navigation and back handling.
	 */
	private String pageNameIntent;
	//修改的地址ID，新增时为空
	private String addressId;
	/**
	 * Keeps only a weak reference to the activity, like the handler in ReceiverInfoActivity.
	 */
	private Handler addressSetHandler = new AddressSetHandler(this);

	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_info_input);
		initView();
		// A non-null addressId means edit mode: name, phone and detail address are prefilled from
		// the shared order.
		addressId = getIntent().getStringExtra("addressId");
		if (addressId != null) {
			Order editOrder = GlobalData.getInstance().getOrder();
			receiverNameEt.setText(editOrder.getReceiverName());
			receiverTelEt.setText(editOrder.getReceiverTel());
			receiverDetailAddressEt.setText(editOrder.getReceiverDetailAddress());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收货信息录入（ReceiverInfoInputActivity）");
		MobclickAgent.onResume(this);
		// Refreshing here picks up a city chosen on ProvinceListActivity when the user comes back.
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

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		order = GlobalData.getInstance().getOrder();
		if (order == null) {
			order = new Order();
		}

		pageNameIntent=getIntent().getStringExtra("pageName");
		
        LinearLayout receiverCityLl=(LinearLayout) findViewById(R.id.receiver_city_ll);
        LinearLayout receiverAddressDetailLl=(LinearLayout) findViewById(R.id.receiver_address_detail_ll);
        // Null or the edit-order value use the else branch; the receiver-info value hides the city
        // rows; the personal-center value shows them; any other value leaves the layout as
        // inflated.
        if (pageNameIntent!=null&&!pageNameIntent.equals("修改电子面单（OrdersDetailEditActivity）"))
        {
        	if (pageNameIntent.equals("收货信息（ReceivingInfoActivity）")){
                receiverCityLl.setVisibility(View.GONE);
                receiverAddressDetailLl.setVisibility(View.GONE);
			}else if (pageNameIntent.equals("个人中心（ragmentPage1）")) {
                receiverCityLl.setVisibility(View.VISIBLE);
                // Only in this branch does tapping the city line open the province picker.
                receiverCityEt.setOnClickListener(this);
                receiverAddressDetailLl.setVisibility(View.VISIBLE);

                if (Utils
                        .isNotNull(order.getReceiverCityPrefectureText())) {
                    receiverCityEt.setText(order.getReceiverProvinceText()
                            + order.getReceiverCityPrefectureText()
                            + order.getReceiverCityCountyText());
                } else {
                    // Placeholder text; dataCheck rejects it as if the city were empty.
                    receiverCityEt.setText("请选择收货人城市");
                }
			}
        }
        else
        {
            receiverCityLl.setVisibility(View.VISIBLE);
            receiverAddressDetailLl.setVisibility(View.VISIBLE);
            // Shows the stored province, prefecture and county texts joined together, with no
            // placeholder and no click listener.
            receiverCityEt.setText(order.getReceiverProvinceText()
                    + order.getReceiverCityPrefectureText()
                    +order.getReceiverCityCountyText());
        }
	}
	/**
	 * 控件绑定及事件初始化
	 */
	private void initView() {
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(), getResources()
				.getString(R.string.title_receiver_info));
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);

		receiverNameEt = (EditText) findViewById(R.id.receiver_name_et);
		receiverTelEt = (EditText) findViewById(R.id.receiver_tel_et);
		receiverCityEt = (TextView) findViewById(R.id.receiver_city_et);
		receiverDetailAddressEt = (EditText) findViewById(R.id.receiver_address_detail_et);
		saveBtn = (ImageButton) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	private void saveData() {
		order.setReceiverName(receiverNameEt.getText().toString());
		order.setReceiverTel(receiverTelEt.getText().toString());
		order.setReceiverDetailAddress(receiverDetailAddressEt.getText()
				.toString());
		// The full address is the city text followed by the detail text, e.g. a city line "ABC"
		// plus detail "12" gives "ABC12".
		order.setReceiverAllAddress(receiverCityEt.getText().toString()
				+ receiverDetailAddressEt.getText().toString());
		// 保存数据
		GlobalData.getInstance().setOrder(order);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			if (dataCheck()) {
				// Only the receiver-info page name returns a result here; null, personal center
				// and edit-order fall through to the server save below.
				if (pageNameIntent != null
						&& !pageNameIntent.equals("个人中心（ragmentPage1）")
						&& !pageNameIntent
								.equals("修改电子面单（OrdersDetailEditActivity）")) {

					if (pageNameIntent.equals("收货信息（ReceivingInfoActivity）")) {

						Intent intent = new Intent(this,
								ReceiverInfoActivity.class);
						order.setReceiverName(receiverNameEt.getText()
								.toString());
						order.setReceiverTel(receiverTelEt.getText()
								.toString());
						// Order is passed as a parcelable extra; the caller copies only its name
						// and phone.
						intent.putExtra("order", order);
						setResult(RESULT_RECEIVER_INFO, intent);
						finish();
					}
				}
				else {
                    saveData();
                    try {
                        dialog = ActivityUtils.setDialog(ReceiverInfoInputActivity.this,"", getResources().getString(R.string.dialog_save));
                        // An addressId selects the edit request; without one a new receiver
                        // address is added.
                        if (addressId != null) {
                            WebUtils.editAddressInfo(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(), addressId, AddressType.receiver.getKey(), order.getReceiverName(), order.getReceiverTel(), order.getReceiverDetailAddress(), order.getReceiverProvince(), order.getReceiverCityPrefecture(), order.getReceiverCityCounty(), addressSetHandler);
                        } else {
                        WebUtils.AddressAdd(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(),AddressType.receiver.getKey(), order.getReceiverName(), order.getReceiverTel(), order.getReceiverDetailAddress(), order.getReceiverProvince(), order.getReceiverCityPrefecture(), order.getReceiverCityCounty(), addressSetHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ActivityUtils.setDialogDismiss(dialog);
                    }
                }
			}
			break;
		case R.id.title_back_btn:
			onBackPressed();
			break;
		// Reachable only when the city click listener was set in the personal-center branch of
		// initData.
		case R.id.receiver_city_et:
			Intent intent = new Intent();
			intent.setClass(this, ProvinceListActivity.class);
			startActivity(intent);
			break;
		}
	}

	static class AddressSetHandler extends Handler {
		private WeakReference<ReceiverInfoInputActivity> mActivity;

		AddressSetHandler(ReceiverInfoInputActivity activity) {
			mActivity = new WeakReference<ReceiverInfoInputActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReceiverInfoInputActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * Edit and add replies share one path; on success the next screen depends on the page name,
	 * and the dialog is dismissed on every branch.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceDefine.SERVICE_FAILED:
            ActivityUtils.setDialogDismiss(dialog);
            ActivityUtils.setMessageShowId(getApplicationContext(), this,R.string.error_network_connection_failed);
			break;
		case ServiceDefine.SERVICE_ADDRESS_EDIT: // 修改地址
		case ServiceDefine.SERVICE_ADDRESS_ADD: // 添加地址
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				if (Utils.getWebBackState(objJson)) { // 后台数据回来错误
                    ActivityUtils.setDialogDismiss(dialog);
                    ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
					return;
				} else {
                    ActivityUtils.setDialogDismiss(dialog);
					// With no page name, the form came from the address-list flow of
					// ReceiverInfoActivity, which is reopened.
					if (pageNameIntent == null) {
                        Intent intent = new Intent();
                        intent.setClass(ReceiverInfoInputActivity.this, ReceiverInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        if (pageNameIntent
                                .equals("个人中心（ragmentPage1）")) {
                            // The shared order is replaced with an empty one before the address
                            // list opens.
                            GlobalData.getInstance().setOrder(new Order());

                            Intent intent = new Intent();
                            intent.setClass(
                                    ReceiverInfoInputActivity.this,
                                    ReceiverAddressListActivity.class);
                            intent.putExtra("pageName", pageNameIntent);
                            startActivity(intent);
                            finish();
                        }
                        else if(pageNameIntent
                                .equals("修改电子面单（OrdersDetailEditActivity）")){
                            Intent intent = new Intent();
                            intent.setClass(
                                    ReceiverInfoInputActivity.this,
                                    ReceiverAddressListActivity.class);
                            intent.putExtra("pageName", pageNameIntent);
                            startActivity(intent);
                            finish();
                        }
                    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
                ActivityUtils.setDialogDismiss(dialog);
            }
			break;
		default:
            ActivityUtils.setDialogDismiss(dialog);
			break;
		}
	}

	/**
	 * 处理数据检查
	 */
	private Boolean dataCheck() {
		if (!Utils.isNotNull(receiverNameEt.getText().toString())) {
            ActivityUtils.setMessageShowId(getApplication(), this,R.string.receiver_name_is_not_null);
            return false;
        }
        else if (!Utils.isNotNull(receiverTelEt.getText().toString())) {
            ActivityUtils.setMessageShowId(getApplication(), this,R.string.receiver_tel_is_not_null);
            return false;
        }  else if (!Utils.isPhoneCheck(receiverTelEt
				.getText().toString())) {
            ActivityUtils.setMessageShowId(getApplicationContext(), this,R.string.login_error_phone);
            return false;
		} else {

			if (pageNameIntent == null
					|| pageNameIntent.equals("个人中心（ragmentPage1）")) {
				if (!Utils.isNotNull(receiverCityEt.getText().toString())
						|| receiverCityEt.getText().toString()
								.equals("请选择收货人城市")) {
                    ActivityUtils.setMessageShowId(getApplication(), this,R.string.receiver_city_is_not_null);
                    return false;
				} else if (!Utils.isNotNull(receiverDetailAddressEt.getText()
						.toString())) {
                    ActivityUtils.setMessageShowId(getApplication(), this,R.string.receiver_address_detail_is_not_null);
					return false;
				}
			}

			return true;
		}
	}

    @Override
    public void onBackPressed() {
        // The superclass call finishes the screen first; this cleanup then runs during finishing.
        super.onBackPressed();
        // Every page except receiver-info clears the chosen province, prefecture and county codes
        // and texts.
        if (pageNameIntent!=null&&!pageNameIntent.equals("收货信息（ReceivingInfoActivity）"))
        {

            order.setReceiverProvinceText("");
            order.setReceiverProvince("");

            order.setReceiverCityPrefectureText("");
            order.setReceiverCityPrefecture("");

            order.setReceiverCityCountyText("");
            order.setReceiverCityCounty("");
        }

        // 保存数据
        GlobalData.getInstance().setOrder(order);
	}
}
