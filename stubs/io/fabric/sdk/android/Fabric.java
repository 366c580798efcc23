// Stand-in for the crash-reporting service (Fabric), which no registry serves. It keeps the
// context and the kits that it was started with last, and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Context startedContext;
    private static Kit[] startedKits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        startedContext = context;
        startedKits = kits;
    }

    public static Context getContext() {
        return startedContext;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : startedKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
