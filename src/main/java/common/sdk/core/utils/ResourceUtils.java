package common.sdk.core.utils;

import android.content.Context;

public class ResourceUtils {

    /** The id of resource name of type (e.g. "raw") in package packageName; 0 when there is none. */
    public static int getIdentifier(Context context, String packageName, String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
