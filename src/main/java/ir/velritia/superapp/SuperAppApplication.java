/*
 * Runs once when the app process starts. It reads the device OAID and then configures and starts
 * the AdTrace SDK in sandbox mode, with logging suppressed and background sending on. It then
 * registers an activity lifecycle tracker and launches a ReferrerClearer job off the main thread.
 */
package ir.velritia.superapp;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.app.Application;

import referrer.ActivityLifecycleTracker;
import app.referrer.ReferrerClearer;

import io.adtrace.sdk.AdTrace;
import io.adtrace.sdk.AdTraceConfig;
import io.adtrace.sdk.LogLevel;
import io.adtrace.sdk.oaid.AdTraceOaid;

public final class SuperAppApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AdTraceOaid.readOaid(getApplicationContext());
        AdTraceConfig adTraceConfig = new AdTraceConfig(this, "YOUR_APP_TOKEN", "sandbox", true);
        adTraceConfig.setLogLevel(LogLevel.SUPRESS);
        adTraceConfig.setSendInBackground(true);
        adTraceConfig.setAppSecret(0L, 0L, 0L, 0L, 0L);
        AdTrace.onCreate(adTraceConfig);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // The scope is created inline and not kept, so this job is tied to no component and cannot
        // be cancelled from here. It runs on the IO dispatcher, not the main thread.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> {
                    new ReferrerClearer(this).invoke();
                    return Unit.INSTANCE;
                });
    }
}
