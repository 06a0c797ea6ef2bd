/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): the data of a cell, title and subtitle. */
package fr.days.android.uitableview.model;

public class UITableCellItem extends UITableItem {
    public String subtitle;

    public UITableCellItem(String title, String subtitle) {
        super(title);
        this.subtitle = subtitle;
    }
}
