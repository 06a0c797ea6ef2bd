/*
 * Shows one order's full detail. The order passed in the launching intent is refreshed from the
 * server on every resume, and the JSON reply arrives at a weak-referenced handler. That reply is
 * copied field by field into the Order, its FlightInfo and SenderInfo, and into formatted text
 * views. The pageName extra chooses the bottom action (pay remaining freight, pay deposit, cancel,
 * or none) and the list screen the back action returns to. The edit, cancel, pay and logistics
 * actions all read the same shared order field.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.delivegoods.PayActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.StringFormatSizeColorUtil;
import com.solrofen.app.utils.StringFormatUtil;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;
import com.solrofen.model.dics.DeliverType;
import com.solrofen.model.dics.DepositPayStatus;
import com.solrofen.model.dics.LogisticsStatus;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own OnClickListener, so every view registered in initView and in the detail
 * reply routes to onClick, which dispatches on the view id.
 */
public class OrdersDetailShowActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn, editBtn;
	private TextView orderCodeTv, logisticssStateTv, startCityTv, endCityTv,
			arriveTimeTv, goodsNameTv, goodsWeightTv, goodsVolumeTv,
			goodsNumTv, insuredValueTv, deliverNameTv, deliverTelTv,
			deliverAddressTv, receiverNameTv, startSiteAddress, startSiteTel,
			signReturnAddressTv, receiverTelTv, receiverAddressTv,
			endSiteAddress, endSiteTel, shipFeeTv, insuredValueFeeTv,
			fastenedFeeTv, remainChargeTv, depositTv, shipDiscountTv,
			freightCollectOverchargeTv, signReturnFee, additionalServicesTv,
			paySumTv;
	private LinearLayout bottomMentLl;
	private Button payBtn, cancelBtn;
	/**
	 * Taken from the intent in initData, overwritten field by field by each detail reply, and
	 * handed to the edit, pay and cancel actions.
	 */
	private Order order;
	/**
	 * Stays null until the first successful detail reply, because only that path calls setPopWin.
	 */
	private PopupWindow pop;
	/**
	 * Compared against fixed strings both to choose the bottom action and to pick the return
	 * target in onBackCustomPressed; never null after initData.
	 */
	private String pageNameIntent;
	/**
	 * Created anew in every initData; dismissed by the detail, failure and default reply branches
	 * and in onPause.
	 */
	private ProgressDialog dialog;
	/**
	 * Passed to every WebUtils request here; replies arrive as messages whose what code selects
	 * the branch in handleMessage.
	 */
	private Handler handler = new OrdersDetailfHandler(this);
	/**
	 * Holds the activity only through a WeakReference, so pending replies do not keep a finished
	 * screen in memory; a message arriving after the activity was collected is dropped silently.
	 */
	static class OrdersDetailfHandler extends Handler {
		  private WeakReference<OrdersDetailShowActivity> mActivity;
		  OrdersDetailfHandler(OrdersDetailShowActivity activity) {
		    mActivity = new WeakReference<OrdersDetailShowActivity>(activity);
		  }
		  @Override
		  public void handleMessage(Message msg) {
		    OrdersDetailShowActivity activity = mActivity.get();
		    if (activity != null) {
		      activity.handleMessage(msg);
		    }
		  }      
		}

	/**
	 * For the detail reply, fills the model and every view in one pass. Any missing JSON key or
	 * unparsable number throws and is caught at the end, leaving the views filled only up to that
	 * point.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceDefine.SERVICE_ORDERS_CANCEL:// 取消订单结果
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// A true result from getWebBackState is handled as a server-side error and its
				// message is shown; otherwise the cancel succeeded and the screen returns to its
				// list.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(),
							objJson);
				} else {
					onBackCustomPressed();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;
		// Network failure for any request: close the loading dialog and show a fixed error
		// message.
		case ServiceDefine.SERVICE_FAILED:// 网络连接失败
			ActivityUtils.setDialogDismiss(dialog);
			ActivityUtils.setMessageShowId(getApplicationContext(), this,
					R.string.error_network_connection_failed);
			break;
		case ServiceDefine.SERVICE_ORDERS_DETAIL:// 订单详情结果
			JSONObject detailJson = (JSONObject) msg.obj;
			try {
				// Same convention as the cancel branch: true means the server reported an error.
				Boolean failed = Utils.getWebBackState(detailJson);
				if (!failed) {
					JSONObject domainJson = detailJson
							.getJSONObject("domain");
					// Reuses the order's existing FlightInfo and SenderInfo when present, so
					// fields this method does not set are kept. New objects are attached to the
					// order only at the end, after every field has parsed.
					FlightInfo flightInfo = order.getFlightInfo();
					if (flightInfo == null) {
						flightInfo = new FlightInfo();
					}
					SenderInfo senderInfo = order.getSenderInfo();
					if (senderInfo == null) {
						senderInfo = new SenderInfo();
					}
					String feeState = "";
					order.setOrderId(domainJson.getString("orderId"));// 订单编号
					order.setOrderCode(domainJson.getString("orderCode"));
					orderCodeTv.setText(String.format(
							getString(R.string.order_detail_code),
							order.getOrderCode()));
					order.setPayStatus(domainJson.getString("payStatus"));// 支付状态
					order.setLogisticsStatus(domainJson
							.getString("logisticsStatus"));
					// The edit button gets a click listener only while the order is before pickup
					// success; from then on it is hidden. Say the status parses to 2 and
					// pickup_success's key to 3: 2 < 3, so editing stays possible.
					if (Integer.parseInt(order.getLogisticsStatus()) < Integer
							.parseInt(LogisticsStatus.pickup_success.getKey())) {
						editBtn.setOnClickListener(this);
					} else {
						editBtn.setVisibility(View.GONE);
					}
					// Until the status reaches site_weighed, weight, volume and fee amounts are
					// marked as estimates: feeState becomes a suffix on those lines. Otherwise it
					// stays empty and adds nothing.
					if (Integer.parseInt(order.getLogisticsStatus()) < Integer
							.parseInt(LogisticsStatus.site_weighed.getKey())) {
						feeState = "（估）";
					}
					logisticssStateTv.setText(String.format(
							getString(R.string.order_detail_logisticss_state),
							LogisticsStatus.getText(order.getLogisticsStatus())));

					flightInfo.setStartCity(domainJson.getString("startCity"));// 出发城市
					flightInfo.setStartCityText(domainJson
							.getString("startCityText"));// 出发城市
					startCityTv.setText(String.format(
							getString(R.string.order_detail_start_city),
							flightInfo.getStartCityText()));
					flightInfo.setEndCity(domainJson.getString("endCity"));// 到达城市
					flightInfo
							.setEndCityText(domainJson.getString("endCityText"));// 到达城市
					endCityTv.setText(String.format(
							getString(R.string.order_detail_end_city),
							flightInfo.getEndCityText()));
					flightInfo.setArriveTime(domainJson.getString("arriveTime"));// 到达时间
					arriveTimeTv.setText(String.format(
							getString(R.string.order_detail_arrive_time),
							flightInfo.getArriveTime()));
					order.setGoodsNames(domainJson.getString("goodsNames"));// 物品名
					goodsNameTv.setText(String.format(
							getString(R.string.order_detail_goods_name),
							order.getGoodsNames()));
					order.setWeight(domainJson.getString("weight"));// 物品重量
					goodsWeightTv.setText(String.format(
							getString(R.string.order_detail_goods_weight),
							order.getWeight())
							+ feeState);
					order.setVolume(domainJson.getString("volume"));// 物品体积
					goodsVolumeTv.setText(String.format(
							getString(R.string.order_detail_goods_volume),
							order.getVolume())
							+ feeState);
					order.setGoodsCount(domainJson.getString("goodsCount"));// 物品数量
					goodsNumTv.setText(String.format(
							getString(R.string.order_detail_goods_num),
							order.getGoodsCount()));
					order.setInsuredValue(domainJson.getString("insuredValue"));// 保价金额
					insuredValueTv.setText(String.format(
							getString(R.string.order_detail_insured_value),
							order.getInsuredValue()));
					senderInfo.setSenderName(domainJson.getString("senderName"));// 发货人
					deliverNameTv.setText(String.format(
							getString(R.string.order_detail_deliver_name),
							senderInfo.getSenderName()));
					senderInfo.setSenderTel(domainJson.getString("senderTel"));// 发货人电话
					deliverTelTv.setText(String.format(
							getString(R.string.order_detail_deliver_tel),
							senderInfo.getSenderTel()));
					senderInfo.setSenderCityProvince(domainJson
							.getString("senderCityProvince"));// 发货省
					senderInfo.setSenderCityProvinceText(domainJson
							.getString("senderCityProvinceText"));// 发货省
					senderInfo.setSenderCityPrefecture(domainJson
							.getString("senderCityPrefecture"));// 发货市
					senderInfo.setSenderCityPrefectureText(domainJson
							.getString("senderCityPrefectureText"));// 发货市
					senderInfo.setSenderCityCounty(domainJson
							.getString("senderCityCounty"));// 发货区
					senderInfo.setSenderCityCountyText(domainJson
							.getString("senderCityCountyText"));// 发货区
					senderInfo.setSenderAllAddress(domainJson
							.getString("senderAddress"));// 发货地址
					deliverAddressTv.setText(String.format(
							getString(R.string.order_detail_deliver_address),
							senderInfo.getSenderAllAddress()));

					// The detail address is stored on the sender info but not shown; the view
					// shows the combined senderAddress instead.
					senderInfo.setSenderDetailAddress(domainJson
							.getString("senderDetailAddress"));// 发货详细地址
					flightInfo.setStartSiteAllAddress(domainJson
							.getString("startSiteAllDetailAddress"));// 出发网点地址
					startSiteAddress.setText(String
							.format(getResources()
									.getString(
											R.string.order_detail_start_site_address),
									flightInfo.getStartSiteAllAddress()));

					flightInfo.setStartSiteBusinessPhone(domainJson
							.getString("startSiteBusinessPhone"));// 出发网点电话
					startSiteTel.setText(String.format(getResources()
							.getString(R.string.order_detail_start_site_tel),
							flightInfo.getStartSiteBusinessPhone()));
					order.setReceiverName(domainJson.getString("receiverName"));// 收货人
					receiverNameTv.setText(String.format(
							getString(R.string.order_detail_reciver_name),
							order.getReceiverName()));
					order.setReceiverTel(domainJson.getString("receiverTel"));// 收货人电话
					receiverTelTv.setText(String.format(
							getString(R.string.order_detail_reciver_tel),
							order.getReceiverTel()));
					order.setReceiverProvince(domainJson
							.getString("receiverCityProvince"));// 收货省
					order.setReceiverProvinceText(domainJson
							.getString("receiverCityProvinceText"));// 收货省
					order.setReceiverCityPrefecture(domainJson
							.getString("receiverCityPrefecture"));// 收货市
					order.setReceiverCityPrefectureText(domainJson
							.getString("receiverCityPrefectureText"));// 收货市
					order.setReceiverCityCounty(domainJson
							.getString("receiverCityCounty"));// 收货区
					order.setReceiverCityCountyText(domainJson
							.getString("receiverCityCountyText"));// 收货区
					order.setReceiverAllAddress(domainJson
							.getString("receiverAddress"));// 收货地址
					receiverAddressTv.setText(String.format(
							getString(R.string.order_detail_reciver_address),
							order.getReceiverAllAddress()));

					flightInfo.setEndSiteAllAddress(domainJson
							.getString("endSiteAllDetailAddress"));// 目的网点地址
					String siteAddressStr = String
							.format(getResources()
									.getString(
											R.string.order_detail_end_site_address),
									flightInfo.getEndSiteAllAddress());
					// The end-site address is followed by a fixed note. StringFormatSizeColorUtil
					// gets the whole text, the note as the part to style, and the
					// order_site_address style. BufferType.SPANNABLE keeps the resulting spans on
					// the view.
					String highlightStr = "(注：目前本地区仅支持在该地址提货。)";
					String wholeStr = siteAddressStr + highlightStr;
					StringFormatSizeColorUtil strSizeColor;
					strSizeColor = new StringFormatSizeColorUtil(
							OrdersDetailShowActivity.this, wholeStr,
							highlightStr, R.style.order_site_address)
							.fillStyle();
					endSiteAddress.setText(strSizeColor.getResult(),
							TextView.BufferType.SPANNABLE);

					flightInfo.setEndSiteBusinessPhone(domainJson
							.getString("endSiteBusinessPhone"));// 目的网点电话
					endSiteTel.setText(String.format(getResources().getString(
							R.string.order_detail_end_site_tel), flightInfo
							.getEndSiteBusinessPhone()));

					order.setShipFee(domainJson.getString("shipFee"));// 运费
					shipFeeTv.setText(String.format(
							getString(R.string.order_detail_ship_fee),
							order.getShipFee())
							+ feeState);

					order.setInsuredValueFee(domainJson
							.getString("insuredValueFee"));// 保价费
					order.setInsuredValue(domainJson.getString("insuredValue"));
					insuredValueFeeTv.setText(String.format(
							getString(R.string.order_detail_insured_value_fee),
							order.getInsuredValueFee())
							+ feeState);
					order.setFastenedFee(domainJson.getString("fastenedFee"));// 加固包装费
					// Optional fees share one rule: a value parsing above zero is shown with the
					// estimate suffix, while zero or a negative value hides the line. For example
					// fastenedFee "0.00" hides it and "5" shows it.
					if (Double.parseDouble(order.getFastenedFee()) > 0) {
						fastenedFeeTv.setText(String.format(
								getString(R.string.order_detail_fastened_fee),
								order.getFastenedFee())
								+ feeState);
					} else {
						fastenedFeeTv.setVisibility(View.GONE);
					}
					order.setDeposit(domainJson.getString("deposit"));// 押金
					order.setDepositPayStatus(domainJson
							.getString("depositPayStatus"));// 押金支付状态
					// The deposit line is hidden only when the deposit status equals not_need's
					// key; any other status shows the amount, without the estimate suffix.
					if (order.getDepositPayStatus().equals(
							DepositPayStatus.not_need.getKey()) == true) {
						depositTv.setVisibility(View.GONE);
					} else {
						depositTv.setText(String.format(
								getString(R.string.order_detail_deposit),
								order.getDeposit()));
					}
					order.setSignReturnFee(domainJson.getString("signReturnFee"));// 签单返还费
					if (Double.parseDouble(order.getSignReturnFee()) > 0) {
						signReturnFee.setText(String.format(
								getString(R.string.order_detail_sign_return_fee),
								order.getSignReturnFee())
								+ feeState);
					} else {
						signReturnFee.setVisibility(View.GONE);
					}
					order.setShipDiscount(domainJson.getString("shipDiscount"));// 立减
					if (Double.parseDouble(order.getShipDiscount()) > 0) {
						shipDiscountTv.setText(String.format(
								getString(R.string.order_detail_ship_discount),
								order.getShipDiscount())
								+ feeState);
					} else {
						shipDiscountTv.setVisibility(View.GONE);
					}
					flightInfo.setIsFreightCollect(domainJson
							.getString("isFreightCollect"));// 是否到付
					flightInfo.setIsCanFreightCollectOvercharge(domainJson
							.getString("isFreightCollectOvercharge"));// 是否可超值到付
					flightInfo.setFreightCollectOvercharge(domainJson
							.getString("freightCollectOvercharge"));// 到付超值
					// All three must hold: collect-on-delivery flag "1", overcharge-allowed flag
					// "1", and an amount above zero. The && short-circuits, so the amount is
					// parsed only when both flags are "1".
					if (flightInfo.getIsFreightCollect().equals("1") == true
							&& flightInfo.getIsCanFreightCollectOvercharge()
									.equals("1") == true
							&& Double.parseDouble(flightInfo
									.getFreightCollectOvercharge()) > 0) {
						freightCollectOverchargeTv.setVisibility(View.VISIBLE);
						freightCollectOverchargeTv
								.setText(String
										.format(getString(R.string.order_detail_freight_collect_overcharge),
												flightInfo
														.getFreightCollectOvercharge()));
					} else {
						freightCollectOverchargeTv.setVisibility(View.GONE);
					}
					order.setTotalCharge(domainJson.getString("totalCharge"));// 总运费
					order.setRemainCharge(domainJson.getString("remainCharge"));// 剩余运费
					remainChargeTv.setText(String.format(getString(R.string.order_detail_remain_charge), order.getRemainCharge())+feeState);

					// The bottom action depends on which list opened the screen. An unrecognised
					// or empty page name leaves the bottom menu as the layout defines it.
					if (pageNameIntent
							.equals("待付运费（OrdersDfyfActivity）") == true) {
						// The sentence includes the amount plus the estimate suffix, but only "¥"
						// plus the amount is passed to StringFormatUtil with red. For remainCharge
						// "120" with the suffix set, the text holds "¥120（估）" and "¥120" is the
						// part given for colouring.
						StringFormatUtil sapnStr = new StringFormatUtil(this,
								String.format(
										getString(R.string.order_detail_pay_remain_charge),
										"¥" + order.getRemainCharge()+feeState),
										"¥" + order.getRemainCharge(),
										R.color.red).fillColor();
						paySumTv.setText(sapnStr.getResult());
						payBtn.setText(getResources().getString(
								R.string.order_detail_pay_remain_charge_text));
						payBtn.setVisibility(View.VISIBLE);
						bottomMentLl.setVisibility(View.VISIBLE);

					} else if (pageNameIntent
							.equals("待付定金（OrdersDfdjActivity）") == true) {
						StringFormatUtil sapnStr = new StringFormatUtil(this,
								String.format(
										getString(R.string.order_detail_pay_deposit),
										"¥" + order.getDeposit()), "¥"
										+ order.getDeposit(), R.color.red)
								.fillColor();
						paySumTv.setText(sapnStr.getResult());
						payBtn.setText(getResources().getString(
								R.string.order_detail_pay_deposit_text));
						payBtn.setVisibility(View.VISIBLE);
						bottomMentLl.setVisibility(View.VISIBLE);
					} else if (pageNameIntent
							.equals("待签收（OrdersDqsActivity）") == true
							|| pageNameIntent
									.equals("待签收（OrdersHistoryActivity）") == true) {
						// Orders awaiting signature, from either list, get no bottom action.
						bottomMentLl.setVisibility(View.GONE);
					} else if (pageNameIntent
							.equals("待发货（OrdersDfhActivity）") == true) {
						// For orders awaiting shipment, cancelling is offered only before driver
						// pickup starts. Once the status is equal to or past pickup_driver_start's
						// key, the menu is hidden. Pay is hidden here so that only cancel shows.
						if (Integer.parseInt(LogisticsStatus.pickup_driver_start
								.getKey()) <= Integer.parseInt(order
								.getLogisticsStatus())) {
							bottomMentLl.setVisibility(View.GONE);
						} else {
							bottomMentLl.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.VISIBLE);
							payBtn.setVisibility(View.GONE);
						}
					}
					// Each service name is appended with the "、" separator after it, so the
					// finished text ends with one separator.
					String additionalServicesStr = "";
					order.setPickupType(domainJson.getString("pickupType"));// 提货方式
					additionalServicesStr += PickUpType.getText(order
							.getPickupType()) + "、";
					// Driver pickup shows the sender's address instead of the start site's address
					// and phone. Any other pickup type shows the site details and hides the sender
					// address. The delivery block below does the same for the receiver address
					// versus the end site.
					if (PickUpType.driver.getKey().equals(
							order.getPickupType()) == true) {
						startSiteAddress.setVisibility(View.GONE);
						startSiteTel.setVisibility(View.GONE);
						deliverAddressTv.setVisibility(View.VISIBLE);
					} else {
						startSiteAddress.setVisibility(View.VISIBLE);
						startSiteTel.setVisibility(View.VISIBLE);
						deliverAddressTv.setVisibility(View.GONE);
					}
					order.setDeliverType(domainJson.getString("deliverType"));// 送货方式
					additionalServicesStr += DeliverType.getText(order
							.getDeliverType()) + "、";
					if (DeliverType.driver.getKey().equals(
							order.getDeliverType()) == true) {
						endSiteAddress.setVisibility(View.GONE);
						endSiteTel.setVisibility(View.GONE);
						receiverAddressTv.setVisibility(View.VISIBLE);
					} else {
						endSiteAddress.setVisibility(View.VISIBLE);
						endSiteTel.setVisibility(View.VISIBLE);
						receiverAddressTv.setVisibility(View.GONE);
					}
					order.setIsFastened(domainJson.getString("isFastened"));// 是否加固包装
					if (order.getIsFastened().equals("1") == true) {
						additionalServicesStr += getResources().getString(
								R.string.order_detail_reinforce_pack)
								+ "、";
					}
					order.setIsInsured(domainJson.getString("isInsured"));// 是否保价
					additionalServicesStr += getResources().getString(
							R.string.order_detail_insured)
							+ "、";
					order.setIsSignReturn(domainJson.getString("isSignReturn"));// 是否签单返还
					order.setSignReturnAddress(domainJson
							.getString("signReturnAddress"));// 签单返还地址
					// Sign-return is off only for "0"; any other value shows the return address
					// and lists the service.
					if (order.getIsSignReturn().equals("0") == true) {
						signReturnAddressTv.setVisibility(View.GONE);
					} else {
						signReturnAddressTv.setVisibility(View.VISIBLE);
						additionalServicesStr += getResources().getString(
								R.string.order_detail_sign_return)
								+ "、";
						signReturnAddressTv
								.setText(String
										.format(getResources()
												.getString(
														R.string.order_detail_sign_return_address),
												order.getSignReturnAddress()));
					}
					// Collect-on-delivery is listed whenever its flag is "1". The overcharge entry
					// is added when the overcharge flag is also "1", whatever amount was checked
					// above.
					if (flightInfo.getIsFreightCollect().equals("1")) {
						additionalServicesStr += getResources().getString(
								R.string.order_detail_freight_collect)
								+ "、";
					}
					// 是否超值到付
					if (flightInfo.getIsFreightCollect().equals("1")
							&& flightInfo.getIsCanFreightCollectOvercharge()
									.equals("1")) {
						additionalServicesStr += getResources()
								.getString(
										R.string.order_detail_freight_collect_overcharge_text)
								+ "、";
					}
					additionalServicesTv.setText(additionalServicesStr);

					// The info objects are attached only after every field parsed. The popup is
					// then rebuilt so its text uses the insured value from this reply.
					order.setFlightInfo(flightInfo);
					order.setSenderInfo(senderInfo);
					setPopWin();
					ActivityUtils.setDialogDismiss(dialog);
				} else {
					ActivityUtils.setDialogDismiss(dialog);
					ActivityUtils.setMessageShowStr(getApplicationContext(),
							detailJson);
				}

			} catch (Exception e) {
				// Catches JSONException from missing keys and NumberFormatException from parseInt
				// or parseDouble alike; the dialog is closed but no message is shown.
				e.printStackTrace();
				ActivityUtils.setDialogDismiss(dialog);
			}
			break;
		default:
			// Any other what code only closes the dialog.
			ActivityUtils.setDialogDismiss(dialog);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail_show);
		// Registers this screen in the shared activity list; onBackCustomPressed removes it again.
		GlobalData.getInstance().addActivity(this);
		// Views are looked up once here; data loading waits for onResume.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看电子面单（OrdersDetailShowActivity）");
		MobclickAgent.onResume(this);
		// Reloads the detail on every resume, so returning from edit or pay shows fresh server
		// data.
		initData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看电子面单（OrdersDetailShowActivity）");
		MobclickAgent.onPause(this);
		ActivityUtils.setDialogDismiss(dialog);// 返回时onResume重新加载

	}

	/**
	 * Starts a detail request for the order in the intent. The intent is re-read each time, so the
	 * order field is replaced by the intent's order before the reply overwrites its fields.
	 */
	private void initData() {
		dialog = ActivityUtils.setDialog(this, "", getApplication()
				.getResources().getString(R.string.dialog_loading_data));
		GlobalData.getInstance().setOrder(new Order());// 移除之前设定的orders信息
		Intent intent = getIntent();
		order = intent.getParcelableExtra("order");
		pageNameIntent = intent.getStringExtra("pageName");
		// The defaults keep the string comparisons and the switch in onBackCustomPressed away from
		// null; a switch on a null String throws NullPointerException.
		if (pageNameIntent == null) {
			pageNameIntent = "";
		}
		// Without an intent order, the request still runs with the empty order's id.
		if (order == null) {
			order = new Order();
		}
		// Only JSONException from building the request is caught here; the reply or a failure
		// arrives later through handler.
		try {
			WebUtils.OrdersDetail(GlobalData.getInstance().getCurrentUser()
					.getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(),
					order.getOrderId(), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds all views and most click listeners. The edit button's listener is set later, and only
	 * if the loaded status allows editing.
	 */
	private void initView() {
		String titleStr = getResources().getString(
				R.string.title_order_detail_show);
		TextView titleTv = (TextView) findViewById(R.id.title_content);
		titleTv.setText(titleStr);

		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		editBtn = (ImageButton) findViewById(R.id.title_edit_btn);
		orderCodeTv = (TextView) findViewById(R.id.order_detail_code_tv);
		logisticssStateTv = (TextView) findViewById(R.id.order_detail_logisticss_state_tv);
		logisticssStateTv.setOnClickListener(this);
		startCityTv = (TextView) findViewById(R.id.order_detail_start_city_tv);
		endCityTv = (TextView) findViewById(R.id.order_detail_end_city_tv);
		arriveTimeTv = (TextView) findViewById(R.id.order_detail_arrive_time_tv);
		goodsNameTv = (TextView) findViewById(R.id.order_detail_goods_name_tv);
		goodsWeightTv = (TextView) findViewById(R.id.order_detail_goods_weight_tv);
		goodsVolumeTv = (TextView) findViewById(R.id.order_detail_goods_volumn_tv);
		goodsNumTv = (TextView) findViewById(R.id.order_detail_goods_num_tv);
		insuredValueTv = (TextView) findViewById(R.id.order_detail_insured_value_tv);
		deliverNameTv = (TextView) findViewById(R.id.order_detail_deliver_name_tv);
		deliverTelTv = (TextView) findViewById(R.id.order_detail_deliver_tel_tv);
		deliverAddressTv = (TextView) findViewById(R.id.order_detail_deliver_address_tv);
		receiverNameTv = (TextView) findViewById(R.id.order_detail_reciver_name_tv);
		startSiteAddress = (TextView) findViewById(R.id.order_detail_start_site_address_tv);
		signReturnAddressTv = (TextView) findViewById(R.id.order_detail_sign_return_address_tv);
		startSiteTel = (TextView) findViewById(R.id.order_detail_start_site_tel_tv);
		receiverTelTv = (TextView) findViewById(R.id.order_detail_reciver_tel_tv);
		receiverAddressTv = (TextView) findViewById(R.id.order_detail_reciver_address_tv);
		endSiteAddress = (TextView) findViewById(R.id.order_detail_end_site_address_tv);
		endSiteTel = (TextView) findViewById(R.id.order_detail_end_site_tel_tv);
		shipFeeTv = (TextView) findViewById(R.id.order_detail_ship_fee_tv);
		insuredValueFeeTv = (TextView) findViewById(R.id.order_detail_insured_value_fee_tv);
		fastenedFeeTv = (TextView) findViewById(R.id.order_detail_fastened_fee_tv);
		remainChargeTv = (TextView) findViewById(R.id.order_detail_remain_charge_tv);
		depositTv = (TextView) findViewById(R.id.order_detail_deposit_tv);
		shipDiscountTv = (TextView) findViewById(R.id.order_detail_ship_discount_tv);
		freightCollectOverchargeTv = (TextView) findViewById(R.id.order_detail_freight_collect_overcharge_tv);
		signReturnFee = (TextView) findViewById(R.id.order_detail_sign_return_fee_tv);
		additionalServicesTv = (TextView) findViewById(R.id.order_detail_additional_services);
		bottomMentLl = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		paySumTv = (TextView) findViewById(R.id.pay_sum_tv);
		payBtn = (Button) findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_order_btn);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Builds, but does not show, the popup explaining the insured-value fee, with the current
	 * insured value formatted into its text. Each successful reload calls this again, replacing
	 * the previous popup.
	 */
	private void setPopWin() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_common, null);
		TextView conent = (TextView) popView.findViewById(R.id.content);
		conent.setText(String.format(
				getResources()
						.getString(
								R.string.order_detail_insured_value_fee_explain),
				order.getInsuredValue()));
		// Focusable is false in the constructor but set true just below, so the popup takes key
		// events such as back while it is shown.
		pop = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				false);
		// PopupWindow relies on a background to act on outside touches, so an empty BitmapDrawable
		// is set; with setOutsideTouchable, a tap outside dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		case R.id.title_edit_btn:
			Intent intent = new Intent();
			intent.setClass(this, OrdersDetailEditActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;

		// Cancel runs at once when no deposit is involved; otherwise a confirmation dialog must be
		// accepted first. depositPayStatus comes from the detail reply, which is also where the
		// cancel button is made visible.
		case R.id.cancel_order_btn:
			if (order.getDepositPayStatus().equals(
					DepositPayStatus.not_need.getKey()) == true) {
				try {
					User user = GlobalData.getInstance().getCurrentUser();
					WebUtils.CancelOrder(user.getPhone(), user.getPwd(),
							order.getOrderId(), handler);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				// The positive button sends the same cancel request and the negative button just
				// closes the dialog; the result comes back as SERVICE_ORDERS_CANCEL.
				new AlertDialog.Builder(this)
						.setTitle("")
						.setMessage(
								getResources().getString(
										R.string.order_detail_cancel_message))
						.setPositiveButton(
								getResources().getString(R.string.ok_btn_text),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											User user = GlobalData
													.getInstance().getCurrentUser();
											WebUtils.CancelOrder(
													user.getPhone(),
													user.getPwd(),
													order.getOrderId(), handler);
										} catch (JSONException e) {

											e.printStackTrace();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.cancel_btn_text), null)
						.show();
			}
			break;
		// Passes the page name along with the order: the same value that chose the pay label and
		// amount shown here.
		case R.id.pay_btn:
			Intent payDelivergoodsIntent = new Intent();
			payDelivergoodsIntent.setClass(this, PayActivity.class);
			payDelivergoodsIntent.putExtra("pageName", pageNameIntent);
			payDelivergoodsIntent.putExtra("order", order);
			startActivity(payDelivergoodsIntent);
			break;
		// Opens the tracking detail, keyed only by the order code.
		case R.id.order_detail_logisticss_state_tv:
			Intent orderLogisticssDetailIntent = new Intent();
			orderLogisticssDetailIntent.setClass(this,
					OrderLogisticssDetailActivity.class);
			orderLogisticssDetailIntent.putExtra("orderCode",
					order.getOrderCode());
			startActivity(orderLogisticssDetailIntent);
			break;
		// Toggles the fee explanation popup centred on screen. This relies on pop existing, which
		// holds only after a successful detail load.
		case R.id.order_detail_insured_value_fee_tv:
			if (pop.isShowing() == true) {
				pop.dismiss();
			} else {
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The back key runs the custom return path and then still passes the event on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackCustomPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns to the list screen named by pageNameIntent rather than relying on the back stack.
	 * The string cases must match the values tested in handleMessage.
	 */
	private void onBackCustomPressed() {
		Intent intent = new Intent();
		switch (pageNameIntent) {
		case "待付运费（OrdersDfyfActivity）":
			intent.setClass(this, OrdersDfyfActivity.class);
			break;
		case "待付定金（OrdersDfdjActivity）":
			intent.setClass(this, OrdersDfdjActivity.class);
			break;
		case "待发货（OrdersDfhActivity）":
			intent.setClass(this, OrdersDfhActivity.class);
			break;
		case "待签收（OrdersDqsActivity）":
			intent.setClass(this, OrdersDqsActivity.class);
			break;
		case "待签收（OrdersHistoryActivity）":
			intent.setClass(this, OrdersHistoryActivity.class);
			break;
		default:
			break;
		}
		// REORDER_TO_FRONT brings an existing instance of that list forward instead of creating
		// another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Finishes and drops the screen from the shared activity list it joined in onCreate.
		finish();
		GlobalData.getInstance().deleteActivity(this);
	}

}
