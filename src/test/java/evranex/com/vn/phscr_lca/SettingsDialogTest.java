/*
 * Tests the alarm-sound dialog opened from MainActivity's options menu. A radio button saves the
 * choice under "ambao" in the "luu" preferences at once and enables only its own play button. That
 * button toggles a preview through main.mediaPlayer and swaps its icon, and closing the dialog
 * releases the player.
 */
package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * One play button per sound choice; assertOnlyEnabled walks all seven.
     */
    private static final int[] PLAY_BUTTONS = {R.id.imageButtonMacDinh, R.id.imageButtonAlarm1, R.id.imageButtonAlarm2,
            R.id.imageButtonAlarm3, R.id.imageButtonSirens1, R.id.imageButtonSirens2, R.id.imageButtonSirens3};

    /**
     * Each button's enabled state must equal whether it is the given one, so exactly one is
     * enabled.
     */
    private static void assertOnlyEnabled(Dialog dialog, int playButton) {
        for (int id : PLAY_BUTTONS) {
            assertEquals(id == playButton, dialog.findViewById(id).isEnabled());
        }
    }

    /**
     * The resource id the drawable was created from lets the icon be compared with R.drawable ids.
     */
    private static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingPreviewingAndSavingTheAlarmSound() {
        // the device's media engine: every sound plays for 600 ms
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600, 0));
        MainActivity main = Host.firstRun("Tỉnh");
        Host.tap(main, Host.optionsMenu(main), R.id.menuCaiDat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButtonMacDinh)).isChecked());
        assertOnlyEnabled(dialog, R.id.imageButtonMacDinh);

        ((RadioButton) dialog.findViewById(R.id.radioButtonSirens2)).setChecked(true);
        // The choice is saved as soon as it is checked, before the dialog closes.
        assertEquals("Sirens 2", main.getSharedPreferences("luu", Context.MODE_PRIVATE).getString("ambao", ""));
        assertOnlyEnabled(dialog, R.id.imageButtonSirens2);

        ImageButton play = dialog.findViewById(R.id.imageButtonSirens2);
        play.performClick();
        assertEquals(R.drawable.media_stop, image(play));
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals(R.raw.sirens2, shadowOf(main.mediaPlayer).getSourceResId());
        play.performClick();
        assertEquals(R.drawable.media_play, image(play));
        assertFalse(main.mediaPlayer.isPlaying());

        dialog.findViewById(R.id.textViewThietLap).performClick();
        assertFalse(dialog.isShowing());
        // The END state shows the player was released when the dialog closed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mediaPlayer).getState());

        // opened again, the dialog shows the saved choice
        Host.tap(main, Host.optionsMenu(main), R.id.menuCaiDat);
        // A new dialog, so the checked radio and enabled button come from the saved preference.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonSirens2)).isChecked());
        assertOnlyEnabled(again, R.id.imageButtonSirens2);
    }
}
