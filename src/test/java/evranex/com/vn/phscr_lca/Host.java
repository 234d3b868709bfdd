package evranex.com.vn.phscr_lca;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import hotspotserver.HotspotServer;

/** The host's part for tests: the data server stand-in, the main looper, and the first-run setup. */
final class Host {
    private static HotspotServer server;

    private Host() {
    }

    /** Starts the data server stand-in once per JVM and points HTTP at it. */
    static synchronized void startServer() {
        try {
            if (server == null) {
                server = new HotspotServer(0);
            }
            server.useAsHttpProxy();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches MainActivity on an empty database and runs the setup screen it opens with the given level. */
    static MainActivity firstRun(String capcd) {
        startServer();
        // the user has allowed the media and location permissions that MainActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent setupIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class, setupIntent).setup().get();
        Spinner spinner = flash.findViewById(R.id.spinnerCapcd);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(capcd)) {
                spinner.setSelection(i);
            }
        }
        flash.findViewById(R.id.buttonNhan).performClick();
        waitFor(flash::isFinishing);
        shadowOf(main.get()).receiveResult(setupIntent, shadowOf(flash).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
