/*
 * Drives the send-goods home screen: it shows the sender's name, phone and address and decides
 * whether the user may go on to goods entry. On each resume, initData loads the address JSON into
 * GlobalData and resolves the user, first from GlobalData and then from preferences. It resolves
 * the sender the same way, from the order, then saved preferences, then a server request for the
 * default address. The server reply comes back through SenderInfoHandler to handleMessage, which
 * either fills the sender or, when there is no default, starts AMap location. onLocationChanged
 * maps the fix onto province, prefecture and county codes, flags levels whose isp is "0", and may
 * save through saveData. dataCheck guards both the Next button and that automatic save.
 */
package com.solrofen.app.delivegoods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solrofen.app.R;
import com.solrofen.app.setup.PriceCheckActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.AddressUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.CityInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;
import com.solrofen.model.dics.AddressType;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverGoodsFragment extends Fragment implements
		View.OnClickListener, AMapLocationListener {
	private TextView senderNameTv, senderTelTv, addressCityTv,
			addressDetailCityTv, ispTv;

	private SenderInfo senderInfo;

	private Order order;
	private User user;
	private AMapLocation aMapLocation;
	private LocationManagerProxy mLocationManagerProxy;
	private ImageButton nextBtn;

	/**
	 * Passed to the WebUtils calls so their replies arrive in handleMessage; it holds this
	 * fragment only weakly.
	 */
	private Handler handler = new SenderInfoHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_deliver_goods, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发货主页（FragmentPage2）");
		// Reloading on every resume picks up sender changes other screens stored in GlobalData's
		// order, such as a county chosen in CountyListActivity.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发货主页（FragmentPage2）");
		//离开页面即停止定位；回到页面时initData在仍无发货地址时重新定位
		stopLocation();
	}

	private void initData() {
		String addressJson = AddressUtils.getJson(getActivity()
				.getApplicationContext());
		GlobalData.getInstance().setAddressJson(addressJson);

		user = GlobalData.getInstance().getCurrentUser();
		// The stored user is used when none is in memory or it has no phone; the phone keys the
		// sender preferences and the server calls below.
		if (user == null || !Utils.isNotNull(user.getPhone())) {
			user = ActivityUtils.getUserSharePre(getActivity()
					.getApplicationContext());
		}

		order = GlobalData.getInstance().getOrder();
		if (order == null)
			order = new Order();

		senderInfo = order.getSenderInfo();
		// The locally saved sender is loaded into the order only when the order has no sender or
		// no province code.
		if (senderInfo == null
				|| !Utils.isNotNull(senderInfo.getSenderCityProvince())) {
			senderInfo = ActivityUtils.getSenderInfoPre(user.getPhone(),
					senderInfo, getActivity().getApplicationContext());
			order.setSenderInfo(senderInfo);
			GlobalData.getInstance().setOrder(order);
		}

		// With still no province, the server is asked for the default sender; the reply comes
		// later as SERVICE_SENDER_DEFAULT_ADDRESS, so the view below first shows whatever is
		// present now.
		if (!Utils.isNotNull(senderInfo.getSenderCityProvince())) {
			try {
				WebUtils.getSenderDefaultAddress(user.getPhone(),
						user.getPwd(), handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//发货地址已改到可发货的城市：去掉不可发货的提示，恢复下一步
		if (!"0".equals(AddressUtils.getCityId(getActivity().getApplicationContext(),
				senderInfo.getSenderCityProvinceText(), senderInfo.getSenderCityPrefectureText(),
				GlobalData.getInstance().getAddressJson()).getIsp())) {
			// This only clears the warning that onLocationChanged sets; "0".equals lets a null isp
			// count as open here.
			ispTv.setVisibility(View.GONE);
			nextBtn.setEnabled(true);
		}
		setViewData();
	}

	private void setViewData() {
		senderNameTv.setText(senderInfo.getSenderName());
		senderTelTv.setText(senderInfo.getSenderTel());
		addressCityTv.setText(senderInfo.getSenderCityProvinceText() + " "
				+ senderInfo.getSenderCityPrefectureText() + " "
				+ senderInfo.getSenderCityCountyText());
		addressDetailCityTv.setText(senderInfo.getSenderDetailAddress());
	}

	private void initView(View view) {
		// The title view belongs to the host activity's header, so it is looked up through
		// getActivity() rather than this fragment's view.
		ActivityUtils.setTitle(getActivity().findViewById(R.id.head_title_view),
				getActivity().getApplicationContext(), getResources()
						.getString(R.string.delive_goods));

		senderNameTv = (TextView) view.findViewById(R.id.sender_name_tv);
		senderTelTv = (TextView) view.findViewById(R.id.sender_tel_tv);

		addressCityTv = (TextView) view
				.findViewById(R.id.sender_address_city_tv);
		addressDetailCityTv = (TextView) view
				.findViewById(R.id.sender_address_detail_tv);

		ispTv = (TextView) view.findViewById(R.id.is_p_tv);
		ImageButton editIb = (ImageButton) view
				.findViewById(R.id.sender_info_edit_ib);
		editIb.setOnClickListener(this);

		nextBtn = (ImageButton) view.findViewById(R.id.delive_goods_next_btn);
		nextBtn.setOnClickListener(this);

		ImageButton priceCheckBtn = (ImageButton) view
				.findViewById(R.id.check_price_btn);
		priceCheckBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.sender_info_edit_ib:
			// Location is stopped before manual editing so a late fix cannot overwrite the sender
			// being edited.
			stopLocation();
			intent.setClass(getActivity(), DeliverInfoInputActivity.class);
			startActivity(intent);
			break;
		case R.id.delive_goods_next_btn:
			Boolean flag = dataCheck();
			if (flag) {
				// Only a sender that passes dataCheck proceeds; the pickup type is set to driver
				// and the order stored before GoodsInfoActivity opens.
				order.setPickupType(PickUpType.driver.getKey());
				GlobalData.getInstance().setOrder(order);
				intent.setClass(getActivity(), GoodsInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.check_price_btn:
			// The price check replaces the current order with a blank one, so the next initData
			// rebuilds the sender from preferences or the server.
			GlobalData.getInstance().setOrder(new Order());
			intent.setClass(getActivity(), PriceCheckActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the displayed texts in order and shows the message for the first failing rule. The
	 * rules are: name present, phone present, phone format valid, city line present and not the
	 * placeholder string, detail present and longer than 5 characters, then the prefecture's isp
	 * not "0". A 5-character detail fails; 6 passes.
	 */
	private Boolean dataCheck() {
		Boolean flag;

		if (!Utils.isNotNull(senderNameTv.getText().toString())) {
			ActivityUtils.setMessageShowId(getActivity().getApplication(),
					getActivity(), R.string.deliver_name_is_not_null);
			flag = false;
		} else if (!Utils.isNotNull(senderTelTv.getText().toString())) {
			ActivityUtils.setMessageShowId(getActivity().getApplication(),
					getActivity(), R.string.deliver_tel_is_not_null);
			flag = false;
		} else if (!Utils.isPhoneCheck(senderTelTv.getText().toString())) {
			ActivityUtils.setMessageShowId(getActivity()
					.getApplicationContext(), getActivity(),
					R.string.login_error_phone);
			flag = false;
		} else if (!Utils.isNotNull(addressCityTv.getText().toString())
				|| addressCityTv
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.delive_goods_start_address))) {
			ActivityUtils.setMessageShowId(getActivity()
					.getApplicationContext(), getActivity(),
					R.string.deliver_city_is_not_null);
			flag = false;
		} else if (!Utils.isNotNull(addressDetailCityTv.getText().toString())) {
			ActivityUtils.setMessageShowId(getActivity()
					.getApplicationContext(), getActivity(),
					R.string.deliver_address_detail_is_not_null);
			flag = false;
		} else if (addressDetailCityTv.getText().toString().length() <= 5) {
			ActivityUtils.setMessageShowId(getActivity()
					.getApplicationContext(), getActivity(),
					R.string.deliver_address_detail_error);
			flag = false;
		} else {
			CityInfo cityInfo = AddressUtils
					.getCityId(getActivity().getApplicationContext(),
							senderInfo.getSenderCityProvinceText(),
							senderInfo.getSenderCityPrefectureText(),
							GlobalData.getInstance().getAddressJson());
			// The province and prefecture are looked up in the address JSON; an isp of "0" rejects
			// the address with delive_goods_address_not_start.
			if (cityInfo.getIsp().equals("0")) {
				ActivityUtils.setMessageShowId(getActivity()
						.getApplicationContext(), getActivity(),
						R.string.delive_goods_address_not_start);
				flag = false;
			} else {
				flag = true;
			}
		}

		return flag;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceDefine.SERVICE_FAILED: {
			ActivityUtils.setMessageShowId(getActivity()
					.getApplicationContext(), getActivity(),
					R.string.error_network_connection_failed);
			break;
		}
		case ServiceDefine.SERVICE_SENDER_DEFAULT_ADDRESS: {
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// When getWebBackState is true, the reply itself goes to setMessageShowStr and no
				// sender fields change.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getActivity()
							.getApplicationContext(), objJson);
				} else if (Utils.isNotNull(objJson.getString("domain"))) {
					// A non-empty domain object is the saved default sender: every field is
					// copied, persisted to preferences under the user's phone, and shown.
					objJson = objJson.getJSONObject("domain");
					senderInfo.setSenderId(objJson.getString("id"));
					senderInfo.setSenderName(objJson.getString("name"));
					senderInfo.setSenderTel(objJson.getString("tel"));
					senderInfo.setSenderCityProvince(objJson
							.getString("city_code1"));
					senderInfo.setSenderCityProvinceText(objJson
							.getString("cityProvinceText"));
					senderInfo.setSenderCityPrefecture(objJson
							.getString("city_code2"));
					senderInfo.setSenderCityPrefectureText(objJson
							.getString("cityPrefectureText"));
					senderInfo.setSenderCityCounty(objJson
							.getString("city_code3"));
					senderInfo.setSenderCityCountyText(objJson
							.getString("cityCountyText"));
					senderInfo
							.setSenderDetailAddress(objJson
									.getString("address_detail"));
					senderInfo.setSenderAllAddress(objJson
							.getString("address_all_detail"));
					ActivityUtils.setSenderInfoPre(user.getPhone(), senderInfo,
							getActivity().getApplicationContext());
					setViewData();
				} else {
					// With no default on the server, the city line gets the location icon, name
					// and phone are prefilled from the user, and the device is located instead.
					// setCompoundDrawables needs the bounds set first.
					Drawable drawable = getResources().getDrawable(
							R.drawable.ic_location_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					addressCityTv.setCompoundDrawables(drawable, null, null,
							null);
					senderInfo.setSenderName(user.getNick());
					senderInfo.setSenderTel(user.getPhone());
					initLocation();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Registers this fragment for AMap updates; stopLocation removes it after the first good
		// fix, on pause, or when the edit button is pressed.
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.requestLocationData(
				"lbs", 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * These plain Location callbacks exist only to satisfy the listener interface; the
	 * AMapLocation overload below does the work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 定位回调，将高德定位结果转换成本地省市县数据
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 is used; otherwise the network-check message is shown and
		// updates keep running.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			String detailAddress = "";

			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				// The detail address is the desc extra with its first two space-separated words
				// dropped and the rest joined without spaces; "P C Road 12" gives "Road12".
				for (int i = 2; i < desc.split(" ").length; i++) {
					detailAddress += desc.split(" ")[i];
				}
			}

			String provinceStr = amapLocation.getProvince();
			// Without a province the city name stands in, and a trailing 市 is removed before the
			// province lookup, so "ABC市" becomes "ABC".
			if (!Utils.isNotNull(provinceStr)) {
				provinceStr = amapLocation.getCity();
			}
			if (provinceStr.substring(provinceStr.length() - 1,
					provinceStr.length()).equals("市")) {
				provinceStr = provinceStr.substring(0, provinceStr.length() - 1);
			}

			// Province, prefecture and district are resolved in turn. Any level whose isp is "0"
			// shows the warning and disables Next, and the warning stays until initData finds an
			// open prefecture.
			CityInfo cityInfo = AddressUtils.getProvinceId(getActivity()
					.getApplicationContext(), provinceStr,
					GlobalData.getInstance().getAddressJson());
			senderInfo.setSenderCityProvinceText(provinceStr);
			senderInfo.setSenderCityProvince(cityInfo.getCode());
			if (cityInfo.getIsp().equals("0")) {
				ispTv.setVisibility(View.VISIBLE);
				nextBtn.setEnabled(false);
			}

			cityInfo = AddressUtils.getCityId(getActivity()
					.getApplicationContext(), provinceStr,
					amapLocation.getCity(),
					GlobalData.getInstance().getAddressJson());
			senderInfo.setSenderCityPrefectureText(cityInfo.getCityName());
			senderInfo.setSenderCityPrefecture(cityInfo.getCode());
			if (cityInfo.getIsp().equals("0")) {
				ispTv.setVisibility(View.VISIBLE);
				nextBtn.setEnabled(false);
			}

			cityInfo = AddressUtils.getDistrictId(getActivity()
					.getApplicationContext(), provinceStr,
					amapLocation.getCity(), amapLocation.getDistrict(),
					GlobalData.getInstance().getAddressJson());
			senderInfo.setSenderCityCountyText(cityInfo.getCityName());
			senderInfo.setSenderCityCounty(cityInfo.getCode());
			if (cityInfo.getIsp().equals("0")) {
				ispTv.setVisibility(View.VISIBLE);
				nextBtn.setEnabled(false);
			}

			senderInfo.setSenderDetailAddress(detailAddress);
			senderInfo.setSenderAllAddress(senderInfo.getSenderCityProvinceText()
					+ senderInfo.getSenderCityPrefectureText()
					+ senderInfo.getSenderCityCountyText()
					+ senderInfo.getSenderDetailAddress());
			order.setSenderInfo(senderInfo);

			// While the warning shows, dataCheck may fail and skip saveData, so the located sender
			// is stored in GlobalData and preferences here directly.
			if (ispTv.getVisibility() == View.VISIBLE) {
				GlobalData.getInstance().setOrder(order);
				ActivityUtils.setSenderInfoPre(user.getPhone(), senderInfo,
						getActivity().getApplicationContext());
			}

			setViewData();
			// A located address that passes dataCheck is saved locally and to the server at once;
			// a failing one only shows dataCheck's message.
			Boolean flag = dataCheck();
			if (flag) {
				saveData();
			}
			stopLocation();
			aMapLocation = amapLocation;
		} else {
			ActivityUtils.setMessageShowStr(getActivity()
					.getApplicationContext(), getResources().getString(
					R.string.network_inspection));
		}
	}

	/**
	 * With no proxy running, this only resets the field to null, so repeated calls do nothing
	 * more.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * Saves to preferences and to GlobalData's current order. It then adds a new sender address on
	 * the server when there is no sender id, or edits the existing one; replies go to the handler.
	 */
	private void saveData() {
		ActivityUtils.setSenderInfoPre(user.getPhone(), senderInfo,
				getActivity().getApplicationContext());
		GlobalData.getInstance().getOrder().setSenderInfo(senderInfo);
		try {
			if (!Utils.isNotNull(senderInfo.getSenderId())) {
				WebUtils.AddressAdd(user.getPhone(), user.getPwd(),
						AddressType.sender.getKey(),
						senderInfo.getSenderName(), senderInfo.getSenderTel(),
						senderInfo.getSenderDetailAddress(),
						senderInfo.getSenderCityProvince(),
						senderInfo.getSenderCityPrefecture(),
						senderInfo.getSenderCityCounty(), handler);
			} else {
				WebUtils.editAddressInfo(user.getPhone(), user.getPwd(),
						senderInfo.getSenderId(), AddressType.sender.getKey(),
						senderInfo.getSenderName(), senderInfo.getSenderTel(),
						senderInfo.getSenderDetailAddress(),
						senderInfo.getSenderCityProvince(),
						senderInfo.getSenderCityPrefecture(),
						senderInfo.getSenderCityCounty(), handler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the fragment alive; a message
	 * that arrives after the fragment is collected is dropped.
	 */
	static class SenderInfoHandler extends Handler {
		private WeakReference<DeliverGoodsFragment> mActivity;

		SenderInfoHandler(DeliverGoodsFragment activity) {
			mActivity = new WeakReference<DeliverGoodsFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DeliverGoodsFragment activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
