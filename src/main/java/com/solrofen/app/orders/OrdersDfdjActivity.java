/*
 * Shows a paged list of the current user's orders awaiting deposit payment and lets the user load
 * more by pulling up. Each request goes through WebUtils.ListDfdj with nowTotalPage and pageSize,
 * and the result comes back as a Message through OrdersDfdjHandler to handleMessage. handleMessage
 * parses one page of JSON into dataItemsList, then GetBottomDataTask appends those orders to
 * dataList on the main thread and the next page number is advanced. dataList is the same list the
 * adapter reads, so new rows appear after notifyDataSetChanged. Tapping a row opens the order
 * detail, and Back returns to MainActivity; both finish this screen.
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
 * <p>Title:OrdersDfdjActivity.java</p>  
 * <p>Description: 待付定金页面 </p>  
 */
public class OrdersDfdjActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	
	private PullToRefreshListView pullRefreshListView;
	
	private OrdersDfdjAdapter adapter;
	
	private TextView ordersNone;
	
	/**
	 * This same list object is handed to OrdersDfdjAdapter, so appending to it and notifying the
	 * adapter is how loaded rows become visible.
	 */
	private LinkedList<Order> dataList = new LinkedList<Order>();    //存放listView的数据集
	
	/**
	 * Holds only the orders parsed from the latest response; it is cleared before each page is
	 * parsed.
	 */
	private LinkedList<Order> dataItemsList = new LinkedList<Order>();    //存放listView的下拉加载数据集
	
	/**
	 * Set from others.totalPages in each list response; 0 means the server has no orders of this
	 * kind.
	 */
	private int totalPage = 1;
	
	/**
	 * Page number of the next request; starts at 1 and is incremented after each non-empty page is
	 * parsed, e.g. after pages 1 and 2 it is 3.
	 */
	private int nowTotalPage = 1;
	
	private int pageSize = 10;
	
	/**
	 * Row count before a load starts, used after the load to scroll to where the new rows begin.
	 */
	private int dataNum;
	
	private ListView lvShow = null;
	     
	/**
	 * Every list and cancel request posts its result to this handler.
	 */
	private Handler ordersDfdjHandler  = new OrdersDfdjHandler(this);
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_dfdj);
		GlobalData.getInstance().addActivity(this);
		initData();
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("待付定金（OrdersDfdjActivity）");
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("待付定金（OrdersDfdjActivity）");
		MobclickAgent.onPause(this);
	}
	
	private void initData(){
		try {
			// First request: page 1 with 10 rows, sent with the current user's phone and password.
			WebUtils.ListDfdj(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(), String.valueOf(nowTotalPage), String.valueOf(pageSize), ordersDfdjHandler);    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_orders_dfdj));
		backBtn = (ImageButton)findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		
		pullRefreshListView = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
		// Only pulling from the end triggers a load; pulling from the top does nothing.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Remember how many rows exist before this load so onPostExecute can scroll to the
				// first new one.
				dataNum = dataList.size();
				try {
					// Same request as initData, but nowTotalPage has by now moved on to the next
					// unloaded page.
					WebUtils.ListDfdj(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(), String.valueOf(nowTotalPage), String.valueOf(pageSize), ordersDfdjHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The refreshable list puts a header row at position 0, so subtracting 1 maps the
				// tapped position to its dataList index.
				Order order = dataList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("pageName", "待付定金（OrdersDfdjActivity）");
				intent.putExtra("order", order);
				intent.setClass(OrdersDfdjActivity.this, OrdersDetailShowActivity.class);
				startActivity(intent);
				finish();
				// Removed from the global activity registry after finish, keeping that registry in
				// step with open screens.
				GlobalData.getInstance().deleteActivity(OrdersDfdjActivity.this);
			}			
		});
		
		adapter = new OrdersDfdjAdapter(this, dataList, GlobalData.getInstance().getCurrentUser(), ordersDfdjHandler);
		lvShow = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setAdapter(adapter);
		ordersNone = (TextView)this.findViewById(R.id.orders_dfdj_none);
	}
	
	/**
	 * 以弱引用持有Activity，将消息转交给Activity处理
	 */
	static class OrdersDfdjHandler extends Handler{
		/**
		 * Weak reference so a pending reply does not keep a closed activity alive; replies
		 * arriving after it is collected are dropped.
		 */
		private WeakReference<OrdersDfdjActivity> mActivity;
		
		OrdersDfdjHandler(OrdersDfdjActivity activity){
			this.mActivity = new WeakReference<OrdersDfdjActivity>(activity);
		}
		
		public void handleMessage(Message msg){
			OrdersDfdjActivity theActivity = mActivity.get();
			if(theActivity != null){
				theActivity.handleMessage(msg);
			}
		}
	}

	/**
	 * <p>Title: 点击事件监听器</p>
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_btn:
			onBackPressed();
			break;
		}
	}
	
	
	/**
	 * <p>Title: 键盘事件</p>
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)    
    {    
        //点击BACK  
        if (keyCode == event.KEYCODE_BACK)    
        {    
        	// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
        	// one.
        	Intent intent = new Intent(this, MainActivity.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
    		finish();
    		GlobalData.getInstance().deleteActivity(this);
        }   
        // Runs for every key, including Back after the redirect above.
        return super.onKeyDown(keyCode, event);    
    }
    
	/**
	 * <p>Title: handleMessage</p>
	 * <p>Description: 信息管理器 </p>
	 * @param msg
	 */
	public void handleMessage(Message msg){
		switch(msg.what){
		case ServiceDefine.SERVICE_FAILED:
			// Network failure: show an error and stop the loading indicator so the user can pull
			// again.
			ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
			pullRefreshListView.onRefreshComplete();
			break;
		case ServiceDefine.SERVICE_ORDERS_LISTDFDJ:
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// When getWebBackState returns true the server's message is shown and no rows are
				// parsed.
				if(Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
					pullRefreshListView.onRefreshComplete();
				}else {
					Order order;
							
					dataItemsList.clear();      
							
					JSONObject others = objJson.getJSONObject("others");
					String totalPages = others.optString("totalPages");
					// A missing or non-numeric value makes parseInt throw; the catch below then
					// ends the refresh.
					totalPage = Integer.parseInt(totalPages);
					// An empty result only shows the placeholder if nothing was loaded before;
					// already shown rows stay visible and nowTotalPage is unchanged.
					if(totalPage == 0){
						if(dataList.size() == 0){
							ordersNone.setVisibility(View.VISIBLE);
							// Built from the full message, the phrase within it, and a colour
							// resource.
							StringFormatUtil fromatStr = new StringFormatUtil(this, "暂无 未付定金 订单", "未付定金", android.R.color.holo_blue_light).fillColor();
							ordersNone.setText(fromatStr.getResult());
							pullRefreshListView.setVisibility(View.GONE);
						}else{
							pullRefreshListView.setVisibility(View.VISIBLE);
							ordersNone.setVisibility(View.GONE);
						}
						pullRefreshListView.onRefreshComplete();
					}else{
						// domains is read as a string and parsed again into an array of order
						// objects.
						JSONArray ja_domains = new JSONArray(objJson.optString("domains"));
					
						for (int i = 0; i < ja_domains.length(); i++) {
							JSONObject object = ja_domains.getJSONObject(i);
							order = new Order();
							order.setCreateTime(object.optString("createTime"));
							order.setWeight(object.optString("weight"));
							order.setTotalCharge(object.optString("totalCharge"));
							order.setOrderCode(object.optString("orderCode"));
							order.setDeposit(object.optString("deposit"));
							order.setReceiverTel(object.optString("receiverTel"));
							order.setIsPayOnDelivery(object.optString("isPayOnDelivery"));
							// Route and site fields go into this FlightInfo, which is attached to
							// the order at the end of the loop.
							FlightInfo flightInfo = new FlightInfo();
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
						// On the first page a fresh adapter over the same dataList is installed.
						if(nowTotalPage == 1){
							adapter = new OrdersDfdjAdapter(this, dataList, GlobalData.getInstance().getCurrentUser(), ordersDfdjHandler); 
							pullRefreshListView.setAdapter(adapter);
						}
										
						// Appending happens in the task's onPostExecute; the page counter advances
						// right away, so the next pull asks for the following page.
						new GetBottomDataTask().execute(dataItemsList);
						++nowTotalPage;
					}
				}
				
			} catch (Exception e) {
				// Any parse failure still ends the refresh so the loading indicator does not stay
				// stuck.
				e.printStackTrace();
				pullRefreshListView.onRefreshComplete();
			}
			break;
		case ServiceDefine.SERVICE_ORDERS_CANCEL:
			JSONObject object = (JSONObject)msg.obj;
			try {
				// A missing success key throws and is caught below; both branches show the server
				// message, and only the second refreshes the list.
				if(object.getString("success").equals("0")){
					ActivityUtils.setMessageShowStr(getApplicationContext(), object);
				}else{
					ActivityUtils.setMessageShowStr(getApplicationContext(), object);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Its background step just returns the dataItemsList field; all the real work is in
	 * onPostExecute on the main thread.
	 */
	private class GetBottomDataTask extends AsyncTask<LinkedList<Order>, Void, LinkedList<Order>>{
	       
		protected void onPostExecute(LinkedList<Order> result) {
			super.onPostExecute(result);
			// Appends in server order to the end of the shared list, after the rows already shown.
			for (int i = 0; i < result.size(); i++) {
				dataList.add(result.get(i));
			}
			adapter.notifyDataSetChanged();      //通知调用Adapter更新界面

			pullRefreshListView.onRefreshComplete();    //调用该方法来重置下拉事件的 UI
			// Scrolls so that position dataNum, the row count before this load, is at the top of
			// the list.
			lvShow.setSelectionFromTop(dataNum, 0);
		}

		@Override
		protected LinkedList<Order> doInBackground(
				LinkedList<Order>... params) {
			// Returns the field itself instead of params; execute was given that same list.
			return dataItemsList;
		}
		
	}
}
