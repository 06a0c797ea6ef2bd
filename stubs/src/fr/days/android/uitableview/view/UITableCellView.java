/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): a cell row: title, subtitle and an accessory mark. */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;

public class UITableCellView extends UITableItemView {
    private final TextView subtitleView;
    private final TextView accessoryView;

    public UITableCellView(Context context, IndexPath indexPath) {
        super(context, indexPath);
        setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.BLACK);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.GRAY);
        subtitleView.setVisibility(View.GONE);
        textLayout.addView(subtitleView);
        accessoryView = new TextView(context);
        accessoryView.setText("\u203A");
        accessoryView.setTextColor(Color.GRAY);
        accessoryView.setVisibility(View.GONE);
        addView(accessoryView);
    }

    /** 副标题为空时不显示 */
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    public void setAccessory(AccessoryType accessoryType) {
        accessoryView.setVisibility(accessoryType == AccessoryType.DISCLOSURE ? View.VISIBLE : View.GONE);
    }
}
