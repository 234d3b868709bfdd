/*
 * Runs the main screen: it lists the twenty newest image sessions stored in the local hotspot
 * table, marks the ones still present in the newfire table, and opens DiemChayActivity for a
 * tapped session or for a date-range search. The items list behind the adapter is the screen's
 * state. So are the SharedPreferences file "luu" (keys capcd, baochay and ambao), the local tables
 * reached through sql, and the single mediaPlayer used by the sound settings dialog. Load_DSPA
 * must fill items before boldNewFire runs, because boldNewFire can only mark rows it finds in
 * items. The options menu switches topic subscription and periodic background work together,
 * refreshes hotspots from a web service through Volley, and stores the chosen alarm sound.
 */
package evranex.com.vn.phscr_lca;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and read later by the click handler and the menu code, so any use before
     * onCreate would find it null.
     */
    SharedPreferences luu;
    /**
     * Built during field initialisation with the activity itself, before onCreate has run; every
     * ThuVien call in this class goes through this one instance.
     */
    ThuVien tv = new ThuVien(this);
    /**
     * Single helper for all local queries: getNumRow is given COUNT(*) statements, and
     * getSQLiteData returns cursors that each caller here closes itself.
     */
    SQLite sql = new SQLite(this);

    ListView listView;
    /**
     * The adapter was built on this exact list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced by a new list.
     */
    ArrayList<PhienAnh> items;
    PhienAnhAdapter adapter;
    /**
     * Preview player of the settings dialog. Each sound switch or stop releases it and assigns a
     * fresh one, so the listeners read the field each time instead of keeping a copy.
     */
    MediaPlayer mediaPlayer;

    /**
     * Registered at field initialisation because an activity may only register result callbacks
     * before it is started. A RESULT_OK from FlashScreenActivity fills the list; any other result
     * code leaves it empty, and this path does not call boldNewFire.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Load_DSPA();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Danh sách phiên ảnh");

        luu = getSharedPreferences("luu", MODE_PRIVATE);

        //Khởi tạo listview và adapter
        listView = findViewById(R.id.listViewDS);
        // Created before the adapter so the adapter and every later items.add or items.set share
        // one list.
        items = new ArrayList<>();
        adapter = new PhienAnhAdapter(this, R.layout.row_phienanh, items);
        listView.setAdapter(adapter);

        //Kiểm tra máy kết nối mạng và load dữ liệu ra listview nếu có dữ liệu
        if (tv.isNetwork()) {
            // Both outer branches load the list when hotspot already has rows; they differ only
            // for an empty table, where one launches FlashScreenActivity through launcher and the
            // other calls tv.AlertDialog and leaves the list empty.
            if (sql.getNumRow("SELECT COUNT(*) FROM hotspot") == 0) {
                Intent intent = new Intent(this, FlashScreenActivity.class);
                // The list is filled later, in the launcher callback, once FlashScreenActivity
                // returns RESULT_OK.
                launcher.launch(intent);
            } else {
                // Order matters: boldNewFire looks rows up in items, so the list must be loaded
                // first.
                Load_DSPA();
                boldNewFire();
            }
        } else {
            // With an empty table on this branch nothing is loaded and this method offers no
            // retry.
            if (sql.getNumRow("SELECT COUNT(*) FROM hotspot") == 0) {
                tv.AlertDialog(MainActivity.this, "Máy chưa kết nối mạng Internet (Wifi hoặc 3G, 4G)");
            } else {
                Load_DSPA();
                boldNewFire();
            }
        }

        //Tạo sự kiện cho listview và Intent sang trang tin điểm cháy
        listView.setOnItemClickListener((parent, view, position, id) -> {
            //Truy xuất ngày giờ, nguồn dữ liệu từ listview
            String nguondc = items.get(position).getNguondc();
            // ngay here is the display form built in Load_DSPA; it goes through tv.ConvertSqlDate
            // before it is compared with the stored column below.
            String ngay = items.get(position).getNgay();
            String gio = items.get(position).getGio();

            //Nếu listview màu đen và Remove khỏi bảng newfire
            TextView text = view.findViewById(R.id.textViewDC);
            // Only a row whose textViewDC is drawn in black runs the clearing steps; every tap,
            // black or not, still opens the detail screen below.
            if (text.getCurrentTextColor() == Color.BLACK) {
                //Xóa màu đen =>Exit
                items.set(position, new PhienAnh(nguondc, getRandomImage(), ngay, gio, false));
                adapter.notifyDataSetChanged();

                //Xóa điểm cháy đã xem khỏi bảng newfire
                sql.execSQLiteData("DELETE FROM newfire WHERE ngay = '" + tv.ConvertSqlDate(ngay) + "' AND gio = '" + gio + "'");

                //Hiện thị số điểm cháy chưa xem trên ShortcutBadger và Xóa thông báo đẩy trên titlebar
                ShortcutBadger.applyCount(this, sql.getNumRow("SELECT COUNT(*) FROM newfire"));
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 26 and up the notification channel whose id is the string form of
                // tv.getIdNoti(ngay, gio) is deleted; older versions cancel the notification with
                // that integer id. Both paths derive the id from the same date and time strings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(tv.getIdNoti(ngay, gio) + "");
                } else {
                    notificationManager.cancel(tv.getIdNoti(ngay, gio));
                }
            }

            //Intent sang trang tin điểm cháy
            String capcd = luu.getString("capcd", "Tỉnh");
            Intent intent = new Intent(MainActivity.this, DiemChayActivity.class);
            Bundle bundle = new Bundle();
            // danhsach selects the mode of DiemChayActivity; this path sends ngay, gio and capcd,
            // while the search dialog sends tungay, denngay and capHC instead.
            bundle.putString("danhsach", "Gần nhất");
            bundle.putString("ngay", ngay);
            bundle.putString("gio", gio);
            bundle.putString("capcd", capcd);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        });

        //Cấp quyền truy cập ảnh và vị trí
        String perMedia = "";
        // READ_MEDIA_IMAGES exists from API 33 (TIRAMISU); older versions ask for
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perMedia = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            perMedia = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // The image permission and fine location are checked and requested as one array.
        String[] permissions = {
                perMedia,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Requests the whole array with request code 1 as soon as any one entry is not granted.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        //Cấp quyền truy cập vị trí
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    //Tạo Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Menu Bảo cháy
        MenuItem menuBaoChay = menu.findItem(R.id.menuBaoChay);
        String tenmenu = "";
        // baochay defaults to false, so a fresh install shows the off state.
        if (luu.getBoolean("baochay", false)) {
            menuBaoChay.setIcon(R.drawable.menu_auto);
            tenmenu = "Tự động báo cháy: BẬT";
        } else {
            menuBaoChay.setIcon(R.drawable.menu_notauto);
            tenmenu = "Tự động báo cháy: TẮT";
        }
        menuBaoChay.setTitle(tenmenu);
        return super.onCreateOptionsMenu(menu);
    }

    //Xử lý các item của Menu
    @SuppressLint({"Range", "NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every case ends by returning super.onOptionsItemSelected, so handled items still return
        // whatever the superclass gives.
        switch (item.getItemId()) {
            //Auto bao cháy
            case R.id.menuBaoChay:
                SharedPreferences.Editor editor = luu.edit();
                // The current title, not the stored flag, chooses the direction; the flag, the
                // topic subscription and the background work are switched together in each branch.
                if (item.getTitle().equals("Tự động báo cháy: TẮT")) {
                    item.setIcon(R.drawable.menu_auto);
                    item.setTitle("Tự động báo cháy: BẬT");
                    editor.putBoolean("baochay", true);
                    //Đăng ký nhận tin topic từ máy chủ
                    FirebaseMessaging.getInstance().subscribeToTopic("PHSCR_LCA");
                    //Khởi tạo chức năng Backgroud
                    PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(MyWork.class, 15, TimeUnit.MINUTES).build();
                    // The request is enqueued under no unique name.
                    WorkManager.getInstance(this).enqueue(workRequest);
                } else {
                    item.setTitle("Tự động báo cháy: TẮT");
                    item.setIcon(R.drawable.menu_notauto);
                    editor.putBoolean("baochay", false);
                    //Hủy đăng ký nhận tin topic từ máy chủ
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("PHSCR_LCA");
                    //Hủy chức năng Backgroud
                    WorkManager.getInstance(this).cancelAllWork();
                }
                // apply writes to disk asynchronously but updates the in-memory values at once, so
                // onCreateOptionsMenu reads the new flag next time.
                editor.apply();
                break;

            //Tra cứu
            case R.id.menuTraCuu:
                //Thiết kế dialog
                Dialog dialogTraCuu = new Dialog(this);
                dialogTraCuu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogTraCuu.setContentView(R.layout.dialog_tracuu);
                // Touches outside do not close it; only the Trở về handler or the Back key do.
                dialogTraCuu.setCanceledOnTouchOutside(false);

                //Ánh xạ đến bộ cục dialog
                EditText tungay = dialogTraCuu.findViewById(R.id.editTextTuNgay);
                EditText denngay = dialogTraCuu.findViewById(R.id.editTextDenNgay);
                Spinner spinnerHuyen = dialogTraCuu.findViewById(R.id.spinnerNam);
                TextView tracuu = dialogTraCuu.findViewById(R.id.textViewTraCuu);
                TextView trove = dialogTraCuu.findViewById(R.id.textViewTroVe);

                //Ngày sử dụng
                tungay.setText(getCurrentDate());
                denngay.setText(getCurrentDate());

                //Thiết lập spinner cấp HC
                ArrayList<String> listHuyen = new ArrayList<>();
                // This local adapter shadows the field adapter; it is bound to listHuyen, which is
                // filled after setAdapter and then announced with notifyDataSetChanged.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listHuyen);
                spinnerHuyen.setAdapter(adapter);

                String capcd = luu.getString("capcd", "Tỉnh");
                // Province-level users get "Toàn tỉnh" as the first entry ahead of the districts;
                // for any other capcd the list holds only the district names from caphc.
                if (capcd.equals("Tỉnh")) {
                    listHuyen.add("Toàn tỉnh");
                }

                // DISTINCT with ORDER BY gives each district once, in sorted order.
                Cursor caphc = sql.getSQLiteData("SELECT DISTINCT huyen FROM caphc ORDER BY huyen");
                while (caphc.moveToNext()) {
                    listHuyen.add(caphc.getString(caphc.getColumnIndex("huyen")));
                }
                caphc.close();
                adapter.notifyDataSetChanged();

                //Tra cứu dữ liệu
                tracuu.setOnClickListener(v -> {
                    //Lấy dữ liệu Tra cứu
                    String tu = tungay.getText().toString();
                    String den = denngay.getText().toString();
                    // If caphc is empty and capcd is not "Tỉnh", the spinner has no entries and
                    // getSelectedItem returns null.
                    String huyen = spinnerHuyen.getSelectedItem().toString();

                    //Kiểm tra định dạng ngày
                    if (isValidDate(tu) && isValidDate(den)) {
                        //Intent sang trang tin điểm cháy
                        Intent intentTraCuu = new Intent(MainActivity.this, DiemChayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("danhsach", "Tra cứu");
                        bundle.putString("tungay", tu);
                        bundle.putString("denngay", den);
                        // capHC carries the spinner text, which may be "Toàn tỉnh" rather than a
                        // district name.
                        bundle.putString("capHC", huyen);
                        intentTraCuu.putExtra("bundle", bundle);
                        startActivity(intentTraCuu);
                    } else {
                        // An invalid date only shows a toast; no activity is started.
                        Toast.makeText(this, "Biểu thức ngày không đúng !", Toast.LENGTH_LONG).show();
                    }
                });

                //Thoát
                trove.setOnClickListener(v -> dialogTraCuu.dismiss());

                dialogTraCuu.show();
                break;

            //Tin điểm cháy mới nhất
            case R.id.menuMoiNhat:
                // The newfire count guards the moveToFirst below, since an empty table would give
                // a cursor with no first row.
                if (sql.getNumRow("SELECT COUNT(*) FROM newfire") > 0) {
                    String capcdMN = luu.getString("capcd", "Tỉnh");
                    // The two branches differ only in the request URL: province level asks by date
                    // alone, and any other capcd is added as the huyen parameter.
                    if (capcdMN.equals("Tỉnh")) {
                        //Lấy ngày của điểm cháy mới nhất
                        Cursor ds = sql.getSQLiteData("SELECT DISTINCT ngay FROM newfire ORDER BY ngay");
                        ds.moveToFirst();
                        String days = ds.getString(ds.getColumnIndex("ngay"));
                        ds.close();

                        //Load điểm cháy mới nhất từ máy chủ
                        String url = "http://firewatch.example/ws/phscr_lca/api/hotspot_newfire?ngay=" + days;
                        StringRequest request = new StringRequest(Request.Method.GET, url,
                                response -> {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            //Đọc dữ liệu Json array
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // escapeSql doubles single quotes in each text field
                                            // because the values are spliced into the SQL strings
                                            // below.
                                            String huyen = escapeSql(jsonObject.getString("huyen"));
                                            String xa = escapeSql(jsonObject.getString("xa"));
                                            String tieukhu = escapeSql(jsonObject.getString("tieukhu"));
                                            String khoanh = escapeSql(jsonObject.getString("khoanh"));
                                            // Only the first ten characters of ngay are kept, so
                                            // anything after them is dropped before storing.
                                            String ngay = escapeSql(jsonObject.getString("ngay").substring(0, 10));
                                            String gio = escapeSql(jsonObject.getString("gio"));
                                            double longitude = jsonObject.getDouble("longitude");
                                            int x = jsonObject.getInt("x");
                                            double latitude = jsonObject.getDouble("latitude");
                                            int y = jsonObject.getInt("y");
                                            String vetinh = escapeSql(jsonObject.getString("vetinh"));

                                            //Lưu vào csdl
                                            sql.execSQLiteData("DELETE FROM hotspot WHERE ngay='" + ngay + "' And gio='" + gio + "' And x=" + x + " And y=" + y);
                                            sql.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('"
                                                    + huyen + "','" + xa + "','" + tieukhu + "','" + khoanh + "','" + ngay + "','" + gio + "'," + longitude + "," + x + "," + latitude + "," + y + ",'" + vetinh + "')");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    //Xóa danh sách listview
                                    items.clear();
                                    Load_DSPA();
                                    boldNewFire();
                                },
                                error -> {
                                });
                        //Queue the request.
                        Volley.newRequestQueue(this).add(request);
                    } else {
                        //Lấy ngày của điểm cháy mới nhất
                        Cursor ds = sql.getSQLiteData("SELECT DISTINCT ngay FROM newfire ORDER BY ngay");
                        // Same guarded first-row read as the province branch, giving the smallest
                        // ngay in newfire.
                        ds.moveToFirst();
                        String days = ds.getString(ds.getColumnIndex("ngay"));
                        ds.close();

                        //Load điểm cháy mới nhất từ máy chủ
                        String url = "http://firewatch.example/ws/phscr_lca/api/hotspot_newfire?huyen=" + Uri.encode(capcdMN) + "&ngay=" + days;
                        StringRequest request = new StringRequest(Request.Method.GET, url,
                                response -> {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            //Đọc dữ liệu Json array
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String huyen = escapeSql(jsonObject.getString("huyen"));
                                            String xa = escapeSql(jsonObject.getString("xa"));
                                            String tieukhu = escapeSql(jsonObject.getString("tieukhu"));
                                            String khoanh = escapeSql(jsonObject.getString("khoanh"));
                                            String ngay = escapeSql(jsonObject.getString("ngay").substring(0, 10));
                                            String gio = escapeSql(jsonObject.getString("gio"));
                                            double longitude = jsonObject.getDouble("longitude");
                                            int x = jsonObject.getInt("x");
                                            double latitude = jsonObject.getDouble("latitude");
                                            int y = jsonObject.getInt("y");
                                            String vetinh = escapeSql(jsonObject.getString("vetinh"));

                                            //Lưu vào csdl
                                            sql.execSQLiteData("DELETE FROM hotspot WHERE ngay='" + ngay + "' And gio='" + gio + "' And x=" + x + " And y=" + y);
                                            sql.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('"
                                                    + huyen + "','" + xa + "','" + tieukhu + "','" + khoanh + "','" + ngay + "','" + gio + "',"
                                                    + longitude + "," + x + "," + latitude + "," + y + ",'" + vetinh + "')");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    //Xóa danh sách listview
                                    items.clear();
                                    Load_DSPA();
                                    boldNewFire();
                                },
                                error -> {
                                });
                        //Queue the request.
                        Volley.newRequestQueue(this).add(request);
                    }
                } else {
                    // When newfire is empty no request is sent; only tv.AlertDialog is called.
                    tv.AlertDialog("Chưa có điểm cháy mới nhất !");
                }
                break;

            //Thống kê
            case R.id.menuThongKe:
                intent = new Intent(this, ThongKeActivity.class);
                startActivity(intent);
                break;

            //Hướng dẫn sd
            case R.id.menuHelp:
                intent = new Intent(this, HuongDanActivity.class);
                startActivity(intent);
                break;

            //Cài đặt
            case R.id.menuCaiDat:
                //Thiết kế dialog
                Dialog dialogCaiDat = new Dialog(this);
                dialogCaiDat.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCaiDat.setContentView(R.layout.dialog_caidat);
                // Touches outside do not close it; the Thiết lập handler or Back closes it, and
                // both paths release the player.
                dialogCaiDat.setCanceledOnTouchOutside(false);

                //Ánh xạ đến bộ cục dialog
                RadioButton macdinh = dialogCaiDat.findViewById(R.id.radioButtonMacDinh);
                RadioButton alarm1 = dialogCaiDat.findViewById(R.id.radioButtonAlarm1);
                RadioButton alarm2 = dialogCaiDat.findViewById(R.id.radioButtonAlarm2);
                RadioButton alarm3 = dialogCaiDat.findViewById(R.id.radioButtonAlarm3);
                RadioButton sirens1 = dialogCaiDat.findViewById(R.id.radioButtonSirens1);
                RadioButton sirens2 = dialogCaiDat.findViewById(R.id.radioButtonSirens2);
                RadioButton sirens3 = dialogCaiDat.findViewById(R.id.radioButtonSirens3);

                ImageButton imageButtonMacDinh = dialogCaiDat.findViewById(R.id.imageButtonMacDinh);
                ImageButton imageButtonAlarm1 = dialogCaiDat.findViewById(R.id.imageButtonAlarm1);
                ImageButton imageButtonAlarm2 = dialogCaiDat.findViewById(R.id.imageButtonAlarm2);
                ImageButton imageButtonAlarm3 = dialogCaiDat.findViewById(R.id.imageButtonAlarm3);
                ImageButton imageButtonSirens1 = dialogCaiDat.findViewById(R.id.imageButtonSirens1);
                ImageButton imageButtonSirens2 = dialogCaiDat.findViewById(R.id.imageButtonSirens2);
                ImageButton imageButtonSirens3 = dialogCaiDat.findViewById(R.id.imageButtonSirens3);

                RadioGroup group = dialogCaiDat.findViewById(R.id.radioGroupAmThanh);
                TextView thietlap = dialogCaiDat.findViewById(R.id.textViewThietLap);

                //Âm thanh báo cháy
                String amthanh = luu.getString("ambao", "Mặc định");
                // Each case creates a prepared player for the stored sound and disables the six
                // play buttons that do not belong to it; the matching button keeps its enabled
                // state from the layout.
                switch (amthanh) {
                    case "Mặc định":
                        macdinh.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fire);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Alarm 1":
                        alarm1.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
                        imageButtonMacDinh.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Alarm 2":
                        alarm2.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm2);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonMacDinh.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Alarm 3":
                        alarm3.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm3);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonMacDinh.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Sirens 1":
                        sirens1.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens1);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonMacDinh.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Sirens 2":
                        sirens2.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens2);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonMacDinh.setEnabled(false);
                        imageButtonSirens3.setEnabled(false);
                        break;
                    case "Sirens 3":
                        sirens3.setChecked(true);
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens3);
                        imageButtonAlarm1.setEnabled(false);
                        imageButtonAlarm2.setEnabled(false);
                        imageButtonAlarm3.setEnabled(false);
                        imageButtonSirens1.setEnabled(false);
                        imageButtonSirens2.setEnabled(false);
                        imageButtonMacDinh.setEnabled(false);
                        break;
                }

                // Each selection releases the current player before creating the new one, resets
                // the other six play icons and enables only the chosen button, so only one sound
                // can be previewed at a time.
                group.setOnCheckedChangeListener((group1, checkedId) -> {
                    // A new editor is taken for each change and applied at the end, so every
                    // selection is saved at once, before the dialog is closed.
                    SharedPreferences.Editor edit = luu.edit();
                    // Stays null only if checkedId matches no case, for example -1 after the group
                    // is cleared.
                    String ambao = null;
                    switch (checkedId) {
                        case R.id.radioButtonMacDinh:
                            ambao = "Mặc định";
                            // Releasing also stops a sound that is still playing, so switching
                            // buttons never leaves two players running.
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fire);

                            // The chosen button's own icon is not reset here; it was already
                            // showing play, since only an enabled button can switch to the stop
                            // icon.
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(true);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(false);
                            break;
                        case R.id.radioButtonAlarm1:
                            ambao = "Alarm 1";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm1);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(true);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(false);
                            break;
                        case R.id.radioButtonAlarm2:
                            ambao = "Alarm 2";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm2);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(true);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(false);
                            break;
                        case R.id.radioButtonAlarm3:
                            ambao = "Alarm 3";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm3);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(true);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(false);
                            break;
                        case R.id.radioButtonSirens1:
                            ambao = "Sirens 1";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens1);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(true);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(false);

                            break;
                        case R.id.radioButtonSirens2:
                            ambao = "Sirens 2";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens2);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens3.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(true);
                            imageButtonSirens3.setEnabled(false);
                            break;
                        case R.id.radioButtonSirens3:
                            ambao = "Sirens 3";
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens3);

                            imageButtonMacDinh.setImageResource(R.drawable.media_play);
                            imageButtonAlarm1.setImageResource(R.drawable.media_play);
                            imageButtonAlarm2.setImageResource(R.drawable.media_play);
                            imageButtonAlarm3.setImageResource(R.drawable.media_play);
                            imageButtonSirens1.setImageResource(R.drawable.media_play);
                            imageButtonSirens2.setImageResource(R.drawable.media_play);

                            imageButtonMacDinh.setEnabled(false);
                            imageButtonAlarm1.setEnabled(false);
                            imageButtonAlarm2.setEnabled(false);
                            imageButtonAlarm3.setEnabled(false);
                            imageButtonSirens1.setEnabled(false);
                            imageButtonSirens2.setEnabled(false);
                            imageButtonSirens3.setEnabled(true);
                            break;
                    }
                    //Chỉ lưu khi chọn một âm thanh
                    if (ambao != null) {
                        edit.putString("ambao", ambao);
                    }
                    edit.apply();
                });

                // Works as a toggle. While playing, stopping is done by releasing and recreating
                // the player, so the next start plays from the beginning; otherwise the sound
                // starts and the stop icon is shown.
                imageButtonMacDinh.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonMacDinh.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fire);
                    } else {
                        imageButtonMacDinh.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    // Set after the branch so it lands on whichever player is now current; when
                    // playback ends the icon returns to play.
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonMacDinh.setImageResource(R.drawable.media_play));
                });

                // Same toggle as the Mặc định button, for the alarm1 sound.
                imageButtonAlarm1.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonAlarm1.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
                    } else {
                        imageButtonAlarm1.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonAlarm1.setImageResource(R.drawable.media_play));
                });

                imageButtonAlarm2.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonAlarm2.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm2);
                    } else {
                        imageButtonAlarm2.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonAlarm2.setImageResource(R.drawable.media_play));
                });

                imageButtonAlarm3.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonAlarm3.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.alarm3);
                    } else {
                        imageButtonAlarm3.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonAlarm3.setImageResource(R.drawable.media_play));
                });

                imageButtonSirens1.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonSirens1.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens1);
                    } else {
                        imageButtonSirens1.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonSirens1.setImageResource(R.drawable.media_play));
                });

                imageButtonSirens2.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonSirens2.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens2);
                    } else {
                        imageButtonSirens2.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonSirens2.setImageResource(R.drawable.media_play));
                });

                imageButtonSirens3.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        imageButtonSirens3.setImageResource(R.drawable.media_play);
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sirens3);
                    } else {
                        imageButtonSirens3.setImageResource(R.drawable.media_stop);
                        mediaPlayer.start();
                    }
                    mediaPlayer.setOnCompletionListener(mp -> imageButtonSirens3.setImageResource(R.drawable.media_play));
                });

                // The choice was already saved by the radio listener, so confirming only releases
                // the player and closes the dialog.
                thietlap.setOnClickListener(v -> {
                    mediaPlayer.release();
                    dialogCaiDat.dismiss();
                });
                // Closed with Back instead: the player is released all the same
                dialogCaiDat.setOnCancelListener(dialog -> mediaPlayer.release());

                dialogCaiDat.show();
                break;

            //Giới thiệu
            case R.id.menuTacGia:
                intent = new Intent(this, TacGiaActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Load điểm cháy ra listview
    @SuppressLint("Range")
    private void Load_DSPA() {
        // DISTINCT covers three columns, so one date and time seen by two sources gives two rows;
        // LIMIT 20 keeps the first twenty by ngay then gio, both descending.
        String data = "SELECT DISTINCT ngay, gio, vetinh FROM hotspot ORDER BY ngay DESC, gio DESC LIMIT 20";
        Cursor cursor = sql.getSQLiteData(data);
        while (cursor.moveToNext()) {
            //Load dữ liệu ra listview
            String ngay = tv.ConvertVnDate(cursor.getString(cursor.getColumnIndex("ngay")));
            String gio = cursor.getString(cursor.getColumnIndex("gio"));
            // Source "FFWS" labels the row "Trạm mặt đất", and every other value labels it "Vệ
            // tinh".
            if (cursor.getString(cursor.getColumnIndex("vetinh")).equals("FFWS")) {
                // Every row starts with the flag false; boldNewFire turns it on afterwards.
                items.add(new PhienAnh("Trạm mặt đất", getRandomImage(), ngay, gio, false));
            } else {
                items.add(new PhienAnh("Vệ tinh", getRandomImage(), ngay, gio, false));
            }
        }
        cursor.close();
        // One refresh after the loop instead of one per added row.
        adapter.notifyDataSetChanged();
    }

    //Làm đậm các điểm cháy mới từ bảng newfire
    @SuppressLint("Range")
    private void boldNewFire() {
        String data = "SELECT COUNT(*) FROM newfire";
        // When newfire is empty the cursor and the adapter refresh are both skipped.
        int n = sql.getNumRow(data);
        if (n > 0) {
            String select = "SELECT * FROM newfire ORDER BY ngay DESC, gio DESC";
            Cursor ds = sql.getSQLiteData(select);
            while (ds.moveToNext()) {
                // The same conversion as in Load_DSPA, so the lookup below compares like with
                // like.
                String ngay = tv.ConvertVnDate(ds.getString(ds.getColumnIndex("ngay")));
                String gio = ds.getString(ds.getColumnIndex("gio"));
                // Only sessions among the twenty loaded rows can be marked; newfire rows outside
                // them get -1 from getArrayId and are skipped.
                int index = getArrayId(ngay, gio);
                if (index != -1) {
                    String nguondc = items.get(index).getNguondc();
                    // Rebuilt with the flag true; the source label is kept and the icon is drawn
                    // anew.
                    items.set(index, new PhienAnh(nguondc, getRandomImage(), ngay, gio, true));
                }
            }
            ds.close();
            adapter.notifyDataSetChanged();
        }
    }

    //Nhận biết chỉ số mảng (của ngay và gio)
    private int getArrayId(String ngay, String gio) {
        // Linear scan that returns the first row whose display date and time both equal the
        // arguments; compareTo == 0 is plain string equality. With two rows for one date and time
        // only the first is found.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNgay().compareTo(ngay) == 0 && items.get(i).getGio().compareTo(gio) == 0) {
                return i;
            }
        }
        // -1 signals no match; callers check for it before indexing items.
        return -1;
    }

    //Lấy ngày hiện tại
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Formats the current moment in the SHORT style of the Vietnamese locale and the device's
        // default time zone.
        DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT,
                new Locale("vi", "VN"));
        return dateformat.format(c.getTime());
    }

    //Nhận ảnh hình random
    private int getRandomImage() {
        Random random = new Random();
        // nextInt(10) yields 0 to 9, one index per drawable; for example 3 selects
        // listview_lca_icon3.
        int n = random.nextInt(10);
        int[] giatri = {
                R.drawable.listview_lca_icon0,
                R.drawable.listview_lca_icon1,
                R.drawable.listview_lca_icon2,
                R.drawable.listview_lca_icon3,
                R.drawable.listview_lca_icon4,
                R.drawable.listview_lca_icon5,
                R.drawable.listview_lca_icon6,
                R.drawable.listview_lca_icon7,
                R.drawable.listview_lca_icon8,
                R.drawable.listview_lca_icon9};
        return giatri[n];
    }

    //Cấp quyền
    private boolean hasPermissions(Context context, String[] permissions) {
        // Kiểm tra quyền đã được cấp
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }//End cấp quyền

    //Kiểm tra định dạng ngày Việt Nam (dd/MM/yyyy)
    private boolean isValidDate(String thisDate) {
        // The default parser is lenient and accepts out-of-range parts, so the result is formatted
        // again and compared with the input. Day 31 in month 02 rolls into March and formats
        // differently, and a single-digit 5/3 comes back as 05/03, so both are rejected.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Text that does not match the pattern makes parse throw ParseException, and a null
            // input throws as well; both are caught and give false.
            String d2 = dateFormat.format(dateFormat.parse(thisDate));
            return d2.equals(thisDate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //Nhân đôi dấu nháy đơn để chuỗi an toàn trong câu lệnh SQL
    private String escapeSql(String text) {
        // Each single quote becomes two, the SQL form of a literal quote inside a quoted string;
        // for example a'b becomes a''b. A null argument throws NullPointerException.
        return text.replace("'", "''");
    }
}
