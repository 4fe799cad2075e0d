/*
 * Declares an IntentService whose onHandleIntent does nothing with delivered intents.
 */
package com.qualeno.meepo.service

import android.app.IntentService
import android.content.Intent

class CommercialPostService : IntentService("CommercialPostService") {

    override fun onHandleIntent(intent: Intent?) {
    }

}
