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
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    public static final String AUTHORITY = "com.qualadex.gmat.provider.DatabaseProvider";

    public final StandInServer server;
    private int mSyncsRun;
    private boolean mInitialSyncRun;
    private final List<Service> mRunningServices = new ArrayList<>();
    private final Map<Service, Integer> mLastStartIds = new java.util.HashMap<>();

    private AppHost(StandInServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in server, points the app at it and binds the billing stand-in.
     */
    public static AppHost start() throws Exception {
        newProcess();
        StandInServer server = StandInServer.start();
        System.setProperty("qualadex.server", server.url());
        bindBilling(new InAppBillingService());
        createProviders();
        answerSyncStatus();
        // A device's shared storage is mounted (scratchpad drawings are saved there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device is normally on Wi-Fi (the content sync stores images only then).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The system keeps the battery state as a sticky broadcast (support mails report it).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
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
                {"com.squareup.picasso.Picasso", "singleton"},
        };
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /**
     * Installs another app on the device whose activity (a class name in its package) takes intents
     * like this one: its action, its link's scheme and its type (which may be a wildcard, e.g. video/*).
     */
    public void installApp(Intent intent, String activityName) {
        IntentFilter filter = IntentFilter.create(intent.getAction(), intent.getType());
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent.getScheme() != null) {
            filter.addDataScheme(intent.getScheme());
        }
        ComponentName activity = new ComponentName(activityName.substring(0, activityName.lastIndexOf('.')), activityName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Creates the app's content providers, as the system does when the process starts (Robolectric: on first use). */
    private static void createProviders() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            application.getContentResolver().acquireContentProviderClient(provider.authority).close();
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
            // stopSelf(startId) stops a service only when no later start has come in since.
            mRunningServices.removeIf(service -> shadowOf(service).isStoppedBySelf()
                    && (shadowOf(service).getStopSelfId() == 0 || shadowOf(service).getStopSelfId() == mLastStartIds.get(service)));
            if (worked || !mRunningServices.isEmpty() || appPoolsBusy()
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
                // As on a device, a service that still runs gets the new start; else one is created.
                Service service = null;
                for (Service running : mRunningServices) {
                    service = running.getClass() == serviceClass ? running : service;
                }
                int startId = service == null ? 1 : mLastStartIds.get(service) + 1;
                if (service == null) {
                    service = Robolectric.buildService(serviceClass.asSubclass(Service.class), intent).create().get();
                    mRunningServices.add(service);
                }
                mLastStartIds.put(service, startId);
                service.onStartCommand(intent, 0, startId);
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

    /**
     * Whether the app's thread pools (AsyncTasks: loaders and state saves; network requests; web
     * content) still have work queued or running.
     */
    private static boolean appPoolsBusy() {
        String[][] pools = {
                {"android.os.AsyncTask", null, "THREAD_POOL_EXECUTOR"},
                {"com.qualadex.android.network.NetworkClient", "sInstance", "mExecutor"},
                {"com.qualadex.android.ui.ContentWebView", null, "sExecutorService"},
        };
        try {
            for (String[] pool : pools) {
                Class<?> owner = Class.forName(pool[0]);
                Object instance = null;
                if (pool[1] != null) {
                    Field field = owner.getDeclaredField(pool[1]);
                    field.setAccessible(true);
                    instance = field.get(null);
                    if (instance == null) {
                        continue;
                    }
                }
                Field field = owner.getDeclaredField(pool[2]);
                field.setAccessible(true);
                Object executor = field.get(instance);
                if (executor instanceof ThreadPoolExecutor) {
                    ThreadPoolExecutor threads = (ThreadPoolExecutor) executor;
                    if (threads.getActiveCount() > 0 || !threads.getQueue().isEmpty()) {
                        return true;
                    }
                } else if (executor instanceof ExecutorService) {
                    // A single thread runs in order: a no-op ends only after the work before it.
                    try {
                        ((ExecutorService) executor).submit(() -> { }).get(50, TimeUnit.MILLISECONDS);
                    } catch (java.util.concurrent.TimeoutException e) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /**
     * The system's sync manager, for what Robolectric leaves unanswered (isSyncPending): the host
     * runs each requested sync while it settles, so none is left pending.
     */
    private static void answerSyncStatus() throws Exception {
        Class<?> service = Class.forName("android.content.IContentService");
        Object manager = java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Field field = android.content.ContentResolver.class.getDeclaredField("sContentService");
        field.setAccessible(true);
        field.set(null, manager);
    }
}
