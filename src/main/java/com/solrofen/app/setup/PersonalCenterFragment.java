/*
 * Shows the personal center tab: it inflates its layout, sets the title in the hosting activity's
 * header view, and opens the receiver address list when the address item is tapped. Umeng page
 * start and page end are reported in onResume and onPause under one page name, and the two calls
 * must use the same string for the page to pair up.
 */
package com.solrofen.app.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrofen.app.R;
import com.solrofen.app.delivegoods.ReceiverAddressListActivity;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心页面
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人中心（ragmentPage1）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心（ragmentPage1）");
    }

    /**
     * Reads the header from getActivity(), so this must run while the fragment is attached, as it
     * is from onCreateView.
     */
    private void initView(View view) {
        //标题与页签文字相同（无对应字符串资源）
        ActivityUtils.setTitle(getActivity().findViewById(R.id.head_title_view), getActivity().getApplicationContext(),
                "个人中心");
        view.findViewById(R.id.setup_address_list_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //收货地址管理
        case R.id.setup_address_list_tv:
            // A new empty Order replaces whatever order GlobalData held before the address list
            // opens.
            GlobalData.getInstance().setOrder(new Order());
            Intent intent = new Intent();
            // The page name extra uses the same string that is reported to analytics.
            intent.putExtra("pageName", "个人中心（ragmentPage1）");
            intent.setClass(getActivity(), ReceiverAddressListActivity.class);
            startActivity(intent);
            break;
        }
    }
}
