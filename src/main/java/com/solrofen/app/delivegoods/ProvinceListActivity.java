/*
 * Lets the user pick a province for either the sender or the receiver of the order held in
 * GlobalData, choosing the side from the CITY_STYLE extra. initData loads the order, its sender
 * info and the province list parsed from the global address JSON. initView lays the provinces out
 * as buttons, three per row, and setButtonEnable enables or greys out each one from its flag for
 * the chosen side. A click writes the province name and code into the order, stores it in
 * GlobalData, opens CityListActivity with the same style and closes this page. Back clears that
 * side's province fields.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.AddressUtils;
import com.solrofen.common.AdaptiveFontTextView;
import com.solrofen.model.CityInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProvinceListActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from the CITY_STYLE extra. "IS_P" selects the sender's province, while null or "IS_D"
     * selects the receiver's; any other value leaves the buttons without a click action.
     */
    private String cityStyle;
    private ImageButton backBtn;
    private SenderInfo senderInfo;
    private Order order;
    private List<CityInfo> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_city);
        this.initData();
        this.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("获取省份列表（ProvinceListActivity）");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("获取省份列表（ProvinceListActivity）");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        cityStyle = getIntent().getStringExtra("CITY_STYLE");
        // A fresh Order or SenderInfo created here is stored in GlobalData only when a province is
        // clicked.
        order = GlobalData.getInstance().getOrder();
        if (order == null) {
            order = new Order();
        }
        senderInfo = order.getSenderInfo();
        if (senderInfo == null) {
            senderInfo = new SenderInfo();
        }
        // Provinces parsed from the address JSON held in GlobalData.
        cityList = AddressUtils.getProvinceList(this.getApplicationContext(),
                GlobalData.getInstance().getAddressJson());
    }

    private void initView() {
        // 自定义标题控件
        View headVIew = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(headVIew, this.getApplicationContext(),
                this.getResources().getString(R.string.title_activity_district_select));
        TextView cityTv = (TextView) findViewById(R.id.city_head_tv);
        cityTv.setText(this.getResources()
                .getString(R.string.province_select));

        backBtn = (ImageButton) headVIew.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);

        LinearLayout cityListView = (LinearLayout) findViewById(R.id.city_list);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Holds the current row across iterations; the three i%3 branches fill its three slots.
        View view = null;
        // Row k holds items 3k to 3k+2 and is added when its third slot fills or when the list
        // ends. With 7 provinces, rows are added at i=2 and i=5, and i=6 opens a row that is added
        // at once with only its first slot set. An empty list adds nothing.
        for (int i = 0; i < cityList.size(); i++) {
            CityInfo cityInfo = cityList.get(i);
            // 每三个添加一列
            if (i % 3 == 0) {
                view = inflater.inflate(R.layout.list_city_common, null);
                AdaptiveFontTextView city1Btn = (AdaptiveFontTextView) view.findViewById(R.id.city_1_btn);
                city1Btn.setText(cityInfo.getCityName());
                city1Btn.setTag(cityInfo.getCode());
                // 设置按钮是否可用
                setButtonEnable(city1Btn, cityInfo);
                // 如果是最后一列，则添加到页面中
                if (i == cityList.size() - 1) {
                    cityListView.addView(view);
                }
            } else if (i % 3 == 1) {
                AdaptiveFontTextView city2Btn = (AdaptiveFontTextView) view.findViewById(R.id.city_2_btn);
                city2Btn.setText(cityInfo.getCityName());
                city2Btn.setTag(cityInfo.getCode());
                setButtonEnable(city2Btn, cityInfo);
                // 如果是最后一列，则添加到页面中
                if (i == cityList.size() - 1) {
                    cityListView.addView(view);
                }
            } else if (i % 3 == 2) {
                AdaptiveFontTextView city3Btn = (AdaptiveFontTextView) view.findViewById(R.id.city_3_btn);
                city3Btn.setText(cityInfo.getCityName());
                city3Btn.setTag(cityInfo.getCode());
                setButtonEnable(city3Btn, cityInfo);
                cityListView.addView(view);
            }
        }
    }

    /**
     * 设置按钮状态
     */
    private void setButtonEnable(AdaptiveFontTextView btn, CityInfo cityInfo) {
        // In both branches, a button whose flag is "0" (isp for the sender, isd for the receiver)
        // is disabled, greyed out and given no listener. The other buttons turn black and get a
        // click action.
        if (cityStyle != null && !cityStyle.equals("IS_D")) {
            if (cityStyle.equals("IS_P")) {
                if (cityInfo.getIsp().equals("0")) {
                    btn.setEnabled(false);
                    btn.setTextColor(Color.parseColor("#c0c0c0"));
                } else {
                    btn.setTextColor(Color.BLACK);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The button's text is the province name and its tag is the code, both
                            // set in initView.
                            senderInfo.setSenderCityProvinceText(((AdaptiveFontTextView) v).getText().toString());
                            senderInfo.setSenderCityProvince(((AdaptiveFontTextView) v).getTag().toString());
                            order.setSenderInfo(senderInfo);
                            GlobalData.getInstance().setOrder(order);
                            Intent intent = new Intent();
                            intent.setClass(ProvinceListActivity.this, CityListActivity.class);
                            intent.putExtra("CITY_STYLE", "IS_P");
                            startActivity(intent);
                            // Finishing keeps this list out of the back stack, so back from
                            // CityListActivity does not return here.
                            finish();
                        }
                    });
                }
            }
        } else {
            if (cityInfo.getIsd().equals("0")) {
                btn.setEnabled(false);
                btn.setTextColor(Color.parseColor("#c0c0c0"));
            } else {
                btn.setTextColor(Color.BLACK);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The receiver province goes straight onto the Order, while the sender
                        // province goes through SenderInfo, which is then set back on the order.
                        order.setReceiverProvinceText(((AdaptiveFontTextView) v).getText().toString());
                        order.setReceiverProvince(((AdaptiveFontTextView) v).getTag().toString());
                        GlobalData.getInstance().setOrder(order);
                        Intent intent = new Intent();
                        intent.setClass(ProvinceListActivity.this, CityListActivity.class);
                        intent.putExtra("CITY_STYLE", "IS_D");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the province fields of the current side are blanked on
        // the held objects, using the same style test as setButtonEnable.
        super.onBackPressed();
        if (cityStyle != null && !cityStyle.equals("IS_D")) {
            if (cityStyle.equals("IS_P")) {
                senderInfo.setSenderCityProvinceText("");
                senderInfo.setSenderCityProvince("");
            }
        } else {
            order.setReceiverProvinceText("");
            order.setReceiverProvince("");
        }
    }
}
