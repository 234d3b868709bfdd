// Stand-in for the TableView library's header adapter (see TableView): one bold cell per header.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTableHeaderAdapter {
    private final Context context;
    private final String[] headers;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public int getCount() {
        return headers.length;
    }

    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView cell = SimpleTableDataAdapter.cell(context, headers[columnIndex]);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        return cell;
    }
}
