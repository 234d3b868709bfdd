// Stand-in for the TableView library's column model (see TableView): widths given in dp, kept in
// pixels; a column that is not set takes the default width.
package de.codecrafters.tableview.model;

import android.content.Context;

import java.util.Arrays;

public class TableColumnDpWidthModel {
    private final float density;
    private final int[] columnWidths;

    public TableColumnDpWidthModel(Context context, int columnCount, int defaultColumnWidthInDp) {
        density = context.getResources().getDisplayMetrics().density;
        columnWidths = new int[columnCount];
        Arrays.fill(columnWidths, Math.round(defaultColumnWidthInDp * density));
    }

    public void setColumnWidth(int columnIndex, int columnWidthInDp) {
        columnWidths[columnIndex] = Math.round(columnWidthInDp * density);
    }

    public int getColumnCount() {
        return columnWidths.length;
    }

    public int getColumnWidth(int columnIndex) {
        return columnWidths[columnIndex];
    }
}
