package ir.velritia.superapp.presentaion.activity.connecivity;

import android.os.Bundle;

import base.BaseActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.n_2;
import com.google.android.material.timepicker.a_2;

import concurrency.ScopeJob;

import core.ContextUtils;

import ir.velritia.superapp.R;

import scopes.ActivityScope;
import scopes.MainDispatcherHolder;

public final class VpnDetectedActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public final ActivityScope scope = a_2.c(ContextUtils.combine(new ScopeJob(null), MainDispatcherHolder.dispatcher));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not dismiss this screen.
        setFinishOnTouchOutside(false);
        // This check comes before setContentView, so an instance that is already finishing never
        // inflates its layout.
        if (isFinishing()) return;

        setContentView(R.layout.activity_vpn_detected);
        MaterialButton retryButton = findViewById(2131361886);
        retryButton.setOnClickListener(new n_2(5, this));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        a_2.k(scope);
    }

}
