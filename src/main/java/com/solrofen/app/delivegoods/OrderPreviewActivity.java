/*
 * Shows a read-only summary of the order assembled on earlier screens, read from the shared
 * GlobalData order, and submits it to the server. onCreate binds the views first and then fills
 * them from the order, its sender info and its flight info. Tapping submit opens a progress dialog
 * and calls WebUtils.OrderAdd with a Handler; the reply comes back as a Message and is routed
 * through a weak reference to handleMessage. On success the reply rebuilds the order, stores it
 * back in GlobalData and opens either the main screen or the pay screen. Back, from the title
 * button or the hardware key, returns to AttachServiceActivity.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.StringFormatSizeColorUtil;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.dics.DeliverType;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单预览界面
 */
public class OrderPreviewActivity extends Activity implements View.OnClickListener {

	/**
	 * Back arrow in the shared title bar and the submit button; both route to onClick.
	 */
	private ImageButton backBtn,submitBtn;
	
	/**
	 * Preview labels, all bound in initView. Several are shown or hidden in initData depending on
	 * pickup, delivery, sign-return and overcharge choices.
	 */
	private TextView startCityTv,endCityTv,arriveTimeTv,
	       goodsNameTv,goodsWeightTv,goodsVolumeTv,goodsNumTv,insuredValueTv,
	       deliverNameTv,deliverTelTv,deliverAddressTv,
	       receiverNameTv,receiverTelTv,receiverAddressTv,shipFeeTv,insuredValueFeeTv,
	       startSiteAddress,endSiteAddress,startSiteTel,endSiteTel,additionalServicesTv,signReturnAddressTv,freightCollectOverchargeTv;
	
	/**
	 * Sender and flight parts of the order, cached by initData so onClick can send them without
	 * going back to GlobalData.
	 */
	private SenderInfo senderInfo;
	private FlightInfo flightInfo;
	private Order order;
	/**
	 * Progress dialog opened on submit. It is kept as a field because the network reply arrives
	 * later in handleMessage, which must dismiss it on every outcome.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it binds to
	 * the Looper of the thread building the activity, and messages from the order request run
	 * there.
	 */
	private Handler orderPreviewHandler = new OrderPreviewHandler(this);
	
	/**
	 * initView must run before initData, because initData writes into the TextView fields that
	 * initView looks up; reversing them leaves those fields null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiving_order_preview);
		GlobalData.getInstance().addActivity(this);
		initView();
		initData();
	}
	
	public void onResume() {
		super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause so the
        // analytics agent can pair the two calls into one page visit.
        MobclickAgent.onPageStart("订单预览（ReceivingOrderPreviewActivity）");
		MobclickAgent.onResume(this);
	}
	//友盟
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单预览（ReceivingOrderPreviewActivity）");
        MobclickAgent.onPause(this);
    }
	
	/**
	 * Fills every label from the shared order. An absent shared order is replaced with an empty
	 * Order so the getters below have an object to call.
	 */
	private void initData(){
		order = GlobalData.getInstance().getOrder();
		if (order == null){
			order = new Order();
		}
		senderInfo = order.getSenderInfo();
		flightInfo = order.getFlightInfo();
		
		// Suffix appended to weight, volume, shipping fee and insured-value fee to mark them as
		// estimates rather than final figures.
		String feeState = "（估）"; // 费用状态
		
		startCityTv.setText(String.format(getString(R.string.order_preview_start_city), flightInfo.getStartCityText()));
	    endCityTv.setText(String.format(getString(R.string.order_preview_end_city), flightInfo.getEndCityText()));
	    arriveTimeTv.setText(String.format(getString(R.string.order_preview_arrive_time), flightInfo.getArriveTime()));
	    
	    goodsNameTv.setText(String.format(getString(R.string.order_preview_goods_name),order.getGoodsNames()));
	    goodsWeightTv.setText(String.format(getString(R.string.order_preview_goods_weight),order.getWeight()) + feeState);
	    goodsVolumeTv.setText(String.format(getString(R.string.order_preview_goods_volume),order.getVolume()) + feeState);
	    goodsNumTv.setText(String.format(getString(R.string.order_preview_goods_num),order.getGoodsCount()));
	    insuredValueTv.setText(String.format(getString(R.string.order_preview_insured_value),order.getInsuredValue()));
	    
	    deliverNameTv.setText(String.format(getString(R.string.order_preview_deliver_name), senderInfo.getSenderName()));
	    deliverTelTv.setText(String.format(getString(R.string.order_preview_deliver_tel), senderInfo.getSenderTel()));
	    deliverAddressTv.setText(String.format(getString(R.string.order_preview_deliver_address), senderInfo.getSenderAllAddress()));
	    
	    startSiteAddress.setText(String.format(getResources().getString(R.string.order_preview_start_site_address),flightInfo.getStartSiteAllAddress()));
	    startSiteTel.setText(String.format(getResources().getString(R.string.order_preview_start_site_tel),flightInfo.getStartSiteBusinessPhone()));
	    
	    receiverNameTv.setText(String.format(getString(R.string.order_preview_reciver_name),order.getReceiverName()));
	    receiverTelTv.setText(String.format(getString(R.string.order_preview_reciver_tel),order.getReceiverTel()));
	    receiverAddressTv.setText(String.format(getString(R.string.order_preview_reciver_address),order.getReceiverAllAddress()));
	    
	    // 围绕 (注：目前本地区仅支持在该地址提货。) 的字符串处理
	    String siteAddressStr = String.format(getResources().getString(R.string.order_preview_end_site_address) ,flightInfo.getEndSiteAllAddress());
	    
	    String highlightStr = "(注：目前本地区仅支持在该地址提货。)";
	    String wholeStr = siteAddressStr + highlightStr;
		// Passes the whole text, the substring to style and a style resource; fillStyle builds the
		// styled text, which getResult returns.
		StringFormatSizeColorUtil strSizeColor = new StringFormatSizeColorUtil(this, wholeStr, highlightStr, R.style.order_site_address).fillStyle();
		// BufferType.SPANNABLE keeps the style spans attached to the text instead of flattening it
		// to plain characters.
		endSiteAddress.setText(strSizeColor.getResult(), TextView.BufferType.SPANNABLE);
	    
	    endSiteTel.setText(String.format(getResources().getString(R.string.order_preview_end_site_tel),flightInfo.getEndSiteBusinessPhone()));
	    
	    shipFeeTv.setText(String.format(getString(R.string.order_preview_ship_fee),flightInfo.getEstimateChargeFlight()) + feeState);
	    insuredValueFeeTv.setText(String.format(getString(R.string.order_preview_insured_value_fee),order.getInsuredValueFee()) + feeState);
	    // 附加服务
	    String additionalServicesStr = "";
	    
	    additionalServicesStr += PickUpType.getText(order.getPickupType()) + "、";  //提货
	    // The constant's key is the receiver of equals, so a null pickup type falls into the else
	    // branch. With driver pickup the sender's own address is shown and the start-site address
	    // and phone are hidden; otherwise the reverse.
	    if (PickUpType.driver.getKey().equals(order.getPickupType())){
	    	startSiteAddress.setVisibility(View.GONE);
	    	startSiteTel.setVisibility(View.GONE);
	    	deliverAddressTv.setVisibility(View.VISIBLE);
	    } else {
	    	startSiteAddress.setVisibility(View.VISIBLE);
	    	startSiteTel.setVisibility(View.VISIBLE);
	    	deliverAddressTv.setVisibility(View.GONE);
	    }
	    additionalServicesStr += DeliverType.getText(order.getDeliverType()) + "、";//送货或自取
	    // Same switch for the destination side: driver delivery shows the receiver's address,
	    // while self pickup shows the end site's address and phone.
	    if (DeliverType.driver.getKey().equals(order.getDeliverType())){
	    	endSiteAddress.setVisibility(View.GONE);
	    	endSiteTel.setVisibility(View.GONE);
	    	receiverAddressTv.setVisibility(View.VISIBLE);
	    } else {
	    	endSiteAddress.setVisibility(View.VISIBLE);
	    	endSiteTel.setVisibility(View.VISIBLE);
	    	receiverAddressTv.setVisibility(View.GONE);
	    }
	    if (order.getIsFastened().equals("1")){//加固
	    	additionalServicesStr += getResources().getString(R.string.order_preview_reinforce_pack) + "、";
	    }	
	    // The insured label is appended for every order, whatever the value of isInsured.
	    additionalServicesStr += getResources().getString(R.string.order_preview_insured) + "、";//保价
	    //签回单
	    if(order.getIsSignReturn().equals("0")){
	    	signReturnAddressTv.setVisibility(View.GONE);
	    } else {
	    	signReturnAddressTv.setVisibility(View.VISIBLE);
	    	additionalServicesStr += getResources().getString(R.string.order_preview_sign_return) + "、";
	    	signReturnAddressTv.setText(
	    		    String.format(getResources().getString(R.string.order_preview_sign_return_address) ,
	    		    		order.getSignReturnAddress()));
	    }
	    //到付
	    if (flightInfo.getIsFreightCollect().equals("1")){
	    	additionalServicesStr += getResources().getString(R.string.order_preview_freight_collect) + "、";
	    }
	    // The overcharge line is shown only when the flight's flag is exactly "1"; the amount
	    // comes from the flight, not from the order.
	    if (flightInfo.getIsCanFreightCollectOvercharge().equals("1")){//到付加价
	    	freightCollectOverchargeTv.setVisibility(View.VISIBLE);
	    	additionalServicesStr += getResources().getString(R.string.order_preview_freight_collect_overcharge_text) + "、";
	    	freightCollectOverchargeTv.setText(
	    		    String.format(getResources().getString(R.string.order_preview_freight_collect_overcharge),
	    		    		flightInfo.getFreightCollectOvercharge()));
	    }else{
	    	freightCollectOverchargeTv.setVisibility(View.GONE);
	    }
	    
	    additionalServicesTv.setText(additionalServicesStr);
	}
	/**
	 * Looks up every view used later. The back button is searched inside the included title view,
	 * since it lives in that header layout.
	 */
	private void initView(){
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(), getResources().getString(R.string.title_order_preview));
		
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		
		submitBtn = (ImageButton) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		
		startCityTv = (TextView) findViewById(R.id.order_preview_start_city_tv);
		endCityTv = (TextView) findViewById(R.id.order_preview_end_city_tv);
		arriveTimeTv = (TextView) findViewById(R.id.order_preview_arrive_time_tv);
		goodsNameTv = (TextView) findViewById(R.id.order_preview_goods_name_tv);
		goodsWeightTv = (TextView) findViewById(R.id.order_preview_goods_weight_tv);
		goodsVolumeTv = (TextView) findViewById(R.id.order_preview_goods_volumn_tv);
		goodsNumTv = (TextView) findViewById(R.id.order_preview_goods_num_tv);
		insuredValueTv = (TextView) findViewById(R.id.order_preview_insured_value_tv);
		deliverNameTv = (TextView) findViewById(R.id.order_preview_deliver_name_tv);
		deliverTelTv = (TextView) findViewById(R.id.order_preview_deliver_tel_tv);
		deliverAddressTv = (TextView) findViewById(R.id.order_preview_deliver_address_tv);
		receiverNameTv = (TextView) findViewById(R.id.order_preview_reciver_name_tv);
		startSiteAddress = (TextView) findViewById(R.id.order_preview_start_site_address_tv);
		signReturnAddressTv = (TextView) findViewById(R.id.order_preview_sign_return_address_tv);
		startSiteTel = (TextView) findViewById(R.id.order_preview_start_site_tel_tv);
		receiverTelTv = (TextView) findViewById(R.id.order_preview_reciver_tel_tv);
		receiverAddressTv = (TextView) findViewById(R.id.order_preview_reciver_address_tv);
		endSiteAddress = (TextView) findViewById(R.id.order_preview_end_site_address_tv);
		endSiteTel = (TextView) findViewById(R.id.order_preview_end_site_tel_tv);
		shipFeeTv = (TextView) findViewById(R.id.order_preview_ship_fee_tv);
		freightCollectOverchargeTv = (TextView) findViewById(R.id.order_preview_freight_collect_overcharge_tv);
		insuredValueFeeTv = (TextView) findViewById(R.id.order_preview_insured_value_fee_tv);
		additionalServicesTv = (TextView) findViewById(R.id.order_preview_additional_services);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the submit button register this listener, so no default case is
		// needed.
		switch(v.getId()){
			case R.id.title_back_btn:
				this.onBackCustomPressed();
				break;
			case R.id.submit_btn:
				try {
					// The dialog is opened before the request so it covers the time until
					// handleMessage runs.
					dialog = ActivityUtils.setDialog(this, "", getApplication().getResources().getString(R.string.dialog_create_order));
					// Sends the current user's phone and password from GlobalData with the flight
					// id and every order, sender and receiver field. The result is not returned
					// here but posted later to orderPreviewHandler.
					WebUtils.OrderAdd(
						    GlobalData.getInstance().getCurrentUser().getPhone(), 
							GlobalData.getInstance().getCurrentUser().getPwd(), 
							flightInfo.getSaleFlightId(),
					 		order.getGoodsNames(),
							order.getGoodsCount(),
							order.getVolume(),
							order.getWeight(),
							senderInfo.getSenderName(),
							senderInfo.getSenderTel(),
							senderInfo.getSenderCityProvince(),
							senderInfo.getSenderCityProvinceText(),
							senderInfo.getSenderCityPrefecture(),
							senderInfo.getSenderCityPrefectureText(),
							senderInfo.getSenderCityCounty(),
							senderInfo.getSenderCityCountyText(),
							senderInfo.getSenderDetailAddress(),
							senderInfo.getSenderAllAddress(),
							order.getReceiverName(),
							order.getReceiverTel(),
							order.getReceiverProvince(),
							order.getReceiverProvinceText(),
							order.getReceiverCityPrefecture(),
							order.getReceiverCityPrefectureText(),
							order.getReceiverCityCounty(), 
							order.getReceiverCityCountyText(),
							order.getReceiverDetailAddress(), 
							order.getReceiverAllAddress(), 
							order.getPickupType(),
							order.getDeliverType(),
							flightInfo.getIsFreightCollect(),
							order.getIsSignReturn(),
							order.getSignReturnAddress(),
							order.getIsPayOnDelivery(),//是否已经付预付款
							order.getIsInsured(),//是否保价
							order.getInsuredValue(),//保价值
							order.getIsFastened(),//是否加固
							flightInfo.getIsCanFreightCollectOvercharge(),//是否可以到付加价服务
							flightInfo.getFreightCollectOvercharge(),//到付加价金额
							this.orderPreviewHandler);				
				} catch (JSONException e) {
					// If building the request fails, no reply will arrive, so the dialog has to be
					// closed here or it would stay on screen.
					e.printStackTrace();
					ActivityUtils.setDialogDismiss(dialog);
				}
				
				break;
		}
	}


	/**
	 * Holds the activity only weakly, so a reply arriving after the activity has been collected is
	 * dropped instead of keeping it in memory. Otherwise it forwards the message to the activity's
	 * handleMessage.
	 */
	static class OrderPreviewHandler extends Handler{
		private WeakReference<OrderPreviewActivity>mActivity;
		OrderPreviewHandler(OrderPreviewActivity activity){
			mActivity = new WeakReference<OrderPreviewActivity>(activity);
		}
		public void handleMessage(Message msg){
			OrderPreviewActivity activity = mActivity.get();
			if (activity != null){
				activity.handleMessage(msg);
			}
		}
	}
	/**
	 * Handles the order request's reply. what selects the outcome, and for SERVICE_ADD obj carries
	 * the server's JSON.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case ServiceDefine.SERVICE_FAILED://网络连接失败
			    ActivityUtils.setDialogDismiss(dialog);
			    ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
		    break;
		    
		    case ServiceDefine.SERVICE_ADD://下单成功
		    	JSONObject objJson = (JSONObject) msg.obj;
		    	try {
		    		// When getWebBackState returns true, the reply is treated as a refusal: the
		    		// dialog closes, the server's message is shown and the user stays on this
		    		// screen.
		    		if (Utils.getWebBackState(objJson)) {
			    		ActivityUtils.setDialogDismiss(dialog);
			    		ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
			        } else {
			            // The order payload is nested as a JSON string under "domain". If it is
			            // missing or malformed, the JSONException lands in the catch below, which
			            // closes the dialog.
			            JSONObject jo_domains = new JSONObject(objJson.optString("domain"));
			        	// Order and flight are replaced with fresh objects filled only from the
			        	// reply. senderInfo, though, is the existing object taken from the shared
			        	// order and is updated in place.
			        	order = new Order();
						flightInfo = new FlightInfo();
						
						order.setOrderId(jo_domains.optString("orderId"));
						order.setOrderCode(jo_domains.optString("orderCode"));
						
						flightInfo.setDepartureDate(jo_domains.optString("departureDate"));
						order.setDeposit(jo_domains.optString("deposit"));
						
						senderInfo.setSenderCityCounty(jo_domains.optString("senderCityCounty"));
						senderInfo.setSenderCityCountyText(jo_domains.optString("senderCityCountyText"));
						senderInfo.setSenderAllAddress(jo_domains.optString("senderAddress"));
						order.setReceiverDetailAddress(jo_domains.optString("receiverDetailAddress"));
						order.setReceiverAllAddress(jo_domains.optString("receiverAddress"));
						
						order.setPickupType(jo_domains.optString("pickupType"));
						order.setDeliverType(jo_domains.optString("deliverType"));
						order.setIsPayOnDelivery(jo_domains.optString("isPayOnDelivery"));		
						order.setInsuredValueFee(jo_domains.optString("insuredValueFee"));		
						
						order.setIsPickupTask(jo_domains.optString("isPickupTask"));		
						order.setPickupTaskId(jo_domains.optString("pickupTaskId"));		
						order.setIsDeliverTask(jo_domains.optString("isDeliverTask"));	
						order.setDeliverTaskId(jo_domains.optString("deliverTaskId"));	
						order.setIsWeight(jo_domains.optString("isWeight"));
						order.setPickupFee(jo_domains.optString("pickupFee"));
						order.setDeliverFee(jo_domains.optString("deliverFee"));
						order.setShipFee(jo_domains.optString("shipFee"));
						order.setFastenedFee(jo_domains.optString("fastenedFee"));
						order.setPickupDiscount(jo_domains.optString("pickupDiscount"));
						order.setDeliverDiscount(jo_domains.optString("deliverDiscount"));
						order.setShipDiscount(jo_domains.optString("shipDiscount"));
						order.setTotalCharge(jo_domains.optString("totalCharge"));
						
						order.setLogisticsStatus(jo_domains.optString("logisticsStatus"));
						order.setPayStatus(jo_domains.optString("payStatus"));
						order.setOrderStatus(jo_domains.optString("orderStatus"));
						
						flightInfo.setFlightId(jo_domains.optString("flightId"));
						flightInfo.setStartCity(jo_domains.optString("startCity"));
						flightInfo.setStartCityText(jo_domains.optString("startCityText"));
						flightInfo.setEndCity(jo_domains.optString("endCity"));
						flightInfo.setEndCityText(jo_domains.optString("endCityText"));
						flightInfo.setStartSite(jo_domains.optString("startSite"));
						flightInfo.setStartSiteText(jo_domains.optString("startSiteText"));
						flightInfo.setEndSite(jo_domains.optString("endSite"));
						flightInfo.setEndSiteText(jo_domains.optString("endSiteText"));
						// The reply's key names differ from the setter names here and below:
						// "departureDateTime", "arriveDateTime", "startSiteAllDetailAddress" and
						// "endSiteAllDetailAddress" feed the time and all-address setters.
						flightInfo.setDepartureTime(jo_domains.optString("departureDateTime"));
						flightInfo.setArriveTime(jo_domains.optString("arriveDateTime"));
						flightInfo.setRunHours(jo_domains.optString("runHours"));
						flightInfo.setRunMinutes(jo_domains.optString("runMinutes"));
						flightInfo.setStartSiteBusinessPerson(jo_domains.optString("startSiteBusinessPerson"));
						flightInfo.setStartSiteBusinessPhone(jo_domains.optString("startSiteBusinessPhone"));
				
						flightInfo.setStartSiteAllAddress(jo_domains.optString("startSiteAllDetailAddress"));
						flightInfo.setEndSiteBusinessPerson(jo_domains.optString("endSiteBusinessPerson"));
						flightInfo.setEndSiteBusinessPhone(jo_domains.optString("endSiteBusinessPhone"));
						flightInfo.setEndSiteAllAddress(jo_domains.optString("endSiteAllDetailAddress"));
						
						order.setCreatePickupTaskStartTime(jo_domains.optString("createPickupTaskStartTime"));
						order.setSitePickupEndTime(jo_domains.optString("sitePickupEndTime"));
						order.setFlightInfo(flightInfo);
						order.setSenderInfo(senderInfo);
						
						// The rebuilt order replaces the shared one, so the next screen reads the
						// server's version instead of the preview data.
						GlobalData.getInstance().setOrder(order);
						
						Intent intent = new Intent();
						// A pay status of "2" goes straight to the main screen with the
						// waiting-for-shipment page name. Any other status opens the pay screen.
						if (jo_domains.optString("payStatus").equals("2")){
							intent.putExtra("pageName", "待发货（OrdersDfhActivity）");
							intent.setClass(this, MainActivity.class);
						}else{
							intent.putExtra("pageName", "附加服务（AttachServiceActivity）");
							intent.setClass(this, PayActivity.class);

						}
						// exit runs on the shared activity registry, which this activity joined in
						// onCreate, before the next screen is started.
						GlobalData.getInstance().exit();
						startActivity(intent);
						ActivityUtils.setDialogDismiss(dialog);
					}
	            } catch (JSONException e) {
					e.printStackTrace();
					ActivityUtils.setDialogDismiss(dialog);
				}
	    	break;
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same navigation as the title back button, and the event is still
		// handed to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBackCustomPressed(){
		// REORDER_TO_FRONT brings an existing AttachServiceActivity in this task to the front
		// instead of creating a second one.
		Intent intent = new Intent(OrderPreviewActivity.this, AttachServiceActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		this.finish();
		// Removes this activity from the shared registry it was added to in onCreate, after
		// finishing it.
		GlobalData.getInstance().deleteActivity(this);
	}
}
