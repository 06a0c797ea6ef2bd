/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): base of the header and cell items. */
package fr.days.android.uitableview.model;

public abstract class UITableItem {
    public String title;

    public UITableItem(String title) {
        this.title = title;
    }
}
