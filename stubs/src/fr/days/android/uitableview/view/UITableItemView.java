/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): base row view, a title beside an optional mark, built in code. */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.days.android.uitableview.model.IndexPath;

public abstract class UITableItemView extends LinearLayout {
    protected final LinearLayout textLayout;
    protected final TextView titleView;

    public UITableItemView(Context context, IndexPath indexPath) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        //左边是标题(及副标题),占满剩余宽度
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        titleView = new TextView(context);
        textLayout.addView(titleView);
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
