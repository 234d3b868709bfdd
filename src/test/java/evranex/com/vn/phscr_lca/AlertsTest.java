/*
 * Robolectric tests of the fire-alert paths, driven through the real MainActivity, the messaging
 * service and the options menu. Push messages go through BaoChayService.handleIntent and are
 * checked in the newfire table, the notification manager and the launcher badge. The "Tự động báo
 * cháy" menu item is checked by its title, the "baochay" preference and the WorkManager job tagged
 * with MyWork's class name. The sync and "latest fires" tests remove hotspot rows from the local
 * database and then wait until the fetch restores the count given by the hotspots.tsv fixture.
 */
package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Number of data rows in the hotspots.tsv fixture, which is the size the local hotspot table
     * should reach after a full sync for the province.
     */
    private static final int SERVER_POINTS = Host.dataRows("hotspots.tsv").size();

    /**
     * Blocks on the WorkManager future for every job tagged with MyWork's class name, which is the
     * job the alert toggle schedules and cancels.
     */
    private static List<WorkInfo> myWork(Context context) {
        try {
            return WorkManager.getInstance(context).getWorkInfosByTag(MyWork.class.getName()).get();
        } catch (Exception e) {
            // Rethrows as an AssertionError, keeping the cause, so an interrupted or failed query
            // fails the test instead of forcing checked exceptions onto every caller.
            throw new AssertionError(e);
        }
    }

    /** A push message as FCM hands it to the app's messaging service. */
    private static void push(String nguondc, String capcd, String ngay, String gio) {
        Bundle data = new Bundle();
        data.putString("nguondc", nguondc);
        data.putString("capcd", capcd);
        data.putString("ngay", ngay);
        data.putString("gio", gio);
        // The four values travel as intent extras under the RECEIVE action, which is how the test
        // hands the service a message without a network round trip.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        Robolectric.setupService(BaoChayService.class).handleIntent(intent);
    }

    @Test
    public void pushForTheStoredLevelRecordsTheFireAndNotifiesWithTheChosenSound() {
        Host.installBadgeLauncher();
        MainActivity main = Host.firstRun("Tỉnh");
        // Stores the sound name under "ambao" before any push, so the channel created later can be
        // checked for the matching raw resource.
        main.getSharedPreferences("luu", Context.MODE_PRIVATE).edit().putString("ambao", "Sirens 2").apply();
        SQLite sql = new SQLite(main);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // The stored level is "Tỉnh", so a push addressed to "Văn Bàn" must leave no newfire row
        // and post no notification.
        push("Vệ tinh", "Văn Bàn", "15/12/2026", "13:30");
        assertEquals(0, sql.getNumRow("SELECT COUNT(*) FROM newfire"));
        assertEquals(0, shadowOf(notifications).size());

        push("Vệ tinh", "Tỉnh", "15/12/2026", "13:30");
        push("Trạm mặt đất", "Tỉnh", "16/12/2026", "01:05");
        // The push date "15/12/2026" is stored as "2026-12-15", while the time is kept as sent.
        assertEquals(1, sql.getNumRow("SELECT COUNT(*) FROM newfire WHERE ngay = '2026-12-15' AND gio = '13:30'"));
        // One badge count for each of the two accepted pushes.
        assertEquals(2, Host.badgeCount());
        // The notification id joins day, month, hour and minute, so 15/12/2026 13:30 gives
        // 15121330, and 16/12/2026 01:05 gives 16120105 below.
        Notification satellite = shadowOf(notifications).getNotification(15121330);
        assertEquals("ĐIỂM CHÁY TỪ VỆ TINH", shadowOf(satellite).getContentTitle().toString());
        assertEquals("Ngày: 15/12/2026  -  Giờ: 13:30", shadowOf(satellite).getContentText().toString());
        Notification ground = shadowOf(notifications).getNotification(16120105);
        assertEquals("ĐIỂM CHÁY TỪ TRẠM MẶT ĐẤT", shadowOf(ground).getContentTitle().toString());
        // The channel id is that same number as a string, and its sound is the android.resource
        // URI of R.raw.sirens2, the resource chosen for "Sirens 2".
        assertEquals(Uri.parse("android.resource://evranex.com.vn.phscr_lca/" + R.raw.sirens2),
                notifications.getNotificationChannel("16120105").getSound());
    }

    @Test
    public void automaticAlertToggleSubscribesAndSchedulesTheBackgroundSync() {
        MainActivity main = Host.firstRun("Tỉnh");
        Menu menu = Host.optionsMenu(main);
        assertEquals("Tự động báo cháy: TẮT", menu.findItem(R.id.menuBaoChay).getTitle().toString());

        Host.tap(main, menu, R.id.menuBaoChay);
        assertEquals("Tự động báo cháy: BẬT", menu.findItem(R.id.menuBaoChay).getTitle().toString());
        assertTrue(main.getSharedPreferences("luu", Context.MODE_PRIVATE).getBoolean("baochay", false));
        List<WorkInfo> work = myWork(main);
        assertEquals(1, work.size());
        assertFalse(work.get(0).getState().isFinished());
        // A freshly built options menu still reads BẬT, so the title follows the saved state and
        // not just the menu item that was tapped.
        assertEquals("Tự động báo cháy: BẬT", Host.optionsMenu(main).findItem(R.id.menuBaoChay).getTitle().toString());

        Host.tap(main, menu, R.id.menuBaoChay);
        assertFalse(main.getSharedPreferences("luu", Context.MODE_PRIVATE).getBoolean("baochay", true));
        // Cancellation is asynchronous, so the test polls until the job reaches CANCELLED instead
        // of asserting it at once.
        Host.waitFor(() -> myWork(main).get(0).getState() == WorkInfo.State.CANCELLED);
    }

    @Test
    public void backgroundSyncFetchesThePointsTheServerHasMore() {
        MainActivity main = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(main);
        // Removing everything from 2026-11-22 on makes the local table smaller than the server
        // set, so the sync has something to fetch.
        sql.execSQLiteData("DELETE FROM hotspot WHERE ngay >= '2026-11-22'");
        assertTrue(sql.getNumRow("SELECT COUNT(*) FROM hotspot") < SERVER_POINTS);

        Host.tap(main, Host.optionsMenu(main), R.id.menuBaoChay);
        Host.waitFor(() -> sql.getNumRow("SELECT COUNT(*) FROM hotspot") == SERVER_POINTS);
        // A background sync fills hotspot but records nothing in newfire.
        assertEquals(0, sql.getNumRow("SELECT COUNT(*) FROM newfire"));
    }

    @Test
    public void backgroundSyncOfADistrictFetchesOnlyItsPoints() {
        MainActivity main = Host.firstRun("Bảo Yên");
        SQLite sql = new SQLite(main);
        int own = sql.getNumRow("SELECT COUNT(*) FROM hotspot");
        // Dropping the newest day of the district's points leaves a gap that a district-scoped
        // sync must refill to exactly the earlier count.
        sql.execSQLiteData("DELETE FROM hotspot WHERE ngay = (SELECT MAX(ngay) FROM hotspot)");

        Host.tap(main, Host.optionsMenu(main), R.id.menuBaoChay);
        Host.waitFor(() -> sql.getNumRow("SELECT COUNT(*) FROM hotspot") == own);
        // Every restored row belongs to Bảo Yên, so the district sync pulls in no points from
        // other districts.
        assertEquals(own, sql.getNumRow("SELECT COUNT(*) FROM hotspot WHERE huyen = 'Bảo Yên'"));
    }

    @Test
    public void backgroundSyncWithNoLocalPointsLeavesTheTableEmpty() {
        MainActivity main = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(main);
        sql.execSQLiteData("DELETE FROM hotspot");
        Menu menu = Host.optionsMenu(main);
        Host.tap(main, menu, R.id.menuBaoChay);
        // With nothing local there is no condition to poll for, so the test just lets two seconds
        // of wall-clock time pass for the province run.
        long provinceRun = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > provinceRun);

        // Switching the stored level to a district and tapping twice (off, then on) schedules a
        // fresh run at district level.
        main.getSharedPreferences("luu", Context.MODE_PRIVATE).edit().putString("capcd", "Bảo Yên").apply();
        Host.tap(main, menu, R.id.menuBaoChay);
        Host.tap(main, menu, R.id.menuBaoChay);
        long districtRun = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > districtRun);
        // After both runs the table is still empty.
        assertEquals(0, sql.getNumRow("SELECT COUNT(*) FROM hotspot"));
    }

    @Test
    public void latestFiresForADistrictFetchesOnlyItsPoints() {
        MainActivity main = Host.firstRun("Bảo Yên");
        SQLite sql = new SQLite(main);
        int own = sql.getNumRow("SELECT COUNT(*) FROM hotspot");
        // Recording the newest day's sessions in newfire, and then deleting their points, makes
        // "latest fires" refetch exactly that day.
        sql.execSQLiteData("INSERT INTO newfire(ngay, gio) SELECT DISTINCT ngay, gio FROM hotspot WHERE ngay = (SELECT MAX(ngay) FROM hotspot)");
        sql.execSQLiteData("DELETE FROM hotspot WHERE ngay = (SELECT MAX(ngay) FROM hotspot)");

        Host.tap(main, Host.optionsMenu(main), R.id.menuMoiNhat);
        Host.waitFor(() -> sql.getNumRow("SELECT COUNT(*) FROM hotspot") == own);
        assertEquals(own, sql.getNumRow("SELECT COUNT(*) FROM hotspot WHERE huyen = 'Bảo Yên'"));
    }

    @Test
    public void latestFiresFetchesSinceTheEarliestNewFireAndMarksTheSessions() {
        MainActivity main = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(main);
        Menu menu = Host.optionsMenu(main);
        Host.tap(main, menu, R.id.menuMoiNhat);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With newfire still empty, the menu action only shows this alert.
        assertEquals("Chưa có điểm cháy mới nhất !", shadowOf(alert).getMessage().toString());

        // two pushes arrived for sessions that are not stored yet
        sql.execSQLiteData("DELETE FROM hotspot WHERE ngay >= '2026-11-22'");
        sql.execSQLiteData("INSERT INTO newfire(ngay, gio) VALUES('2026-12-10', '13:46')");
        sql.execSQLiteData("INSERT INTO newfire(ngay, gio) VALUES('2026-11-22', '01:21')");
        Host.tap(main, menu, R.id.menuMoiNhat);
        // The fetch starts from the earliest newfire session, 2026-11-22, so it restores every
        // point removed above and the table returns to the full server count.
        Host.waitFor(() -> sql.getNumRow("SELECT COUNT(*) FROM hotspot") == SERVER_POINTS);
        // The session list refreshes after the fetch, so the test polls until its first entry is
        // marked new before reading the list.
        Host.waitFor(() -> ((PhienAnh) ((ListView) main.findViewById(R.id.listViewDS)).getItemAtPosition(0)).isMoi());
        ListView list = main.findViewById(R.id.listViewDS);
        assertEquals(20, list.getCount());
        assertEquals("10/12/2026", ((PhienAnh) list.getItemAtPosition(0)).getNgay());
        // Only the two sessions named in newfire are marked new, so entries 0 and 1 are flagged
        // and entry 2 is not.
        assertTrue(((PhienAnh) list.getItemAtPosition(1)).isMoi());
        assertFalse(((PhienAnh) list.getItemAtPosition(2)).isMoi());
    }
}
