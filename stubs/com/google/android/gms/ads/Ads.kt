// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app
// calls, so that it runs. No ad service is reached and no ad is shown.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Empty here, unlike the SDK, whose loadAd requests an ad.
     */
    fun loadAd(request: AdRequest) {}
}
