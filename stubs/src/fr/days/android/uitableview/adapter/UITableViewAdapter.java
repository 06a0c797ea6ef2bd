/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): an adapter of groups of cells, shown as one list: a header row for each group followed by its cells. */
package fr.days.android.uitableview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;

public abstract class UITableViewAdapter extends BaseAdapter {

    public abstract int numberOfGroups();

    public abstract int numberOfRows(int group);

    public abstract UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath);

    public abstract UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem headerItem, UITableHeaderView convertView);

    public abstract UITableCellItem cellItemForRow(Context context, IndexPath indexPath);

    public abstract UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellView convertView);

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < numberOfGroups(); group++) {
            count += numberOfRows(group) + 1;
        }
        return count;
    }

    /** 列表第 position 行对应的分组位置,分组头的 row 为 -1 */
    @Override
    public IndexPath getItem(int position) {
        for (int group = 0; group < numberOfGroups(); group++) {
            int rows = numberOfRows(group);
            if (position <= rows) {
                return new IndexPath(group, position - 1);
            }
            position -= rows + 1;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getRow() < 0 ? 0 : 1;
    }

    //分组头不可点击
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).getRow() >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        IndexPath indexPath = getItem(position);
        if (indexPath.getRow() < 0) {
            return headerViewForGroup(context, indexPath, headerItemForGroup(context, indexPath), (UITableHeaderView) convertView);
        }
        return cellViewForRow(context, indexPath, cellItemForRow(context, indexPath), (UITableCellView) convertView);
    }
}
