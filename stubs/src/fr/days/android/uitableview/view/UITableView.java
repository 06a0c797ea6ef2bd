/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): a ListView showing a UITableViewAdapter, reporting clicked cells. */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.listener.OnCellClickListener;
import fr.days.android.uitableview.model.IndexPath;

public class UITableView extends ListView {

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(UITableViewAdapter adapter) {
        super.setAdapter(adapter);
    }

    /** 点击单元格时回调其位置 */
    public void setOnCellClickListener(final OnCellClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCellClick((IndexPath) parent.getItemAtPosition(position));
            }
        });
    }
}
