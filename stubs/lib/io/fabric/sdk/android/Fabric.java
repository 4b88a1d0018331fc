// Stand-in for Fabric (not served by any registry): starts the kits it is given, which here only
// report to the device log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName());
        }
    }
}
