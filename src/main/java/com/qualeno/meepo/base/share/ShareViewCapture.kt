/*
 * Carries a screen capture as a share event with action EVENT_70004, which is routed to the
 * screenshot share fragment.
 */
package com.qualeno.meepo.base.share

import com.qualeno.business.EventID
import com.qualeno.screen.capture.IScreenCapture

class ShareViewCapture(val capture: IScreenCapture) : IShareEvent {

    override val params: Any?
        get() {
            return capture
        }

    override val action: Int
        get() {
            return EventID.EVENT_70004
        }
}
