/*
 * Collects the goods details (name, count, volume, weight) and the receiving city for an order
 * kept in the shared GlobalData object, and checks them before the user moves on. onCreate builds
 * the views, listeners and popup once, while onResume reloads the order every time, so values
 * picked on the province list screen show up when the user returns. saveData copies the field text
 * back into the order and stores it globally; it runs before opening the city list and after
 * dataCheck passes on the next button. The count buttons and a text watcher keep the plus and
 * minus buttons enabled or disabled according to the count bounds. The volume and weight watchers
 * refresh a heavy-or-light hint.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.FileUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.common.AppConstants;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.umeng.analytics.MobclickAgent;

/**
 * 货物信息页
 */
public class GoodsInfoActivity extends Activity implements OnClickListener {

	private ImageButton backBtn;
	private TextView receivingCityBtn;
	private ImageButton nextBtn;
	
	private TextView help_btn;
	private TextView contrabandBtn;
	private EditText goodsNumberEt;
	private EditText goodsNameEt;
	private EditText goodsVolumeEt;
	private EditText goodsWeightEt;
	private ImageButton numberSubtractionBtn;
	private ImageButton numberAddBtn;
	/**
	 * Popup built once in initView and toggled by help_btn; its text comes from
	 * FileUtils.getGoodsweight.
	 */
	private PopupWindow pop;
	
	/**
	 * Set only when a global order exists, so after a fresh Order is created it keeps the value
	 * from the previous resume.
	 */
	private String cityNameStr;
	/**
	 * Reloaded on every onResume; a newly created Order reaches GlobalData only when saveData
	 * runs.
	 */
	private Order order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		
		// Registers this screen with GlobalData; onBackCustomPressed removes it again.
		GlobalData.getInstance().addActivity(this);
		
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("货物信息（GoogsInfoActivity）"); // 统计页面
		MobclickAgent.onResume(this);
		// Runs here rather than in onCreate so a city chosen on ProvinceListActivity appears when
		// the user comes back.
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("货物信息（GoogsInfoActivity）");
		MobclickAgent.onPause(this);
	}

	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		order = GlobalData.getInstance().getOrder();
		if (order == null) {
			order = new Order();
		} else {
			cityNameStr = order.getReceiverProvinceText() + order.getReceiverCityPrefectureText() + order.getReceiverCityCountyText();
		}
		
		// 收货地
		if (cityNameStr != null && !cityNameStr.isEmpty()) {
			receivingCityBtn.setTextColor(Color.BLACK);
			receivingCityBtn.setText(cityNameStr);
		}
		// 货物名称
		String goodsName = order.getGoodsNames();
		if (goodsName != null && !goodsName.isEmpty()) {
			goodsNameEt.setText(goodsName);
		}
		// 数量
		String goodsNum = order.getGoodsCount();
		if (goodsNum != null && !goodsNum.isEmpty()) {
			goodsNumberEt.setText(goodsNum);
		}
		// 体积
		ActivityUtils.setEditTextPoint(goodsVolumeEt, 1);
		String volume = order.getVolume();
		if (volume != null && !volume.isEmpty()) {
			goodsVolumeEt.setText(volume);
		}
		// 重量
		ActivityUtils.setEditTextPoint(goodsWeightEt, 1);
		String weight = order.getWeight();
		if (weight != null && !weight.isEmpty()) {
			goodsWeightEt.setText(weight);
		}
		
	}
	

	/**
	 * 初始化View
	 */
	private void initView() {
		View view = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(view, getApplicationContext(), getResources().getString(R.string.title_goods_info));
		
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		
		receivingCityBtn = (TextView) findViewById(R.id.receiving_city_btn);
		receivingCityBtn.setOnClickListener(this);
		
		nextBtn = (ImageButton) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		
		goodsNameEt = (EditText) findViewById(R.id.goods_name_et);
		goodsNumberEt = (EditText) findViewById(R.id.goods_number_et);
		goodsNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 数量：最大为999、最小为1，同时 "+ 、-" 不可用状态值与边界值同步
				if (Utils.isNotNull(s.toString())) {
					if (Integer.parseInt(s.toString()) <= 1) {
						numberAddBtn.setEnabled(true);
						numberSubtractionBtn.setEnabled(false);
					} else if (Integer.parseInt(s.toString()) >= AppConstants.ORDER_MAX_NUM) {
						numberAddBtn.setEnabled(false);
						numberSubtractionBtn.setEnabled(true);
					} else {
						numberAddBtn.setEnabled(true);
						numberSubtractionBtn.setEnabled(true);
					}
				}
				
			}
		});
		
		goodsVolumeEt = (EditText) findViewById(R.id.goods_volume_et);
		goodsVolumeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Volume and weight share this check, so the hint updates when either field
				// changes.
				isHeavyLightGood(); // 重、轻货物提示
			}
		});
		
		goodsWeightEt = (EditText) findViewById(R.id.goods_weight_et);
		goodsWeightEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				isHeavyLightGood(); // 重、轻货物提示
			}
		});
		
		numberSubtractionBtn = (ImageButton) findViewById(R.id.goods_number_subtraction_btn);
		numberSubtractionBtn.setOnClickListener(this);
		numberAddBtn = (ImageButton) findViewById(R.id.goods_number_add_btn);
		numberAddBtn.setOnClickListener(this);
		
		help_btn = (TextView) findViewById(R.id.help_btn);
		help_btn.setOnClickListener(this);
		contrabandBtn = (TextView) findViewById(R.id.contraband_btn);
		contrabandBtn.setOnClickListener(this);
		
		//****** 重、轻货PopupWindow *************************************
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_common, null);
		TextView conent = (TextView) popView.findViewById(R.id.content);
		conent.setText(FileUtils.getGoodsweight(getApplicationContext()));

		// 创建一个PopuWidow对象 
        pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false); 
      
        // PopupWindow dismisses on outside touches only when it has a background drawable, so this
        // works together with setOutsideTouchable below.
        pop.setBackgroundDrawable(new BitmapDrawable()); 
        // 设置允许在外点击消失 
        pop.setOutsideTouchable(true); 
        // Focusable lets the popup take key events, so the back key closes it first.
        pop.setFocusable(true);
	}
	
	/**
	 * 保存数据至全局订单
	 */
	private void saveData() {
		// Stores raw text without validation; the receiving-city path saves without dataCheck, so
		// partial input is kept while the user picks a city.
		order.setGoodsNames(goodsNameEt.getText().toString());
		order.setGoodsCount(goodsNumberEt.getText().toString());
		order.setVolume(goodsVolumeEt.getText().toString());
		order.setWeight(goodsWeightEt.getText().toString());
		
		GlobalData.getInstance().setOrder(order);
	}
	
	@Override
	public void onClick(View v) {
		// 货物数量不为空时,转换string -> int
		int goodsNumInt = 0;
		if (!goodsNumberEt.getText().toString().isEmpty()) {
			goodsNumInt = Integer.parseInt(goodsNumberEt.getText().toString());
		}
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackCustomPressed();
			break;
		case R.id.receiving_city_btn: // 收货地城市列表
			saveData();
			intent.setClass(this, ProvinceListActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_number_subtraction_btn: // 数量 "-"
			// For example, "1" disables minus and stays 1, while "5" becomes 4 and re-enables plus
			// because 4 is below the maximum.
			if (goodsNumInt <= 1) {
				numberSubtractionBtn.setEnabled(false);
			} else {
				goodsNumInt --;
			}
			if (goodsNumInt < AppConstants.ORDER_MAX_NUM) {
				numberAddBtn.setEnabled(true);
			}
			// setText fires the count watcher, which sets the button states again from the new
			// value.
			goodsNumberEt.setText(String.valueOf(goodsNumInt));
			break;
		case R.id.goods_number_add_btn: // 数量 "+"
			// For example, empty text (0) becomes 1 and the watcher then disables minus. At
			// ORDER_MAX_NUM the value stays the same and plus is disabled.
			if (goodsNumInt >= 1) {
				numberSubtractionBtn.setEnabled(true);
			}
			if (goodsNumInt >= AppConstants.ORDER_MAX_NUM) {
				numberAddBtn.setEnabled(false);
			} else {
				goodsNumInt ++;
			}
			goodsNumberEt.setText(String.valueOf(goodsNumInt));
			break;
		case R.id.next_btn: // 下一步
			// On failure dataCheck has already shown its own message, and the user stays on this
			// page.
			if (dataCheck()) {
				saveData();
				intent.setClass(this, ReceiverInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.contraband_btn: // 非法货物
			intent.setClass(this, ContrabandActivity.class);
			startActivity(intent);
			break;
		case R.id.help_btn: // 重、轻货物
			// The same button opens and closes the popup, centred on the screen.
			if (pop.isShowing()) { 
                pop.dismiss(); 
            } else { 
                // 居中显示popupwindow 
                pop.showAtLocation(v, Gravity.CENTER, 0, 0); 
            }
			break;
		}
	}
	
	/**
	 * 重、轻货物 体积与重量比值参考
	 */
	private void isHeavyLightGood() {
		// The volume > 0 guard prevents dividing by zero. If either field is empty or the volume
		// is 0, the label keeps its previous text.
		if(Utils.isNotNull(goodsVolumeEt.getText().toString()) 
				&& Utils.isNotNull(goodsWeightEt.getText().toString()) 
				&& Double.parseDouble(goodsVolumeEt.getText().toString()) > 0) {
			// Weight divided by volume: weight 420 with volume 2 gives 210 and counts as heavy;
			// weight 100 with volume 1 gives 100 and counts as light.
			double volumeRatioWeight = 
					Double.parseDouble(goodsWeightEt.getText().toString()) 
					/ Double.parseDouble(goodsVolumeEt.getText().toString());
			if(volumeRatioWeight >= 210) { // 重货物
				help_btn.setText(getResources().getString(R.string.toast_goods_heavy));
			} else { // 轻货物
				help_btn.setText(getResources().getString(R.string.toast_goods_light));
			}
		}
	}
	
	/**
	 * 信息检查：非空验证，数值合理性验证
	 * @return
	 */
	private Boolean dataCheck() {
		
		// 收货地验证
		String receivingCityStr = receivingCityBtn.getText().toString();
		// Text equal to the btn_receiving_city string is the untouched placeholder, so it counts
		// as no city chosen.
		if(Utils.isNotNull(receivingCityStr) 
				&& !receivingCityStr.equals(getResources().getString(R.string.btn_receiving_city))) {
			
			// 货物名验证
			String goodsNameStr = goodsNameEt.getText().toString();
			if (!Utils.isNotNull(goodsNameStr)) {
				ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_goods_name_is_not_null);
				return false;
			}
			
			// 货物数量验证
			String goodsNumberStr = goodsNumberEt.getText().toString();
			// Checks run in order: city, name, count, volume, weight. The first failure shows its
			// message and returns false. The count must be between 1 and ORDER_MAX_NUM; volume and
			// weight must be above 0 and at most 9999.
			if (!Utils.isNotNull(goodsNumberStr)
					|| Integer.parseInt(goodsNumberStr) <= 0
					|| Integer.parseInt(goodsNumberStr) > AppConstants.ORDER_MAX_NUM) {
				ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_goods_number_is_not_null);
				return false;
			}
			
			// 体积验证
			String goodsVolumeStr = goodsVolumeEt.getText().toString();
			if (!Utils.isNotNull(goodsVolumeStr)
					|| Double.parseDouble(goodsVolumeStr) <= 0
					|| Double.parseDouble(goodsVolumeStr) > 9999) {
				ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_goods_volume_is_not_null);
				return false;
			}
			
			// 重量验证
			String goodsWeightStr = goodsWeightEt.getText().toString();
			if (!Utils.isNotNull(goodsWeightStr)
					|| Double.parseDouble(goodsWeightStr) <= 0
					|| Double.parseDouble(goodsWeightStr) > 9999) {
				ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_goods_weight_is_not_null);
				return false;
			}
			
		} else {
			ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_receiver_city_is_not_null);
			return false;
		}
		
		return true;
	}

	/**
	 * 关闭输入键盘（点击空白处）
	 * @param view
	 */
	public void closeWinKeyboard(View view) {
		ActivityUtils.closeWinKeyboard(this);
	}

	/**
	 * 返回按钮事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The custom handler opens MainActivity and finishes this screen; super.onKeyDown still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackCustomPressed();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 定义返回键处理方法
	 */
	private void onBackCustomPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of starting
		// a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		
		// Unregistered after finish so GlobalData no longer holds this screen.
		GlobalData.getInstance().deleteActivity(this);
	}
}
