/*
 * Shows the contraband explanation page, a bundled HTML asset loaded in a WebView with JavaScript
 * enabled, and registers the activity in GlobalData. The title back button and the hardware back
 * key take different paths out of the screen.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.model.GlobalData;

/**
 *  违禁品说明Activity
 */
public class ContrabandActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;
    private WebView contrabandWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contraband);
        
        GlobalData.getInstance().addActivity(this);
        
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        View view = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(view, getApplicationContext(), getResources().getString(R.string.title_goods_contraband));
        backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);

        contrabandWv = (WebView) findViewById(R.id.contraband_wv);
        contrabandWv.getSettings().setJavaScriptEnabled(true);
        // Loads the page from the app's asset folder, not from the network.
        contrabandWv.loadUrl("file:///android_asset/contraband.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                // Default back handling, then removal from GlobalData's list.
                onBackPressed();
                GlobalData.getInstance().deleteActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key instead brings GoodsInfoActivity to the front, finishes and
        // unregisters; the event still reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ContrabandActivity.this, GoodsInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            GlobalData.getInstance().deleteActivity(ContrabandActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }
}
