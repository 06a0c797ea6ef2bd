/*
 * Shows the price query results as a single group of table rows under a fixed header, and opens
 * PriceCheckDetailActivity for a tapped row. The table library asks for group and row counts, then
 * cellItemForRow for each row's text, then cellViewForRow to build or reuse the view. The list is
 * held by reference, so it reflects the activity's dataList as it stands.
 */
package com.solrofen.app.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrofen.model.PriceCheckInfo;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.listener.OnCellClickListener;
import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;

import java.util.ArrayList;

public class PriceCheckAdapter extends UITableViewAdapter implements OnCellClickListener {
	private Context context;
	private ArrayList<PriceCheckInfo> dataList;
	/**
	 * act starts the detail screen, and context only builds its intent.
	 */
	private Activity act;

	public PriceCheckAdapter(Activity act, Context context, ArrayList<PriceCheckInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.act = act;
	}
	
	/**
	 * 返回该列表的单元分组数,现在只有一组
	 */
	@Override
	public int numberOfGroups() {
		return 1;
	}

	@Override
	public int numberOfRows(int group) {
		// The group argument is ignored because numberOfGroups always returns 1.
		return dataList.size();
	}

	@Override
	public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {
		return new UITableHeaderItem("查询结果");
	}

	@Override
	public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem headerItem, UITableHeaderView convertView){
		UITableHeaderView headerView = null;

		if (convertView == null) {
			headerView = new UITableHeaderView(context, indexPath);
		} else {
			headerView = convertView;
		}

		headerView.setTitle(headerItem.title);
		
		return headerView;
	}

	@Override
	public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
		PriceCheckInfo priceCheckInfo = dataList.get(indexPath.getRow());
		// The title joins start, "->", end and arrival time with no gap before the time, e.g.
		// "X->Y10:30". There is no subtitle.
		String title = priceCheckInfo.getStartCityText() + "->" + priceCheckInfo.getEndCityText() + priceCheckInfo.getArriveTime();
		String subtitle = null;
				
		return new UITableCellItem(title, subtitle);
	}
    
	@Override
	public UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellView convertView) {
		UITableCellView cellView = null;

		// Height and the disclosure accessory are set only on a new view. A reused view keeps
		// them, and only its texts are updated.
		if (convertView == null) {
			cellView = new UITableCellView(context, indexPath);
			cellView.setMinimumHeight(80);
			cellView.setAccessory(AccessoryType.DISCLOSURE);
        } else {
			cellView = convertView;
        }
		
		cellView.setTitle(cellItem.title);
		cellView.setSubtitle(cellItem.subtitle);
		
		return cellView;

	}

	@Override
	public void onCellClick(IndexPath indexPath) {
		Intent intent = new Intent(context, PriceCheckDetailActivity.class);
		  // The tapped PriceCheckInfo is passed as an extra under "priceCheck", which the detail
		  // screen reads back with getSerializableExtra under that key.
		  intent.putExtra("priceCheck", dataList.get(indexPath.getRow()));
		  act.startActivity(intent);
	}
}
