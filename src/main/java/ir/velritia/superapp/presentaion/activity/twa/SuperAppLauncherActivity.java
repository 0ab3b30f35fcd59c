package ir.velritia.superapp.presentaion.activity.twa;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.timepicker.a_2;

import concurrency.ScopeJob;
import concurrency.TaskHandle;

import core.BaseLauncherActivity;

import launcher.LauncherFollowUpTask;
import launcher.LauncherStartTask;

import scopes.ActivityScope;
import scopes.MainDispatcherHolder;

public final class SuperAppLauncherActivity extends BaseLauncherActivity {

    public ActivityScope activityScope;
    public static boolean twaLaunched;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityScope stays null until this line runs, so launchInScope must only be called
        // after onCreate.
        activityScope = a_2.c(a_2.h0(MainDispatcherHolder.dispatcher, new ScopeJob(null)));

        a_2.S(activityScope, new LauncherStartTask(this, null));

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with a non-null Intent is handled. A missing LAUNCH_TWA extra
        // counts as false, so the TWA launches only when the extra is explicitly true.
        if (requestCode == 1000 && data != null) {
            boolean launchTwa = data.getBooleanExtra("LAUNCH_TWA", false);
            if (launchTwa) {
                launchTwa();
            }
        }
    }

    // Starts the follow-up task in the activity's scope.
    public static final TaskHandle launchInScope(SuperAppLauncherActivity mainActivity) {
        // This uses the scope created in onCreate and passed to a_2.k in onDestroy.
        return a_2.S(mainActivity.activityScope, new LauncherFollowUpTask(mainActivity, null));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        a_2.k(activityScope);
    }
}
