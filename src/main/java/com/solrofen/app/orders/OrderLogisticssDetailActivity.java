/*
 * Shows the logistics history of a single order as a vertical list of time and status rows.
 * onCreate binds the header, back button and row container first, then initData reads the
 * orderCode extra, opens a loading dialog and asks WebUtils.Logistics for the entries. The reply
 * arrives through a Handler that holds the activity weakly and forwards to handleMessage, which
 * inflates one row per entry into the container and then closes the dialog.
 */
package com.solrofen.app.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OrderLogisticssDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private ProgressDialog dialog;
	private String orderCode;
	private LinearLayout logisticsDetailLL;
	
	private Handler orderLogisticssDetailHandler = new OrderLogisticssDetailHandler(this);
    
    static class OrderLogisticssDetailHandler extends Handler {
        private WeakReference<OrderLogisticssDetailActivity> mActivity;
        OrderLogisticssDetailHandler(OrderLogisticssDetailActivity activity) {
            mActivity = new WeakReference<OrderLogisticssDetailActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            OrderLogisticssDetailActivity activity = mActivity.get();
            if (activity != null) {
            	activity.handleMessage(msg);
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_detail);
		initView();
		// initView has to run first because the reply handler writes into logisticsDetailLL.
		initData();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("物流详情（OrderLogisticssDetailActivity）"); 
		// Besides the page-level timing, the Activity itself is reported to the analytics session,
		// matched by onPause below.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("物流详情（OrderLogisticssDetailActivity）"); 
		MobclickAgent.onPause(this);
	}
	private void initData() {
		// If the extra is absent, orderCode is null and is sent to the request unchanged.
		orderCode = getIntent().getStringExtra("orderCode");
		try {
			// The dialog is created before the request is sent so that handleMessage can close it
			// whatever the reply is.
			dialog = ActivityUtils.setDialog( OrderLogisticssDetailActivity.this, "", getApplication().getResources().getString(R.string.dialog_loading_data));
			// A current user must already be stored in GlobalData; no fallback to saved
			// preferences is tried here.
			WebUtils.Logistics(GlobalData.getInstance().getCurrentUser().getPhone(), GlobalData.getInstance().getCurrentUser().getPwd(), orderCode, orderLogisticssDetailHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(),
				getResources().getString(R.string.title_logisticss_detail));
		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		logisticsDetailLL = (LinearLayout) findViewById(R.id.logistics_detail_ll);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			//====== 系统错误 ===========================
			case ServiceDefine.SERVICE_FAILED:
				ActivityUtils.setMessageShowId(getApplicationContext(), this,R.string.error_network_connection_failed);
				break;
			//===== 业务处理 =============================
			case ServiceDefine.SERVICE_ORDERS_LOGISTICS:
				JSONObject objJson = (JSONObject)msg.obj;
				try {
					if (Utils.getWebBackState(objJson)) {
						ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
					} else {
						JSONArray domainsArr = objJson.getJSONArray("domains");
						// Rows are appended in array order, and an empty domains array leaves the
						// list empty; each entry needs both createTime and content.
						for (int i = 0; i < domainsArr.length(); i++) {
							JSONObject object = (JSONObject) domainsArr.get(i);
							String createTime = object.getString("createTime");
							String content = object.getString("content");
							// Each entry gets its own freshly inflated row view, because a single
							// View can be added to only one parent.
							View view = OrderLogisticssDetailActivity.this.getLayoutInflater().inflate(R.layout.activity_logistics_detail_com, null);
							TextView tiemTv = (TextView)view.findViewById(R.id.logistics_time);
							tiemTv.setText(createTime);
							TextView contentTv = (TextView)view.findViewById(R.id.logistics_state);
							contentTv.setText(content);
							logisticsDetailLL.addView(view);
						}
					}
				} catch (Exception e) {
					// A malformed entry ends the loop, but any rows added before it stay on
					// screen.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		// This runs after every message, including failures and unknown what values, so the
		// loading dialog is always closed once any reply arrives.
		if (dialog != null)
			dialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				// The title back button does the same thing as the system back key.
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
}
