/*
 * Shows a single MessageInfo received as the Serializable extra "messageInfo", with its title in
 * the header and its content in the body. The back button returns to the previous screen.
 */
package com.solrofen.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.model.MessageInfo;

public class MessageDetailActivity extends Activity implements View.OnClickListener {

	private MessageInfo messageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		// initData must come first because initView reads messageInfo.
		initData();
		initView();
	}

	private void initView() {
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(), messageInfo.getTitle());

		TextView contentTv = (TextView) findViewById(R.id.content_tv);
		contentTv.setText(messageInfo.getContent());

		ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
	}

	private void initData() {
		messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
