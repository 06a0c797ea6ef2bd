/*
 * List adapter that shows receiver addresses from a LinkedList held by reference, so changes to
 * that list appear only after the adapter is told to refresh. Each row shows name and phone, the
 * full address, and edit and delete buttons. The clicks from both buttons go to the context, which
 * must implement View.OnClickListener, and the row position stored as each button's tag tells the
 * listener which entry was hit.
 */
package com.solrofen.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrofen.app.R;
import com.solrofen.model.ReceiverInfo;

import java.util.LinkedList;

public class AddressChooseAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private LinkedList<ReceiverInfo> listData = null;
	private Context context = null;
	
	/**
	 * Caches the row's child views. It is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		TextView nameTelTv = null;
		TextView allAddress = null;
		TextView deleteTv = null;
		TextView editAddressTv = null;
	}

	public AddressChooseAdapter(Context context, LinkedList<ReceiverInfo> receiverInfos) {
		this.context = context;
		this.listData = receiverInfos;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when entries are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_address_choose, null);
			holder.nameTelTv = (TextView) convertView.findViewById(R.id.name_tel_tv);
			holder.allAddress = (TextView) convertView.findViewById(R.id.detail_address_tv);
			holder.editAddressTv = (TextView) convertView.findViewById(R.id.address_edit_tv);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.address_delete_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReceiverInfo receiverInfo = listData.get(position);
		
		holder.nameTelTv.setText(receiverInfo.getName()+"    "+receiverInfo.getTel());
		holder.allAddress.setText(receiverInfo.getAddressAllDetail());
		// The cast throws ClassCastException when the context passed to the constructor does not
		// implement View.OnClickListener.
		holder.deleteTv.setOnClickListener((View.OnClickListener) context);
		// The tag is rewritten on every bind because a recycled row still carries the position of
		// the entry it showed before.
		holder.deleteTv.setTag(position);
		holder.editAddressTv.setOnClickListener((View.OnClickListener) context);
		holder.editAddressTv.setTag(position);
		return convertView;
	}
}
