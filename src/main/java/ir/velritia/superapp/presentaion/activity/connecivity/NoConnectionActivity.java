package ir.velritia.superapp.presentaion.activity.connecivity;

import android.os.Bundle;

import base.BaseActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.n_2;
import com.google.android.material.timepicker.a_2;

import concurrency.ScopeJob;

import connectivity.NoConnectionTask;

import core.ContextUtils;

import ir.velritia.superapp.R;

import scopes.ActivityScope;
import scopes.MainDispatcherHolder;

public final class NoConnectionActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public final ActivityScope scope = a_2.c(ContextUtils.combine(new ScopeJob(null), MainDispatcherHolder.dispatcher));
    public MaterialButton retryButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);

        // Taps outside the window do not dismiss this screen.
        setFinishOnTouchOutside(false);
        // A finishing instance skips wiring the button and starting the task, so no work is
        // started for a screen that is already closing.
        if (isFinishing()) return;

        retryButton = findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(new n_2(4, this));

        // The task runs in this instance's scope, which is passed to a_2.k in onDestroy.
        a_2.S(scope, new NoConnectionTask(this, null));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        a_2.k(scope);
    }
}
