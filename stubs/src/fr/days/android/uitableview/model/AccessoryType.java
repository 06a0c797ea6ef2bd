/* Stand-in for the UITableView library for Android (fr.days.android.uitableview): the mark shown at the right of a cell. */
package fr.days.android.uitableview.model;

public enum AccessoryType {
    NONE, DISCLOSURE
}
