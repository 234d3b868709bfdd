package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstRunStoresProvinceDataAndListsNewestSessions() {
        MainActivity main = Host.firstRun("Tỉnh");
        SQLite sql = new SQLite(main);
        assertEquals(81, sql.getNumRow("SELECT COUNT(*) FROM hotspot"));
        assertEquals(27, sql.getNumRow("SELECT COUNT(*) FROM caphc"));
        ListView list = main.findViewById(R.id.listViewDS);
        assertEquals(20, list.getCount());
        PhienAnh newest = (PhienAnh) list.getItemAtPosition(0);
        assertEquals("10/12/2026", newest.getNgay());
        assertTrue(main.getSharedPreferences("luu", 0).getString("capcd", "").equals("Tỉnh"));
    }
}
