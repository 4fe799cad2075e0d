// Stand-in for the Meizu push SDK's SubAliasStatus (push-internal), not served.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {}
