/*
 * Lets the user choose a sender region, a receiver region and two pickup/delivery switches, then
 * asks the server for freight prices and lists the flights it returns. Every time the screen
 * resumes, initData reads the shared order from GlobalData and fills the start and end labels, so
 * a region picked in ProvinceListActivity shows up when the user comes back here. The query button
 * checks both labels and passes the region codes and switch states to WebUtils.PriceCheck along
 * with a handler. The handler's reply is parsed into PriceCheckInfo items in dataList, which a new
 * PriceCheckAdapter then shows in the flight table.
 */
package com.solrofen.app.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.delivegoods.ProvinceListActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.PriceCheckInfo;
import com.solrofen.model.PriceExplainInfo;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.dics.DeliverType;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import fr.days.android.uitableview.view.UITableView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceCheckActivity extends Activity implements View.OnClickListener {

    /**
     * The city labels double as the record of whether a region is set: dataCheck compares their
     * text with the placeholder strings. The selected state of the two switch labels holds the
     * pickup and delivery choice.
     */
    private TextView startCityTv, endCityTv, pickupStyleSwitchTv, deliverTypeSwitchTv;
    /**
     * Both are reloaded in initData on each resume and read later by the query, so they are set
     * before any click can use them.
     */
    private Order order;
    private SenderInfo senderInfo;
    /**
     * The same list instance is cleared before each query, filled by handleMessage and handed to
     * the adapter.
     */
    private ArrayList<PriceCheckInfo> dataList = new ArrayList<PriceCheckInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check);
        // Only views and listeners are bound here, while data loading is left to onResume so it is
        // repeated whenever the screen returns to the front.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查价器（PriceCheckActivity）");
        MobclickAgent.onResume(this);
        // The labels are re-read from the shared order on every resume, not just once at creation.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查价器（PriceCheckActivity）");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // If GlobalData has no order, a fresh Order is used so the getters below have a target.
        // That fresh order is kept only in this field.
        order = GlobalData.getInstance().getOrder();
        if (order == null) {
            order = new Order();
        }
        senderInfo = order.getSenderInfo();
        // If the order has no sender, or the sender has no province text, saved sender data for
        // the current user's phone is loaded instead. This requires a current user to be set.
        if (senderInfo == null || !Utils.isNotNull(senderInfo.getSenderCityProvinceText())) {
            senderInfo = ActivityUtils.getSenderInfoPre(GlobalData.getInstance().getCurrentUser().getPhone(), senderInfo, this);
        }
        // The label joins province, prefecture and county texts with no separator, e.g.
        // "A"+"B"+"C" gives "ABC". With no province text the label keeps its layout placeholder,
        // which dataCheck then rejects.
        if (Utils.isNotNull(senderInfo.getSenderCityProvinceText())) {
            startCityTv.setText(senderInfo.getSenderCityProvinceText() + senderInfo.getSenderCityPrefectureText() + senderInfo.getSenderCityCountyText());
        }
        // The receiver side uses the same province check and concatenation, read directly from the
        // order.
        if (Utils.isNotNull(order.getReceiverProvinceText())) {
            endCityTv.setText(order.getReceiverProvinceText() + order.getReceiverCityPrefectureText() + order.getReceiverCityCountyText());
        }
    }

    /**
     * 控件初始化方法
     */
    private void initView() {
        View titleBackView = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_price_check));
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);

        LinearLayout startCityLl = (LinearLayout) findViewById(R.id.start_city_ll);
        startCityLl.setOnClickListener(this);
        startCityTv = (TextView) findViewById(R.id.start_city_tv);
        startCityTv.setOnClickListener(this);

        LinearLayout endCityLl = (LinearLayout) findViewById(R.id.end_city_ll);
        endCityLl.setOnClickListener(this);
        endCityTv = (TextView) findViewById(R.id.end_city_tv);
        endCityTv.setOnClickListener(this);

        RelativeLayout pickupStyleSwitchRl = (RelativeLayout) findViewById(R.id.pickup_type_switch_rl);
        pickupStyleSwitchRl.setOnClickListener(this);
        pickupStyleSwitchTv = (TextView) findViewById(R.id.pickup_type_switch_tv);
        // Both switches start selected, and in the query a selected switch maps to the driver key.
        pickupStyleSwitchTv.setSelected(true);
        pickupStyleSwitchTv.setOnClickListener(this);

        RelativeLayout deliverTypeSwitchRl = (RelativeLayout) findViewById(R.id.deliver_type_switch_rl);
        deliverTypeSwitchRl.setOnClickListener(this);
        deliverTypeSwitchTv = (TextView) findViewById(R.id.deliver_type_switch_tv);
        deliverTypeSwitchTv.setSelected(true);
        deliverTypeSwitchTv.setOnClickListener(this);

        Button queryBtn = (Button) findViewById(R.id.query_btn);
        queryBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row and its inner text view share a case, so a tap on either does the same thing.
        switch (v.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
                break;
            case R.id.start_city_ll:
            case R.id.start_city_tv:
                intent = new Intent(PriceCheckActivity.this, ProvinceListActivity.class);
                // The CITY_STYLE extra is "IS_P" when opened from the start row and "IS_D" when
                // opened from the end row.
                intent.putExtra("CITY_STYLE", "IS_P");
                startActivity(intent);
                break;
            case R.id.end_city_ll:
            case R.id.end_city_tv:
                intent = new Intent(PriceCheckActivity.this, ProvinceListActivity.class);
                intent.putExtra("CITY_STYLE", "IS_D");
                startActivity(intent);
                break;
            case R.id.pickup_type_switch_rl:
            case R.id.pickup_type_switch_tv:
                // Each tap flips the selected state, which is the only record of the choice.
                if (pickupStyleSwitchTv.isSelected()) {
                    pickupStyleSwitchTv.setSelected(false);
                } else {
                    pickupStyleSwitchTv.setSelected(true);
                }
                break;
            case R.id.deliver_type_switch_rl:
            case R.id.deliver_type_switch_tv:
                if (deliverTypeSwitchTv.isSelected()) {
                    deliverTypeSwitchTv.setSelected(false);
                } else {
                    deliverTypeSwitchTv.setSelected(true);
                }
                break;
            case R.id.query_btn:
                // Cleared first so the rows from a new reply replace the previous results rather
                // than being added to them.
                dataList.clear();
                if (dataCheck()) {
                    try {
                        // The region codes are sent, not the display texts. Each switch maps
                        // selected to the driver key and unselected to the user key. The result
                        // arrives later as a message on handler.
                        WebUtils.PriceCheck(senderInfo.getSenderCityPrefecture(), senderInfo.getSenderCityCounty(), order.getReceiverCityPrefecture(), order.getReceiverCityCounty(), pickupStyleSwitchTv.isSelected() ? PickUpType.driver.getKey() : PickUpType.user.getKey(), deliverTypeSwitchTv.isSelected() ? DeliverType.driver.getKey() : DeliverType.user.getKey(), handler);
                    } catch (Exception e) {
                        // A failure while starting the request is only printed, and the user sees
                        // no message.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // Static handler with a weak reference so pending messages don't leak the activity
    private Handler handler = new PriceCheckHandler(this);

    static class PriceCheckHandler extends Handler {
        private WeakReference<PriceCheckActivity> mActivity;

        PriceCheckHandler(PriceCheckActivity activity) {
            mActivity = new WeakReference<PriceCheckActivity>(activity);
        }

        public void handleMessage(Message msg) {
            PriceCheckActivity activity = mActivity.get();
            // If the activity has already been collected, the message is dropped without any
            // effect.
            if (activity != null)
                activity.handleMessage(msg);
        }
    }

    /**
     * SERVICE_FAILED shows a network error, and SERVICE_VIEW_FLIGHT_PRICE carries the reply
     * JSONObject in msg.obj. Any other what value is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServiceDefine.SERVICE_FAILED:
                ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
                break;
            case ServiceDefine.SERVICE_VIEW_FLIGHT_PRICE:
                JSONObject objJson = (JSONObject) msg.obj;
                try {
                    // When getWebBackState returns true, the reply is shown to the user as a
                    // message and no rows are parsed.
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                    } else {
                        // "domains" holds an array as a string. If it is missing, optString gives
                        // "", the JSONArray constructor throws, and control jumps to the catch
                        // with no rows.
                        JSONArray jo_domains = new JSONArray(objJson.optString("domains"));
                        for (int i = 0; i < jo_domains.length(); i++) {
                            JSONObject object = jo_domains.getJSONObject(i);
                            PriceCheckInfo priceCheckInfo = new PriceCheckInfo();
                            // getString throws on any missing key, which ends the whole loop.
                            // Items already added stay in dataList.
                            priceCheckInfo.setSaleFlightId(object.getString("sale_flight_id"));
                            priceCheckInfo.setMinFreightCharge(object.getString("min_freight_charge"));
                            priceCheckInfo.setStartCityText(object.getString("start_city_text"));
                            priceCheckInfo.setStartCity(object.getString("start_city"));
                            priceCheckInfo.setStartSiteAddress(object.getString("start_site_address"));
                            priceCheckInfo.setStartSiteText(object.getString("start_site_text"));
                            priceCheckInfo.setEndCityText(object.getString("end_city_text"));
                            priceCheckInfo.setEndCity(object.getString("end_city"));
                            priceCheckInfo.setEndSiteAddress(object.getString("end_site_address"));
                            priceCheckInfo.setEndSiteText(object.getString("end_site_text"));
                            priceCheckInfo.setPickupType(object.getString("pickup_type"));
                            priceCheckInfo.setDeliverType(object.getString("deliver_type"));
                            priceCheckInfo.setIsCanFreightCollect(object.getString("is_can_freight_collect"));
                            priceCheckInfo.setCreatePickupTaskStartTime(object.getString("create_pickup_task_start_time"));
                            priceCheckInfo.setArriveDateTime(object.getString("arrive_date_time"));
                            priceCheckInfo.setDepartureDate(object.getString("departure_date"));
                            priceCheckInfo.setDepartureDate(object.getString("departure_date_time"));
                            priceCheckInfo.setArriveTime(object.getString("arrive_time"));
                            priceCheckInfo.setRunHours(object.getString("run_hours"));
                            priceCheckInfo.setRunMinutes(object.getString("run_minutes"));
                            priceCheckInfo.setDepartureDate(object.getString("departure_date"));
                            priceCheckInfo.setDepartureDateTime(object.getString("departure_date_time"));
                            priceCheckInfo.setDepartureTime(object.getString("departure_time"));

                            // volume_price and weight_price are both arrays of tiers, each with
                            // rangeLeft, rangeRight, rangeGrade and price kept as strings in
                            // server order.
                            JSONArray volumePriceArr = object.getJSONArray("volume_price");
                            ArrayList<PriceExplainInfo> volumePriceList = new ArrayList<PriceExplainInfo>();
                            for (int x = 0; x < volumePriceArr.length(); x++) {
                                PriceExplainInfo priceexplainInfo = new PriceExplainInfo();
                                JSONObject objcet = volumePriceArr.getJSONObject(x);
                                priceexplainInfo.setRangeLeft(objcet.getString("rangeLeft"));
                                priceexplainInfo.setRangeRight(objcet.getString("rangeRight"));
                                priceexplainInfo.setRangeGrade(objcet.getString("rangeGrade"));
                                priceexplainInfo.setPrice(objcet.getString("price"));
                                volumePriceList.add(priceexplainInfo);
                            }
                            priceCheckInfo.setVolumePriceList(volumePriceList);
                            JSONArray weightPriceArr = object.getJSONArray("weight_price");
                            ArrayList<PriceExplainInfo> weightPriceList = new ArrayList<PriceExplainInfo>();
                            for (int x = 0; x < weightPriceArr.length(); x++) {
                                PriceExplainInfo priceexplainInfo = new PriceExplainInfo();
                                JSONObject objcet = weightPriceArr.getJSONObject(x);
                                priceexplainInfo.setRangeLeft(objcet.getString("rangeLeft"));
                                priceexplainInfo.setRangeRight(objcet.getString("rangeRight"));
                                priceexplainInfo.setRangeGrade(objcet.getString("rangeGrade"));
                                priceexplainInfo.setPrice(objcet.getString("price"));
                                weightPriceList.add(priceexplainInfo);
                            }
                            priceCheckInfo.setWeightPriceList(weightPriceList);

                            // An item is added only after both of its tier arrays have parsed.
                            dataList.add(priceCheckInfo);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. The table below is still rebuilt with
                    // whatever rows were parsed, possibly none.
                    e.printStackTrace();
                }

                // A new adapter is built on each reply over the shared dataList. It also serves as
                // the cell click listener that opens the detail screen.
                PriceCheckAdapter tableViewAdapter = new PriceCheckAdapter(PriceCheckActivity.this, this, dataList);
                UITableView tableView = (UITableView) findViewById(R.id.flight_list);
                tableView.setAdapter(tableViewAdapter);
                tableView.setOnCellClickListener(tableViewAdapter);

                break;
        }
    }

    /**
     * A label counts as unset when it is empty or still shows its placeholder text. The start
     * label is checked first and the method returns at the first failure, so at most one message
     * is shown.
     */
    private Boolean dataCheck() {
        Boolean valid = true;
        if (!Utils.isNotNull(startCityTv.getText().toString()) || startCityTv.getText().toString().equals(getResources().getString(R.string.price_check_start_city_btn))) {
            ActivityUtils.setMessageShowId(PriceCheckActivity.this, this, R.string.price_check_start_city_in_not_null);
            valid = false;
            return valid;
        }
        if (!Utils.isNotNull(endCityTv.getText().toString()) || endCityTv.getText().toString().equals(getResources().getString(R.string.price_check_end_city_btn))) {
            ActivityUtils.setMessageShowId(PriceCheckActivity.this, this, R.string.price_check_end_city_in_not_null);
            valid = false;
            return valid;
        }
        return valid;
    }

}
