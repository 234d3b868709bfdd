/*
 * Lists rows of the local hotspot table in a TableView and opens GoogleMapActivity when a row is
 * tapped. onCreate reads a Bundle stored under the "bundle" extra. When "danhsach" equals "Gần
 * nhất", it shows one image session chosen by date and hour. Otherwise it shows a date range,
 * which may be limited to one district. Each of the four branches counts the matching rows to size
 * tableBody, fills tableBody from a cursor using the same WHERE clause, and then sets headers and
 * column widths. The click listener later reads the fields these branches set and forwards them to
 * the map screen.
 */
package evranex.com.vn.phscr_lca;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

public class DiemChayActivity extends AppCompatActivity {
    /**
     * Both helpers are built during field initialization with this as their argument, before
     * onCreate runs; only onCreate uses them here.
     */
    ThuVien library = new ThuVien(this);
    SQLite database = new SQLite(this);

    TextView satelliteLabel, sessionLabel, hotspotCountLabel;
    TableView tableView;
    String[] headers;
    /**
     * Holds one row per hotspot. In every branch a row is two cells wider than headers (8 vs 6, 7
     * vs 5, 11 vs 9, 10 vs 8) because longitude and latitude sit in the last two cells.
     */
    String[][] tableBody;

    /**
     * date, hour and satellite are set only on the "Gần nhất" path. adminLevel holds the "capcd"
     * value on that path and the "capHC" value on the other.
     */
    String satellite, listType, adminLevel, date, hour;
    int rowCount;

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diemchay);

        satelliteLabel = findViewById(R.id.textViewVeTinh);
        sessionLabel = findViewById(R.id.textViewPhienAnh);
        hotspotCountLabel = findViewById(R.id.textViewSoDiemChay);
        tableView = findViewById(R.id.tableView);

        Intent intent = getIntent();
        // The caller must supply a Bundle under "bundle". listType defaults to an empty string,
        // and an empty string takes the date-range branch.
        Bundle bundle = intent.getBundleExtra("bundle");
        listType = bundle.getString("danhsach", "");
        if (listType.equals("Gần nhất")){
            setTitle("Danh sách điểm cháy");
            adminLevel = bundle.getString("capcd", "Tỉnh");
            // "Tỉnh", which is also the default when "capcd" is absent, keeps the Huyện column.
            // Any other value drops that column. Both sub-branches run the same queries, so only
            // the shown columns differ.
            if (adminLevel.equals("Tỉnh")){
                headers = new String[] {"Huyện", "Xã", "TK", "KH", "X", "Y"};
                date = bundle.getString("ngay");
                hour = bundle.getString("gio");
                // The count query uses the same WHERE clause as the select below, so rowCount
                // equals the number of cursor rows the loop writes into tableBody.
                String strQuery = "SELECT COUNT(*) FROM hotspot WHERE ngay = '"+ escapeSql(library.ConvertSqlDate(date)) +"' AND gio = '"+ escapeSql(hour) +"'";
                rowCount = database.getNumRow(strQuery);
                tableBody = new String[rowCount][8];

                String query = "SELECT * FROM hotspot WHERE ngay = '"+ escapeSql(library.ConvertSqlDate(date)) +"' AND gio = '" + escapeSql(hour) + "' ORDER BY huyen, xa, tieukhu, khoanh";
                Cursor c = database.getSQLiteData(query);
                int i = 0;
                while (c.moveToNext()){
                    tableBody[i][0] = c.getString(c.getColumnIndex("huyen"));
                    tableBody[i][1] = c.getString(c.getColumnIndex("xa"));
                    tableBody[i][2] = c.getString(c.getColumnIndex("tieukhu"));
                    tableBody[i][3] = c.getString(c.getColumnIndex("khoanh"));
                    // X and Y are read as ints, while longitude and latitude are read as floats
                    // and then turned into strings; for example, 105.8f becomes "105.8".
                    tableBody[i][4] = String.valueOf(c.getInt(c.getColumnIndex("x")));
                    tableBody[i][5] = String.valueOf(c.getInt(c.getColumnIndex("y")));
                    tableBody[i][6] = String.valueOf(c.getFloat(c.getColumnIndex("longitude")));
                    tableBody[i][7] = String.valueOf(c.getFloat(c.getColumnIndex("latitude")));
                    // This value is overwritten on every row, so after the loop it holds the last
                    // row's vetinh. It stays null when no row matched.
                    satellite = c.getString(c.getColumnIndex("vetinh"));
                    i++;
                }
                c.close();

                // Calling equals on the literal lets a null satellite reach the else branch
                // without an exception, so the label then reads "Vệ tinh: null".
                if ("FFWS".equals(satellite)) {
                    satelliteLabel.setText("Trạm mặt đất: "+satellite);
                } else {
                    satelliteLabel.setText("Vệ tinh: "+satellite);
                }
                sessionLabel.setText("Phiên ảnh: "+hour+" - "+date);

                // Declares six columns with a 100 dp default width, then overrides each one. The
                // indexes follow the headers, so the trailing coordinate cells are not among the
                // declared columns.
                TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 6, 100);
                columnModel.setColumnWidth(0, 180);
                columnModel.setColumnWidth(1, 205);
                columnModel.setColumnWidth(2, 85);
                columnModel.setColumnWidth(3, 60);
                columnModel.setColumnWidth(4, 115);
                columnModel.setColumnWidth(5, 130);
                tableView.setColumnModel(columnModel);
            } else {
                // Same queries as the "Tỉnh" branch, but without the district column, so every
                // cell index is shifted down by one.
                headers = new String[] {"Xã", "TK", "KH", "X", "Y"};
                date = bundle.getString("ngay");
                hour = bundle.getString("gio");
                String strQuery = "SELECT COUNT(*) FROM hotspot WHERE ngay = '"+ escapeSql(library.ConvertSqlDate(date)) +"' AND gio = '"+ escapeSql(hour) +"'";
                rowCount = database.getNumRow(strQuery);
                tableBody = new String[rowCount][7];

                String query = "SELECT * FROM hotspot WHERE ngay = '"+ escapeSql(library.ConvertSqlDate(date)) +"' AND gio = '" + escapeSql(hour) + "' ORDER BY huyen, xa, tieukhu, khoanh";
                Cursor c = database.getSQLiteData(query);
                int i = 0;
                while (c.moveToNext()){
                    tableBody[i][0] = c.getString(c.getColumnIndex("xa"));
                    tableBody[i][1] = c.getString(c.getColumnIndex("tieukhu"));
                    tableBody[i][2] = c.getString(c.getColumnIndex("khoanh"));
                    tableBody[i][3] = String.valueOf(c.getInt(c.getColumnIndex("x")));
                    tableBody[i][4] = String.valueOf(c.getInt(c.getColumnIndex("y")));
                    tableBody[i][5] = String.valueOf(c.getFloat(c.getColumnIndex("longitude")));
                    tableBody[i][6] = String.valueOf(c.getFloat(c.getColumnIndex("latitude")));
                    satellite = c.getString(c.getColumnIndex("vetinh"));
                    i++;
                }
                c.close();

                if ("FFWS".equals(satellite)) {
                    satelliteLabel.setText("Trạm mặt đất: "+satellite);
                } else {
                    satelliteLabel.setText("Vệ tinh: "+satellite);
                }
                sessionLabel.setText("Phiên ảnh: "+hour+" - "+date);

                TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 5, 100);
                columnModel.setColumnWidth(0, 205);
                columnModel.setColumnWidth(1, 85);
                columnModel.setColumnWidth(2, 60);
                columnModel.setColumnWidth(3, 115);
                columnModel.setColumnWidth(4, 130);
                tableView.setColumnModel(columnModel);
            }
        } else {
            setTitle("Danh sách điểm cháy tra cứu");
            // "Toàn tỉnh" selects every district. Any other value is used as an exact huyen match
            // in both the count query and the select.
            adminLevel = bundle.getString("capHC", "Toàn tỉnh");
            String fromDate = bundle.getString("tungay");
            String toDate = bundle.getString("denngay");
            if (adminLevel.equals("Toàn tỉnh")){
                headers = new String[] {"Huyện", "Xã", "TK", "KH", "Ngày", "Giờ", "X", "Y", "Vệ tinh"};
                // Both bounds are inclusive, so a range whose start and end are the same day still
                // matches that day's rows.
                String strQuery = "SELECT COUNT(*) FROM hotspot WHERE ngay >= '"+ escapeSql(library.ConvertSqlDate(fromDate)) +"' AND ngay <= '"+ escapeSql(library.ConvertSqlDate(toDate)) +"'";
                rowCount = database.getNumRow(strQuery);
                tableBody = new String[rowCount][11];

                // Sorts the newest date and hour first, then by location, so the rows match the
                // order of the count-sized array.
                String query = "SELECT * FROM hotspot WHERE ngay >= '"+ escapeSql(library.ConvertSqlDate(fromDate)) +"' AND ngay <= '"+ escapeSql(library.ConvertSqlDate(toDate)) +"' ORDER BY ngay DESC, gio DESC, huyen, xa, tieukhu, khoanh";
                Cursor c = database.getSQLiteData(query);
                int i = 0;
                while (c.moveToNext()){
                    tableBody[i][0] = c.getString(c.getColumnIndex("huyen"));
                    tableBody[i][1] = c.getString(c.getColumnIndex("xa"));
                    tableBody[i][2] = c.getString(c.getColumnIndex("tieukhu"));
                    tableBody[i][3] = c.getString(c.getColumnIndex("khoanh"));
                    // The stored ngay value is passed back through ConvertVnDate before it is
                    // shown, which mirrors the ConvertSqlDate call used for the filter.
                    tableBody[i][4] = library.ConvertVnDate(c.getString(c.getColumnIndex("ngay")));
                    tableBody[i][5] = c.getString(c.getColumnIndex("gio"));
                    tableBody[i][6] = String.valueOf(c.getInt(c.getColumnIndex("x")));
                    tableBody[i][7] = String.valueOf(c.getInt(c.getColumnIndex("y")));
                    // vetinh sits at index 8 to line up with the "Vệ tinh" header, which leaves
                    // longitude and latitude at indexes 9 and 10 beyond the nine headers.
                    tableBody[i][8] = c.getString(c.getColumnIndex("vetinh"));
                    tableBody[i][9] = String.valueOf(c.getFloat(c.getColumnIndex("longitude")));
                    tableBody[i][10] = String.valueOf(c.getFloat(c.getColumnIndex("latitude")));
                    i++;
                }
                c.close();

                TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 9, 100);
                columnModel.setColumnWidth(0, 180);
                columnModel.setColumnWidth(1, 205);
                columnModel.setColumnWidth(2, 85);
                columnModel.setColumnWidth(3, 60);
                columnModel.setColumnWidth(4, 165);
                columnModel.setColumnWidth(5, 90);
                columnModel.setColumnWidth(6, 115);
                columnModel.setColumnWidth(7, 130);
                columnModel.setColumnWidth(8, 160);
                tableView.setColumnModel(columnModel);
            } else {
                headers = new String[] {"Xã", "TK", "KH", "Ngày", "Giờ", "X", "Y", "Vệ tinh"};
                // The district name is escaped the same way as the dates because it is placed
                // inside a quoted literal.
                String strQuery = "SELECT COUNT(*) FROM hotspot WHERE ngay >= '"+ escapeSql(library.ConvertSqlDate(fromDate)) +"' AND ngay <= '"+ escapeSql(library.ConvertSqlDate(toDate)) +"' AND huyen = '"+ escapeSql(adminLevel) +"'";
                rowCount = database.getNumRow(strQuery);
                tableBody = new String[rowCount][10];

                String query = "SELECT * FROM hotspot WHERE ngay >= '"+ escapeSql(library.ConvertSqlDate(fromDate)) +"' AND ngay <= '"+ escapeSql(library.ConvertSqlDate(toDate)) +"' AND huyen = '"+ escapeSql(adminLevel) +"' ORDER BY ngay DESC, gio DESC, huyen, xa, tieukhu, khoanh";
                Cursor c = database.getSQLiteData(query);
                int i = 0;
                while (c.moveToNext()){
                    tableBody[i][0] = c.getString(c.getColumnIndex("xa"));
                    tableBody[i][1] = c.getString(c.getColumnIndex("tieukhu"));
                    tableBody[i][2] = c.getString(c.getColumnIndex("khoanh"));
                    tableBody[i][3] = library.ConvertVnDate(c.getString(c.getColumnIndex("ngay")));
                    tableBody[i][4] = c.getString(c.getColumnIndex("gio"));
                    tableBody[i][5] = String.valueOf(c.getInt(c.getColumnIndex("x")));
                    tableBody[i][6] = String.valueOf(c.getInt(c.getColumnIndex("y")));
                    tableBody[i][7] = c.getString(c.getColumnIndex("vetinh"));
                    tableBody[i][8] = String.valueOf(c.getFloat(c.getColumnIndex("longitude")));
                    tableBody[i][9] = String.valueOf(c.getFloat(c.getColumnIndex("latitude")));
                    i++;
                }
                c.close();

                // Eight declared columns, one for each header in this branch, with the same widths
                // as the all-districts layout minus the district column.
                TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 8, 100);
                columnModel.setColumnWidth(0, 205);
                columnModel.setColumnWidth(1, 85);
                columnModel.setColumnWidth(2, 60);
                columnModel.setColumnWidth(3, 165);
                columnModel.setColumnWidth(4, 90);
                columnModel.setColumnWidth(5, 115);
                columnModel.setColumnWidth(6, 130);
                columnModel.setColumnWidth(7, 160);
                tableView.setColumnModel(columnModel);
            }
            // In range mode the two labels show the administrative unit and the date range instead
            // of a satellite and a session.
            satelliteLabel.setText("Đơn vị hành chính: "+adminLevel);
            sessionLabel.setText("Từ: "+fromDate+" đến: "+toDate);
        }

        // Shows rowCount from the count query, not the loop counter.
        hotspotCountLabel.setText("Số điểm cháy được phát hiện: "+rowCount);

        tableView.setHeaderAdapter(new SimpleTableHeaderAdapter(this, headers));
        tableView.setDataAdapter(new SimpleTableDataAdapter(this, tableBody));
        // The listener captures this activity's fields, so it sees the values onCreate set.
        // rowIndex is the tapped row's position in the adapter built from tableBody.
        tableView.addDataClickListener((TableDataClickListener<String[]>) (rowIndex, rowData) -> {
            Intent intent1 = new Intent(DiemChayActivity.this, GoogleMapActivity.class);
            Bundle bundle1 = new Bundle();
            if (listType.equals("Gần nhất")){
                // A String[][] is Serializable, so the whole table goes to the map screen,
                // together with the tapped index and the row count.
                bundle1.putSerializable("body", tableBody);
                bundle1.putInt("sodong", rowCount);
                bundle1.putInt("rowIndex", rowIndex);
                bundle1.putString("ngay", date);
                bundle1.putString("gio", hour);
                bundle1.putString("vetinh", satellite);
            } else {
                bundle1.putSerializable("body", tableBody);
                bundle1.putInt("sodong", rowCount);
                bundle1.putInt("rowIndex", rowIndex);
            }
            // Added in both modes. listType and adminLevel are the only forwarded values that tell
            // which of the four column layouts tableBody uses.
            bundle1.putString("danhsach", listType);
            bundle1.putString("capHC", adminLevel);
            intent1.putExtra("bundle", bundle1);
            startActivity(intent1);
        });
    }
}
