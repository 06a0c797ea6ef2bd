/*
 * Shows a grid of counties for a prefecture picked earlier and writes the chosen county back into
 * the shared order. initData reads the CITY_STYLE extra to tell whether the sender side ("IS_P")
 * or the receiver side (null or "IS_D") is being edited. It takes that side's prefecture name from
 * the order in GlobalData and loads its counties from the cached address JSON. initView lays the
 * counties out three per row, and setButtonEnable wires each cell. A pick stores the county name
 * and code on the edited side, saves the order to GlobalData and finishes; going back clears that
 * side's whole address.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Context;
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

public class CountyListActivity extends Activity implements
		View.OnClickListener {
	private ImageButton backBtn;

	private String cityStyle;
	private Order order;
	private SenderInfo senderInfo;

	private List<CityInfo> cityList;
	/**
	 * Passed to setResult when a sender county is picked, so the caller can tell this result
	 * apart.
	 */
	public static int countyListResultCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_city);

		initData();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("获取县列表（CountyListActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd
				("获取县列表（CountyListActivity）");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		cityStyle = getIntent().getStringExtra("CITY_STYLE");

		// When nothing is stored, a new Order and SenderInfo are used so a later pick has an
		// object to write into; they reach GlobalData only when a county is picked.
		order = GlobalData.getInstance().getOrder();
		if (order == null) {
			order = new Order();
		}

		senderInfo = order.getSenderInfo();
		if (senderInfo == null) {
			senderInfo = new SenderInfo();
		}

		String cityNameStr = null;
		// Null or "IS_D" selects the receiver prefecture and "IS_P" the sender one; any other
		// value leaves cityNameStr null for the lookup.
		if (cityStyle != null && !cityStyle.equals("IS_D")) {
			if (cityStyle.equals("IS_P")) {
				cityNameStr = senderInfo.getSenderCityPrefectureText();
			}
		} else {
			cityNameStr = order.getReceiverCityPrefectureText();
		}

		cityList = AddressUtils.getCountyList(getApplicationContext(),
				cityNameStr, GlobalData.getInstance().getAddressJson());
	}

	private void initView() {
		View headVIew = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(headVIew, getApplicationContext(),
				getResources()
						.getString(R.string.title_activity_district_select));
		((TextView) findViewById(R.id.city_head_tv)).setText(getResources()
				.getString(R.string.county_select));

		backBtn = (ImageButton) headVIew.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);

		LinearLayout cityListView = (LinearLayout) findViewById(R.id.city_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// Counties fill rows of three. Indexes 0, 3, 6 and so on inflate a new row into view, the
		// next two indexes fill its second and third cells, and a row is attached when its third
		// cell is filled or the list ends. With 5 counties, row A takes 0, 1, 2 and is added at
		// i=2; row B takes 3 and 4 and is added at i=4, with its third cell left as the layout
		// made it.
		for (int i = 0; i < cityList.size(); i++) {
			CityInfo cityInfo = cityList.get(i);
			if (i % 3 == 0) {
				view = inflater.inflate(R.layout.list_city_common, null);
				AdaptiveFontTextView city1Btn = (AdaptiveFontTextView) view
						.findViewById(R.id.city_1_btn);
				city1Btn.setText(cityInfo.getCityName());
				// The county code rides on the tag; the click handlers read it back as the code
				// and use the text as the name.
				city1Btn.setTag(cityInfo.getCode());
				setButtonEnable(city1Btn, cityInfo);
				if (i == cityList.size() - 1) {
					cityListView.addView(view);
				}
			} else if (i % 3 == 1) {
				AdaptiveFontTextView city2Btn = (AdaptiveFontTextView) view
						.findViewById(R.id.city_2_btn);
				city2Btn.setText(cityInfo.getCityName());
				city2Btn.setTag(cityInfo.getCode());
				setButtonEnable(city2Btn, cityInfo);
				if (i == cityList.size() - 1) {
					cityListView.addView(view);
				}
			} else if (i % 3 == 2) {
				AdaptiveFontTextView city3Btn = (AdaptiveFontTextView) view
						.findViewById(R.id.city_3_btn);
				city3Btn.setText(cityInfo.getCityName());
				city3Btn.setTag(cityInfo.getCode());
				setButtonEnable(city3Btn, cityInfo);
				cityListView.addView(view);
			}

		}
	}

	/**
	 * For the side being edited, a county whose flag is "0" (getIsp for the sender, getIsd for the
	 * receiver) is dimmed and disabled; otherwise it gets a click handler that commits the pick.
	 */
	private void setButtonEnable(AdaptiveFontTextView btn, CityInfo cityInfo) {
		btn.setTextSize(20.0f);
		if (cityStyle != null && !cityStyle.equals("IS_D")) {
			if (cityStyle.equals("IS_P")) {
				if (cityInfo.getIsp().equals("0")) {
					btn.setEnabled(false);
					btn.setTextColor(Color.parseColor("#c0c0c0"));
				} else {
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							senderInfo.setSenderCityCountyText(((AdaptiveFontTextView) view)
									.getText().toString());
							senderInfo.setSenderCityCounty(((AdaptiveFontTextView) view)
									.getTag().toString());
							// The sender is written back into the order and GlobalData, so the
							// stored order holds the pick after this screen closes; the result
							// intent also carries it as an extra.
							order.setSenderInfo(senderInfo);
							GlobalData.getInstance().setOrder(order);
							Intent intent = new Intent();
							intent.setClass(CountyListActivity.this,
									DeliverInfoInputActivity.class);
							intent.putExtra("senderInfo", senderInfo);
							setResult(countyListResultCode, intent);
							finish();
						}
					});
				}
			}
		} else if (cityInfo.getIsd().equals("0")) {
			btn.setEnabled(false);
			btn.setTextColor(Color.parseColor("#c0c0c0"));
		} else {
			btn.setTextColor(Color.BLACK);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					order.setReceiverCityCountyText(((AdaptiveFontTextView) view)
							.getText().toString());
					order.setReceiverCityCounty(((AdaptiveFontTextView) view)
							.getTag().toString());
					GlobalData.getInstance().setOrder(order);
					finish();
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, the whole address on the edited side is cleared, not
		// just the county, so no partial selection is left on the order.
		super.onBackPressed();
		if (cityStyle != null && !cityStyle.equals("IS_D")) {
			if (cityStyle.equals("IS_P")) {
				senderInfo.setSenderCityProvinceText("");
				senderInfo.setSenderCityProvince("");
				senderInfo.setSenderCityPrefectureText("");
				senderInfo.setSenderCityPrefecture("");
				senderInfo.setSenderCityCountyText("");
				senderInfo.setSenderCityCounty("");
			}
		} else {
			order.setReceiverProvinceText("");
			order.setReceiverProvince("");
			order.setReceiverCityPrefectureText("");
			order.setReceiverCityPrefecture("");
			order.setReceiverCityCountyText("");
			order.setReceiverCityCounty("");
		}
	}
}
