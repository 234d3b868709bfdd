/*
 * Runs as a WorkManager task that brings the local hotspot table up to date with the server. It
 * works only while the newfire table is empty. It reads the "capcd" choice that
 * FlashScreenActivity saved and asks the server for a point count, filtered by that choice unless
 * it is "Tỉnh". If that count differs from the local count, it takes the latest stored ngay and
 * asks for points from the server. It then replaces any matching local rows with what comes back.
 * All network work runs through Volley callbacks after doWork has already returned.
 */
package evranex.com.vn.phscr_lca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWork extends Worker {
    /**
     * Field initializers run after super(context, workerParams), so getApplicationContext already
     * returns the context here.
     */
    SQLite database = new SQLite(getApplicationContext());

    public MyWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Escapes single quotes so the value can sit inside an SQL string literal.
    private static String sqlText(String value) {
        return value.replace("'", "''");
    }

    /**
     * getColumnIndex can return -1 as far as lint is concerned, hence the suppression. The query
     * below selects ngay by name, so the column is present.
     */
    @SuppressLint("Range")
    @Override
    public Result doWork() {
        // The check goes ahead only while newfire has no rows. Otherwise no request is made and
        // success is returned at once.
        int slNewfire = database.getNumRow("SELECT COUNT(*) FROM newfire");
        if (slNewfire == 0) {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("luu", Context.MODE_PRIVATE);
            // With no stored choice, the default "Tỉnh" gives the unfiltered requests.
            String huyen = preferences.getString("capcd", "Tỉnh");
            if (huyen.equals("Tỉnh"))
            {
                StringRequest request = new StringRequest(Request.Method.GET, "http://hotspot-data.example/ws/phscr_lca/api/hotspot_count", response -> {
                    // The whole response body is read as one integer count.
                    int slServer = Integer.parseInt(response);
                    // For example, server 120 and local 118 differ while local is above 0, so new
                    // points are fetched. Equal counts, or a local count of 0, skip the fetch.
                    int slLocal = database.getNumRow("SELECT COUNT(*) FROM hotspot");
                    // With no local points there is no date to fetch from; the next start sets the app up again.
                    if (slServer != slLocal && slLocal > 0) {
                        // Sorting ngay as text in descending order with LIMIT 1 gives the greatest
                        // stored value. A row exists because slLocal is above 0.
                        Cursor cursor = database.getSQLiteData("SELECT DISTINCT ngay FROM hotspot ORDER BY ngay DESC LIMIT 1");
                        cursor.moveToFirst();
                        String ngay = cursor.getString(cursor.getColumnIndex("ngay"));
                        cursor.close();

                        // The latest stored date is passed as the ngay query value exactly as it
                        // was read.
                        String url = "http://hotspot-data.example/ws/phscr_lca/api/hotspot_newfire?ngay=" + ngay;
                        StringRequest request2 = new StringRequest(Request.Method.GET, url, response2 -> {
                            try {
                                JSONArray jsonArray = new JSONArray(response2);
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
                                    // Any row with the same ngay, gio, x and y is deleted before
                                    // the insert, so a point the server sends again replaces its
                                    // stored copy instead of appearing twice.
                                    database.execSQLiteData("DELETE FROM hotspot WHERE ngay='" + sqlText(_ngay) + "' And gio='" + sqlText(_gio) + "' And x=" + _x + " And y=" + _y);
                                    database.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('" + sqlText(_huyen) + "','" + sqlText(_xa) + "','" + sqlText(_tieukhu) + "','" + sqlText(_khoanh) + "','" + sqlText(_ngay) + "','" + sqlText(_gio) + "'," + _longitude + "," + _x + "," + _latitude + "," + _y + ",'" + sqlText(_vetinh) + "')");
                                }
                            } catch (JSONException e) {
                                // A JSONException stops the loop; rows already replaced keep their
                                // new values.
                                e.printStackTrace();
                            }
                        }, error2 -> {
                        });
                        // The worker has no activity, so the queues are built from the application
                        // context.
                        RequestQueue requestQueue2 = Volley.newRequestQueue(getApplicationContext());
                        requestQueue2.add(request2);
                    }
                }, error -> {
                });
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(request);
            }
            else
            {
                // Same chain as the "Tỉnh" branch, with the chosen name added as an encoded huyen
                // filter to both requests.
                String ur = "http://hotspot-data.example/ws/phscr_lca/api/hotspot_count?huyen=" + Uri.encode(huyen);
                StringRequest request = new StringRequest(Request.Method.GET, ur, response -> {
                    int slServer = Integer.parseInt(response);
                    int slLocal = database.getNumRow("SELECT COUNT(*) FROM hotspot");
                    // With no local points there is no date to fetch from; the next start sets the app up again.
                    if (slServer != slLocal && slLocal > 0) {
                        Cursor cursor = database.getSQLiteData("SELECT DISTINCT ngay FROM hotspot ORDER BY ngay DESC LIMIT 1");
                        cursor.moveToFirst();
                        String ngay = cursor.getString(cursor.getColumnIndex("ngay"));
                        cursor.close();

                        // Only huyen goes through Uri.encode; ngay is appended as read from the
                        // database.
                        String url = "http://hotspot-data.example/ws/phscr_lca/api/hotspot_newfire?huyen=" + Uri.encode(huyen) + "&ngay=" + ngay;
                        StringRequest request2 = new StringRequest(Request.Method.GET, url, response2 -> {
                            try {
                                JSONArray jsonArray = new JSONArray(response2);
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
                                    database.execSQLiteData("DELETE FROM hotspot WHERE ngay='" + sqlText(_ngay) + "' And gio='" + sqlText(_gio) + "' And x=" + _x + " And y=" + _y);
                                    database.execSQLiteData("INSERT INTO hotspot(huyen,xa,tieukhu,khoanh,ngay,gio,longitude,x,latitude,y,vetinh) VALUES('" + sqlText(_huyen) + "','" + sqlText(_xa) + "','" + sqlText(_tieukhu) + "','" + sqlText(_khoanh) + "','" + sqlText(_ngay) + "','" + sqlText(_gio) + "'," + _longitude + "," + _x + "," + _latitude + "," + _y + ",'" + sqlText(_vetinh) + "')");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, error2 -> {
                        });
                        RequestQueue requestQueue2 = Volley.newRequestQueue(getApplicationContext());
                        requestQueue2.add(request2);
                    }
                }, error -> {
                });
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(request);
            }
        }
        // Success is returned as soon as the request is queued. The responses arrive later through
        // Volley's callbacks, so this result does not tell whether the update happened.
        return Result.success();
    }
}
