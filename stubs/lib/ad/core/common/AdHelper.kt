// Stand-in for the ad service: shows no ad and runs the follow-up at once.
package lib.ad.core.common

import android.app.Activity
import android.view.ViewGroup

object AdHelper {

    // The interstitial would show first; its close runs onClose.
    fun showInterstitial(activity: Activity, onClose: () -> Unit) {
        onClose()
    }

    // The reward video would play first; the reward runs onReward.
    fun showRewardVideo(activity: Activity, onReward: () -> Unit) {
        onReward()
    }

    // The banner would load into container; it stays empty.
    fun loadBanner(activity: Activity, container: ViewGroup) {
    }
}
