package ir.velritia.superapp.presentaion.activity.update;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import com.google.android.material.button.MaterialButton;

import ir.velritia.superapp.R;

import updates.UpdateButtonListener;

public final class OptionalUpdateActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_update);

        MaterialButton updateButton = findViewById(2131361885);
        // Both buttons use the same listener class, told apart by the second argument, 1 here and
        // 0 below.
        updateButton.setOnClickListener(new UpdateButtonListener(this, 1));

        findViewById(2131361886).setOnClickListener(new UpdateButtonListener(this, 0));
    }

    @Override
    public final void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or it is not
        // delivered. LAUNCH_TWA true is the extra SuperAppLauncherActivity checks.
        setResult(1000, new Intent().putExtra("LAUNCH_TWA", true));
        super.onBackPressed();
    }
}
