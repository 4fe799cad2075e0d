// Stand-in for Umeng feedback (com.umeng:fb), not served: its log switch.
package com.umeng.fb.util;

public class Log {
    public static boolean LOG = false;
}
