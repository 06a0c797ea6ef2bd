/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): listener called when a cell row is clicked. */
package fr.days.android.uitableview.listener;

import fr.days.android.uitableview.model.IndexPath;

public interface OnCellClickListener {

    void onCellClick(IndexPath indexPath);
}
