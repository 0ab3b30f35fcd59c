/*
 * Shows the forced-update screen with one action button; touching outside does not close it, and
 * Back keeps its default behaviour.
 */
package ir.velritia.superapp.presentation.activity.update;

import listeners.ClickListener;

import android.os.Bundle;

import base.BaseActivity;

import ir.velritia.superapp.R;

public final class ForceUpdateActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_force_update);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btnAction).setOnClickListener(new ClickListener(6, this));
    }
}
