// Stand-in for the TableView library's data adapter (see TableView): one row per String[], its
// first cells at the table's column widths; cells past the column count are kept but not shown.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableView;

public class SimpleTableDataAdapter extends ArrayAdapter<String[]> {
    private TableView<?> tableView;

    public SimpleTableDataAdapter(Context context, String[][] data) {
        super(context, 0, data);
    }

    public void setTableView(TableView<?> tableView) {
        this.tableView = tableView;
    }

    static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setText(text);
        return cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] rowData = getItem(position);
        LinearLayout row = new LinearLayout(getContext());
        for (int column = 0; column < tableView.getColumnCount(rowData.length); column++) {
            row.addView(cell(getContext(), rowData[column]),
                    new LinearLayout.LayoutParams(tableView.getColumnWidth(column), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
