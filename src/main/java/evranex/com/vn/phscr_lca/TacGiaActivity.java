/*
 * Shows the author screen from the activity_tacgia layout and hides the action bar.
 */
package evranex.com.vn.phscr_lca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TacGiaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tacgia);
        // Xoá thanh tiêu đề
        getSupportActionBar().hide();
    }
}
