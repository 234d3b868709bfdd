/*
 * Runs a first-start setup screen that downloads point data into the local database. The user
 * picks one entry from the spinner and presses the button. The choice is saved under "capcd" in
 * the "luu" preferences. The hotspot list is then fetched and stored, and only after that is the
 * caphc list fetched and stored. When the caphc answer has been handled, the screen returns
 * RESULT_OK and closes. If either request fails, receiveFailed clears the hotspot rows and shows
 * the choice again, so the user can retry.
 */
package evranex.com.vn.phscr_lca;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashScreenActivity extends AppCompatActivity {
    ViewFlipper viewFlipper;
    Spinner capcdSpinner;
    TextView statusText;
    Button receiveButton;
    /**
     * Created while the activity is being built, before onCreate runs, with the activity as its
     * context. Every insert and the cleanup in receiveFailed go through this one object.
     */
    SQLite database = new SQLite(this);
    /**
     * Assigned in onCreate. The click handler writes the chosen entry into it under "capcd", and
     * MyWork reads that key back later.
     */
    SharedPreferences preferences;

    // Escapes single quotes so the value can sit inside an SQL string literal.
    private static String sqlText(String value) {
        // For example a'b becomes a''b. Numbers are appended to the SQL as Java prints them and
        // need no quoting.
        return value.replace("'", "''");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the task is moved to the background and System.exit(0)
        // ends the whole process, so the next launch starts in a new process.
        moveTaskToBack(true);
        System.exit(0);
    }

    // A request failed: the points stored so far are dropped and the choice comes back, so that the
    // user can try again.
    private void receiveFailed() {
        // Removes the hotspot rows written by a request that already succeeded, so a retry does
        // not store them a second time.
        database.execSQLiteData("DELETE FROM hotspot");
        capcdSpinner.setVisibility(View.VISIBLE);
        // Child 0 is the choice screen; this undoes the switch to child 1 that the click handler
        // made.
        viewFlipper.setDisplayedChild(0);
        Toast.makeText(this, "Không nhận được dữ liệu từ máy chủ, hãy thử lại !", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashscreen);
        getSupportActionBar().hide();

        // ShortcutBadger sets the launcher icon badge count to 0, which clears any number shown on
        // the icon.
        ShortcutBadger.applyCount(FlashScreenActivity.this, 0);
        preferences = getSharedPreferences("luu", Context.MODE_PRIVATE);

        viewFlipper = findViewById(R.id.view_flipper);
        statusText = findViewById(R.id.textViewCauHinh);
        capcdSpinner = findViewById(R.id.spinnerCapcd);
        // The first entry, "Tỉnh", requests data with no huyen filter. Every other entry is sent
        // as the huyen query value.
        List<String> list = new ArrayList<>();
        list.add("Tỉnh");
        list.add("Bảo Thắng");
        list.add("Bảo Yên");
        list.add("Bát Xát");
        list.add("Bắc Hà");
        list.add("Mường Khương");
        list.add("TX. Sa Pa");
        list.add("Si Ma Cai");
        list.add("TP. Lào Cai");
        list.add("Văn Bàn");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        capcdSpinner.setAdapter(adapter);

        receiveButton = findViewById(R.id.buttonNhan);
        receiveButton.setOnClickListener(view -> {
            // While the requests run, the spinner is hidden and the flipper shows child 1.
            // receiveFailed reverses both changes.
            capcdSpinner.setVisibility(View.INVISIBLE);
            statusText.setText("Đang cấu hình ứng dụng...");
            viewFlipper.setDisplayedChild(1);

            // The choice is saved before any request answers, so it stays stored even when the
            // download fails.
            String huyen = capcdSpinner.getSelectedItem().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("capcd", huyen);
            editor.apply();

            // Both branches run the same two-step chain. They differ only in whether the URLs
            // carry a huyen filter.
            if (huyen.equals("Tỉnh")) {
                StringRequest request = new StringRequest(Request.Method.GET, "http://hotspot-data.example/ws/phscr_lca/api/hotspot", response -> {
                    try {
                        // Each array item becomes one hotspot row. An empty array inserts nothing
                        // and still moves on to the caphc request.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String _huyen = jsonObject.getString("huyen");
                            String _xa = jsonObject.getString("xa");
                            String _tieukhu = jsonObject.getString("tieukhu");
                            String _khoanh = jsonObject.getString("khoanh");
                            // Only the first ten characters of ngay are kept.
                            String _ngay = jsonObject.getString("ngay").substring(0, 10);
                            String _gio = jsonObject.getString("gio");
                            double _longitude = jsonObject.getDouble("longitude");
                            int _x = jsonObject.getInt("x");
                            double _latitude = jsonObject.getDouble("latitude");
                            int _y = jsonObject.getInt("y");
                            String _vetinh = jsonObject.getString("vetinh");
                            database.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('" + sqlText(_huyen) + "','" + sqlText(_xa) + "','" + sqlText(_tieukhu) + "','" + sqlText(_khoanh) + "','" + sqlText(_ngay) + "','" + sqlText(_gio) + "'," + _longitude + "," + _x + "," + _latitude + "," + _y + ",'" + sqlText(_vetinh) + "')");
                        }
                    } catch (JSONException e) {
                        // A JSONException stops the loop at the bad item. Rows inserted before it
                        // stay, and the caphc request is still sent.
                        e.printStackTrace();
                    }

                    // This request is built inside the first request's success listener. So caphc
                    // data is fetched only after the hotspot rows are stored, never at the same
                    // time.
                    StringRequest capHCRequest = new StringRequest(Request.Method.GET, "http://hotspot-data.example/ws/phscr_lca/api/caphc", response2 -> {
                        try {
                            JSONArray jsonArray = new JSONArray(response2);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String huyen2 = jsonObject.getString("huyen");
                                String xa = jsonObject.getString("xa");
                                double longitude = jsonObject.getDouble("longitude");
                                double latitude = jsonObject.getDouble("latitude");
                                database.execSQLiteData("INSERT INTO caphc(huyen,xa,longitude,latitude) VALUES('" + sqlText(huyen2) + "','" + sqlText(xa) + "'," + longitude + "," + latitude + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only after both responses have arrived. RESULT_OK goes back to
                        // the activity that started this one, and finish closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }, error -> receiveFailed());
                    // Each request gets its own queue from Volley.newRequestQueue. Volley calls
                    // the listeners on the main thread, so the inserts run there too.
                    RequestQueue requestQueue2 = Volley.newRequestQueue(this);
                    requestQueue2.add(capHCRequest);
                }, error -> receiveFailed());
                RequestQueue requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(request);
            } else {
                // Uri.encode percent-encodes the chosen name, including its spaces and non-ASCII
                // letters, so it can sit in the query string.
                String url = "http://hotspot-data.example/ws/phscr_lca/api/hotspot?huyen=" + Uri.encode(huyen);
                StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String _huyen = jsonObject.getString("huyen");
                            String _xa = jsonObject.getString("xa");
                            String _tieukhu = jsonObject.getString("tieukhu");
                            String _khoanh = jsonObject.getString("khoanh");
                            String _ngay = jsonObject.getString("ngay").substring(0, 10);
                            String _gio = jsonObject.getString("gio");
                            double _longitude = jsonObject.getDouble("longitude");
                            int _x = jsonObject.getInt("x");
                            double _latitude = jsonObject.getDouble("latitude");
                            int _y = jsonObject.getInt("y");
                            String _vetinh = jsonObject.getString("vetinh");
                            database.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('" + sqlText(_huyen) + "','" + sqlText(_xa) + "','" + sqlText(_tieukhu) + "','" + sqlText(_khoanh) + "','" + sqlText(_ngay) + "','" + sqlText(_gio) + "'," + _longitude + "," + _x + "," + _latitude + "," + _y + ",'" + sqlText(_vetinh) + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same encoded filter is used again, so both tables receive data for the
                    // same choice.
                    String url2 = "http://hotspot-data.example/ws/phscr_lca/api/caphc?huyen=" + Uri.encode(huyen);
                    StringRequest capHCRequest = new StringRequest(Request.Method.GET, url2, response2 -> {
                        try {
                            JSONArray jsonArray = new JSONArray(response2);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String huyen1 = jsonObject.getString("huyen");
                                String xa = jsonObject.getString("xa");
                                double longitude = jsonObject.getDouble("longitude");
                                double latitude = jsonObject.getDouble("latitude");
                                database.execSQLiteData("INSERT INTO caphc(huyen,xa,longitude,latitude) VALUES('" + sqlText(huyen1) + "','" + sqlText(xa) + "'," + longitude + "," + latitude + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }, error -> receiveFailed());
                    RequestQueue requestQueue2 = Volley.newRequestQueue(this);
                    requestQueue2.add(capHCRequest);
                }, error -> receiveFailed());
                RequestQueue requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(request);
            }
        });
    }
}
