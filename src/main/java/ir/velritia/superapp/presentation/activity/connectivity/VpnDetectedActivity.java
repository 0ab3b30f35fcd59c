/*
 * Shows a blocking screen for a detected VPN with one action button, and ignores the Back key. It
 * also holds a main-thread coroutine scope, which onDestroy cancels; nothing is launched in that
 * scope in this class.
 */
package ir.velritia.superapp.presentation.activity.connectivity;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import listeners.ClickListener;

import android.os.Bundle;

import base.BaseActivity;

import ir.velritia.superapp.R;

public final class VpnDetectedActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;
    public final CoroutineScope scope;

    public VpnDetectedActivity() {
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher main = Dispatchers.getMain();
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(main));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFinishOnTouchOutside(false);
        // A finishing activity returns before any layout or listener is set.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_vpn_detected);
        // Throws NullPointerException if the layout has no btnAction.
        findViewById(R.id.btnAction).setOnClickListener(new ClickListener(5, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScopeKt.cancel(this.scope, null);
    }

    /**
     * Empty and does not call super, so the Back key does not close this screen.
     */
    @Override
    public final void onBackPressed() {
    }
}
