// Stand-in for the QQ open SDK's hand-over screen (com.tencent.connect.common.AssistActivity), not
// served: an empty Activity.
package com.tencent.connect.common;

import android.app.Activity;

public class AssistActivity extends Activity {
}
