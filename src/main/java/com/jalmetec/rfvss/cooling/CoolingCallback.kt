/*
 * Handles a click on the cooling button by showing an interstitial ad through AdHelper. The lambda
 * passed to it opens CoolingDoneActivity and closes the cooling screen.
 */
package com.jalmetec.rfvss.cooling

import android.content.Intent
import lib.ad.core.common.AdHelper
import app.ui.clicks.ClickBinder

class CoolingCallback(val activity: CoolingActivity) : ClickBinder.Listener {
    override fun onClick() {
        AdHelper.showInterstitial(
            activity,
            {
                activity.startActivity(Intent(activity, CoolingDoneActivity::class.java))
                activity.finish()
            })
    }
}
