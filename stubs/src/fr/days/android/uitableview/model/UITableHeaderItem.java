/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): the data of a group header, its title. */
package fr.days.android.uitableview.model;

public class UITableHeaderItem extends UITableItem {

    public UITableHeaderItem(String title) {
        super(title);
    }
}
