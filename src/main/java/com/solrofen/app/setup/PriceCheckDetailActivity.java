/*
 * Shows the details of one price result passed in the intent extra "priceCheck": a flight line,
 * the pickup and delivery text, the minimum freight charge, and two tier lists. initView binds the
 * views once in onCreate. initData runs on every onResume, reads the extra again and rebuilds both
 * list adapters.
 */
package com.solrofen.app.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.model.PriceCheckInfo;
import com.solrofen.model.dics.DeliverType;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

public class PriceCheckDetailActivity extends Activity implements View.OnClickListener {

	private TextView flightTv,pickupDeliverTv,minFreightChargeTv;
	/**
	 * lightPriceList shows the volume tiers and weightPriceList the weight tiers.
	 */
	private ListView lightPriceList,weightPriceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check_detail);
        initView(); 
	}
	
	/**
     * 控件初始化方法
     */
    private void initView() {  	
        View titleBackView = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(titleBackView, getApplicationContext(),getResources().getString(R.string.title_price_check_detail));
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
    	backBtn.setOnClickListener(this);   	
    	
        flightTv = (TextView) findViewById(R.id.flight_tv);
        pickupDeliverTv = (TextView) findViewById(R.id.pickup_deliver_tv);
        minFreightChargeTv = (TextView) findViewById(R.id.min_freight_charge_tv);        
        lightPriceList = (ListView) findViewById(R.id.light_price_list);
        weightPriceList = (ListView) findViewById(R.id.weight_price_list);
    }
    
    
    private void initData() {
    	
    	// The extra must be present, because a null here makes the next line throw.
    	PriceCheckInfo priceCheckInfo = (PriceCheckInfo) getIntent().getSerializableExtra("priceCheck");  
    	// E.g. departure "08:00", cities "X" and "Y", and arrival "10:30" give "08:00 X->Y10:30".
    	flightTv.setText(priceCheckInfo.getDepartureTime() + " "+ priceCheckInfo.getStartCityText() + "->" + priceCheckInfo.getEndCityText()  + priceCheckInfo.getArriveTime());
    	// The pickup and delivery keys are turned into display text and joined with no separator.
    	pickupDeliverTv.setText(PickUpType.getText(priceCheckInfo.getPickupType())+ DeliverType.getText(priceCheckInfo.getDeliverType()));
    	// The minimum charge string is inserted into the format resource through String.format.
    	minFreightChargeTv.setText(String.format(getResources().getString(R.string.price_check_min_freight_charge), priceCheckInfo.getMinFreightCharge()));
    	
    	// The volume tiers go to lightPriceList and the weight tiers to weightPriceList, each with
    	// its own adapter.
    	PriceCheckDetailAaapter volumePriceAdapter = new PriceCheckDetailAaapter(this,priceCheckInfo.getVolumePriceList());
    	lightPriceList.setAdapter(volumePriceAdapter);  
    	PriceCheckDetailAaapter weightPriceAdapter = new PriceCheckDetailAaapter(this,priceCheckInfo.getWeightPriceList());
    	weightPriceList.setAdapter(weightPriceAdapter);  
    	
    }
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查价器详情(PriceCheckDetailActivity)");
		MobclickAgent.onResume(this);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查价器详情(PriceCheckDetailActivity)");
		MobclickAgent.onPause(this);
	}
    
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and any other id does nothing.
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackPressed();
			break;	
			
		}
	}

}
