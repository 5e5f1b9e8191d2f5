/*
 * Robolectric is the app's host. This class does for the app what the Android system would around
 * it and Robolectric does not: it points the app at the stand-in server, binds the store's billing
 * service (the billing stand-in) for the app's bind intent, runs the app's own sync service when
 * the app requests a sync, and runs the services the app starts. The start command and the tests
 * use it.
 */
package stubs.host;

import android.accounts.Account;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.android.vending.billing.InAppBillingService;
import com.qualadex.android.sync.SyncContentService;
import com.qualadex.android.sync.SyncUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    public static final String AUTHORITY = "com.qualadex.gmat.provider.DatabaseProvider";

    private static final AtomicInteger sBusyTasks = new AtomicInteger();

    public final StandInServer server;
    private int mSyncsRun;
    private boolean mInitialSyncRun;
    private final List<Service> mRunningServices = new ArrayList<>();

    private AppHost(StandInServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in server, points the app at it and binds the billing stand-in. AsyncTasks
     * (the app's loaders and state saves) run on a pool whose work {@link #settle()} waits for.
     */
    public static AppHost start() throws Exception {
        newProcess();
        StandInServer server = StandInServer.start();
        System.setProperty("qualadex.server", server.url());
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            sBusyTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    sBusyTasks.decrementAndGet();
                }
            });
        });
        bindBilling(new InAppBillingService());
        return new AppHost(server);
    }

    /**
     * Each start is a new app process: Robolectric keeps the app's classes loaded between runs, so
     * the singletons a process would begin without are cleared.
     */
    private static void newProcess() throws Exception {
        String[][] singletons = {
                {"com.qualadex.android.model.App", "sInstance"},
                {"com.qualadex.android.billing.BillingHelper", "sInstance"},
                {"com.qualadex.android.network.NetworkClient", "sInstance"},
                {"com.qualadex.android.AssetFactory", "sInstance"},
                {"io.realm.Realm", "sStores"},
                {"io.realm.Realm", "sDefaultConfiguration"},
                {"com.carnival.sdk.Carnival", "sMessages"},
                {"com.google.firebase.analytics.FirebaseAnalytics", "sInstance"},
        };
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    public void stop() {
        System.clearProperty("qualadex.server");
        server.stop();
    }

    /** Binds a billing service (the stand-in, or a test's own) for BillingHelper's bind intent. */
    public static void bindBilling(InAppBillingService service) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        IBinder binder = service.onBind(intent);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
    }

    /**
     * Runs the main looper, the app's background tasks, requested syncs and started services until
     * nothing is left to do.
     */
    public void settle() {
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 60000;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean worked = runRequestedSync() | runStartedServices();
            mRunningServices.removeIf(service -> shadowOf(service).isStoppedBySelf());
            if (worked || sBusyTasks.get() > 0 || !mRunningServices.isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            sleep(20);
        }
    }

    /**
     * Runs the app's sync service once when the app has requested a sync since the last run, and,
     * as the system does, once when the content account first turns on automatic sync.
     */
    public boolean runRequestedSync() {
        Account account = SyncUtils.getContentAccount();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY, true);
        boolean initialSync = !mInitialSyncRun && status.syncAutomatically;
        if (status.syncRequests == mSyncsRun && !initialSync) {
            return false;
        }
        mInitialSyncRun = true;
        mSyncsRun = status.syncRequests;
        runSync(status.syncExtras);
        return true;
    }

    /** Binds the app's sync service and runs one sync through its sync adapter. */
    public void runSync(Bundle extras) {
        SyncContentService service = Robolectric.setupService(SyncContentService.class);
        IBinder binder = service.onBind(new Intent("android.content.SyncAdapter"));
        CountDownLatch finished = new CountDownLatch(1);
        try {
            // The sync manager is the caller, as on a device.
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult result) {
                    finished.countDown();
                }
            }, AUTHORITY, SyncUtils.getContentAccount(), extras == null ? new Bundle() : extras);
            ShadowBinder.setCallingUid(Process.myUid());
            while (!finished.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and starts each service the app has started since the last call. */
    public boolean runStartedServices() {
        Application application = RuntimeEnvironment.getApplication();
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // a bind of the store's service, which bindBilling has answered
            }
            try {
                Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
                mRunningServices.add(Robolectric.buildService(serviceClass.asSubclass(Service.class), intent)
                        .create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ran = true;
        }
        return ran;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
