/*
 * Collects the order's extra options and stores them in the shared order before opening the order
 * preview: sign-return with a return address, reinforced packing, freight collect with an optional
 * overcharge amount, and a declared insured value that moves in steps of 100. initData must run
 * before initView, because initView reads the order, user, flight and sender objects it prepares.
 * Each option button keeps its on/off state in its own selected flag, and onClick shows or hides
 * the rows that depend on it. The next button runs dataCheck, then saveData, then starts
 * OrderPreviewActivity. Back navigation brings FlightSelectListActivity to the front and removes
 * this activity from GlobalData's list.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.common.AppConstants;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;
import com.umeng.analytics.MobclickAgent;

/**
 *  附加服务Activity
 */
public class AttachServiceActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from the order, or created empty; saveData writes the freight-collect flags and
     * overcharge into it and attaches it to the order again.
     */
    private FlightInfo flightInfo;

    /**
     * Supplies the full sender address used as the default return address; this screen only reads
     * it.
     */
    private SenderInfo senderInfo;

    private Order order;

    /**
     * Current user, or the one loaded from shared preferences; its can-overcharge flag "0" hides
     * the overcharge rows, and "1" lets them appear when freight-to-pay is selected.
     */
    private User user;

    /**
     * Row holding the overcharge toggle, shown only while freight-to-pay is selected for a user
     * whose flag is "1".
     */
    private RelativeLayout attachIsCanFreightCollectOverchargeLl;

    /**
     * Overcharge toggle; saveData records "1" only when both it and freight-to-pay are selected.
     */
    private ImageButton isAttachIsCanFreightCollectOverchargeIb;

    private LinearLayout attachFreightCollectOverchargeLL;

    private EditText attachFreightCollectOverchargeEt;

    /**
     * These image buttons act as toggles through their selected state, which saveData turns into
     * "1" or "0".
     */
    private ImageButton backBtn, nextBtn, isAttachSignReturnTb, isAttachReinforcePackTb,
                        isAttachFreightToPayTb, insuredValueSubtractionBtn, insuredValueAddBtn;

    /**
     * The insured value is parsed as an int in the text watcher, onClick and dataCheck.
     */
    private EditText insuredValueEt, attachSignReturnAddressTv;

    /**
     * Explanation popup built once by setPopWin; tapping the fee help text shows or hides it.
     */
    private PopupWindow pop;

    /**
     * Shows the computed insured fee, and saveData extracts that fee from this text with
     * Utils.getText.
     */
    private TextView insuredFeeHelpTv;

    private LinearLayout attachSignReturnAddressLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_service);

        // Registers the activity in GlobalData's list; onBackCustomPressed removes it again.
        GlobalData.getInstance().addActivity(this);

        initData();

        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visit counts once.
        MobclickAgent.onPageStart("附加服务（AttachServiceActivity）");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("附加服务（AttachServiceActivity）");
        MobclickAgent.onPause(this);
    }
    /**
     * 加载数据
     */
    private void initData() {
        // With no stored order, a fresh one is used; it reaches GlobalData only when saveData
        // runs.
        order = GlobalData.getInstance().getOrder();
        if(order == null)
            order = new Order();
        user = GlobalData.getInstance().getCurrentUser();
        if(user == null){
            user = ActivityUtils.getUserSharePre(this);
        }
        // Empty fallbacks let later getter calls run, but a new senderInfo is not attached to the
        // order.
        flightInfo = order.getFlightInfo();
        if(flightInfo == null)
            flightInfo = new FlightInfo();

        senderInfo = order.getSenderInfo();
        if(senderInfo == null)
            senderInfo = new SenderInfo();
    }


    /**
     * 初始化控件
     */
    private void initView(){

        View view = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(view, getApplicationContext(),
                getResources().getString(R.string.title_attach_service_return));
        backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);

        nextBtn = (ImageButton) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

        isAttachSignReturnTb = (ImageButton) findViewById(R.id.is_attach_sign_return);
        isAttachSignReturnTb.setOnClickListener(this);

        attachSignReturnAddressLl = (LinearLayout) findViewById(R.id.attach_sign_return_address_ll);
        attachSignReturnAddressTv = (EditText) findViewById(R.id.attach_sign_return_address);

        // At creation the toggle's selected state comes from the layout. This branch sets the
        // return-address row's visibility and seeds the order's return address, either the full
        // sender address or an empty string.
        if(isAttachSignReturnTb.isSelected()){
            attachSignReturnAddressLl.setVisibility(View.VISIBLE);
            order.setSignReturnAddress(senderInfo.getSenderAllAddress());
            attachSignReturnAddressTv.setText(order.getSignReturnAddress());
        }else{
            attachSignReturnAddressLl.setVisibility(View.GONE);
            order.setSignReturnAddress("");
            attachSignReturnAddressTv.setText(order.getSignReturnAddress());
        }

        isAttachReinforcePackTb = (ImageButton) findViewById(R.id.is_attach_reinforce_pack);
        isAttachReinforcePackTb.setOnClickListener(this);

        isAttachFreightToPayTb = (ImageButton) findViewById(R.id.is_attach_freight_to_pay);
        isAttachFreightToPayTb.setOnClickListener(this);

        // When the flight does not allow freight collect ("0"), the freight-to-pay toggle is
        // disabled and so can never be selected.
        if(flightInfo.getIsFreightCollect().equals("0")){
            isAttachFreightToPayTb.setEnabled(false);
        }

        attachIsCanFreightCollectOverchargeLl = (RelativeLayout) findViewById(R.id.attach_is_can_freight_collect_overcharge_ll);
        isAttachIsCanFreightCollectOverchargeIb = (ImageButton) findViewById(R.id.attach_is_can_freight_collect_overcharge_ib);
        isAttachIsCanFreightCollectOverchargeIb.setOnClickListener(this);

        attachFreightCollectOverchargeLL = (LinearLayout) findViewById(R.id.attach_freight_to_pay_ll);
        attachFreightCollectOverchargeEt = (EditText) findViewById(R.id.attach_freight_to_pay_et);
        // Passes 2 to ActivityUtils.setEditTextPoint for the overcharge amount field.
        ActivityUtils.setEditTextPoint(attachFreightCollectOverchargeEt, 2);


        // For users with the flag "0", both overcharge rows start hidden, and onClick never shows
        // them.
        if(user.getIsCanFreightCollectOvercharge().equals("0")){
            attachIsCanFreightCollectOverchargeLl.setVisibility(View.GONE);
            attachFreightCollectOverchargeLL.setVisibility(View.GONE);
        }


        insuredFeeHelpTv = (TextView) findViewById(R.id.insured_fee_help_tv);
        insuredFeeHelpTv.setOnClickListener(this);
        // The initial help text is filled with a fixed 4.5, and the watcher replaces it once the
        // value is edited.
        insuredFeeHelpTv.setText(String.format(getResources().getString(
                R.string.attach_insured_fee_help), String.valueOf(4.5)));

        insuredValueEt = (EditText) findViewById(R.id.insured_value_et);
        // Starts at the minimum insured value, with the cursor after the last digit.
        insuredValueEt.setText(String.valueOf(AppConstants.INSURED_MIN_VALUE));
        insuredValueEt.setSelection(String.valueOf(AppConstants.INSURED_MIN_VALUE).length());

        // The watcher is attached after the initial setText, so it does not run for that first
        // value; this matters because the +/- buttons it touches are looked up below.
        insuredValueEt.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, which leaves the buttons and the fee text unchanged.
                if(Utils.isNotNull(s.toString())){
                    // At or below the minimum only "add" is enabled, at or above the maximum only
                    // "subtract" is enabled, and between them both are.
                    if(Integer.parseInt(s.toString()) <= AppConstants.INSURED_MIN_VALUE){
                        insuredValueAddBtn.setEnabled(true);
                        insuredValueSubtractionBtn.setEnabled(false);
                    }else if(Integer.parseInt(s.toString()) >= AppConstants.INSURED_MAX_VALUE) {
                        insuredValueAddBtn.setEnabled(false);
                        insuredValueSubtractionBtn.setEnabled(true);
                    }else{
                        insuredValueAddBtn.setEnabled(true);
                        insuredValueSubtractionBtn.setEnabled(true);
                    }
                    // The fee is the value times INSURED_RATES, formatted by
                    // Utils.double2DecimalNum. Below the minimum the previous fee text stays.
                    if(Double.parseDouble(s.toString()) >= AppConstants.INSURED_MIN_VALUE){
                        insuredFeeHelpTv.setText(String.format(getResources().getString(R.string.attach_insured_fee_help),
                                Utils.double2DecimalNum(String.valueOf(Double.parseDouble(s.toString()) * AppConstants.INSURED_RATES))));
                    }
                }
            }
        });

        // Assigned after the watcher is attached; the watcher reads these buttons only on later
        // edits.
        insuredValueSubtractionBtn = (ImageButton) findViewById(R.id.insured_value_subtraction_btn);
        insuredValueSubtractionBtn.setOnClickListener(this);
        insuredValueAddBtn = (ImageButton) findViewById(R.id.insured_value_add_btn);
        insuredValueAddBtn.setOnClickListener(this);

        setPopWin();
    }

    /**
     * 设置弹出对话框
     */
    private void setPopWin() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_common, null);
        TextView conent = (TextView) popView.findViewById(R.id.content);
        conent.setText(getResources().getString(R.string.attach_insured_value_fee_explain));
        // The popup wraps its content; the background drawable, outside-touchable and focusable
        // settings let it be closed by touches outside it.
        pop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, whatever the view; empty text counts as the minimum value.
        int insuredValueFeeInt = AppConstants.INSURED_MIN_VALUE;
        if(!insuredValueEt.getText().toString().isEmpty()){
            insuredValueFeeInt = Integer.parseInt(insuredValueEt.getText().toString());
        }
        switch (v.getId()){
            case R.id.title_back_btn:
                onBackCustomPressed();
                break;
            case R.id.next_btn:
                // The preview opens only when every check passes and the order has been saved;
                // this activity stays open.
                if (dataCheck()) {
                    saveData();
                    Intent intent = new Intent();
                    intent.setClass(this, OrderPreviewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.is_attach_sign_return:
                if(v.isSelected()){
                    v.setSelected(false);
                }else{
                    v.setSelected(true);
                }
                // Turning the return address on fills in the sender's full address, and turning it
                // off clears the field, so a typed address is lost.
                if(v.isSelected()){
                    attachSignReturnAddressLl.setVisibility(View.VISIBLE);
                    attachSignReturnAddressTv.setText(senderInfo.getSenderAllAddress());
                }else{
                    attachSignReturnAddressLl.setVisibility(View.GONE);
                    attachSignReturnAddressTv.setText("");
                }
                break;
            case R.id.is_attach_reinforce_pack:
                if(v.isSelected()){
                    v.setSelected(false);
                }else{
                    v.setSelected(true);
                }
                break;
            case R.id.is_attach_freight_to_pay:
                // Deselecting freight-to-pay hides both overcharge rows. Selecting it shows the
                // overcharge toggle row only for flag "1", and the amount row then follows the
                // overcharge toggle's kept state.
                if(v.isSelected()){
                    v.setSelected(false);
                    attachIsCanFreightCollectOverchargeLl.setVisibility(View.GONE);
                    attachFreightCollectOverchargeLL.setVisibility(View.GONE);
                }else{
                    v.setSelected(true);
                    if(user.getIsCanFreightCollectOvercharge().equals("1")){
                        attachIsCanFreightCollectOverchargeLl.setVisibility(View.VISIBLE);
                        if(isAttachIsCanFreightCollectOverchargeIb.isSelected()){
                            attachFreightCollectOverchargeLL.setVisibility(View.VISIBLE);
                        }else{
                            attachFreightCollectOverchargeLL.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.attach_is_can_freight_collect_overcharge_ib:
                // Shows the amount row while overcharge is selected.
                if(v.isSelected()){
                    v.setSelected(false);
                    attachFreightCollectOverchargeLL.setVisibility(View.GONE);
                }else{
                    v.setSelected(true);
                    attachFreightCollectOverchargeLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.insured_fee_help_tv:
                // Shows the popup centred in the window of the tapped view, or closes it if it is
                // already open.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.insured_value_subtraction_btn:
                // At or below the minimum, "subtract" is disabled and the value stays. Otherwise
                // it drops by 100 but not below the minimum: a value 50 above the minimum lands on
                // the minimum.
                if(insuredValueFeeInt <= AppConstants.INSURED_MIN_VALUE){
                    insuredValueSubtractionBtn.setEnabled(false);
                }else{
                    insuredValueFeeInt = Math.max(insuredValueFeeInt - 100, AppConstants.INSURED_MIN_VALUE);
                }
                if(insuredValueFeeInt < AppConstants.INSURED_MAX_VALUE){
                    insuredValueAddBtn.setEnabled(true);
                }
                // setText fires the watcher, which sets the button states again and recomputes the
                // fee.
                insuredValueEt.setText(String.valueOf(insuredValueFeeInt));
                break;
            case R.id.insured_value_add_btn:
                // Mirror of "subtract": at the maximum, "add" is disabled; otherwise the value
                // rises by 100, capped at the maximum.
                if(insuredValueFeeInt >= AppConstants.INSURED_MIN_VALUE){
                    insuredValueSubtractionBtn.setEnabled(true);
                }
                if(insuredValueFeeInt >= AppConstants.INSURED_MAX_VALUE){
                    insuredValueAddBtn.setEnabled(false);
                }else{
                    insuredValueFeeInt = Math.min(insuredValueFeeInt + 100, AppConstants.INSURED_MAX_VALUE);
                }
                insuredValueEt.setText(String.valueOf(insuredValueFeeInt));
                break;
        }
    }


    /**
     * 整理数据
     */
    private void saveData(){
        order.setIsSignReturn(isAttachSignReturnTb.isSelected() ? "1" : "0");
        // The address is written only when sign-return is selected; otherwise the order keeps what
        // initView set.
        if(isAttachSignReturnTb.isSelected()){
            order.setSignReturnAddress(attachSignReturnAddressTv.getText().toString());
        }


        flightInfo.setIsFreightCollect(isAttachFreightToPayTb.isSelected() ? "1" : "0");
        // Overcharge is "1" only when freight-to-pay and the overcharge toggle are both selected.
        flightInfo.setIsCanFreightCollectOvercharge(isAttachFreightToPayTb.isSelected() && isAttachIsCanFreightCollectOverchargeIb.isSelected() ? "1" : "0");
        // The amount text is stored even when overcharge is off, so it may be empty.
        flightInfo.setFreightCollectOvercharge(attachFreightCollectOverchargeEt.getText().toString());
        order.setIsFastened(isAttachReinforcePackTb.isSelected() ? "1" : "0");
        order.setInsuredValue(insuredValueEt.getText().toString());
        order.setInsuredValueFee(Utils.getText(insuredFeeHelpTv.getText().toString()));
        // The flight info is attached again because it may be a new object from initData; the
        // whole order is then stored in GlobalData.
        order.setFlightInfo(flightInfo);
        GlobalData.getInstance().setOrder(order);

    }

    /**
     * 数据检查
     */
    private Boolean dataCheck(){
        // Checks run in order, and the first failure shows its message by string id and returns
        // false. The insured value must lie in the range from minimum to maximum, both ends
        // included.
        if(!Utils.isNotNull(insuredValueEt.getText().toString())){
            ActivityUtils.setMessageShowId(getApplication(),
                    this, R.string.attach_toast_insured_value_is_not_null);
            return false;
        }
        if(Integer.parseInt(insuredValueEt.getText().toString()) < AppConstants.INSURED_MIN_VALUE){
            ActivityUtils.setMessageShowId(getApplication(),
                    this, R.string.attach_toast_insured_value_min_value);
            return false;
        }
        if(Integer.parseInt(insuredValueEt.getText().toString()) > AppConstants.INSURED_MAX_VALUE){
            ActivityUtils.setMessageShowId(getApplication(),
                    this, R.string.attach_toast_insured_value_max_value);
            return false;
        }
        // A return address is required only while sign-return is selected.
        if(isAttachSignReturnTb.isSelected() && !Utils.isNotNull(attachSignReturnAddressTv.getText().toString())){
            ActivityUtils.setMessageShowId(getApplication(),
                    this, R.string.attach_toast_return_address_is_not_null);
            return false;
        }
        // An overcharge amount is required only when both freight-to-pay and overcharge are
        // selected.
        if(isAttachFreightToPayTb.isSelected() && isAttachIsCanFreightCollectOverchargeIb.isSelected() &&
                    !Utils.isNotNull(attachFreightCollectOverchargeEt.getText().toString())){
            ActivityUtils.setMessageShowId(getApplication(),
                    this, R.string.attach_toast_freight_collect_overcharge_is_not_null);
            return false;
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackCustomPressed; every key event still reaches the default
        // handler afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCustomPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键处理
     */
    private void onBackCustomPressed() {
        Intent intent = new Intent(AttachServiceActivity.this, FlightSelectListActivity.class);
        // REORDER_TO_FRONT brings an existing FlightSelectListActivity forward instead of stacking
        // a new one; the order data is left as it is.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        GlobalData.getInstance().deleteActivity(AttachServiceActivity.this);
    }

}
