package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ThongKeActivityTest {
    /**
     * Loaded once for the class and read independently of the app's database, so the expected
     * numbers do not depend on the code under test.
     */
    private static final List<String[]> DATA = Host.dataRows("hotspots.tsv");

    private static long count(Predicate<String[]> rows) {
        return DATA.stream().filter(rows).count();
    }

    private static ListView statistics(ThongKeActivity screen, String year, String area, String kind) {
        Host.select(screen.findViewById(R.id.spinnerNam), year);
        Host.select(screen.findViewById(R.id.spinnerCapHC), area);
        Host.select(screen.findViewById(R.id.spinnerLoaiTK), kind);
        screen.findViewById(R.id.textViewThongKe).performClick();
        return screen.findViewById(R.id.listViewTK);
    }

    private static void assertRow(ListView list, int position, String label, long points, long total) {
        ThongKe row = (ThongKe) list.getItemAtPosition(position);
        assertEquals(label, row.getSTT());
        assertEquals(points, row.getSoDiem());
        // The expected percentage uses integer division, which truncates: 7 points of 30 gives 700
        // / 30 = 23. A zero total gives 0 without dividing.
        assertEquals(total == 0 ? 0 : points * 100 / total, row.getPhanTram());
    }

    @Test
    public void provinceCountsPerMonthAndPerDistrictMatchTheData() {
        Host.firstRun("Tỉnh");
        ThongKeActivity screen = Robolectric.buildActivity(ThongKeActivity.class).setup().get();
        Spinner years = screen.findViewById(R.id.spinnerNam);
        // Two years, the earlier one first.
        assertEquals(2, years.getCount());
        assertEquals("2025", years.getItemAtPosition(0));
        // Ten areas, one more than the 9 district rows the province view lists.
        assertEquals(10, ((Spinner) screen.findViewById(R.id.spinnerCapHC)).getCount());

        long year = count(r -> r[4].startsWith("2026"));
        ListView months = statistics(screen, "2026", "Toàn tỉnh", "Theo tháng");
        // All 12 months are listed; a month without points gets a row counting 0.
        assertEquals(12, months.getCount());
        for (int month = 1; month <= 12; month++) {
            String prefix = String.format("2026-%02d", month);
            assertRow(months, month - 1, String.valueOf(month), count(r -> r[4].startsWith(prefix)), year);
        }
        assertEquals("Tổng số điểm cháy được phát hiện: " + year,
                ((TextView) screen.findViewById(R.id.textViewTongSoDiem)).getText().toString());

        ListView districts = statistics(screen, "2026", "Toàn tỉnh", "Theo cấp HC");
        assertEquals(9, districts.getCount());
        assertRow(districts, 0, "Bát Xát", count(r -> r[4].startsWith("2026") && r[0].equals("Bát Xát")), year);
        // The header label switches to "Huyện" when rows are districts.
        assertEquals("Huyện", ((TextView) screen.findViewById(R.id.textViewSTT)).getText().toString());
    }

    @Test
    public void districtCountsPerMonthAndPerCommune() {
        Host.firstRun("Tỉnh");
        ThongKeActivity screen = Robolectric.buildActivity(ThongKeActivity.class).setup().get();
        // The district's year total is the denominator for both its month rows and its commune
        // rows.
        long district = count(r -> r[4].startsWith("2025") && r[0].equals("Bảo Yên"));

        ListView months = statistics(screen, "2025", "Bảo Yên", "Theo tháng");
        assertEquals(12, months.getCount());
        assertRow(months, 2, "3", count(r -> r[4].startsWith("2025-03") && r[0].equals("Bảo Yên")), district);

        ListView communes = statistics(screen, "2025", "Bảo Yên", "Theo cấp HC");
        assertEquals(3, communes.getCount());
        for (int i = 0; i < 3; i++) {
            // Each commune label is read from the row itself, so the test does not assume any
            // commune order.
            String xa = ((ThongKe) communes.getItemAtPosition(i)).getSTT();
            assertRow(communes, i, xa, count(r -> r[4].startsWith("2025") && r[0].equals("Bảo Yên") && r[1].equals(xa)), district);
        }
        // For a district the rows are communes and the header reads "Xã".
        assertEquals("Xã", ((TextView) screen.findViewById(R.id.textViewSTT)).getText().toString());
    }

    @Test
    public void withNoPointsTheTapShowsNoRows() {
        // No setup ran, so the database is empty; the tap must still build an empty list.
        ThongKeActivity screen = Robolectric.buildActivity(ThongKeActivity.class).setup().get();
        screen.findViewById(R.id.textViewThongKe).performClick();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listViewTK)).getCount());
    }

    @Test
    public void districtLevelOffersOnlyItsOwnDistrict() {
        // At district level the area spinner offers only that district.
        Host.firstRun("Si Ma Cai");
        ThongKeActivity screen = Robolectric.buildActivity(ThongKeActivity.class).setup().get();
        Spinner areas = screen.findViewById(R.id.spinnerCapHC);
        assertEquals(1, areas.getCount());
        assertEquals("Si Ma Cai", areas.getItemAtPosition(0));
    }
}
