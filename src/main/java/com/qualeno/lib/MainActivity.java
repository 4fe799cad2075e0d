/*
 * An activity that only calls the platform onCreate and sets no content.
 */
package com.qualeno.lib;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
