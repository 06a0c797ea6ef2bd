/*
 * Shows a list of the messages stored in the local "solrofen.db" for the current user. Tapping a
 * row opens MessageDetailActivity with that row's MessageInfo passed as an extra. The title back
 * button returns to the previous screen.
 */
package com.solrofen.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.model.GlobalData;
import com.solrofen.model.MessageInfo;
import com.solrofen.model.User;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class MessageActivity extends Activity implements View.OnClickListener{
	private List<MessageInfo> msgList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		initData();
		initView();
	}
	
	private void initView() {
		View titleBackView = findViewById(R.id.head_title_back_view);
		ActivityUtils.setTitle(titleBackView, getApplicationContext(), getResources().getString(R.string.title_message));

		ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
	}

	private void initData() {
		FinalDb db = FinalDb.create(this, "solrofen.db", false);
		
		User user = GlobalData.getInstance().getCurrentUser();
		if(user == null)
			user = new User();
		
		// Filters the stored rows by userId. When no user is held in memory, the id of a new User
		// is used instead.
		msgList = db.findAllByWhere(MessageInfo.class, "userId=\"" + user.getUserId() + "\"");
		// When the query returns null, no adapter is set and the list stays empty.
		if(msgList != null) {
			MessageAdapter tableViewAdapter = new MessageAdapter(this, msgList);
			ListView tableView = (ListView) findViewById(R.id.message_list);
			tableView.setDivider(new ColorDrawable(Color.parseColor("#d7d7d7")));
			tableView.setDividerHeight(1);
			tableView.setAdapter(tableViewAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			onBackPressed();
			break;
			
		case R.id.item_message:{
			Intent intent = new Intent(this, MessageDetailActivity.class);
			// The clicked view's tag is cast to int and used as an index into msgList, so it must
			// hold that row's position.
			intent.putExtra("messageInfo", msgList.get((int)v.getTag()));
			startActivity(intent);
		}
			break;

		default:break;
		}
	}

}
