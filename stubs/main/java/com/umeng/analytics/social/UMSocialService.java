// Stand-in for Umeng's social service type (com.umeng.analytics.social), not served: used as a type only.
package com.umeng.analytics.social;

public interface UMSocialService {
}
