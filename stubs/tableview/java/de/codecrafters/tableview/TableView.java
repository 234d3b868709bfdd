// Stand-in for the TableView library (de.codecrafters.tableview), which no registry here serves:
// a small working table with a header row and one row per data item at the column model's widths.
// Only the members that the app calls.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

public class TableView<T> extends LinearLayout {
    private final LinearLayout headerView;
    private final ListView dataView;
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();
    private TableColumnDpWidthModel columnModel;

    @SuppressWarnings("unchecked")
    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        headerView = new LinearLayout(context);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dataView = new ListView(context);
        dataView.setOnItemClickListener((parent, view, position, id) -> {
            T rowData = (T) dataView.getItemAtPosition(position);
            for (TableDataClickListener<T> listener : dataClickListeners) {
                listener.onDataClicked(position, rowData);
            }
        });
        addView(dataView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setColumnModel(TableColumnDpWidthModel columnModel) {
        this.columnModel = columnModel;
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        headerView.removeAllViews();
        for (int column = 0; column < getColumnCount(headerAdapter.getCount()); column++) {
            headerView.addView(headerAdapter.getHeaderView(column, headerView),
                    new LayoutParams(getColumnWidth(column), LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDataAdapter(SimpleTableDataAdapter dataAdapter) {
        dataAdapter.setTableView(this);
        dataView.setAdapter(dataAdapter);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /** Columns shown: the column model's count, else all the given cells. */
    public int getColumnCount(int cellCount) {
        return columnModel == null ? cellCount : columnModel.getColumnCount();
    }

    /** Width in pixels; without a column model the cells wrap their content. */
    public int getColumnWidth(int column) {
        return columnModel == null ? LayoutParams.WRAP_CONTENT : columnModel.getColumnWidth(column);
    }
}
