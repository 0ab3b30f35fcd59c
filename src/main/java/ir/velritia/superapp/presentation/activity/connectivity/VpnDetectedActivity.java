package ir.velritia.superapp.presentation.activity.connectivity;

import coroutines.AppDispatchers;
import coroutines.ScopeJob;
import coroutines.Coroutines;

import scope.AppScope;
import scope.DefaultDispatchers;

import scheduler.MainDispatcher;

import listeners.ClickListener;

import android.os.Bundle;

import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import contextops.ContextOps;

import ir.velritia.superapp.R;

/**
 * Blocking screen with no way out by Back or by touching outside; only the button listener leaves
 * it.
 */
public final class VpnDetectedActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;
    public final AppScope scope;

    /**
     * Per-instance job, so onDestroy cancels only coroutines started in this activity's scope.
     */
    public VpnDetectedActivity() {
        ScopeJob job = new ScopeJob(null);
        MainDispatcher main = AppDispatchers.main;
        this.scope = Coroutines.createScope(ContextOps.combine(job, DefaultDispatchers.dispatcher));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFinishOnTouchOutside(false);
        // The layout is not even inflated if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_vpn_detected);
        ((MaterialButton) findViewById(2131361888)).setOnClickListener(new ClickListener(5, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Coroutines.cancelScope(this.scope);
    }

    /**
     * Left empty on purpose so the Back key cannot dismiss this screen.
     */
    @Override
    public final void onBackPressed() {
    }
}
