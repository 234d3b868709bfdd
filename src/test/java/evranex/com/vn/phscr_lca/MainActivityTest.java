package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstRunStoresProvinceDataAndListsNewestSessions() {
        // The province level "Tỉnh" makes setup fetch everything, so each stored table must hold
        // every row of its data file.
        MainActivity main = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(main);
        assertEquals(Host.dataRows("hotspots.tsv").size(), sql.getNumRow("SELECT COUNT(*) FROM hotspot"));
        assertEquals(Host.dataRows("caphc.tsv").size(), sql.getNumRow("SELECT COUNT(*) FROM caphc"));
        // The chosen level is kept under key "capcd" in the "luu" preferences; the last test sees
        // the same value carried in the opened screen's bundle.
        assertEquals("Tỉnh", main.getSharedPreferences("luu", Context.MODE_PRIVATE).getString("capcd", ""));

        ListView list = main.findViewById(R.id.listViewDS);
        // Exactly 20 sessions, newest first; the 20th dating from before 2026 shows the list runs
        // across the year boundary.
        assertEquals(20, list.getCount());
        PhienAnh newest = (PhienAnh) list.getItemAtPosition(0);
        PhienAnh last = (PhienAnh) list.getItemAtPosition(19);
        assertEquals("10/12/2026", newest.getNgay());
        // getNgay gives day/month/year text; only after ConvertSqlDate puts the year first does a
        // plain string comparison with "2026-01-01" order dates correctly.
        assertTrue(new ThuVien(main).ConvertSqlDate(last.getNgay()).compareTo("2026-01-01") < 0);
        // FFWS sessions are ground-station sessions, the others satellite ones
        assertEquals("Trạm mặt đất", newest.getNguondc());
        assertEquals("Vệ tinh", ((PhienAnh) list.getItemAtPosition(3)).getNguondc());
        // A null convertView makes the adapter inflate a fresh row.
        View groundRow = list.getAdapter().getView(0, null, list);
        assertEquals("Phiên ảnh trạm mặt đất", ((TextView) groundRow.findViewById(R.id.textViewDC)).getText().toString());
        // a satellite session drawn into a recycled ground-station row
        View satelliteRow = list.getAdapter().getView(3, groundRow, list);
        assertEquals("Phiên ảnh vệ tinh", ((TextView) satelliteRow.findViewById(R.id.textViewDC)).getText().toString());
    }

    @Test
    public void firstRunForADistrictStoresOnlyItsOwnData() {
        MainActivity main = Host.firstRun("Văn Bàn");
        SQLite sql = new SQLite(main);
        // Column 0 of hotspots.tsv is the district, the same value the stored hotspot.huyen column
        // must hold.
        long own = Host.dataRows("hotspots.tsv").stream().filter(row -> row[0].equals("Văn Bàn")).count();
        assertEquals(own, sql.getNumRow("SELECT COUNT(*) FROM hotspot"));
        assertEquals(own, sql.getNumRow("SELECT COUNT(*) FROM hotspot WHERE huyen = 'Văn Bàn'"));
        assertEquals(3, sql.getNumRow("SELECT COUNT(*) FROM caphc WHERE huyen = 'Văn Bàn'"));
        // Both counts are 3, so a district setup keeps only its own caphc rows and drops those of
        // other districts.
        assertEquals(3, sql.getNumRow("SELECT COUNT(*) FROM caphc"));
    }

    @Test
    public void setupThatCannotReachTheServerOffersTheChoiceAgain() throws IOException {
        // Host.launch does not run setup; nextActivity builds the FlashScreenActivity that
        // MainActivity asked to start.
        FlashScreenActivity flash = Host.nextActivity(Host.launch(), FlashScreenActivity.class);
        ViewFlipper flipper = flash.findViewById(R.id.view_flipper);
        // Binding port 0 picks a free local port; once the socket closes, nothing listens there,
        // so the setup request sent through that proxy has no server to reach.
        try (ServerSocket nothingListens = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(nothingListens.getLocalPort()));
        }
        flash.findViewById(R.id.buttonNhan).performClick();
        // Child 0 of the flipper is the choice screen; waitFor keeps running the main looper
        // because the failed answer arrives on it.
        Host.waitFor(() -> flipper.getDisplayedChild() == 0);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.spinnerCapcd).getVisibility());
        assertEquals("Không nhận được dữ liệu từ máy chủ, hãy thử lại !", ShadowToast.getTextOfLatestToast());
        assertFalse(flash.isFinishing());

        Host.startServer();
        flash.findViewById(R.id.buttonNhan).performClick();
        Host.waitFor(flash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(flash).getResultCode());
        assertEquals(Host.dataRows("hotspots.tsv").size(), new SQLite(flash).getNumRow("SELECT COUNT(*) FROM hotspot"));
    }

    @Test
    public void offlineWithNoDataAlertClosesTheApp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MainActivity shows the alert instead of opening setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Máy chưa kết nối mạng Internet (Wifi hoặc 3G, 4G)", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posts before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newSessionIsMarkedAndTappingItClearsTheMarkAndOpensItsPoints() {
        // Registers a home screen that takes the badge broadcast before the app runs, so
        // Host.badgeCount can read the count the app sends.
        Host.installBadgeLauncher();
        MainActivity first = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(first);
        // A newfire row with the newest session's date, stored year first here, and its time marks
        // that session as new.
        sql.execSQLiteData("INSERT INTO newfire(ngay, gio) VALUES('2026-12-10', '13:46')");
        NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from ThuVien.getIdNoti with the displayed date and time, the same
        // pair the newest session shows.
        String channel = new ThuVien(first).getIdNoti("10/12/2026", "13:46") + "";
        notifications.createNotificationChannel(new NotificationChannel(channel, "channel", NotificationManager.IMPORTANCE_HIGH));

        // A second MainActivity is built after the insert so its list reads the newfire row; the
        // first was built before it existed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listViewDS);
        PhienAnh newest = (PhienAnh) list.getItemAtPosition(0);
        assertTrue(newest.isMoi());
        // The list has not scrolled, so child 0 is the drawn row for position 0.
        View row = list.getChildAt(0);
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.textViewDC)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textViewMoi).getVisibility());
        assertFalse(((PhienAnh) list.getItemAtPosition(1)).isMoi());

        // One tap must clear the item's flag, delete the newfire rows, send a badge count of 0 and
        // delete the channel, then open DiemChayActivity.
        list.performItemClick(row, 0, 0);
        assertFalse(((PhienAnh) list.getItemAtPosition(0)).isMoi());
        assertEquals(0, sql.getNumRow("SELECT COUNT(*) FROM newfire"));
        assertEquals(0, Host.badgeCount());
        assertNull(notifications.getNotificationChannel(channel));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiemChayActivity.class.getName(), opened.getComponent().getClassName());
        Bundle bundle = opened.getBundleExtra("bundle");
        assertEquals("Gần nhất", bundle.getString("danhsach"));
        assertEquals("10/12/2026", bundle.getString("ngay"));
        assertEquals("13:46", bundle.getString("gio"));
        assertEquals("Tỉnh", bundle.getString("capcd"));
    }
}
