/*
 * Shows the orders awaiting signing, one page at a time. onCreate asks WebUtils.ListDdqs for page
 * 1, and each pull up from the bottom asks for page nowTotalPage. Replies reach handleMessage
 * through the weakly held OrdersDfyfHandler, which parses a page into dataItemsList and passes it
 * to GetBottomDataTask; its onPostExecute appends the rows to dataList, the list the adapter
 * shows. nowTotalPage, dataNum and both lists are shared by these steps. Tapping a row opens
 * OrdersDetailShowActivity with that order and closes this screen.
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
 * 待签收
 */
public class OrdersDqsActivity extends Activity implements View.OnClickListener{
    /** 列表适配器*/
    private OrdersDqsAdapter adapter;
	/** 返回按钮*/
	private ImageButton backBtn;
	/** 上提刷新列表*/
	private PullToRefreshListView pullRefreshListView;
	/** 数据实体列表*/
	private LinkedList<Order> dataList = new LinkedList<Order>();
	/**
	 * Holds only the page parsed from the latest reply; it is cleared before each parse, while
	 * dataList keeps every page loaded so far.
	 */
	private LinkedList<Order> dataItemsList = new LinkedList<Order>();
	/** 总页数*/
	private int totalPage = 1;
	/** 当前请求页码*/
	private int nowTotalPage = 1;
	/** 数据数*/
	private int dataNum;
	/** 每页条数*/
	private int pageSize = 10;
	/** 列表对象*/
	private ListView lvShow = null;
	/** 无待签收订单提示*/
	private TextView ordersNone;
	/**
	 * Created at field initialisation, so replies to the request made in onCreate already have a
	 * handler to arrive at.
	 */
	private Handler ordersDqsHandler = new OrdersDfyfHandler(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_dqs);
		// 获取数据
		initData();
		// 初始化控件
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("待签收（OrdersDqsActivity）");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("待签收（OrdersDqsActivity）");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		try {
			// Requests page nowTotalPage (1 at this point) with pageSize 10 rows; the reply is
			// expected on ordersDqsHandler and is processed in handleMessage.
			WebUtils.ListDdqs(GlobalData.getInstance().getCurrentUser().getPhone(),
					GlobalData.getInstance().getCurrentUser().getPwd(),String.valueOf(nowTotalPage),String.valueOf(pageSize),ordersDqsHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_orders_dqs));
		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the end of the list triggers a load, so the labels below are set on
		// the end loading layout (the false, true arguments).
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Records the row count before the new page arrives; after the page is appended,
				// onPostExecute scrolls to this position. For example, after one page of 10 rows,
				// dataNum is 10.
				dataNum = dataList.size();
				try {
					WebUtils.ListDdqs(GlobalData.getInstance().getCurrentUser().getPhone(),
							GlobalData.getInstance().getCurrentUser().getPwd(),String.valueOf(nowTotalPage),String.valueOf(pageSize),ordersDqsHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int newPosition, long id) {
				// The click position is treated as one past the dataList index, so position 1
				// opens dataList.get(0).
				int p = newPosition - 1;
				Order order = dataList.get(p);	
				Intent intent = new Intent();
				intent.putExtra("order", order);	
				intent.putExtra("pageName", "待签收（OrdersDqsActivity）");	
				intent.setClass(OrdersDqsActivity.this, OrdersDetailShowActivity.class);
				startActivity(intent);
				// The order goes to the detail screen through the Intent, and this activity
				// finishes and is removed from GlobalData's activity list.
				finish();
				GlobalData.getInstance().deleteActivity(OrdersDqsActivity.this);
			}
		});

		// The adapter keeps dataList itself, so pages appended to dataList later show after
		// notifyDataSetChanged.
		adapter = new OrdersDqsAdapter(OrdersDqsActivity.this,  dataList);
		lvShow = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setAdapter(adapter);
		ordersNone = (TextView) findViewById(R.id.orders_dqs_none);
	}
	
	/**
	 * ordersDfyfHandler类
	 *
	 */
	static class OrdersDfyfHandler extends Handler {
		 /**
		  * A weak reference lets the activity be collected while messages are still pending; a
		  * message that arrives after that is dropped in handleMessage below.
		  */
		 private WeakReference<OrdersDqsActivity> mActivity;
		 OrdersDfyfHandler(OrdersDqsActivity activity){
			 mActivity = new WeakReference<OrdersDqsActivity>(activity);
		 }
		 @Override
		 public void handleMessage(Message msg) {
			OrdersDqsActivity activity = mActivity.get();
			if(activity!=null){
				activity.handleMessage(msg);
			}
		}
	}
	
	/**
	 * 处理ordersDqsHandler请求后返回的结果方法
	 * @param msg 消息实体
	 */
	public void handleMessage(Message msg) {
		// Every branch calls onRefreshComplete, directly or through GetBottomDataTask, so the
		// pull-to-load spinner always stops.
		switch (msg.what) {
		// 网络连接失败
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
			pullRefreshListView.onRefreshComplete();
			break;
		// 待签收订单列表返回
		case ServiceDefine.SERVICE_ORDERS_LISTDQS:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// When getWebBackState returns true, the server's message from the JSON is shown
				// and no rows are added.
				if (Utils.getWebBackState(objJson)){
					ActivityUtils.setMessageShowStr(getApplicationContext(),objJson);
					pullRefreshListView.onRefreshComplete();
				}else{
					dataItemsList.clear();
					JSONObject others = objJson.getJSONObject("others");			
					String totalPages = others.optString("totalPages");
					// A missing or non-numeric totalPages makes parseInt throw, which lands in the
					// catch below and ends the refresh with no rows added.
					totalPage = Integer.parseInt(totalPages);
					// Zero pages means there are no orders: the highlighted empty-state text
					// replaces the list, and break skips parsing, so nowTotalPage stays 1.
					if(totalPage == 0){
						ordersNone.setVisibility(View.VISIBLE);
						StringFormatUtil fromatStr = new StringFormatUtil(this, "暂无 等待签收 订单", "等待签收", android.R.color.holo_blue_light).fillColor();
						ordersNone.setText(fromatStr.getResult());
						pullRefreshListView.setVisibility(View.GONE);
						pullRefreshListView.onRefreshComplete();
						break;
					}
					// domains is read as a string and parsed again into an array. Each entry fills
					// an Order and its FlightInfo, and any key that is missing becomes an empty
					// string through optString.
					JSONArray ja_domains = new JSONArray(objJson.optString("domains"));
					for(int i = 0;i<ja_domains.length();i++)
					{
						JSONObject	object = ja_domains.getJSONObject(i);
						Order order=new Order();
						FlightInfo flightInfo = new FlightInfo();
						order.setCreateTime(object.optString("createTime"));
						order.setWeight(object.optString("weight"));
						order.setTotalCharge(object.optString("totalCharge"));
						order.setOrderCode(object.optString("orderCode"));
						order.setDeposit(object.optString("deposit"));
						order.setReceiverTel(object.optString("receiverTel"));
						order.setIsPayOnDelivery(object.optString("isPayOnDelivery"));
						flightInfo.setStartCityText(object.optString("startCityText"));
						order.setPickupDriverId(object.optString("pickupDriverId"));
						order.setPickupType(object.optString("pickupType"));
						order.setCreatePickupTaskStartTime(object.optString("createPickupTaskStartTime"));
						order.setLogisticsStatus(object.optString("logisticsStatus"));
						order.setSignReturnStatus(object.optString("signReturnStatus"));
						order.setIsSignReturn(object.optString("isSignReturn"));
						order.setReceiverName(object.optString("receiverName"));
						flightInfo.setStartSiteBusinessPhone(object.optString("startSiteBusinessPhone"));
						order.setPickupDriverName(object.optString("pickupDriverName"));
						order.setOrderId(object.optString("orderId"));
						flightInfo.setStartSiteBusinessPerson(object.optString("startSiteBusinessPerson"));
						// The JSON key startSiteAllDetailAddress is stored through
						// setStartSiteAllAddress, and departureDateTime is stored through
						// setDepartureDate.
						flightInfo.setStartSiteAllAddress(object.optString("startSiteAllDetailAddress"));
						flightInfo.setIsFreightCollect(object.optString("isFreightCollect"));
						flightInfo.setDepartureDate(object.optString("departureDateTime"));
						flightInfo.setEndCityText(object.optString("endCityText"));
						flightInfo.setEndCity(object.optString("endCity"));
						order.setGoodsCount(object.optString("goodsCount"));
						order.setPickupDriverAvatar(object.optString("pickupDriverAvatar"));
						order.setGoodsNames(object.optString("goodsNames"));
						flightInfo.setStartSite(object.optString("startSite"));
						order.setRemainCharge(object.optString("remainCharge"));
						flightInfo.setStartCity(object.optString("startCity"));
						flightInfo.setStartSiteText(object.optString("startSiteText"));
						order.setPayStatus(object.optString("payStatus"));
						order.setVolume(object.optString("volume"));
						order.setDeliverType(object.optString("deliverType"));
						order.setPickupDriverLicensePlateId(object.optString("pickupDriverLicensePlateId"));
						order.setSignReturnFee(object.optString("signReturnFee"));
						order.setFlightInfo(flightInfo);
						dataItemsList.addLast(order);
					}
					// On the first page, a fresh adapter over the same dataList is attached before
					// any rows are appended.
					if(nowTotalPage == 1){
						adapter = new OrdersDqsAdapter(OrdersDqsActivity.this, dataList);
						pullRefreshListView.setAdapter(adapter);
					}
					// The parsed page is appended on the UI thread in onPostExecute. nowTotalPage
					// then advances, so the next pull asks for the following page.
					new GetBottomDataTask().execute(dataItemsList);
					nowTotalPage++;
				}						
			} catch (Exception e) {
				// Any parse failure, including a bad totalPages or domains value, leaves dataList
				// unchanged and stops the refresh spinner.
				e.printStackTrace();
				pullRefreshListView.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * onClick事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: 
			onBackPressed();
			break;
		}
	} 
	
	/**
	 * 获取底部数据并更新
	 * 
	 */
	private class GetBottomDataTask extends AsyncTask<LinkedList<Order>, Void, LinkedList<Order>> {
		@Override
		protected LinkedList<Order> doInBackground(LinkedList<Order>... params) {		
			// Returns the shared dataItemsList rather than the passed parameter; both hold the
			// same page because handleMessage passes that list in.
			return dataItemsList;
		}

		@Override
		protected void onPostExecute(LinkedList<Order> result) {
			for (int i = 0; i < result.size(); i++) {
				dataList.add(result.get(i));
			}
			adapter.notifyDataSetChanged();
			
			/** Call onRefreshComplete when the list has been refreshed. */
			pullRefreshListView.onRefreshComplete();
			// Puts the first newly added row near the top. For example, with 10 rows already shown
			// before page 2, position 10 is selected.
			lvShow.setSelectionFromTop(dataNum, 0);
			super.onPostExecute(result);
		}
	}

}
