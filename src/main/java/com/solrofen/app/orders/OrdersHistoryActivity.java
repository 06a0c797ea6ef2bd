/*
 * Shows the current user's order history as a paged list that grows when the user pulls up from
 * the bottom. Each page is requested through WebUtils.ListHistory with the user's phone, password,
 * page number and page size. The reply comes back as a Message to a weak-referencing Handler,
 * which forwards it to handleMessage. handleMessage parses the JSON into Order objects in
 * dataItemsList, and GetBottomDataTask appends them to dataList on the UI thread, where the shared
 * adapter reads them. nowTotalPage advances only after a page with a nonzero totalPages has been
 * parsed, so the next pull asks for the following page.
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

public class OrdersHistoryActivity extends Activity implements View.OnClickListener {
    
    private ImageButton backBtn ;
  
    private OrdersHistoryAdapter adapter;
    private PullToRefreshListView pullRefreshListView;
    private TextView ordersNone;
    //当前数据
    private LinkedList<Order> dataList = new LinkedList<>();
    //上拉要加载的数据
    private LinkedList<Order> dataItemsList = new LinkedList<>();
    //总页数
    private int totalPage = 1;
    //当前页 
    private int nowTotalPage = 1;
    //每页的数据
    private int pageSize = 10;
    //当前数据位置
    private int dataNum;
    
    /**
     * Inner ListView of pullRefreshListView, kept so onPostExecute can scroll it after new rows
     * are appended.
     */
    private ListView lvShow = null;
    
    /**
     * Created during field initialisation, before onCreate runs, so it already exists when
     * initData sends the first request.
     */
    private Handler ordersHistoryHandler = new OrdersHistoryfHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_orders_history);
        
        // initView must have run before any reply is handled, because handleMessage uses
        // pullRefreshListView, ordersNone and adapter.
        initData();
        
        initView();
     
    }
    
   
    
    public void onResume() {
        super.onResume();
        
        // The page name passed here must match the one in onPause so the analytics can pair the
        // start and end of this page view.
        MobclickAgent.onPageStart("待签收（OrdersHistoryActivity）"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
     
    };
 
    public void onPause() {
        super.onPause();
        
        MobclickAgent.onPageEnd("待签收（OrdersHistoryActivity）"); 
        MobclickAgent.onPause(this);
    
    };
  
    /**
     * Requests the first page (nowTotalPage is still 1) with pageSize 10 and the current user's
     * phone and password; a JSONException from the call is only printed, which leaves the list
     * empty.
     */
    private void initData() {
     
        try {
            WebUtils.ListHistory(GlobalData.getInstance().getCurrentUser().getPhone(), 
                    GlobalData.getInstance().getCurrentUser().getPwd(), 
                    String.valueOf(nowTotalPage),
                    String.valueOf(pageSize),
                    ordersHistoryHandler);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    private void initView() {
        
      //标题赋值
        View titleBackView = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_orders_history));
        
        backBtn = (ImageButton) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        
        // PULL_FROM_END allows pulling only at the bottom, so every refresh loads the next page
        // instead of reloading the first.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The labels set below apply only to the footer loading layout: the first argument
        // excludes the start layout and the second includes the end layout.
        pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        pullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        
                     
                        // Records how many rows exist before the next page arrives, and
                        // onPostExecute scrolls to this index; e.g. with 10 orders loaded, dataNum
                        // is 10 and page 2 is requested.
                        dataNum=dataList.size();
                       
                        try {
                        WebUtils.ListHistory(GlobalData.getInstance().getCurrentUser().getPhone(), 
                                GlobalData.getInstance().getCurrentUser().getPwd(), 
                                String.valueOf(nowTotalPage),
                                String.valueOf(pageSize),
                                ordersHistoryHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                       
                    }
                });

        // 为item项设置监听事件
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Subtracting one maps the clicked row to dataList, so row position 1 opens the
                // first order.
                Order order = dataList.get(position - 1);
                Intent intent = new Intent();
                // putExtra with an Order compiles only because Order is Serializable or
                // Parcelable; the detail screen also receives a page name.
                intent.putExtra("order", order );
                intent.putExtra("pageName", "待签收（OrdersHistoryActivity）");
                intent.setClass(OrdersHistoryActivity.this, OrdersDetailShowActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so leaving the detail
                // screen does not come back to this list; the activity is also removed from
                // GlobalData.
                finish();
                GlobalData.getInstance().deleteActivity(OrdersHistoryActivity.this);
                
               
            }
        });

        // The adapter holds dataList itself, so rows appended in GetBottomDataTask appear after
        // notifyDataSetChanged.
        adapter = new OrdersHistoryAdapter(OrdersHistoryActivity.this, dataList);
        lvShow = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setAdapter(adapter);
        //订单空显示界面
        ordersNone = (TextView) findViewById(R.id.orders_history_none);
        
    }
    /**
     * Runs for each reply forwarded by OrdersHistoryfHandler; msg.what chooses between a history
     * result, which carries a JSONObject in msg.obj, and a network failure. Each handled path ends
     * the footer spinner, either here or in GetBottomDataTask.
     */
    public void handleMessage(Message msg) {
    
       
        switch (msg.what) {
        case ServiceDefine.SERVICE_ORDERS_LIST_HISTORY:
            
            JSONObject objJson = (JSONObject)msg.obj;
            try {
                // When getWebBackState returns true, the reply is shown as a message and the load
                // stops without touching the list or the page counter.
                if(Utils.getWebBackState(objJson)) {
                    
                    ActivityUtils.setMessageShowStr(this.getApplicationContext(), objJson);
                    pullRefreshListView.onRefreshComplete();
                    return;
                }
                //数据加载 
                
                dataItemsList.clear();
                
                JSONObject obj_others = objJson.getJSONObject("others");
                String totalPages = obj_others.optString("totalPages");
                // A missing others object or a non-numeric totalPages throws here; the catch below
                // only stops the refresh, so dataList and nowTotalPage stay as they were.
                totalPage = Integer.parseInt(totalPages);
                    
                // A total of zero means no orders. The empty notice is shown only if nothing was
                // loaded before; otherwise the rows already loaded stay visible.
                if(totalPage==0){
                    
                    
                    if(dataList.size()==0){
                        
                        ordersNone.setVisibility(View.VISIBLE);
                        // Colours the second string inside the notice text with holo_blue_light.
                        StringFormatUtil fromatStr=new StringFormatUtil(this, "暂无 已签收 订单", "已签收", android.R.color.holo_blue_light).fillColor();
                        ordersNone.setText(fromatStr.getResult());
                        pullRefreshListView.setVisibility(View.GONE);
                        
                    }else{
                        
                        pullRefreshListView.setVisibility(View.VISIBLE);
                        ordersNone.setVisibility(View.GONE);
                       
                    }
                    pullRefreshListView.onRefreshComplete();
                 // This break leaves the switch, so nowTotalPage is not advanced.
                 break;
                }
                
                // domains is read as a string and parsed again as an array; if it is absent or not
                // an array, the JSONException goes to the catch.
                JSONArray ja_domains = new JSONArray(objJson.optString("domains"));
                
                // Each element becomes one Order. optString does not throw on missing fields, so a
                // partial record still yields an order. Route and site fields go into a separate
                // FlightInfo that is attached to the order.
                for (int i = 0; i < ja_domains.length(); i++) {
                    
                    JSONObject object = ja_domains.getJSONObject(i);
                    Order order = new Order();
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
                    
                    // Every order gets a FlightInfo, which the adapter reads for the receiver
                    // line.
                    order.setFlightInfo(flightInfo);
                        dataItemsList.addLast(order);
                }
                // On the first page the adapter is recreated over the same dataList and set on the
                // list again.
                if(nowTotalPage==1){
                    adapter = new OrdersHistoryAdapter(OrdersHistoryActivity.this, dataList);
                    pullRefreshListView.setAdapter(adapter);
                }
                
                
                // The parsed orders are appended to dataList in the task's onPostExecute, on the
                // UI thread.
                new GetBottomDataTask().execute(dataItemsList);
                    
                    // Advanced as soon as the task is started, so the next pull-up asks for the
                    // following page; e.g. after page 1 is parsed it becomes 2.
                    nowTotalPage++;
                    
            } catch (Exception e) {
                e.printStackTrace();
                // Stops the footer spinner on any parse failure; rows already loaded stay in
                // place.
                pullRefreshListView.onRefreshComplete();
            }   
                 
            break;
                
            case ServiceDefine.SERVICE_FAILED:
                // A failed request shows a connection error and leaves nowTotalPage unchanged, so
                // the next pull-up asks for the same page again.
                ActivityUtils.setMessageShowStr(this.getApplicationContext(), this.getString(R.string.error_network_connection_failed));
                pullRefreshListView.onRefreshComplete();
                break;
        }
           
    }

    
    /**
     * Moves the parsed page into dataList. doInBackground does no work of its own and returns the
     * dataItemsList field, which is the same list passed to execute; onPostExecute runs on the UI
     * thread.
     */
    private class GetBottomDataTask extends AsyncTask<LinkedList<Order> , Void, LinkedList<Order>> { 
        
        
        @Override  
        protected void onPostExecute(LinkedList<Order> result) {    
            
            
            // Appends the orders in server order, after the existing rows.
            for (int i = 0; i < result.size(); i++) {
                dataList.add(result.get(i));
            }
            
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.  
            
            pullRefreshListView.onRefreshComplete();  
            
            // Puts position dataNum at the top of the list; with 10 old rows and 10 new ones,
            // position 10 is placed at the top.
            lvShow.setSelectionFromTop(dataNum, 0);
            super.onPostExecute(result);    
        }    

        
        @Override  
        protected LinkedList<Order> doInBackground(LinkedList<Order>... params) { 
            
         
            return dataItemsList;   
        } 
        
    }
    


    
    @Override
    public void onClick(View v) {
        // Only the title back button is handled, and it behaves like the system back key.
        switch (v.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
               
            break;
        }
        
    }
    
    /**
     * Holds the activity through a WeakReference so that a pending reply does not keep a closed
     * screen in memory; if the activity has been collected, the message is dropped.
     */
    static class OrdersHistoryfHandler extends Handler {
        
        private WeakReference<OrdersHistoryActivity> mActivity;  
        
        OrdersHistoryfHandler (OrdersHistoryActivity activity) {
            mActivity = new WeakReference<OrdersHistoryActivity>(activity);  
        }
        
        @Override
        public void handleMessage(Message msg) {
            
            OrdersHistoryActivity activity = mActivity.get();
            
            if(activity != null) {
                activity.handleMessage(msg);            
            }
            
        }   
        
    }

    
}
