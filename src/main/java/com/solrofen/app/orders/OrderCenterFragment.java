/*
 * Shows how many of the user's orders are in each of five states and opens a list screen for the
 * state row that is tapped. onCreateView inflates the layout and binds the five rows and count
 * labels, and each onResume asks WebUtils.OrderNum for fresh counts. The reply comes back as a
 * Message on a Handler that holds the fragment only weakly and forwards to handleMessage, which
 * writes the formatted counts into the labels. Before each request the shared Order in GlobalData
 * is replaced with an empty one, and the user is reloaded from saved preferences if none is set.
 */
package com.solrofen.app.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenterFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout ordersDfdjBtn;
	private TextView ordersDfdjNumTv;
	private LinearLayout ordersDfhBtn;
	private TextView ordersDfhNumTv;
	private LinearLayout ordersDfyfBtn;
	private TextView ordersDfyfNumTv;
	private LinearLayout ordersDqsBtn;
	private TextView ordersDqsNumTv;
	private LinearLayout ordersHistoryBtn;
	private TextView ordersHistoryNumTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null root means the layout is not attached here; the Fragment framework adds
		// the returned view to its container itself.
		view = inflater.inflate(R.layout.fragment_order_center, null);
		initView(view);
		return view;
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单中心（FragmentPage3）");
		// Counts are fetched on every resume, not just once, so returning from one of the order
		// list screens shows updated numbers; onCreateView has already bound the labels by this
		// point.
		initData();
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单中心（FragmentPage3）"); 
	}
	private void initData() {
		// Any Order already held in GlobalData is discarded here, each time this page becomes
		// visible.
		GlobalData.getInstance().setOrder(new Order());
		User user = GlobalData.getInstance().getCurrentUser();
		// The fallback runs when there is no current user or when Utils.isNotNull rejects the
		// phone; the reloaded user is also stored back into GlobalData for later screens.
		if(user == null || !Utils.isNotNull(user.getPhone())) {
			user = ActivityUtils.getUserSharePre(getActivity().getApplication());
			GlobalData.getInstance().setUser(user);
		}
		try {
			// The handler is passed along so that the reply, success or SERVICE_FAILED, is
			// processed by handleMessage below.
			WebUtils.OrderNum(user.getPhone(), user.getPwd(), orderCenterHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(View view) {
		// The title is set on the hosting activity's shared header view, which lives outside this
		// fragment's own layout.
		ActivityUtils.setTitle(getActivity().findViewById(R.id.head_title_view), getActivity().getApplicationContext(),
				getResources().getString(R.string.title_orders_center));
		ordersDfdjBtn = (LinearLayout)view.findViewById(R.id.orders_dfdj_ll);
		ordersDfdjBtn.setOnClickListener(this);
		ordersDfdjNumTv = (TextView) view.findViewById(R.id.orders_dfdj_num_tv);
		ordersDfhBtn = (LinearLayout)view.findViewById(R.id.orders_dfh_ll);
		ordersDfhBtn.setOnClickListener(this);
		ordersDfhNumTv = (TextView) view.findViewById(R.id.orders_dfh_num_tv);
		
		ordersDfyfBtn = (LinearLayout)view.findViewById(R.id.orders_dfyf_ll);
		ordersDfyfBtn.setOnClickListener(this);
		ordersDfyfNumTv = (TextView) view.findViewById(R.id.orders_dfyf_num_tv);
		
		ordersDqsBtn = (LinearLayout)view.findViewById(R.id.orders_dqs_ll);
		ordersDqsBtn.setOnClickListener(this);
		ordersDqsNumTv = (TextView) view.findViewById(R.id.orders_dqs_num_tv);
		
		ordersHistoryBtn = (LinearLayout)view.findViewById(R.id.orders_history_ll);
		ordersHistoryBtn.setOnClickListener(this);
		ordersHistoryNumTv = (TextView) view.findViewById(R.id.orders_history_num_tv);
	}
	
	/**
	 * The handler keeps only a WeakReference to the fragment, so a reply still queued after the
	 * fragment is gone is dropped instead of keeping it alive.
	 */
	private Handler orderCenterHandler = new OrderCenterHandler(this);
	static class OrderCenterHandler extends Handler {
	    private WeakReference<OrderCenterFragment> mActivity;
	    OrderCenterHandler(OrderCenterFragment activity) {
	        mActivity = new WeakReference<OrderCenterFragment>(activity);
	    }
	    @Override
	    public void handleMessage(Message msg) {
	        OrderCenterFragment activity = mActivity.get();
	        if (activity != null) {
	        	activity.handleMessage(msg);
	        }
	    }
	}
	public void handleMessage(Message msg) {
		if (getActivity() == null) {// 应答到达前已离开页面
			return;
		}
		switch (msg.what) {
			//====== 系统错误 ===========================
			case ServiceDefine.SERVICE_FAILED:
				ActivityUtils.setMessageShowStr(getActivity().getApplicationContext(), getString(R.string.error_network_connection_failed));
				break;
			//===== 业务处理 =============================
			case ServiceDefine.SERVICE_ORDERS_NUM:
				JSONObject objJson = (JSONObject)msg.obj;
				try {
					// A true result is treated as an error reply: its message is shown and the
					// current counts are left unchanged.
					if (Utils.getWebBackState(objJson)) {
						ActivityUtils.setMessageShowStr(getActivity().getApplicationContext(), objJson);
						return;
					} else {
						// The labels are filled one key at a time, so if a later key is missing
						// the JSONException is caught below and only the labels set before it are
						// updated.
						JSONObject domainJson = objJson.getJSONObject("domain");
						//待付定金
						ordersDfdjNumTv.setText(setOrderNum(domainJson.getString("daiFuDingJin")));
						//待付余款
						ordersDfyfNumTv.setText(setOrderNum(domainJson.getString("daiFuWeiKuan")));
						//待发货 
						ordersDfhNumTv.setText( setOrderNum(domainJson.getString("daiFaHuoCount")));
						//待签收
						ordersDqsNumTv.setText(setOrderNum(domainJson.getString("dengdaiqianshou")));
						//历史订单
						ordersHistoryNumTv.setText(setOrderNum(domainJson.getString("yiqianshou")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	private String setOrderNum(String num) {
		// num is dropped into the placeholder of the order_num_unit format string, so a reply
		// value of "3" becomes that string with 3 in place of its placeholder.
		return String.format(getResources().getString(R.string.order_num_unit), num);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent serves every row, with only its target class changing; a click from any other
		// view id starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.orders_dfdj_ll:
				intent.setClass(getActivity(), OrdersDfdjActivity.class);
				startActivity(intent);
				break;
			case R.id.orders_dfh_ll:
				intent.setClass(getActivity(), OrdersDfhActivity.class);
				startActivity(intent);
				break;
			case R.id.orders_dfyf_ll:
				intent.setClass(getActivity(), OrdersDfyfActivity.class);
				startActivity(intent);
				break;
			case R.id.orders_dqs_ll:
				intent.setClass(getActivity(), OrdersDqsActivity.class);
				startActivity(intent);
				break;
			case R.id.orders_history_ll:
				intent.setClass(getActivity(), OrdersHistoryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
