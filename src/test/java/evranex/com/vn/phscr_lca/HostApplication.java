package evranex.com.vn.phscr_lca;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The host's part under Robolectric, which never starts the manifest's content providers: start
 * them as the platform does at launch, highest initOrder first (Firebase's and WorkManager's
 * initializers).
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Android starts each run in a new process; Robolectric keeps static state between
            // tests, so forget the previous test's startup, WorkManager and Firebase singletons.
            forget(AppInitializer.class, "sInstance");
            forget(WorkManagerImpl.class, "sDelegatedInstance");
            forget(WorkManagerImpl.class, "sDefaultInstance");
            FirebaseApp.clearInstancesForTest();
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            ProviderInfo[] providers = info.providers == null ? new ProviderInfo[0] : info.providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget(Class<?> type, String staticField) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
