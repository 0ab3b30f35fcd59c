/*
 * Shows the no-connection screen, wires its retry button and, while the activity lives, runs a
 * ConnectionRetryLoop coroutine on the main thread. The scope is built in the constructor from a
 * new Job plus the main dispatcher, and onDestroy cancels it. That stops the loop together with
 * the activity.
 */
package ir.velritia.superapp.presentation.activity.connectivity;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.coroutines.EmptyCoroutineContext;

import listeners.ClickListener;

import android.os.Bundle;

import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import app.connectivity.ConnectionRetryLoop;

import ir.velritia.superapp.R;

public final class NoConnectionActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;
    public MaterialButton retryButton;
    /**
     * Owned by this activity; its Job has no parent, so work launched here stops only through the
     * cancel in onDestroy.
     */
    public final CoroutineScope scope;

    public NoConnectionActivity() {
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher main = Dispatchers.getMain();
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(main));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_no_connection);
        // Touching outside a dialog-styled window does not close this screen.
        setFinishOnTouchOutside(false);
        // An activity that is already finishing skips the button and the loop; the layout has
        // still been set.
        if (isFinishing()) {
            return;
        }
        this.retryButton = findViewById(R.id.btnRetry);
        MaterialButton materialButton = this.retryButton;
        if (materialButton != null) {
            materialButton.setOnClickListener(new ClickListener(4, this));
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (coroutineScope, continuation) -> new ConnectionRetryLoop(this).invoke(continuation));
            return;
        }
        // Reached only when btnRetry is not in the layout; this call throws, so the throw null
        // after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("btnRetry");
        throw null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScopeKt.cancel(this.scope, null);
    }
}
