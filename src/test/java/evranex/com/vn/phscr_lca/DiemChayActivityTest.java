/*
 * Robolectric tests of the hotspot table screen, opened from a session in the main list, from a
 * hand-built bundle or from the search dialog. Helpers open the activity from an intent and reach
 * into the TableView: child 0 is the header row and child 1 is the ListView of rows. Expected
 * counts and labels are worked out from the hotspots.tsv fixture. In that fixture, column 0 is the
 * district, 4 the ISO date, 5 the time and 10 the satellite or station. The number of columns
 * depends on the level: a province table has one more column than a district table.
 */
package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.codecrafters.tableview.TableView;

@RunWith(RobolectricTestRunner.class)
public class DiemChayActivityTest {
    private static DiemChayActivity open(Intent intent) {
        // Runs the activity through setup so its layout is built and filled before the test reads
        // any view.
        return Robolectric.buildActivity(DiemChayActivity.class, intent).setup().get();
    }

    private static Intent sessionIntent(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listViewDS);
        // Clicks the session row the way a user would, then returns the intent MainActivity
        // started, so the table opens with the same extras the app sends.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ViewGroup header(DiemChayActivity table) {
        return (ViewGroup) ((TableView<?>) table.findViewById(R.id.tableView)).getChildAt(0);
    }

    private static ListView rows(DiemChayActivity table) {
        return (ListView) ((TableView<?>) table.findViewById(R.id.tableView)).getChildAt(1);
    }

    private static String text(DiemChayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void provinceSessionTableHasTheDistrictColumnAndRowsOpenTheMap() {
        MainActivity main = Host.firstRun("Tỉnh");
        // the 4th newest session: 2026-10-25 14:10, VIIRS
        DiemChayActivity table = open(sessionIntent(main, 3));
        // Counts the fixture rows of that session by ISO date and time, which is the number the
        // header text and the row list must both show.
        long points = Host.dataRows("hotspots.tsv").stream().filter(r -> r[4].equals("2026-10-25") && r[5].equals("14:10")).count();
        assertEquals("Vệ tinh: VIIRS", text(table, R.id.textViewVeTinh));
        assertEquals("Phiên ảnh: 14:10 - 25/10/2026", text(table, R.id.textViewPhienAnh));
        assertEquals("Số điểm cháy được phát hiện: " + points, text(table, R.id.textViewSoDiemChay));
        // A province session has six columns, the first being the district ("Huyện").
        assertEquals(6, header(table).getChildCount());
        assertEquals("Huyện", ((TextView) header(table).getChildAt(0)).getText().toString());
        ListView rows = rows(table);
        assertEquals(points, rows.getCount());
        assertEquals(6, ((ViewGroup) rows.getChildAt(0)).getChildCount());

        // Tapping a row starts the map. The bundle carries the whole table body, the tapped row's
        // index, the satellite name and the administrative level.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent map = shadowOf(table).getNextStartedActivity();
        assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());
        Bundle bundle = map.getBundleExtra("bundle");
        String[][] body = (String[][]) bundle.getSerializable("body");
        // The first cell of the body sent to the map equals that of the tapped row, so body and
        // rowIndex refer to the same row.
        assertEquals(((String[]) rows.getItemAtPosition(0))[0], body[0][0]);
        assertEquals(0, bundle.getInt("rowIndex"));
        assertEquals("VIIRS", bundle.getString("vetinh"));
        assertEquals("Tỉnh", bundle.getString("capHC"));
    }

    @Test
    public void districtSessionTableHasNoDistrictColumnAndGroundStationLabel() {
        MainActivity main = Host.firstRun("Văn Bàn");
        PhienAnh newest = (PhienAnh) ((ListView) main.findViewById(R.id.listViewDS)).getItemAtPosition(0);
        DiemChayActivity table = open(sessionIntent(main, 0));
        // A district session drops the district column, leaving five columns that start with the
        // commune ("Xã").
        assertEquals(5, header(table).getChildCount());
        assertEquals("Xã", ((TextView) header(table).getChildAt(0)).getText().toString());
        // Finds the satellite of the newest session by matching district, date and time. The ISO
        // date is converted so that it compares with the date the session shows.
        String vetinh = Host.dataRows("hotspots.tsv").stream().filter(r -> r[0].equals("Văn Bàn")
                && new ThuVien(main).ConvertVnDate(r[4]).equals(newest.getNgay()) && r[5].equals(newest.getGio()))
                .findFirst().get()[10];
        // The source "FFWS" is labelled as a ground station and every other source as a satellite.
        assertEquals(vetinh.equals("FFWS") ? "Trạm mặt đất: FFWS" : "Vệ tinh: " + vetinh, text(table, R.id.textViewVeTinh));
    }

    @Test
    public void sessionWithNoPointsOpensAnEmptyTableAtEitherLevel() {
        for (String capcd : new String[] {"Tỉnh", "Văn Bàn"}) {
            Bundle bundle = new Bundle();
            // Hand-built extras for a "Gần nhất" session at 11/12/2026 08:00, which has no fixture
            // points, so both levels must show a zero count and an empty list.
            bundle.putString("danhsach", "Gần nhất");
            bundle.putString("ngay", "11/12/2026");
            bundle.putString("gio", "08:00");
            bundle.putString("capcd", capcd);
            DiemChayActivity table = open(new Intent().putExtra("bundle", bundle));
            assertEquals("Số điểm cháy được phát hiện: 0", text(table, R.id.textViewSoDiemChay));
            assertEquals(0, rows(table).getCount());
        }
    }

    @Test
    public void searchOpensThePointsInTheRangeAndRejectsABadDate() {
        MainActivity main = Host.firstRun("Tỉnh");
        Menu menu = Host.optionsMenu(main);
        Host.tap(main, menu, R.id.menuTraCuu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner area = dialog.findViewById(R.id.spinnerNam);
        assertEquals("Toàn tỉnh", area.getItemAtPosition(0));
        // Ten areas in the spinner: "Toàn tỉnh" first, then the districts.
        assertEquals(10, area.getCount());

        ((EditText) dialog.findViewById(R.id.editTextTuNgay)).setText("31/11/2026");
        // 31/11/2026 is not a real date, so the search shows an error toast and opens nothing.
        dialog.findViewById(R.id.textViewTraCuu).performClick();
        assertEquals("Biểu thức ngày không đúng !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the whole province
        ((EditText) dialog.findViewById(R.id.editTextTuNgay)).setText("01/11/2026");
        ((EditText) dialog.findViewById(R.id.editTextDenNgay)).setText("30/11/2026");
        dialog.findViewById(R.id.textViewTraCuu).performClick();
        DiemChayActivity table = open(shadowOf(main).getNextStartedActivity());
        // Every fixture row dated November 2026 is expected in the province search result.
        long inRange = Host.dataRows("hotspots.tsv").stream().filter(r -> r[4].startsWith("2026-11")).count();
        assertEquals(inRange, rows(table).getCount());
        // Province search tables have nine header columns, and district search tables one fewer.
        assertEquals(9, header(table).getChildCount());
        assertEquals("Đơn vị hành chính: Toàn tỉnh", text(table, R.id.textViewVeTinh));
        assertEquals("Từ: 01/11/2026 đến: 30/11/2026", text(table, R.id.textViewPhienAnh));

        // one district
        area.setSelection(9);
        String district = (String) area.getSelectedItem();
        ((EditText) dialog.findViewById(R.id.editTextTuNgay)).setText("01/01/2025");
        ((EditText) dialog.findViewById(R.id.editTextDenNgay)).setText("31/12/2026");
        dialog.findViewById(R.id.textViewTraCuu).performClick();
        table = open(shadowOf(main).getNextStartedActivity());
        long own = Host.dataRows("hotspots.tsv").stream().filter(r -> r[0].equals(district)).count();
        assertEquals(own, rows(table).getCount());
        assertEquals(8, header(table).getChildCount());

        // The dialog stays open after a search and is closed only by "Trở về".
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textViewTroVe).performClick();
        assertFalse(dialog.isShowing());
    }
}
