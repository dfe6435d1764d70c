package com.secmtp.sdk.test

/** An activity of the ad SDK's package, as TopOn opens to play an ad. */
class AdSdkActivity : android.app.Activity()
