// Stand-in for the CMCC one-click sign-in SDK (com.sdk.*, bundled in the Shanyan aar), not served: looks a resource id up by name.
package com.sdk.base.framework.res.lookup;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, TextUtils.isEmpty(type) ? "id" : type, context.getPackageName());
    }
}
