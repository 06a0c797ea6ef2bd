/*
 * Edits an existing order's waybill form: each resume reloads the order, copies its sender,
 * receiver, goods and freight flags into fields and views, and uses the logistics status to decide
 * whether weight and volume stay editable. Toggle buttons flip their own selected state and write
 * the matching key or "1"/"0" flag back into the order or its FlightInfo, while onPause copies
 * typed text into the same order so the next initData restores it. Save runs checkData, then
 * WebUtils.OrderEdit, whose reply reaches handleMessage through the weak-referenced handler.
 * initView must run before initData because initData writes into the bound views.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.delivegoods.DeliverInfoInputActivity;
import com.solrofen.app.delivegoods.ReceiverAddressListActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.AdaptiveFontTextView;
import com.solrofen.common.AppConstants;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;
import com.solrofen.model.dics.DeliverType;
import com.solrofen.model.dics.LogisticsStatus;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDetailEditActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the activity only weakly, so a queued reply does not keep a finished activity alive; a
	 * message that arrives after the activity has been collected is dropped.
	 */
	static class OrderEditHandler extends Handler {
        private WeakReference<OrdersDetailEditActivity> mActivity;  

        OrderEditHandler(OrdersDetailEditActivity activity) {  
            mActivity = new WeakReference<OrdersDetailEditActivity>(activity);  
        }  

        @Override  
        public void handleMessage(Message msg) {
        	OrdersDetailEditActivity activity = mActivity.get();  
             if (activity != null) {  
            	 activity.handleMessage(msg);  
             }
        }
	}
	/**
	 * Passed to WebUtils.OrderEdit; replies go to handleMessage on the looper of the thread that
	 * constructs the activity.
	 */
	private Handler handler = new OrderEditHandler(this);
	private ImageButton backBtn;
	private ImageButton saveBtn;
	private LinearLayout deliveryInfoLl;
	private TextView deliveryNameTelTv;
	private AdaptiveFontTextView deliveryAddressTv;
	private ImageButton deliverTypeSwitch;
	private TextView receiverNameTelTv;
	private AdaptiveFontTextView receiverAddressTv;
	private EditText goodsNameEt;
	private EditText goodsWeightEt;
	private EditText goodsVolumeEt;
	private EditText goodsNumEt;
	private EditText insuredValueEt;
	private ImageButton fastenedSwitch;
	private ImageButton freightCollectSwitch;
	private RelativeLayout isCanFreightCollectOverchargeLl;
	private ImageButton isCanFreightCollectOverchargeIb;
	private LinearLayout freightCollectOverchargeLl;
	private EditText freightCollectOverchargeEt;
	private ImageButton signReturnSwitch;
	private LinearLayout signReturnLL;
	private EditText signReturnAddressEt;
	/**
	 * Holds a DeliverType key: the user key means self pickup, with the receiver address hidden
	 * and the receiver chosen from contacts, while the driver key means driver delivery through
	 * the receiver address list.
	 */
	private String isDeliverType;
	private String deliveryName;
	private String deliveryTel;
	private String deliveryAddress;
	private String receiverName;
	private String receiverTel;
	private String receiverAddress;
	private String goodsName;
	private String goodsWeight;
	private String goodsVolume;
	private String goodsNum;
	private String insuredValue;
	/**
	 * Flags kept as "1"/"0" strings, mirrored into the order or flightInfo when toggled and sent
	 * as-is on save.
	 */
	private String isFastened;
	private String isFreightCollect;
	private String isSignReturn;
	private String signReturnAddress;
	//	取货方式
	private String isPickupType;
//	订单状态
	private int logisticsStatus;
	private User user;
	private Order order;
	private SenderInfo senderInfo;
	private FlightInfo flightInfo;
//	操作类型，1：表单可编辑；2：表单只读
	private int optType;
//	ProgressDialog
	private ProgressDialog dialog;
	/**
	 * Request code for the contact picker started from the receiver row; onActivityResult handles
	 * no other code.
	 */
	public static final int REQUEST_CONTACT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail_edit);
		// Registers this screen in GlobalData's activity list; onBackCustomPressed removes it
		// again.
		GlobalData.getInstance().addActivity(this);
		// Views are bound once here; initData, which runs on every resume, relies on them.
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改电子面单（OrdersDetailEditActivity）");
		MobclickAgent.onResume(this);
	    // Runs on every resume, not only on creation, so returning from another screen reloads the
	    // order object and overwrites every field and view.
	    initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改电子面单（OrdersDetailEditActivity）");
		MobclickAgent.onPause(this);
//		保存已输入的内容，返回时initData从订单中重新填入
		order.setGoodsNames(goodsNameEt.getText().toString());
		order.setWeight(goodsWeightEt.getText().toString());
		order.setVolume(goodsVolumeEt.getText().toString());
		order.setGoodsCount(goodsNumEt.getText().toString());
		// A blank insured value is not copied, so the order keeps its previous value, which
		// initData then parses and shows again.
		if (Utils.isNotNull(insuredValueEt.getText().toString())) {
			order.setInsuredValue(insuredValueEt.getText().toString());
		}
		order.setSignReturnAddress(signReturnAddressEt.getText().toString());
		// When the order already had FlightInfo this writes into that object; one created in
		// initData because it was null is not attached to the order.
		flightInfo.setFreightCollectOvercharge(freightCollectOverchargeEt.getText().toString());
	}

	private void initData() {
		Intent intent = getIntent();
//		获取用户名和密码
		user = GlobalData.getInstance().getCurrentUser();
		if (user == null) {
			user = ActivityUtils.getUserSharePre(this);
		}

//			获取订单的详细数据
		if (intent.getStringExtra("pageName") != null
				&& intent.getStringExtra("pageName").equals("收货人信息列表（ReceiverAddressListActivity）")) {
			order = GlobalData.getInstance().getOrder();
		} else {
			order = intent.getParcelableExtra("order");
		}
// 		获取发货人信息
		senderInfo = order.getSenderInfo();
		// A missing sender or flight info is replaced by an empty object, so the getters below
		// still have an object to call.
		if (senderInfo == null) {
			senderInfo = new SenderInfo();
		}
//		获取航空信息
		flightInfo = order.getFlightInfo();
		if (flightInfo == null) {
			flightInfo = new FlightInfo();
		}
//		订单状态
		logisticsStatus = Integer.parseInt(order.getLogisticsStatus());
//		操作类型，1：表单可编辑；2：表单只读
		if (logisticsStatus < Integer.parseInt(LogisticsStatus.pickup_task_created.getKey())) {
	        // Any status numerically below that of pickup_task_created keeps weight and volume
	        // editable; that status and every later one make them read-only.
	        optType = 1;
		} else {
			optType = 2;			
		}
//		取货方式
		isPickupType = order.getPickupType();
		order.setPickupType(isPickupType);

		deliveryName = senderInfo.getSenderName();
		deliveryTel = senderInfo.getSenderTel();
		// Shown as "name：tel" with a full-width colon; the same format is used after a contact is
		// picked.
		deliveryNameTelTv.setText(deliveryName+"："+deliveryTel);
		deliveryAddress = senderInfo.getSenderAllAddress();
		deliveryAddressTv.setText(deliveryAddress);
		isDeliverType = order.getDeliverType();

		receiverName = order.getReceiverName();
		receiverTel = order.getReceiverTel();
		receiverNameTelTv.setText(receiverName+"："+receiverTel);
		receiverAddress = order.getReceiverAllAddress();
		receiverAddressTv.setText(receiverAddress);
		// With self pickup the receiver address line is hidden, since a receiver picked from
		// contacts carries no address.
		if (isDeliverType.equals(DeliverType.user.key)) {
			deliverTypeSwitch.setSelected(true);
			receiverAddressTv.setVisibility(View.GONE);
		} else {
			deliverTypeSwitch.setSelected(false);
			receiverAddressTv.setVisibility(View.VISIBLE);
		}
		goodsName = order.getGoodsNames();
		goodsNameEt.setText(goodsName);
		goodsWeight = order.getWeight();
		goodsWeightEt.setText(goodsWeight);
		goodsVolume = order.getVolume();
		goodsVolumeEt.setText(goodsVolume);

		// Only weight and volume follow optType; the other inputs and switches stay usable in both
		// modes.
		if (optType == 1) {
			goodsWeightEt.setEnabled(true);
            goodsVolumeEt.setEnabled(true);
		} else {
			goodsWeightEt.setEnabled(false);
            goodsVolumeEt.setEnabled(false);
		}
		goodsNum = order.getGoodsCount();
		goodsNumEt.setText(goodsNum);
		insuredValue = order.getInsuredValue();
		// Shown as a whole number by truncating the double, e.g. "1500.75" becomes "1500";
		// checkData later reads this field with Integer.parseInt.
		insuredValueEt.setText(String.valueOf((int) Double.parseDouble(insuredValue)));
		isFastened = order.getIsFastened();
		// Only the exact string "1" counts as fastened; any other value leaves the switch off.
		if (isFastened.equals("1")) {
			fastenedSwitch.setSelected(true);
		} else {
			fastenedSwitch.setSelected(false);
		}

		isFreightCollect = flightInfo.getIsFreightCollect();
		// Any value other than "0" turns freight collect on. The overcharge views are set only in
		// that branch; when it is "0" they keep the state they already had.
		if (isFreightCollect.equals("0")) {
			freightCollectSwitch.setSelected(false);
		} else {
			freightCollectSwitch.setSelected(true);
			// The overcharge toggle row is shown only when the current user's account allows
			// overcharge ("1").
			if (user.getIsCanFreightCollectOvercharge().equals("1") && freightCollectSwitch.isSelected()) {
				isCanFreightCollectOverchargeLl.setVisibility(View.VISIBLE);
			} else {
				isCanFreightCollectOverchargeLl.setVisibility(View.GONE);
			}
			// When the order's flight info allows overcharge, its stored amount is shown;
			// otherwise the amount row is hidden and the field is reset to "0".
			if (flightInfo.getIsCanFreightCollectOvercharge().equals("1")) {
				isCanFreightCollectOverchargeIb.setSelected(true);
				freightCollectOverchargeLl.setVisibility(View.VISIBLE);
				freightCollectOverchargeEt.setText(flightInfo.getFreightCollectOvercharge());
			} else {
				isCanFreightCollectOverchargeIb.setSelected(false);
				freightCollectOverchargeLl.setVisibility(View.GONE);
				freightCollectOverchargeEt.setText("0");
			}
		}
		isSignReturn = order.getIsSignReturn();
		if (isSignReturn.equals("1")) {
			signReturnSwitch.setSelected(true);
			signReturnLL.setVisibility(View.VISIBLE);
		} else {
			signReturnSwitch.setSelected(false);
			signReturnLL.setVisibility(View.GONE);
		}
		signReturnAddress = order.getSignReturnAddress();
		// An empty sign-return address falls back to the sender's full address.
		if (!Utils.isNotNull(signReturnAddress)) {
			signReturnAddress = senderInfo.getSenderAllAddress();
		}
		signReturnAddressEt.setText(signReturnAddress);

		saveBtn = (ImageButton) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	private void initView() { 
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_order_detail_edit));

		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		deliveryInfoLl = (LinearLayout) findViewById(R.id.order_edit_delivery_info_ll);
		deliveryNameTelTv = (TextView) findViewById(R.id.order_edit_delivery_name_tel);
		deliveryAddressTv = (AdaptiveFontTextView) findViewById(R.id.order_edit_delivery_address_detail);
		deliverTypeSwitch = (ImageButton) findViewById(R.id.order_edit_deliver_type_switch);
		deliverTypeSwitch.setOnClickListener(this);
		LinearLayout receiverInfoll = (LinearLayout) findViewById(R.id.order_edit_receiver_info_ll);
		receiverInfoll.setOnClickListener(this);
		receiverNameTelTv = (TextView) findViewById(R.id.order_edit_receiver_name_tel);
		receiverAddressTv = (AdaptiveFontTextView) findViewById(R.id.order_edit_receiver_address_detail);
		goodsNameEt = (EditText) findViewById(R.id.order_edit_goods_name_et);
		goodsWeightEt = (EditText) findViewById(R.id.order_edit_goods_weight_et);
		ActivityUtils.setEditTextPoint(goodsWeightEt, 1);
		goodsVolumeEt = (EditText) findViewById(R.id.order_edit_goods_volume_et);
		ActivityUtils.setEditTextPoint(goodsVolumeEt, 1);
		goodsNumEt = (EditText) findViewById(R.id.order_edit_goods_num_et);
		insuredValueEt = (EditText) findViewById(R.id.order_edit_insured_value_et);
		fastenedSwitch = (ImageButton) findViewById(R.id.order_edit_fastened_switch);
		fastenedSwitch.setOnClickListener(this);
		freightCollectSwitch = (ImageButton) findViewById(R.id.order_edit_freight_collect_switch);
		freightCollectSwitch.setOnClickListener(this);
		isCanFreightCollectOverchargeLl = (RelativeLayout) findViewById(R.id.order_edit_is_can_freight_collect_overcharge_ll);
		isCanFreightCollectOverchargeIb = (ImageButton) findViewById(R.id.order_edit_is_can_freight_collect_overcharge_ib);
		isCanFreightCollectOverchargeIb.setOnClickListener(this);
		freightCollectOverchargeLl = (LinearLayout) findViewById(R.id.order_edit_freight_collect_overcharge_ll);
		freightCollectOverchargeEt = (EditText) findViewById(R.id.order_edit_freight_collect_overcharge_et);
		ActivityUtils.setEditTextPoint(freightCollectOverchargeEt, 2);
		signReturnSwitch = (ImageButton) findViewById(R.id.order_edit_sign_return_switch);
		signReturnSwitch.setOnClickListener(this);
		signReturnLL = (LinearLayout) findViewById(R.id.order_edit_sign_return_ll);
		signReturnAddressEt = (EditText) findViewById(R.id.order_edit_sign_return_address);
		saveBtn = (ImageButton) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ActivityUtils.getPhone returns a map with "name" and "phone" keys; a null map leaves the
		// receiver unchanged.
		if (requestCode == REQUEST_CONTACT) {
			Map<String, String> map = ActivityUtils.getPhone(requestCode, resultCode, data, this, this);
			if (map != null) {
				receiverName = map.get("name");
				receiverTel = map.get("phone");
				// The address is cleared because a picked contact supplies only a name and phone.
				receiverAddress = "";
				order.setReceiverName(receiverName);
				order.setReceiverTel(receiverTel);
				order.setReceiverAllAddress(receiverAddress);
				receiverNameTelTv.setText(order.getReceiverName()+"："+order.getReceiverTel());
				receiverNameTelTv.setVisibility(View.VISIBLE);
				receiverAddressTv.setText(order.getReceiverDetailAddress());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by whichever branch navigates; the other branches leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
//		保存按钮
		case R.id.save_btn:
			try {
				// The dialog opens before validation; each path that does not send dismisses it
				// here, and after a send handleMessage dismisses it.
				dialog = ActivityUtils.setDialog(OrdersDetailEditActivity.this, "", getApplication().getResources().getString(R.string.dialog_loading_data));
//				获取编辑后数据
				if (checkData()) {
					// Pickup type is always sent as PickUpType.driver.key and the eighth argument
					// is a fixed "0". The premium is the insured value times INSURED_RATES, e.g.
					// "1000" with a rate r is sent as String.valueOf(1000.0 * r). Sender and
					// receiver come from the fields set in initData or by the contact result, not
					// from the views.
					WebUtils.OrderEdit(order.getOrderId(), user.getPhone(),
							user.getPwd(), PickUpType.driver.key, isDeliverType, isFastened, isFreightCollect, "0",
							order.getIsInsured(), insuredValueEt.getText().toString(),
							String.valueOf(Double.parseDouble(insuredValueEt.getText().toString())*AppConstants.INSURED_RATES),
							goodsNameEt.getText().toString(), goodsNumEt.getText().toString(),
							flightInfo.getStartCity(), flightInfo.getStartCityText(),
							deliveryName, deliveryTel, deliveryAddress,
							flightInfo.getEndCity(), flightInfo.getEndCityText(),
							receiverName, receiverTel, receiverAddress,
							goodsVolumeEt.getText().toString(), goodsWeightEt.getText().toString(),
							order.getLogisticsStatus(), order.getPayStatus(), String.valueOf(optType), isSignReturn, signReturnAddressEt.getText().toString(), 
							flightInfo.getIsCanFreightCollectOvercharge(), freightCollectOverchargeEt.getText().toString(), handler);
				} else {
					ActivityUtils.setDialogDismiss(dialog);					
				}
			} catch (JSONException e) {
				// A JSONException thrown by OrderEdit only dismisses the dialog; the form stays as
				// it is.
				e.printStackTrace();
				ActivityUtils.setDialogDismiss(dialog);			
			}
			break;
//		发货人信息
		case R.id.order_edit_delivery_info_ll:
			// Shares the current order, with its edits so far, through GlobalData before leaving.
			GlobalData.getInstance().setOrder(order);
			intent.setClass(OrdersDetailEditActivity.this, DeliverInfoInputActivity.class);
			startActivity(intent);
			break;
//		交付方式
		case R.id.order_edit_deliver_type_switch:
			// setViewSelect flips the switch first, so isSelected gives the new state: selected
			// means self pickup.
			if (setViewSelect(v).isSelected()) {
				isDeliverType = DeliverType.user.key;
				receiverAddressTv.setVisibility(View.GONE);
			} else {
				isDeliverType = DeliverType.driver.key;
				receiverAddressTv.setVisibility(View.VISIBLE);
			}
			order.setDeliverType(isDeliverType);
			break;
//		收货人信息
		case R.id.order_edit_receiver_info_ll:
//			选择司机送货，跳转到收货人信息列表
			if (isDeliverType.equals(DeliverType.driver.key)) {
				GlobalData.getInstance().setOrder(order);
				intent.setClass(OrdersDetailEditActivity.this, ReceiverAddressListActivity.class);
				// Tags this screen as the caller for the receiver list.
				intent.putExtra("pageName", "修改电子面单（OrdersDetailEditActivity）");
				startActivity(intent);
			} else if (isDeliverType.equals(DeliverType.user.key)) {
//				选择自提，从通讯录选择收货人
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				// The picked contact arrives in onActivityResult under REQUEST_CONTACT. If
				// isDeliverType matches neither key, the click does nothing.
				startActivityForResult(intent, REQUEST_CONTACT);
			}
			break;
//		是否绑缚货品
		case R.id.order_edit_fastened_switch:
			if (setViewSelect(v).isSelected()) {
				isFastened = "1";
			} else {
				isFastened = "0";
			}
			order.setIsFastened(isFastened);
			break;
//		是否运费到付
		case R.id.order_edit_freight_collect_switch:
			// Turning freight collect on shows the overcharge toggle only for users allowed it,
			// and shows the amount row only if that toggle is already selected. Turning it off
			// hides both rows but leaves flightInfo's overcharge flag as it was.
			if (setViewSelect(v).isSelected()) {
				isFreightCollect = "1";
				if (user.getIsCanFreightCollectOvercharge().equals("1")) {
					isCanFreightCollectOverchargeLl.setVisibility(View.VISIBLE);
					if (isCanFreightCollectOverchargeIb.isSelected()) {
						freightCollectOverchargeLl.setVisibility(View.VISIBLE);
					} else {
						freightCollectOverchargeLl.setVisibility(View.GONE);						
					}
				} else {
					isCanFreightCollectOverchargeLl.setVisibility(View.GONE);
					freightCollectOverchargeLl.setVisibility(View.GONE);
				}
			} else {
				isFreightCollect = "0";
				isCanFreightCollectOverchargeLl.setVisibility(View.GONE);
				freightCollectOverchargeLl.setVisibility(View.GONE);
			}
			flightInfo.setIsFreightCollect(isFreightCollect);
			break;
//		到付是否加价
		case R.id.order_edit_is_can_freight_collect_overcharge_ib:
			if (setViewSelect(v).isSelected()) {
				freightCollectOverchargeLl.setVisibility(View.VISIBLE);
				// This flag on flightInfo is what the save request sends as the overcharge flag.
				flightInfo.setIsCanFreightCollectOvercharge("1");
			} else {
				freightCollectOverchargeLl.setVisibility(View.GONE);
				flightInfo.setIsCanFreightCollectOvercharge("0");
			}
			break;
//		是否签收返单
		case R.id.order_edit_sign_return_switch:
			if (setViewSelect(v).isSelected()) {
				isSignReturn = "1";
				signReturnLL.setVisibility(View.VISIBLE);
				// Turning sign-return on refills the address with the sender's address, replacing
				// any typed text; turning it off clears the field.
				signReturnAddressEt.setText(senderInfo.getSenderAllAddress());
			} else {
				isSignReturn = "0";
				signReturnLL.setVisibility(View.GONE);
				signReturnAddressEt.setText("");
			}
			order.setIsSignReturn(isSignReturn);
			break;
//		返回
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the replies posted to handler by WebUtils and closes the loading dialog on every
	 * path.
	 */
	public void handleMessage(Message msg) {
		JSONObject objJson;
		switch (msg.what) {
//		网络连接失败
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.error_network_connection_failed);
			ActivityUtils.setDialogDismiss(dialog);
			break;
//		表单保存返回
		case ServiceDefine.SERVICE_EDIT:
			objJson = (JSONObject) msg.obj;
			try {
				// When getWebBackState returns true, the server's message is shown and the form
				// stays open; otherwise the edit counts as saved.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setDialogDismiss(dialog);
					ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
				} else {
//					跳转到订单详细页面
					ActivityUtils.setDialogDismiss(dialog);
					Intent intent = new Intent();
					intent.setClass(this, OrdersDetailShowActivity.class);
					// REORDER_TO_FRONT brings an existing detail screen forward instead of
					// stacking a new one, and the updated order goes with it.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("order", order);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				ActivityUtils.setDialogDismiss(dialog);
				e.printStackTrace();
			}
			break;

		default:
			// Other message codes only close the dialog.
			ActivityUtils.setDialogDismiss(dialog);
			break;
		}
	}
	
	/**
	 * Flips the view's selected state and returns the same view, so callers can read the new state
	 * inline.
	 */
	private View setViewSelect(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
		}
		return v;
	}

//	保存前检查
//	货品名称，件数，重量，体积，保价金额，签单返回地址，到付加价
	private Boolean checkData() {
		if (!Utils.isNotNull(goodsNameEt.getText().toString())) {
			ActivityUtils.setMessageShowId(this, this, R.string.toast_goods_name_is_not_null);
			return false;
		} else if (!Utils.isNotNull(goodsNumEt.getText().toString()) || Integer.parseInt(goodsNumEt.getText().toString()) == 0) {
			ActivityUtils.setMessageShowId(this, this, R.string.toast_goods_number_is_not_null);
			return false;
		} else if (!Utils.isNotNull(goodsWeightEt.getText().toString()) || Double.parseDouble(goodsWeightEt.getText().toString()) <= 0 ||
				Double.parseDouble(goodsWeightEt.getText().toString()) > 9999) {
			ActivityUtils.setMessageShowId(this, this, R.string.toast_goods_weight_is_not_null);
			return false;
		} else if (!Utils.isNotNull(goodsVolumeEt.getText().toString()) || Double.parseDouble(goodsVolumeEt.getText().toString()) <= 0
				|| Double.parseDouble(goodsVolumeEt.getText().toString()) > 9999) {
			ActivityUtils.setMessageShowId(this, this, R.string.toast_goods_volume_is_not_null);
			return false;
		} else if (!Utils.isNotNull(insuredValueEt.getText().toString()) || Integer.parseInt(insuredValueEt.getText().toString()) < AppConstants.INSURED_MIN_VALUE) {
			ActivityUtils.setMessageShowId(this, this, R.string.attach_toast_insured_value_min_value);
			insuredValueEt.setText(String.valueOf(AppConstants.INSURED_MIN_VALUE));
			return false;
		} else if (Integer.parseInt(insuredValueEt.getText().toString()) > AppConstants.INSURED_MAX_VALUE) {
			insuredValueEt.setText(String.valueOf(AppConstants.INSURED_MAX_VALUE));
			ActivityUtils.setMessageShowId(this, this, R.string.attach_toast_insured_value_max_value);
			return false;
		} else if (signReturnSwitch.isSelected() && !Utils.isNotNull(signReturnAddressEt.getText().toString())) {
			ActivityUtils.setMessageShowId(this, this, R.string.attach_toast_return_address_is_not_null);
			return false;
		} else if (isCanFreightCollectOverchargeIb.isSelected() && !Utils.isNotNull(freightCollectOverchargeEt.getText().toString())) {
			ActivityUtils.setMessageShowId(this, this, R.string.attach_toast_freight_collect_overcharge_is_not_null);	
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Goes back to the detail screen; super still receives the key afterwards.
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBackCustomPressed() {
		// Opens or reorders the detail screen without an order extra, so edits that onPause copied
		// into this order object are not passed along.
		Intent intent = new Intent(this, OrdersDetailShowActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		// Removes this screen from the GlobalData list it joined in onCreate.
		GlobalData.getInstance().deleteActivity(this);
	}

}
