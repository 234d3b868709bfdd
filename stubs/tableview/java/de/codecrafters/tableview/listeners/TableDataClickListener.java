// Stand-in for the TableView library's click listener (see TableView in this folder).
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
