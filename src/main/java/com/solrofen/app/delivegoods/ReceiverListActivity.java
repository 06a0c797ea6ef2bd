/*
 * Shows the receiver list layout and sets up its title bar, and registers this activity as the
 * click listener of the back button.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;

public class ReceiverListActivity extends Activity implements View.OnClickListener
{
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_list);
		initView();
	}

	/**
	 * 控件绑定及事件初始化
	 */
	private void initView()
	{
		View view = findViewById(R.id.head_title_back_view);
        // The title and back button live inside the included `head_title_back_view`, so the layout
        // must contain it.
        ActivityUtils.setTitle(view, getApplicationContext(), getResources() .getString(R.string.title_activity_receiver_list));
        backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
	};

}
