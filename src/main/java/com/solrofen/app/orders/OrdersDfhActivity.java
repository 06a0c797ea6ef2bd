/*
 * Shows the current user's orders awaiting shipment as a list that loads one page at a time when
 * pulled up from the bottom, and lets the user cancel or open an order. Each page request goes out
 * through WebUtils with ordersDfhHandler, and the responses reach handleMessage through a weak
 * reference. A successful page is parsed into dataItemsList, handed to GetBottomDataTask and
 * appended to dataList, which the adapter renders directly; nowTotalPage then advances so the next
 * pull asks for the following page. Cancel taps come back through onClick with the row position,
 * and a successful cancel response removes that order from dataList.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.StringFormatUtil;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货
 */
public class OrdersDfhActivity extends Activity implements View.OnClickListener {

	private TextView ordersNone;
	private PullToRefreshListView pullRefreshListView;
	/**
	 * Created together with the activity, so responses are delivered on the thread that built it;
	 * it holds the activity only weakly.
	 */
	private Handler ordersDfhHandler = new OrdersDfhHandler(this);
	private OrdersDfhAdapter adapter;
	/**
	 * Every order shown so far, in load order; the adapter reads this same list, so changing it
	 * and then calling notifyDataSetChanged is how rows change.
	 */
	private LinkedList<Order> dataList = new LinkedList<Order>();
	/**
	 * Orders parsed from the latest page only; cleared at the start of each usable page response,
	 * then appended to dataList.
	 */
	private LinkedList<Order> dataItemsList = new LinkedList<Order>();
	private ImageButton backBtn;
	/**
	 * Page count from the last response; it is only checked for zero, which triggers the
	 * empty-list display.
	 */
	private int totalPage = 1;
	/**
	 * Next page number to request, starting at 1; it advances only after a non-empty page, so a
	 * failed request or an empty page leaves it unchanged and the next pull asks for the same page
	 * again.
	 */
	private int nowTotalPage = 1;
	private int pageSize = 10;
	/**
	 * Row count captured just before a pull-up request, used afterwards to scroll to the first new
	 * row; it is 0 on the first load, so that load starts at the top.
	 */
	private int dataNum;
	private ListView lvShow = null;
	/**
	 * Holds the order from the most recent cancel tap; the cancel response removes whatever this
	 * refers to when the response arrives.
	 */
	private Order cancelOrder;// 列表中正在取消的订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_dfh);
		GlobalData.getInstance().addActivity(this);
		initView();// 初始化UI
		// initView must run first, because handleMessage uses the list view and adapter it
		// creates.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("待发货（OrdersDfhActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("待发货（OrdersDfhActivity）");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// Requests page nowTotalPage (1 at this point) with the stored phone and password; the
			// result arrives later as a message, and a JSONException while building the request is
			// only printed.
			WebUtils.ListDfh(GlobalData.getInstance().getCurrentUser().getPhone(),
					GlobalData.getInstance().getCurrentUser().getPwd(), String.valueOf(nowTotalPage),
					String.valueOf(pageSize), ordersDfhHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(),
				getResources().getString(R.string.title_orders_dfh));
		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(OrdersDfhActivity.this);

		// 列表只支持底部上拉加载
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only the bottom end triggers refreshes, so there is no pull-down reload of page 1; new
		// data only ever arrives as the next page.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		// 底部上拉刷新
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 上拉加载下一页
						dataNum = dataList.size();
						try {
							WebUtils.ListDfh(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData
									.getInstance().getCurrentUser().getPwd(), String.valueOf(nowTotalPage),
									String.valueOf(pageSize), ordersDfhHandler);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// 列表的点击事件
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions here are one ahead of dataList indices, so position 1 is dataList
				// element 0.
				Order order = dataList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("order", order);
				intent.putExtra("pageName", "待发货（OrdersDfhActivity）");
				intent.setClass(OrdersDfhActivity.this, OrdersDetailShowActivity.class);
				OrdersDfhActivity.this.startActivity(intent);
				// This activity finishes and leaves GlobalData's tracked activities when the
				// detail screen opens, so it does not stay underneath.
				OrdersDfhActivity.this.finish();
				GlobalData.getInstance().deleteActivity(OrdersDfhActivity.this);
			}
		});

		// The adapter wraps dataList itself, so it starts empty and shows whatever later appends
		// put there.
		adapter = new OrdersDfhAdapter(this, OrdersDfhActivity.this, dataList);
		// 获取listview实例
		lvShow = pullRefreshListView.getRefreshableView();
		// 绑定内容适配器
		pullRefreshListView.setAdapter(adapter);

		ordersNone = (TextView) findViewById(R.id.orders_dfh_none);// 待发货列表为空
	}

	/**
	 * handle返回的数据
	 */
    public void  handleMessage(Message msg){
		// Every path through the page-list case ends the refresh spinner: directly on errors,
		// empty pages and exceptions, or inside GetBottomDataTask when rows are added.
		switch (msg.what) {
		case ServiceDefine.SERVICE_FAILED:// 默认错误
			// nowTotalPage is not changed here, so the next pull retries the same page.
			ActivityUtils.setMessageShowStr(getApplicationContext(),
					getString(R.string.error_network_connection_failed));
			pullRefreshListView.onRefreshComplete();
			break;
		case ServiceDefine.SERVICE_ORDERS_LISTDFH:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// When this returns true, the response's message is shown and nothing is parsed.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(),
							objJson);
					pullRefreshListView.onRefreshComplete();
					break;
				}
				dataItemsList.clear();// 每次加载之前先清空，装入本次读取的数据对象
				// A missing "others" object throws JSONException, and an absent or non-numeric
				// totalPages makes parseInt throw NumberFormatException; both land in the catch
				// below, which only ends the refresh.
				String totalPages = objJson.getJSONObject("others").optString(
						"totalPages");
				totalPage = Integer.parseInt(totalPages);

				if (totalPage == 0) {// 说明没有值

					// 待发货列表为空时不显示列表
					if (dataList.size() == 0) {
						ordersNone.setVisibility(View.VISIBLE);
						// 格式化提示文字
						StringFormatUtil fromatStr = new StringFormatUtil(this,
								"暂无 等待发货 订单", "等待发货",
								android.R.color.holo_blue_light).fillColor();
						ordersNone.setText(fromatStr.getResult());
						pullRefreshListView.setVisibility(View.GONE);
					} else {
						pullRefreshListView.setVisibility(View.VISIBLE);
						ordersNone.setVisibility(View.GONE);
					}
					pullRefreshListView.onRefreshComplete();
				} else {// 有值则填充界面
					// 解析待发货订单详情
					JSONArray ja_domains = new JSONArray(objJson
							.optString("domains"));
					for (int i = 0; i < ja_domains.length(); i++) {
						JSONObject object = ja_domains.getJSONObject(i);
						// Each element becomes one Order plus a FlightInfo holding its route and
						// sender fields; optString gives an empty string for any absent key
						// instead of failing.
						Order order = new Order();
						FlightInfo flightInfo = new FlightInfo();
						order.setCreateTime(object.optString("createTime"));
						order.setWeight(object.optString("weight"));
						order.setTotalCharge(object.optString("totalCharge"));
						order.setOrderCode(object.optString("orderCode"));
						order.setDeposit(object.optString("deposit"));
						order.setReceiverTel(object.optString("receiverTel"));
						order.setIsPayOnDelivery(object
								.optString("isPayOnDelivery"));
						flightInfo.setStartCityText(object
								.optString("startCityText"));
						order.setPickupDriverId(object
								.optString("pickupDriverId"));

						order.setPickupType(object.optString("pickupType"));
						order.setCreatePickupTaskStartTime(object.optString("createPickupTaskStartTime"));//接单时间
						order.setLogisticsStatus(object.optString("logisticsStatus"));
						order.setSignReturnStatus(object.optString("signReturnStatus"));
						order.setIsSignReturn(object.optString("isSignReturn"));
						order.setReceiverName(object.optString("receiverName"));
						flightInfo
								.setStartSiteBusinessPhone(object.optString("startSiteBusinessPhone"));// 寄件人电话
						order.setPickupDriverName(object.optString("pickupDriverName"));// 取件人
						order.setOrderId(object.optString("orderId"));
						flightInfo
								.setStartSiteBusinessPerson(object.optString("startSiteBusinessPerson"));// 寄件人
						flightInfo
								.setStartSiteAllAddress(object
										.optString("startSiteAllDetailAddress"));
						flightInfo.setIsFreightCollect(object.optString("isFreightCollect"));
						flightInfo.setDepartureDate(object.optString("departureDateTime"));
						flightInfo.setEndCityText(object.optString("endCityText"));
						flightInfo.setEndCity(object.optString("endCity"));
						order.setGoodsCount(object.optString("goodsCount"));// 件数
						order.setPickupDriverAvatar(object
								.optString("pickupDriverAvatar"));
						order.setGoodsNames(object.optString("goodsNames"));//货物名称
						flightInfo.setStartSite(object.optString("startSite"));
						order.setRemainCharge(object.optString("remainCharge"));
						flightInfo
								.setStartCity(object.optString("startCity"));
						flightInfo.setStartSiteText(object.optString("startSiteText"));
						order.setPayStatus(object.optString("payStatus"));//付款状态
						order.setVolume(object.optString("volume"));
						order.setDeliverType(object.optString("deliverType"));//物流方式
						order.setPickupDriverLicensePlateId(object
								.optString("pickupDriverLicensePlateId"));//车辆牌照
						order.setSignReturnFee(object.optString("signReturnFee"));//合同费
						order.setFlightInfo(flightInfo);
						dataItemsList.addLast(order);// 加在最后
					}

					// On page 1 a new adapter over the same dataList replaces the one from
					// initView; later pages skip this and only append, so setAdapter does not
					// reset the scroll position.
					if (nowTotalPage == 1)// 防止每刷一次跳到第一页
					{
						adapter = new OrdersDfhAdapter(OrdersDfhActivity.this,
								OrdersDfhActivity.this, dataList);
						pullRefreshListView.setAdapter(adapter);
					}

					// The task is given dataItemsList but returns that same field; the append
					// happens in onPostExecute on the UI thread.
					new GetBottomDataTask().execute(dataItemsList);
					// Incremented right away, not when the task finishes, so a pull started before
					// the append still asks for the following page.
					nowTotalPage++;// 刷新后增加
				}
			} catch (Exception e) {
				e.printStackTrace();
				pullRefreshListView.onRefreshComplete();
			}
			break;
		case ServiceDefine.SERVICE_ORDERS_CANCEL:// 取消订单结果
			JSONObject object = (JSONObject) msg.obj;
			try {
				if (Utils.getWebBackState(object)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(), object);
				} else {
					// Removal is by object from dataList; because the adapter inflates every row
					// fresh, button tags are reassigned to the new positions on the redraw.
					dataList.remove(cancelOrder);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 底部刷新
	private class GetBottomDataTask extends
			AsyncTask<LinkedList<Order>, Void, LinkedList<Order>> {

		@Override
		protected void onPostExecute(LinkedList<Order> result) {
			// 向ListView里面添加数据
			for (int i = 0; i < result.size(); i++) {
				// New orders keep server order after the rows already present.
				dataList.add(result.get(i));
			}
			adapter.notifyDataSetChanged();
			pullRefreshListView.onRefreshComplete();// 通知刷新控件本次加载已结束
			// dataNum is the row count before this page, so this lands on the first appended row.
			lvShow.setSelectionFromTop(dataNum, 0);//将ListView转到加载前的位置
			super.onPostExecute(result);
		}

		@Override
		protected LinkedList<Order> doInBackground(LinkedList<Order>... params) {
			// Does no background work: the page was already parsed in handleMessage, and params
			// are ignored in favour of the field.
			return dataItemsList;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		case R.id.list_dfh_cancel:// 取消订单
			// The tag is the row index the adapter set on the button, and it indexes dataList
			// directly, without the offset used for item clicks.
			cancelOrder = dataList.get((Integer) v.getTag());
			try {
				WebUtils.CancelOrder(GlobalData.getInstance().getCurrentUser().getPhone(),
						GlobalData.getInstance().getCurrentUser().getPwd(), cancelOrder.getOrderId(), ordersDfhHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 覆写返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackCustomPressed();
		}
		// After the custom navigation, the key still reaches the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键/返回按钮 按下处理函数
	 */
	private void onBackCustomPressed() {
		Intent intent = new Intent(OrdersDfhActivity.this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		OrdersDfhActivity.this.finish();
		// Pairs with addActivity in onCreate.
		GlobalData.getInstance().deleteActivity(this);
	}

	/**
	 * Static, so it holds no implicit activity reference; a message that arrives after the
	 * activity has been collected is dropped.
	 */
	static class OrdersDfhHandler extends Handler {
		
		private WeakReference<OrdersDfhActivity> mActivity;

		OrdersDfhHandler(OrdersDfhActivity activity) {
			mActivity = new WeakReference<OrdersDfhActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			OrdersDfhActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.handleMessage(msg);
			}
		}
	}

}
