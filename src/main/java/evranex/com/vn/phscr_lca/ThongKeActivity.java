/*
 * Builds the fire-point statistics screen, where three spinners choose a year, a district or the
 * whole province, and a grouping by month or by administrative unit. Years come from the distinct
 * years in hotspot dates; districts come from caphc unless the saved preference capcd names a
 * single district. Tapping the statistics text runs COUNT(*) queries for the chosen filters, fills
 * a new ThongKe list and shows it through ThongKeAdapter with the scope total. The click lambda
 * reads listHuyen, whose first entry is the 'Toàn tỉnh' placeholder in province scope.
 */
package evranex.com.vn.phscr_lca;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ThongKeActivity extends AppCompatActivity {
    Spinner spinnerNam;
    Spinner spinnerCapHC, spinnerLoaiTK;
    TextView textViewSTT, textViewThongKe, textViewTongSoDiem;
    ListView listViewTK;

    /**
     * The field initializer only hands the activity to the helper; the database file is opened on
     * the first query, which happens inside onCreate.
     */
    SQLite db = new SQLite(this);

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thongke);
        setTitle("Thống kê điểm cháy");

        // The 'luu' preferences supply capcd, the administrative scope; it defaults to Tỉnh,
        // meaning the whole province.
        preferences = getSharedPreferences("luu", MODE_PRIVATE);

        spinnerNam = findViewById(R.id.spinnerNam);
        spinnerCapHC = findViewById(R.id.spinnerCapHC);
        spinnerLoaiTK = findViewById(R.id.spinnerLoaiTK);
        textViewSTT = findViewById(R.id.textViewSTT);
        textViewThongKe = findViewById(R.id.textViewThongKe);
        textViewTongSoDiem = findViewById(R.id.textViewTongSoDiem);
        listViewTK = findViewById(R.id.listViewTK);

        // Khởi tạo mảng rỗng và mảng
        final ArrayList<String> listYear = new ArrayList<>();
        final ArrayAdapter<String> adapterNam = new ArrayAdapter<>(ThongKeActivity.this,
                android.R.layout.simple_list_item_1, listYear);
        spinnerNam.setAdapter(adapterNam);
        // Đọc dữ liệu từ CSDL
        Cursor data = db.getSQLiteData("SELECT DISTINCT STRFTIME('%Y',ngay) AS nam FROM Hotspot ORDER BY nam");
        // STRFTIME('%Y') turns each stored date into a four-digit year string, and DISTINCT with
        // ORDER BY lists each year once in ascending order.
        while (data.moveToNext()) {
            String nam = data.getString(data.getColumnIndex("nam"));
            listYear.add(nam);
        }
        data.close();
        // Cập nhật dữ liệu
        adapterNam.notifyDataSetChanged();


        // Khởi tạo mảng rỗng và mảng
        final ArrayList<String> listHuyen = new ArrayList<>();
        final ArrayAdapter<String> adapterCapHC = new ArrayAdapter<>(ThongKeActivity.this,
                android.R.layout.simple_list_item_1, listHuyen);
        spinnerCapHC.setAdapter(adapterCapHC);
        // Đọc dữ liệu từ CSDL
        String capcd = preferences.getString("capcd", "Tỉnh");
        // In province scope, index 0 is the 'Toàn tỉnh' placeholder and the districts follow; the
        // per-district loop starts at 1 because of this. Otherwise the list holds only the saved
        // district name.
        if (capcd.equals("Tỉnh")) {
            listHuyen.add("Toàn tỉnh");
            data = db.getSQLiteData("SELECT DISTINCT huyen FROM caphc ORDER BY huyen");
            while (data.moveToNext()) {
                String huyen = data.getString(data.getColumnIndex("huyen"));
                listHuyen.add(huyen);
            }
            data.close();
        } else
            listHuyen.add(capcd);
        // Cập nhật dữ liệu
        adapterCapHC.notifyDataSetChanged();


        // Khởi tạo mảng rỗng và mảng
        final ArrayList<String> listLoaiTK = new ArrayList<>();
        final ArrayAdapter<String> adapterLoaiTK = new ArrayAdapter<>(ThongKeActivity.this,
                android.R.layout.simple_list_item_1, listLoaiTK);
        spinnerLoaiTK.setAdapter(adapterLoaiTK);
        // The click handler compares these labels by exact text, so renaming one changes which
        // branch runs.
        listLoaiTK.add("Theo tháng");
        listLoaiTK.add("Theo cấp HC");
        // Cập nhật dữ liệu
        adapterLoaiTK.notifyDataSetChanged();

        // Sự kiện cho text view thống kê
        textViewThongKe.setOnClickListener((view) -> {
            // A new list and adapter are made on every click, so earlier results are replaced
            // rather than appended to.
            ArrayList<ThongKe> listThongKe = new ArrayList<>();
            BaseAdapter adapterTK = new ThongKeAdapter(ThongKeActivity.this,
                    R.layout.row_thongke, listThongKe);
            listViewTK.setAdapter(adapterTK);

            int soDiemBC = 0;
            // With no points stored there is no year to choose, and the list stays empty.
            if (spinnerNam.getSelectedItem() == null)
                return;
            // nam is placed unquoted in the SQL and compared with the year cast to INTEGER, so the
            // text of a listed year matches its rows.
            String nam = spinnerNam.getSelectedItem().toString();
            String huyen = spinnerCapHC.getSelectedItem().toString();
            String loaiTK = spinnerLoaiTK.getSelectedItem().toString();
            // Nếu chọn toàn tỉnh thống kê theo tháng hoặc cấp hành chính
            if (huyen.equals("Toàn tỉnh")) {
                if (loaiTK.equals("Theo tháng")) {
                    textViewSTT.setText("Tháng");
                    // Month labels are short, so the header column takes weight 0.5; the
                    // name-based branches use 1.0, matching the width ThongKeAdapter gives
                    // non-numeric labels.
                    textViewSTT.setLayoutParams(new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                    // The year list is drawn from these same rows, so for a listed year this
                    // province-wide count is at least one and is a usable divisor.
                    soDiemBC = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" + nam);
                    for (int i = 1; i <= 12; i++) {
                        int soDiem = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" +
                                nam + " AND CAST(STRFTIME('%m',ngay) AS INTEGER)= " + i);
                        // Integer division truncates: 7 of 30 points gives 700 / 30 = 23, so the
                        // percentages need not add up to 100.
                        int phanTram = soDiem * 100 / soDiemBC;
                        listThongKe.add(new ThongKe(i + "", phanTram, soDiem));
                    }
                } else { // cấp hành chính
                    textViewSTT.setText("Huyện");
                    textViewSTT.setLayoutParams(new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    soDiemBC = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" + nam);
                    // Starts at 1 to skip the 'Toàn tỉnh' placeholder; each remaining district
                    // gets its own count.
                    for (int i = 1; i < listHuyen.size(); i++) {
                        int soDiem = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" +
                                nam + " AND huyen = '" + listHuyen.get(i) + "'");
                        int phanTram = soDiem * 100 / soDiemBC;

                        listThongKe.add(new ThongKe(listHuyen.get(i), phanTram, soDiem));
                    }
                }
            }
            else { // Bỏ qua trường hợp toàn tỉnh
                if (loaiTK.equals("Theo tháng")) {
                    textViewSTT.setText("Tháng");
                    textViewSTT.setLayoutParams(new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                    // This total covers only the chosen district, so it is zero when that district
                    // had no points in the year; the division below checks for that case.
                    soDiemBC = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" + nam +
                            " AND huyen = '" + huyen + "'");
                    for (int i = 1; i <= 12; i++) {
                        int soDiem = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" +
                                nam + " AND huyen = '" + huyen + "' AND CAST(STRFTIME('%m',ngay) AS INTEGER) = " + i);
                        int phanTram;
                        if (soDiemBC == 0) {    // Không có dữ liệu thì phần trăm = 0
                            phanTram = 0;
                            listThongKe.add(new ThongKe(i + "", phanTram,  soDiem));
                        }
                        else {
                            phanTram = soDiem * 100 / soDiemBC;
                            listThongKe.add(new ThongKe(i + "", phanTram, soDiem));
                        }
                    }
                } else { // cấp hành chính
                    // Khởi tạo mảng
                    final ArrayList<String> listXa = new ArrayList<>();
                    // Communes come from caphc rather than from hotspot, so a commune with no
                    // points still gets a row showing 0.
                    Cursor dataXa = db.getSQLiteData("SELECT DISTINCT xa FROM caphc WHERE huyen = '" + huyen + "' ORDER BY xa");
                    while (dataXa.moveToNext()) {
                        String xa = dataXa.getString(dataXa.getColumnIndex("xa"));
                        listXa.add(xa);
                    }
                    dataXa.close();

                    textViewSTT.setText("Xã");
                    textViewSTT.setLayoutParams(new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

                    soDiemBC = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" + nam +
                            " AND huyen = '" + huyen + "'");
                    // Starts at 0 because this list has no placeholder entry.
                    for (int i = 0; i < listXa.size(); i++) {
                        int soDiem = db.getNumRow("SELECT COUNT(*) FROM Hotspot WHERE CAST(STRFTIME('%Y',ngay) AS INTEGER) =" +
                                nam + " AND huyen = '" + huyen + "' AND xa = '" + listXa.get(i) + "'");
                        int phanTram;
                        if (soDiemBC == 0) {
                            phanTram = 0;
                            listThongKe.add(new ThongKe(listXa.get(i), phanTram, soDiem));
                        }
                        else {
                            // Example: 3 of the district's 12 points gives 300 / 12 = 25.
                            phanTram = soDiem * 100 / soDiemBC;
                            listThongKe.add(new ThongKe(listXa.get(i), phanTram, soDiem));
                        }
                    }
                }
            }

            // Shows the total for the chosen year and scope; it is 0 only when the chosen district
            // had no points that year.
            textViewTongSoDiem.setText("Tổng số điểm cháy được phát hiện: " + soDiemBC);
            // Rows were added after setAdapter was called, so this refresh makes the ListView draw
            // them.
            adapterTK.notifyDataSetChanged();
        });
    }
}
