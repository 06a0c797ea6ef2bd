/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): the header row of a group. */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import fr.days.android.uitableview.model.IndexPath;

public class UITableHeaderView extends UITableItemView {

    public UITableHeaderView(Context context, IndexPath indexPath) {
        super(context, indexPath);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.DKGRAY);
    }
}
