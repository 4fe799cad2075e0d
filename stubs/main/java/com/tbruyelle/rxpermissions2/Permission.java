// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions 0.10, not served by Maven Central).
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    /** Always false: the stand-in asks nothing, so it never has a reason to show. */
    public final boolean shouldShowRequestPermissionRationale = false;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
