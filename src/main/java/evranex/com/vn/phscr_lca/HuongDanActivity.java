/*
 * Opens a screen titled "Hướng dẫn sử dụng" that shows an HTML page bundled in the app's assets
 * inside a WebView.
 */
package evranex.com.vn.phscr_lca;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class HuongDanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huongdan);
        setTitle("Hướng dẫn sử dụng");
        WebView pdfView = findViewById(R.id.pdfView);
        pdfView.loadUrl("file:///android_asset/huongdan/huong_dan.html");
    }
}
