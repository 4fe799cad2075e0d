// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric SDK, not served): the base of Crashlytics and Answers.
package io.fabric.sdk.android;

/**
 * Empty here, whereas Fabric's Kit is generic and has abstract members.
 */
public abstract class Kit {
}
