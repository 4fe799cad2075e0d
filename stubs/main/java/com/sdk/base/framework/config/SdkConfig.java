// Stand-in for the CMCC one-click sign-in SDK (com.sdk.*, bundled in the Shanyan aar), not served: its debug switch.
package com.sdk.base.framework.config;

public class SdkConfig {
    public static boolean isDebug = false;
}
