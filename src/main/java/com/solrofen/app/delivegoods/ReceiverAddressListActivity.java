/*
 * Shows a paged list of the current user's saved receiver addresses, lets the user pick, edit, add
 * or delete one, and sends them back to whichever screen opened the list. Every server call goes
 * through WebUtils with the activity's handler, and each reply comes back to handleMessage on the
 * main thread. A list reply is parsed into the receiverDataItemsList buffer, and GetBottomDataTask
 * then appends that buffer to receiverDataList, the list the adapter shows. The pageName extra
 * decides whether tapping a row fills the shared Order held by GlobalData, and which screen the
 * back button opens.
 */
package com.solrofen.app.delivegoods;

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

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.orders.OrdersDetailEditActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.AddressChooseAdapter;
import com.solrofen.common.CustomDialog;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.ReceiverInfo;
import com.solrofen.model.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：    收货人信息列表
 */
public class ReceiverAddressListActivity extends Activity implements View.OnClickListener {
    // 网络请求返回消息
    private Handler handler = new ReceiverAddressListHandler(this);
    /**
     * Set to pull-from-end mode in initView, so only pulling up at the bottom of the list asks for
     * the next page.
     */
    private PullToRefreshListView pullRefreshListView;
    /**
     * The rows the adapter displays; both the item-click and onClick handlers index into this
     * list.
     */
    private LinkedList<ReceiverInfo> receiverDataList = new LinkedList<>();
    /**
     * Holds only the most recent page parsed from the server; GetBottomDataTask returns this
     * buffer and appends it to receiverDataList.
     */
    private LinkedList<ReceiverInfo> receiverDataItemsList = new LinkedList<>();
    private AddressChooseAdapter adapter;
    private ListView lvShow = null;
    /**
     * Set to the row count just before a new page is requested, so the list can be scrolled back
     * to that point once the page is appended.
     */
    private int scrollPosition;
    //页码用户请求网络数据
    private int totalPage = 1;
    /**
     * The next page number to request; starts at 1 and goes up by one after each list reply that
     * parses without error.
     */
    private int nowTotalPage = 1;
    private int pageSize = 10;
    //来自的页面
    private String pageNameIntent;
    /**
     * The row chosen through an edit or delete control; the delete reply uses it later to know
     * which row to remove.
     */
    private ReceiverInfo data;
    private User user;
    //头部返回按钮
    private ImageButton backBtn;
    //增加按钮
    private ImageButton addBtn;
    /**
     * Taken from GlobalData, or a fresh Order if none is stored; the receiver fields are written
     * onto it and then stored back in GlobalData.
     */
    private Order order;

    /**
     * 创建页面
     */
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initView, so the first page request is sent before the list view
        // and adapter exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_receiver_address);
        // Registers this activity with GlobalData; onBackCustomPressed removes it again.
        GlobalData.getInstance().addActivity(this);
        initData();
        initView();
    }

    /**
     * 页面显示后调用此回调数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer; onPause ends it under the same page name.
        MobclickAgent.onPageStart("收货人信息列表（ReceiverAddressListActivity）"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收货人信息列表（ReceiverAddressListActivity）"); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // 获得调用页面标题
        pageNameIntent = getIntent().getStringExtra("pageName");
        // The order's receiver prefecture and county are sent with each list request, so a new
        // empty Order sends whatever those getters give by default.
        order = GlobalData.getInstance().getOrder();
        if (order == null) {
            order = new Order();
        }
        // A missing user is replaced by an empty User, so the request still goes out with that
        // user's phone and password values.
        user = GlobalData.getInstance().getCurrentUser();
        if (user == null) {
            user = new User();
        }
        try {
            // Asks for page 1 (nowTotalPage is still 1), with pageSize 10 rows.
            WebUtils.AddressListReceiver(user.getPhone(), user.getPwd(), String.valueOf(nowTotalPage),
                    String.valueOf(pageSize), order.getReceiverCityPrefecture(), order.getReceiverCityCounty(), handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主页面布局
     */
    private void initView() {
        View view = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(view, getApplicationContext(), getResources().getString(R.string.title_receiver_address_list));
        // The back button sits inside the included title view, so it is looked up through that
        // view and not through the activity.
        backBtn = (ImageButton)view.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        addBtn = (ImageButton)findViewById(R.id.receiver_address_add);
        addBtn.setOnClickListener(this);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The false, true arguments select the loading layout at the end of the list only, which
        // matches the pull-from-end mode.
        pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the current row count before the request, e.g. 10 rows already shown means
                // scrollPosition becomes 10.
                scrollPosition = receiverDataList.size();
                try {
                    // Sends nowTotalPage, which the previous reply has already increased, so each
                    // pull asks for the next unseen page.
                    WebUtils.AddressListReceiver(user.getPhone(), user.getPwd(),
                            String.valueOf(nowTotalPage), String.valueOf(pageSize), order.getReceiverCityPrefecture(),order.getReceiverCityCounty(), handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Rows can only be picked when the list was not opened from the personal center; from
        // there the rows can only be edited or deleted.
        if(!pageNameIntent.equals("个人中心（ragmentPage1）")){
            pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The code treats the click position as one row ahead of the data index, so
                    // tapping the first address gives position 1 and index 0.
                    ReceiverInfo receiverInfo = receiverDataList.get(position - 1);
                    order.setReceiverAllAddress(receiverInfo.getAddressAllDetail());
                    order.setReceiverName(receiverInfo.getName());
                    order.setReceiverTel(receiverInfo.getTel());
                    // The order must be stored back in GlobalData before starting the next screen,
                    // because that is how the chosen receiver is passed on.
                    GlobalData.getInstance().setOrder(order);
                    if(pageNameIntent.equals("收货信息（ReceivingInfoActivity）")) {
                    	Intent intent = new Intent();
                    	intent.setClass(ReceiverAddressListActivity.this, ReceiverInfoActivity.class);
                    	startActivity(intent);
                        // Each branch starts the source screen again and closes this list. Any
                        // other pageName only updates the order and stays here.
                        finish();
                    } else if(pageNameIntent.equals("修改电子面单（OrdersDetailEditActivity）")) {
                    	Intent intent = new Intent();
                    	intent.setClass(ReceiverAddressListActivity.this, OrdersDetailEditActivity.class);
                    	// Tells the edit screen which page it came from.
                    	intent.putExtra("pageName", "收货人信息列表（ReceiverAddressListActivity）");
                    	startActivity(intent);
                        finish();
                    }
                }
            });
        }

        // The adapter wraps receiverDataList itself, so adding to that list and calling
        // notifyDataSetChanged updates the rows shown.
        adapter = new AddressChooseAdapter(this, receiverDataList);
        // The inner ListView is kept so GetBottomDataTask can set the scroll position after a page
        // is appended.
        lvShow = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setAdapter(adapter);
    }

    /**
     * 点击事件回调数据
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                onBackCustomPressed();
                break;
            case R.id.address_delete_tv: {
                // The tag of the tapped control is cast to Integer and used as the index into
                // receiverDataList.
                Integer postion = (Integer) v.getTag();
                // Kept in the data field because the delete reply arrives later through
                // handleMessage and removes this same object.
                data = receiverDataList.get(postion);
                final CustomDialog confirmDialog = new CustomDialog(ReceiverAddressListActivity.this, getResources().getString(R.string.receiver_address_delete_text),
                        getResources().getString(R.string.ok_btn_text), getResources().getString(R.string.cancel_btn_text));
                confirmDialog.show();
                confirmDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                        try {
                            // The delete is only requested after the user confirms; cancelling
                            // just closes the dialog.
                            WebUtils.AddressDelete(user.getPhone(), user.getPwd(), data.getId(), handler);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }
                });
            } break;
            case R.id.address_edit_tv: {
                Integer postion = (Integer) v.getTag();
                // Copies the chosen row into the shared order so that ReceiverInfoInputActivity
                // opens with these values already filled in.
                data = receiverDataList.get(postion);
                order.setReceiverName(data.getName());
                order.setReceiverTel(data.getTel());
                order.setReceiverDetailAddress(data.getAddressDetail());
                order.setReceiverProvince(data.getCityCode1());
                order.setReceiverCityPrefecture(data.getCityCode2());
                order.setReceiverCityCounty(data.getCityCode3());
                // 完整地址去掉详细地址即为所在城市
                order.setReceiverProvinceText("");
                // Relies on the full address ending with the detail part. For example, a
                // 12-character full address with a 5-character detail keeps its first 7 characters
                // as the city text.
                order.setReceiverCityPrefectureText(data.getAddressAllDetail().substring(0,
                        data.getAddressAllDetail().length() - data.getAddressDetail().length()));
                order.setReceiverCityCountyText("");
                GlobalData.getInstance().setOrder(order);
                Intent intent = new Intent();
                intent.setClass(ReceiverAddressListActivity.this, ReceiverInfoInputActivity.class);
                // The pageName is forwarded only for these two sources; for other sources the
                // input screen receives no pageName.
                if(pageNameIntent.equals("个人中心（ragmentPage1）") || pageNameIntent.equals("修改电子面单（OrdersDetailEditActivity）")) {
                    intent.putExtra("pageName", pageNameIntent);
                }
                // The address id is passed so the input screen can tell that an existing address
                // is being edited.
                intent.putExtra("addressId", data.getId());
                startActivity(intent);
            } break;
            case R.id.receiver_address_add: {
                // Unlike editing, no addressId is sent, and the order is left as it is.
                Intent intent = new Intent(this, ReceiverInfoInputActivity.class);
                if(pageNameIntent.equals("个人中心（ragmentPage1）") || pageNameIntent.equals("修改电子面单（OrdersDetailEditActivity）")) {
                    intent.putExtra("pageName", pageNameIntent);
                }
                startActivity(intent);
            } break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so pending replies do not keep a closed
     * activity in memory. A message that arrives after the activity is collected is dropped.
     */
    static class ReceiverAddressListHandler extends Handler {
        private WeakReference<ReceiverAddressListActivity> mActivity;

        ReceiverAddressListHandler(ReceiverAddressListActivity activity) {
            mActivity = new WeakReference<ReceiverAddressListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReceiverAddressListActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread, so it can change the list and adapter directly. Each branch that
     * stops early ends the pull-to-refresh state so the loading footer goes away.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServiceDefine.SERVICE_FAILED: // 网络连接失败
                ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
                pullRefreshListView.onRefreshComplete();
                break;
            case ServiceDefine.SERVICE_ADDRESS_RECEIVER_LIST: { // 收货人地址列表
                JSONObject objJson = (JSONObject) msg.obj;
                try {

                    // When getWebBackState returns true, the server's message is shown and the
                    // reply is not parsed, so nowTotalPage stays the same and the same page is
                    // asked for again on the next pull.
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                        pullRefreshListView.onRefreshComplete();
                        break;
                    }
                    // The buffer is cleared before parsing so that it holds only this page when
                    // GetBottomDataTask appends it.
                    receiverDataItemsList.clear();
                    String totalPages = objJson.getJSONObject("others").optString("totalPages");
                    totalPage = Integer.parseInt(totalPages);
                    // The rows come from the reply's domains field; a missing optional field is
                    // stored as an empty string because optString is used.
                    JSONArray ja_domains = new JSONArray(objJson.optString("domains"));
                    for (int i = 0; i < ja_domains.length(); i++) {
                        JSONObject object = ja_domains.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", object.optString("id"));
                        map.put("name", object.optString("name"));
                        map.put("tel", object.optString("tel"));
                        map.put("address_all_detail", object.optString("address_all_detail"));

                        ReceiverInfo receiverInfo = new ReceiverInfo();
                        receiverInfo.setId(object.optString("id"));
                        receiverInfo.setName(object.optString("name"));
                        receiverInfo.setTel(object.optString("tel"));
                        receiverInfo.setCityCode1(object.optString("city_code1"));
                        receiverInfo.setCityCode2(object.optString("city_code2"));
                        receiverInfo.setCityCode3(object.optString("city_code3"));
                        receiverInfo.setAddressDetail(object.optString("address_detail"));
                        receiverInfo.setAddressAllDetail(object.optString("address_all_detail"));
                        receiverInfo.setMapPointX(object.optString("map_point_x"));
                        receiverInfo.setMapPointY(object.optString("map_point_y"));

                        receiverDataItemsList.addLast(receiverInfo);
                    }
                    // On the first page a new adapter is set over the same receiverDataList.
                    if (nowTotalPage == 1) {
                        adapter = new AddressChooseAdapter(this, receiverDataList);
                        pullRefreshListView.setAdapter(adapter);
                    }
                    // Appends the buffer in onPostExecute before the page counter moves on; the
                    // append happens later, after this method returns.
                    new GetBottomDataTask().execute(receiverDataItemsList);
                    nowTotalPage++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullRefreshListView.onRefreshComplete();
                }
            } break;
            case ServiceDefine.SERVICE_ADDRESS_DELETE: { // 删除地址
                JSONObject objJson = (JSONObject) msg.obj;
                try {
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                        break;
                    }
                    // Removes the row by object identity, using the data saved when the delete
                    // control was tapped.
                    receiverDataList.remove(data);
                    adapter = new AddressChooseAdapter(this, receiverDataList);
                    pullRefreshListView.setAdapter(adapter);
                    //上次取到的一页已在列表中，不再追加
                    receiverDataItemsList.clear();
                    // GetBottomDataTask ignores its argument and returns the buffer that was just
                    // cleared, so nothing is appended; it only refreshes the adapter, ends the
                    // refresh state and scrolls to scrollPosition.
                    new GetBottomDataTask().execute(receiverDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            default:
                break;
        }
    }

    // 监听Back键按下时的处理事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back with the same navigation as the title button, and the key event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCustomPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回来源页面并关闭当前页面
     */
    private void onBackCustomPressed() {
        Intent intent = new Intent();
        // The same pageName values used elsewhere pick the screen to return to; for any other
        // value no target class is set.
        switch (pageNameIntent) {
            case "收货信息（ReceivingInfoActivity）":
                intent.setClass(ReceiverAddressListActivity.this, ReceiverInfoActivity.class);
                break;
            case "修改电子面单（OrdersDetailEditActivity）":
                intent.setClass(ReceiverAddressListActivity.this, OrdersDetailEditActivity.class);
                break;
            case "个人中心（ragmentPage1）":
                intent.setClass(ReceiverAddressListActivity.this, MainActivity.class);
                break;
            default:
                break;
        }
        // REORDER_TO_FRONT brings an existing instance of the target screen to the front instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        // Unregisters the activity that onCreate added to GlobalData.
        GlobalData.getInstance().deleteActivity(this);
    }

    /**
     * doInBackground does no real work; its point is that onPostExecute runs on the main thread
     * after the current message has been handled.
     */
    private class GetBottomDataTask extends AsyncTask<LinkedList<ReceiverInfo>, Void, LinkedList<ReceiverInfo>> {
        @Override
        protected void onPostExecute(LinkedList<ReceiverInfo> result) {
            // Appends in order, so the rows of a new page follow the rows already shown.
            for (int i = 0; i < result.size(); i++) {
                receiverDataList.add(result.get(i));
            }
            adapter.notifyDataSetChanged();
            pullRefreshListView.onRefreshComplete();
            // Scrolls to the row count saved before the request, leaving the view where the new
            // page starts rather than at the top.
            lvShow.setSelectionFromTop(scrollPosition, 0);
            super.onPostExecute(result);
        }

        @Override
        protected LinkedList<ReceiverInfo> doInBackground(LinkedList<ReceiverInfo>... params) {
            // Returns the shared buffer field no matter what it was given, so callers control what
            // gets appended by filling or clearing receiverDataItemsList first.
            return receiverDataItemsList;
        }
    }
}
