package ir.velritia.superapp.presentaion.activity.update;

import android.os.Bundle;

import base.BaseActivity;

import com.google.android.material.datepicker.n_2;

public final class ForceUpdateActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558428);
        // Taps outside the window do not close it, so the button below is the only handled
        // control.
        setFinishOnTouchOutside(false);
        findViewById(2131361886).setOnClickListener(new n_2(6, this));
    }
}
