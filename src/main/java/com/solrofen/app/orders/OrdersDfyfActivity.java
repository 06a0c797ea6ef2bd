/*
 * Shows the current user's orders awaiting freight payment as a paged list that loads more when
 * pulled up from the bottom. Each page request goes through WebUtils.ListDfyf with the user's
 * phone, password, page number and page size, and the reply comes back as a message handled by
 * handleMessage. That method parses each entry of "domains" into an Order with a FlightInfo inside
 * dataItemsList, then GetBottomDataTask appends them to dataList on the main thread and restores
 * the scroll position. The adapter reads the same dataList instance, so appending to it is what
 * makes new rows appear. nowTotalPage advances only after a reply has been parsed, so a failed
 * request asks for the same page on the next pull.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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
 * 类 名 称：OrdersDfyfActivity  
 * 功 能 描 述：待付运费  
 */
public class OrdersDfyfActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private PullToRefreshListView pullRefreshListView;

	private OrdersDfyfAdapter adapter;
	/**
	 * Holds every order loaded so far across pages, and is the exact list instance handed to the
	 * adapter.
	 */
	private LinkedList<Order> dataList = new LinkedList<Order>();
	/**
	 * Buffer for the orders of the most recent page only; it is cleared before each page is
	 * parsed.
	 */
	private LinkedList<Order> dataItemsList = new LinkedList<Order>();

	/**
	 * Taken just before a load-more request, so after the new rows are appended the list can be
	 * scrolled back to the first of them.
	 */
	private int dataNum; // 每次加载前数据数量
	/**
	 * Read from each reply; here it is only tested for zero to decide whether to show the empty
	 * view.
	 */
	private int totalPage = 1;
	/**
	 * Page number sent with the next request: it starts at 1 and goes up by one after each parsed
	 * page, so the second pull asks for page 2.
	 */
	private int nowTotalPage = 1; // 当前页数
	private int pageSize = 10; // 分页数量
	private ListView lvShow = null;
	private TextView ordersNone;
	// Handler
	private Handler ordersDfyfHandler = new OrdersDfyfHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a pending network reply does not keep a
	 * finished activity alive; a message arriving after the activity is collected is dropped.
	 */
	static class OrdersDfyfHandler extends Handler {

		private WeakReference<OrdersDfyfActivity> mActivity;

		OrdersDfyfHandler(OrdersDfyfActivity activity) {
			mActivity = new WeakReference<OrdersDfyfActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OrdersDfyfActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.handleMessage(msg);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_dfyf);
		// The first request goes out before the views exist; its reply arrives as a message on
		// this main-thread Handler, which runs after onCreate returns, so initView has set up the
		// views by then.
		initData();
		this.initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// start and end pair up.
		MobclickAgent.onPageStart("待付运费（OrdersDfyfActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("待付运费（OrdersDfyfActivity）");
		MobclickAgent.onPause(this);
	}

	// 初始化数据
	private void initData() {
		try {
			// Asks for page nowTotalPage, which is still 1 here, with pageSize 10.
			WebUtils.ListDfyf(GlobalData.getInstance().getCurrentUser().getPhone(),
					GlobalData.getInstance().getCurrentUser().getPwd(),
					String.valueOf(nowTotalPage), String.valueOf(pageSize),
					ordersDfyfHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 初始化UI
	private void initView() {
		View titleBackView = this.findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, this.getApplicationContext(),
				this.getResources().getString(R.string.title_orders_dfyf));
		backBtn = (ImageButton) this.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		pullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);

		// Only pulling up at the bottom triggers a load; there is no pull-down refresh of the
		// first page.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// getLoadingLayoutProxy(false, true) returns the bottom loading layout, the only one used
		// in PULL_FROM_END mode.
		pullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// 加载更多
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dataNum = dataList.size();
						try {
							// Uses the page counter already advanced by the last parsed reply, so
							// after page 1 this asks for page 2.
							WebUtils.ListDfyf(GlobalData.getInstance()
									.getCurrentUser().getPhone(), GlobalData
									.getInstance().getCurrentUser().getPwd(), String
									.valueOf(nowTotalPage), String
									.valueOf(pageSize), ordersDfyfHandler);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row positions reported here run one ahead of dataList, so position 1 maps to
				// dataList index 0.
				Order order = dataList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("order", order);
				intent.putExtra("pageName", "待付运费（OrdersDfyfActivity）");
				intent.setClass(OrdersDfyfActivity.this,
						OrdersDetailShowActivity.class);
				startActivity(intent);
				// After opening the detail screen this one is finished and also removed from
				// GlobalData's activity registry.
				OrdersDfyfActivity.this.finish();
				GlobalData.getInstance()
						.deleteActivity(OrdersDfyfActivity.this);
			}
		});
		adapter = new OrdersDfyfAdapter(this, dataList, GlobalData
				.getInstance().getCurrentUser(), ordersDfyfHandler);

		// Inner ListView, kept so onPostExecute can set the scroll position.
		lvShow = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setAdapter(adapter);
		ordersNone = (TextView) this.findViewById(R.id.orders_dfyf_none);

	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Stops the loading spinner without touching nowTotalPage, so the next pull retries the
		// same page.
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils.setMessageShowStr(this.getApplicationContext(),
					this.getString(R.string.error_network_connection_failed));
			pullRefreshListView.onRefreshComplete();
			break;
		case ServiceDefine.SERVICE_ORDERS_LISTDFYF:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// 判断网页返回根本状态是否为失败
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(this.getApplicationContext(),
							objJson);
					pullRefreshListView.onRefreshComplete();
					return;
				} else {
					// 清空分页物品列表
					dataItemsList.clear();
					// 获得返回的总页数
					JSONObject jsonObejct = objJson.getJSONObject("others");
					// A missing "totalPages" gives an empty string, which parseInt rejects; the
					// catch below then stops the spinner.
					totalPage = Integer
							.parseInt(jsonObejct.optString("totalPages"));
					// With zero pages the list is hidden and replaced by a text whose "待付运费"
					// phrase is tinted light blue.
					if (totalPage == 0) {
						ordersNone.setVisibility(View.VISIBLE);
						StringFormatUtil fromatStr = new StringFormatUtil(this,
								"暂无 待付运费 订单", "待付运费", android.R.color.holo_blue_light)
								.fillColor();
						ordersNone.setText(fromatStr.getResult());
						pullRefreshListView.setVisibility(View.GONE);
						pullRefreshListView.onRefreshComplete();
						return;
					}
					// 获得返回的多条数据
					JSONArray ja_domains = new JSONArray(
							objJson.optString("domains"));
					for (int i = 0; i < ja_domains.length(); i++) {
						JSONObject object = ja_domains.getJSONObject(i);
						// Each field is copied with optString, so a missing key becomes an empty
						// string; route and site fields go into the FlightInfo, and keys
						// startSiteAllDetailAddress and departureDateTime feed
						// setStartSiteAllAddress and setDepartureDate.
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
						order.setCreatePickupTaskStartTime(object
								.optString("createPickupTaskStartTime"));
						order.setLogisticsStatus(object
								.optString("logisticsStatus"));
						order.setSignReturnStatus(object
								.optString("signReturnStatus"));
						order.setIsSignReturn(object
								.optString("isSignReturn"));
						order.setReceiverName(object.optString("receiverName"));
						flightInfo.setStartSiteBusinessPhone(object
								.optString("startSiteBusinessPhone"));
						order.setPickupDriverName(object
								.optString("pickupDriverName"));
						order.setOrderId(object.optString("orderId"));
						flightInfo.setStartSiteBusinessPerson(object
								.optString("startSiteBusinessPerson"));
						flightInfo.setStartSiteAllAddress(object
								.optString("startSiteAllDetailAddress"));
						flightInfo.setIsFreightCollect(object
								.optString("isFreightCollect"));
						flightInfo.setDepartureDate(object
								.optString("departureDateTime"));
						flightInfo.setEndCityText(object
								.optString("endCityText"));
						flightInfo.setEndCity(object.optString("endCity"));
						order.setGoodsCount(object.optString("goodsCount"));
						order.setPickupDriverAvatar(object
								.optString("pickupDriverAvatar"));
						order.setGoodsNames(object.optString("goodsNames"));
						flightInfo.setStartSite(object.optString("startSite"));
						order.setRemainCharge(object.optString("remainCharge"));
						flightInfo.setStartCity(object.optString("startCity"));
						flightInfo.setStartSiteText(object
								.optString("startSiteText"));
						order.setPayStatus(object.optString("payStatus"));
						order.setVolume(object.optString("volume"));
						order.setDeliverType(object.optString("deliverType"));
						order.setPickupDriverLicensePlateId(object
								.optString("pickupDriverLicensePlateId"));
						order.setSignReturnFee(object
								.optString("signReturnFee"));
						order.setFlightInfo(flightInfo);
						dataItemsList.addLast(order);
					}
					// For the first page a new adapter is built over the same dataList and bound
					// again.
					if (nowTotalPage == 1) {
						adapter = new OrdersDfyfAdapter(this, dataList,
								GlobalData.getInstance().getCurrentUser(),
								ordersDfyfHandler);
						pullRefreshListView.setAdapter(adapter);
					}
					// The rows are appended later, in onPostExecute, while the counter below is
					// bumped right away, so the next pull already targets the following page.
					GetBottomDataTask getDataTask = new GetBottomDataTask();
					getDataTask.execute(dataItemsList);
					nowTotalPage++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				pullRefreshListView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// The title bar's back button acts like the system back key.
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义AsyncTask接口
	 */
	private class GetBottomDataTask extends
			AsyncTask<LinkedList<Order>, Void, LinkedList<Order>> {

		/**
		 * Returns the page buffer as it is; all list changes happen in onPostExecute on the main
		 * thread.
		 */
		@Override
		protected LinkedList<Order> doInBackground(LinkedList<Order>... params) {
			return dataItemsList;
		}

		@Override
		protected void onPostExecute(LinkedList<Order> result) {
			// Appends the page in server order to the end of the shared list the adapter reads.
			for (int i = 0; i < result.size(); i++) {
				dataList.add(result.get(i));
			}
			adapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			pullRefreshListView.onRefreshComplete();
			// set to the right position
			lvShow.setSelectionFromTop(dataNum, 0);
			super.onPostExecute(result);
		}
	}
}
