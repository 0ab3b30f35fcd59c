/*
 * Entry activity that opens the web app as a Trusted Web Activity. onCreate builds a main-thread
 * scope, asks AdTrace for the Google ad id, which arrives in googleAdId through
 * GoogleAdIdCallback, and starts LaunchGateCoroutine. An activity result for request 1000 with
 * LAUNCH_TWA true starts TwaLaunchCoroutine in the same scope. A failed navigation reported to
 * customTabsCallback opens NoConnectionActivity. onDestroy cancels the scope and unbinds each
 * TwaLauncher in serviceConnections that is not yet released.
 */
package ir.velritia.superapp.presentation.activity.twa;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.coroutines.EmptyCoroutineContext;

import adid.GoogleAdIdCallback;

import androidx.browser.customtabs.CustomTabsSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import app.launcher.LaunchGateCoroutine;
import app.launcher.TwaLaunchCoroutine;

import com.google.androidbrowserhelper.trusted.TwaLauncher;

import io.adtrace.sdk.AdTrace;

import ir.velritia.superapp.R;
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.util.Pools.SimplePool;

public final class CustomTwaLauncherActivity extends Activity {
    /**
     * Null until onCreate; each use below throws the uninitialized-property exception if it is
     * still null.
     */
    public CoroutineScope activityScope;
    public CustomTabsSession connection;
    /**
     * Static, so one value is shared by every instance and survives activity recreation within the
     * process.
     */
    public static boolean launched;
    public final CompletableDeferred<Object> stateHolder;
    /**
     * Holds at most 14 released objects for reuse.
     */
    public final SimplePool pendingRequests = new SimplePool(14);
    public final ArrayList<String> additionalTrustedOrigins = new ArrayList<>();
    /**
     * Raw list; onDestroy casts each element to TwaLauncher, so anything else stored here fails
     * there with ClassCastException.
     */
    public final ArrayList serviceConnections = new ArrayList();
    /**
     * Completed by GoogleAdIdCallback with the Google ad id that AdTrace reports.
     */
    public final CompletableDeferred<String> googleAdId = CompletableDeferredKt.CompletableDeferred((Job) null);
    public TrustedWebActivityIntentBuilder builder;
    /**
     * The web app's navigation events; a failed navigation opens the no-connection screen.
     */
    public final CustomTabsCallback customTabsCallback = new CustomTabsCallback() {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            if (navigationEvent == NAVIGATION_FAILED) {
                startActivity(new Intent(CustomTwaLauncherActivity.this, NoConnectionActivity.class));
            }
        }
    };

    /**
     * stateHolder starts out already completed.
     */
    public CustomTwaLauncherActivity() {
        CompletableDeferred<Object> completableDeferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        // Completed with null up front, so awaiting it returns at once.
        completableDeferred.complete(null);
        this.stateHolder = completableDeferred;
    }

    /**
     * Launches TwaLaunchCoroutine in the activity scope, so it is cancelled with the activity;
     * onActivityResult calls this.
     */
    public final void launchScopedTask() {
        CoroutineScope appScope = this.activityScope;
        if (appScope != null) {
            BuildersKt.launch(appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TwaLaunchCoroutine(this, null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activityScope");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launcher);
        MainCoroutineDispatcher main = Dispatchers.getMain();
        // Main dispatcher plus a Job with no parent, so cancelling this scope cancels only what
        // was launched here.
        this.activityScope = CoroutineScopeKt.CoroutineScope(main.plus(JobKt.Job(null)));
        // The scope is built before this check, so onDestroy can still cancel it when the activity
        // finishes at once.
        if (isFinishing()) {
            return;
        }
        // Asynchronous; the ad id reaches googleAdId through the callback, possibly after the gate
        // coroutine has started.
        AdTrace.getGoogleAdId(this, new GoogleAdIdCallback(this));
        CoroutineScope appScope = this.activityScope;
        if (appScope != null) {
            BuildersKt.launch(appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchGateCoroutine(this, null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activityScope");
            throw null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data, or without LAUNCH_TWA set to true, leave the web app unlaunched.
        if (requestCode == 1000 && data != null) {
            boolean launchTwa = data.getBooleanExtra("LAUNCH_TWA", false);
            if (launchTwa) {
                launchScopedTask();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScope appScope = this.activityScope;
        if (appScope == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityScope");
            throw null;
        }
        // Cancelling first stops both launch coroutines if they are still running.
        CoroutineScopeKt.cancel(appScope, null);
        Iterator iterator = this.serviceConnections.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            TwaLauncher serviceBinding = (TwaLauncher) next;
            // The released flag makes this a one-time step per launcher. An unreleased one is
            // unbound if it has a connection, its context is cleared and it is flagged, so a
            // second pass skips it.
            if (!serviceBinding.released) {
                CustomTabsServiceConnection serviceConnection = serviceBinding.connection;
                if (serviceConnection != null) {
                    serviceBinding.context.unbindService(serviceConnection);
                }
                serviceBinding.context = null;
                serviceBinding.released = true;
            }
        }
    }
}
