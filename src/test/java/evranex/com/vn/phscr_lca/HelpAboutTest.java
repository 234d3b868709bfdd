/*
 * Robolectric tests of the two information screens opened from the main options menu. The help
 * test follows the URL loaded in the WebView back into the app assets and checks for the guide's
 * heading. The about test checks that the action bar is hidden and that the first content view
 * shows the app name.
 */
package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {
    @Test
    public void helpShowsTheGuidePageFromTheAssets() throws Exception {
        MainActivity main = Host.firstRun("Tỉnh");
        Host.tap(main, Host.optionsMenu(main), R.id.menuHelp);
        HuongDanActivity help = Host.nextActivity(main, HuongDanActivity.class);
        assertEquals("Hướng dẫn sử dụng", help.getTitle().toString());
        WebView page = help.findViewById(R.id.pdfView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/huongdan/huong_dan.html", url);
        try (InputStream asset = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Hướng dẫn sử dụng</h2>"));
        }
    }

    @Test
    public void aboutShowsTheAppWithoutAnActionBar() {
        MainActivity main = Host.firstRun("Tỉnh");
        Host.tap(main, Host.optionsMenu(main), R.id.menuTacGia);
        TacGiaActivity about = Host.nextActivity(main, TacGiaActivity.class);
        // The about screen hides its action bar, so its content starts with the app-name text.
        assertFalse(about.getSupportActionBar().isShowing());
        ViewGroup content = about.findViewById(android.R.id.content);
        assertEquals(main.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
