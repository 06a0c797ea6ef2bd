/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): the place of a row, as group and row in the group (-1 for the group's header). */
package fr.days.android.uitableview.model;

public class IndexPath {
    private final int row;

    public IndexPath(int group, int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
