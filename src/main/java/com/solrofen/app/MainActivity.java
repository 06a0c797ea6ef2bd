/*
 * Hosts the app's three main tabs and checks for app and route-data updates at startup. onCreate
 * builds the tabs, picks the first tab from the "pageName" extra, then sends a version request
 * through WebUtils with this activity's handler. MainHandler forwards each message to
 * handleMessage, which shows errors, opens the APK update dialog, or downloads newer address data
 * on a background thread. The download thread reports back through the same handler with
 * UPDATA_SUCCESS or UPDATA_FAIL. The back key must be pressed twice within 2000 ms to end the
 * process.
 */
package com.solrofen.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solrofen.app.delivegoods.DeliverGoodsFragment;
import com.solrofen.app.orders.OrderCenterFragment;
import com.solrofen.app.setup.PersonalCenterFragment;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.AddressUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.ApkUpdataInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.User;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private LayoutInflater layoutInflater;

	private FragmentTabHost mTabHost;

	private Bundle bundle;
	private long mExitTime;
	SharedPreferences sharedPreferences;

	/**
	 * The three arrays are parallel: index i gives the fragment, icon and label of tab i. The tab
	 * loop runs over fragmentArray's length, so the other two must be at least as long.
	 */
	private Class<?> fragmentArray[] = { DeliverGoodsFragment.class, OrderCenterFragment.class, PersonalCenterFragment.class };
	private int mImageViewArray[] = { R.drawable.ic_deliver_goods, R.drawable.ic_order_center, R.drawable.ic_personal_center };

	private String mTextviewArray[] = { "我要发货", "订单中心", "个人中心" };

	/**
	 * These codes share one switch with ServiceDefine.SERVICE_FAILED and SERVICE_VERSION_UPDATE,
	 * so Java requires all five values to differ.
	 */
	private static final int UPDATA_FAIL = 0;
	private static final int UPDATA_SUCCESS = 1;
	private static final int UPDATA_CLIENT = 2;// 更新APK
	private ApkUpdataInfo apkUpdataInfo = new ApkUpdataInfo();
	/**
	 * The field is created while the activity is constructed on the main thread, so messages
	 * posted from the download thread are handled on the UI thread.
	 */
	private Handler handler = new MainHandler(this);

	/**
	 * Holds the activity only weakly, so a message that arrives after the activity is collected is
	 * dropped instead of keeping it alive.
	 */
	static class MainHandler extends Handler {
		private WeakReference<MainActivity> mActivity;

		MainHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		PushManager.getInstance().initialize(getApplicationContext());

		// initView must run first because initData calls setCurrentTab on the tab host that
		// initView creates.
		initView();
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		String pageNameIntent = getIntent().getStringExtra("pageName");
		
		// Defaults to an empty string so the switch never receives null; an empty or unknown name
		// falls to the default case and opens tab 0.
		String pageName = "";
		if(pageNameIntent != null) {
			pageName = pageNameIntent;
		}

		switch (pageName) {
		case "附加服务（AttachServiceActivity）":
			mTabHost.setCurrentTab(0);
			break;
		
		case "待发货（OrdersDfhActivity）":
			mTabHost.setCurrentTab(1);
			break;
			
		case "待付定金（OrdersDfdjActivity）":
			mTabHost.setCurrentTab(1);
			break;
		
		case "发货主页（FragmentPage2）":
			mTabHost.setCurrentTab(0);
			break;
			
		case "待付运费（OrdersDfyfActivity）":
			mTabHost.setCurrentTab(1);
			break;

		default:
			mTabHost.setCurrentTab(0);
			break;
		}
		
		sharedPreferences = getSharedPreferences("solrofen", MODE_PRIVATE);
		
		User user = GlobalData.getInstance().getCurrentUser();
		// Falls back to the user saved in shared preferences when no user is held in memory.
		if (user == null)
			user = ActivityUtils.getUserSharePre(this);

		try {
			// Sends the stored route-data code, 0 when none is saved yet, together with the push
			// client id, and passes the handler so the result can be posted back.
			WebUtils.getVersion(user.getPhone(), user.getPwd(), ActivityUtils.getVersionName(this), String.valueOf(sharedPreferences.getInt("addressCode", 0)), PushManager.getInstance().getClientid(this), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);

		ImageButton messageBtn = (ImageButton) findViewById(R.id.message_btn);
		messageBtn.setOnClickListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(
					getTabItemView(i));
			// The label string also serves as each tab's tag.
			mTabHost.addTab(tabSpec, fragmentArray[i], bundle);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.WHITE);
		}
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	/**
	 * Runs on the UI thread through MainHandler and chooses its action from msg.what.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATA_FAIL:
			Toast.makeText(this, "更新线路失败！", Toast.LENGTH_LONG).show();
			break;

		case UPDATA_SUCCESS:
			GlobalData.getInstance().setAddressJson(AddressUtils.getJson(this));
			Toast.makeText(this, "已是最新线路！", Toast.LENGTH_LONG).show();
			break;
			
		case UPDATA_CLIENT:
			ActivityUtils.showApkUpdataDialog(apkUpdataInfo, this);
			break;
			
		case ServiceDefine.SERVICE_FAILED:
			ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.error_network_connection_failed);
			break;
			
		case ServiceDefine.SERVICE_VERSION_UPDATE: {
			JSONObject objJson = (JSONObject) msg.obj;
			try {
				// When this returns true, the server's message is shown and no update check is
				// made.
				if (Utils.getWebBackState(objJson)) {
					ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
					break;
				}
				JSONObject object = objJson.getJSONObject("domain");
				final String addressVer = object.optString("city_config_ver");
				final String addressVeruri = object.optString("city_config_ver_download_uri");
				
				apkUpdataInfo = Utils.getApkUpdataInfo(object);
				// The APK check comes first: with versionCode "12" and a local version of "11", 12
				// > 11 posts UPDATA_CLIENT, and route data is not checked on that run. A
				// non-numeric value throws NumberFormatException, which the final catch handles.
				if(Integer.parseInt(apkUpdataInfo.getVersionCode()) > Integer.parseInt(ActivityUtils.getVersionName(this))) {
					Message updateMsg = new Message();
					updateMsg.what = UPDATA_CLIENT;
					handler.sendMessage(updateMsg);
				} else {
					// With addressVer "5" and a stored addressCode of 3, 5 > 3 starts the
					// download. When nothing has been stored, the comparison is made against 0.
					if(Integer.parseInt(addressVer) > sharedPreferences.getInt("addressCode", 0)) {
						final ProgressDialog progressDialog = new ProgressDialog(this);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setMessage("正在检查更新");
						progressDialog.show();
						// The download runs off the UI thread. On failure addressCode stays
						// unchanged, so the next startup makes the same comparison and tries
						// again.
						new Thread() {
							@Override
							public void run() {
								try {
									AddressUtils.downLoadAddress(getApplicationContext(), "http://www.freight-lines.example/" + addressVeruri);
									SharedPreferences.Editor editor = sharedPreferences.edit();//下载成功后才记下新版本
									editor.putInt("addressCode", Integer.parseInt(addressVer));
									editor.commit();
									progressDialog.dismiss();
									Message msg = new Message();
									msg.what = UPDATA_SUCCESS;
									handler.sendMessage(msg);
								} catch (Exception e) {
									progressDialog.dismiss();
									e.printStackTrace();
									Message msg = new Message();
									msg.what = UPDATA_FAIL;
									handler.sendMessage(msg);
								}
							}
						}.start();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// First press at 10000 ms with mExitTime 0: the gap exceeds 2000, so a hint is shown and
		// mExitTime becomes 10000. A second press at 11500 ms has a gap of 1500, so the app exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			GlobalData.getInstance().exit();
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn: {
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

}
