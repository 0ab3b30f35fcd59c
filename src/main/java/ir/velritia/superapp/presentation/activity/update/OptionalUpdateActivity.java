package ir.velritia.superapp.presentation.activity.update;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import ir.velritia.superapp.R;

import updates.UpdateClickListener;

/**
 * Both buttons share one listener class; the second argument picks the action: 0 for the Later
 * button, 1 for the other button.
 */
public final class OptionalUpdateActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_optional_update);
        findViewById(R.id.btnLater).setOnClickListener(new UpdateClickListener(this, 0));
        findViewById(R.id.btnAction).setOnClickListener(new UpdateClickListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or it is not
        // delivered. LAUNCH_TWA true is the extra CustomTwaLauncherActivity checks.
        setResult(1000, new Intent().putExtra("LAUNCH_TWA", true));
        super.onBackPressed();
    }
}
