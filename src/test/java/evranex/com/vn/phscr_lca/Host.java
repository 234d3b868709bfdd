package evranex.com.vn.phscr_lca;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.widget.Spinner;

import androidx.appcompat.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.util.List;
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

    /** Launches MainActivity on an empty database with the server up; it opens the setup screen. */
    static MainActivity launch() {
        startServer();
        // the user has allowed the media and location permissions that MainActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches MainActivity on an empty database and runs the setup screen it opens with the given level. */
    static MainActivity firstRun(String capcd) {
        MainActivity main = launch();
        FlashScreenActivity flash = nextActivity(main, FlashScreenActivity.class);
        select(flash.findViewById(R.id.spinnerCapcd), capcd);
        flash.findViewById(R.id.buttonNhan).performClick();
        waitFor(flash::isFinishing);
        shadowOf(main).receiveResult(flash.getIntent(), shadowOf(flash).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks the item in the spinner as the user does. */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** Rows of a data file of the server stand-in (stubs/hotspot-server), split at tabs. */
    static List<String[]> dataRows(String file) {
        try {
            return HotspotServer.read(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A home screen that takes badge counts as Android's default badge broadcast. */
    static void installBadgeLauncher() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("example.launcher", "example.launcher.Home");
        packageManager.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("example.launcher", "example.launcher.BadgeReceiver");
        packageManager.addReceiverIfNotPresent(badges);
        packageManager.addIntentFilterForReceiver(badges, new IntentFilter(BADGE_ACTION));
    }

    static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /** The badge count of the last badge broadcast, or -1. */
    static int badgeCount() {
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** The activity's options menu, built as the action bar builds it. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Taps a menu item as the user does. */
    static void tap(Activity activity, Menu menu, int itemId) {
        activity.onOptionsItemSelected(menu.findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
