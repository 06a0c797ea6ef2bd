/*
 * List adapter that shows one price tier per row: the range as "left~right" and the price
 * formatted by Utils.double2DecimalNum. The detail screen uses one instance for volume tiers and
 * another for weight tiers.
 */
package com.solrofen.app.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.app.utils.Utils;
import com.solrofen.model.PriceExplainInfo;

import java.util.ArrayList;

public class PriceCheckDetailAaapter extends BaseAdapter {	
	
	private Context context;
	/**
	 * The list is held by reference. A null list would make getCount throw.
	 */
	private ArrayList<PriceExplainInfo> listData;
	
	public PriceCheckDetailAaapter(Context context, ArrayList<PriceExplainInfo> priceList) {
		super();
		this.context = context;
		this.listData = priceList;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row view is always inflated, so the text views are never left unset
		convertView = LayoutInflater.from(context).inflate(R.layout.item_price_check_detail, null);
		TextView sectionTv = (TextView) convertView.findViewById(R.id.section_tv);
		TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
		
		// Rows are inflated with a null parent, so layout_ attributes on the row layout's root are
		// not applied.
		if(listData.size()>0){
			PriceExplainInfo priceExplainInfo = listData.get(position);
			// E.g. rangeLeft "0" and rangeRight "50" display as "0~50".
			sectionTv.setText(priceExplainInfo.getRangeLeft()+"~"+priceExplainInfo.getRangeRight());
			priceTv.setText(Utils.double2DecimalNum(priceExplainInfo.getPrice()));
		}
		
	    return convertView;
	}

}
