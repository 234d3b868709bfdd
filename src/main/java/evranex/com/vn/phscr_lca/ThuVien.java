/*
 * Groups helpers bound to one Context: modal notice dialogs, conversion between dd/MM/yyyy and
 * yyyy-MM-dd date strings, a numeric notification id built from a date and a time, and a network
 * check. The date converters show a toast and return null when parsing fails, so callers must
 * handle null.
 */
package evranex.com.vn.phscr_lca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThuVien {
    Context context;
    // Hàm tạo
    public ThuVien(Context context) {
        this.context = context;
    }

    // Cảnh báo và đóng activity khi bấm hủy bỏ
    public void AlertDialog(final Activity activity, String noiDung){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Thông báo");
        builder.setMessage(noiDung);
        builder.setCancelable(false);
        // Nút hủy bỏ
        builder.setPositiveButton("Hủy bỏ", (dialogInterface, i) -> activity.finish());
        builder.show();
    }

    // Cảnh báo lỗi chung
    public void AlertDialog(String noiDung){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Thông báo");
        builder.setMessage(noiDung);
        builder.setCancelable(false);
        // Nút hủy bỏ
        builder.setPositiveButton("Hủy bỏ", (dialogInterface, i) -> {
        });
        builder.show();
    }

    //Chuyển đổi từ kiểu ngày vn sang kiểu ngày sql
    public String ConvertSqlDate(String ngay){
        String dateStr = null;
        SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdfSource.parse(ngay);
            dateStr = sdfDestination.format(date);
        } catch (Exception e) {
            Toast.makeText(context, "String to date Error", Toast.LENGTH_LONG).show();
        }
        return dateStr;
    }

    //Chuyển đổi từ kiểu ngày sql sang kiểu ngày vn
    public String ConvertVnDate(String ngay_sql){
        String vn_date = null;
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDestination = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = sdfSource.parse(ngay_sql);
            vn_date = sdfDestination.format(date);
        } catch (Exception e) {
            Toast.makeText(context, "Convert date Error", Toast.LENGTH_LONG).show();
        }
        return vn_date;
    }

    //Nội dung ID thông báo
    public int getIdNoti(String ngay, String gio){
        // Takes characters 0–1 and 3–4 of each string, expecting two-digit fields with a separator
        // at index 2, so the id reads as ddMMHHmm. Leading zeros drop: parts 05, 03, 14 and 30
        // give 5031430. The largest such value, 31122359, fits in an int. Strings shorter than
        // five characters throw StringIndexOutOfBoundsException, and non-digits make parseInt
        // throw NumberFormatException.
        String noidung = ngay.substring(0,2) + ngay.substring(3,5) +
                gio.substring(0,2) + gio.substring(3,5);
        return Integer.parseInt(noidung);
    }

    //check online internet
    public boolean isNetwork(){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that is reported as
        // offline; a connection still being set up counts as online.
        NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();

        if (networkInfo!=null){
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }
}
