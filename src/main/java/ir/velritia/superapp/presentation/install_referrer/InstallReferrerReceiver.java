/*
 * Stores the Play Store install-referrer broadcast's referrer string under the key referrer in the
 * private attribution_storage preferences.
 */
package ir.velritia.superapp.presentation.install_referrer;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Broadcasts with any other action are ignored.
        if (Intrinsics.areEqual(intent.getAction(), "com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            // A null or empty referrer is skipped, so an earlier stored value is never replaced by
            // an empty one; apply writes to disk asynchronously.
            if (referrer != null && referrer.length() != 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("attribution_storage", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("referrer", referrer);
                edit.apply();
            }
        }
    }
}
