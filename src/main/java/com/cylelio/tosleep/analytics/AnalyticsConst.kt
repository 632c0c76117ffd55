/*
 * Event names for the Answers custom-event loggers; logInterstitialAds also sends
 * EVENT_NAME_SHOW_ADS with a screenName attribute.
 */
package com.cylelio.tosleep.analytics

const val EVENT_NAME_OPEN_APP = "Open App"
const val EVENT_NAME_SHOW_SPLASH_ADS = "Show Splash Ads"
const val EVENT_NAME_SPLASH_ADS_NOT_LOADED = "Splash Ads not loaded"
const val EVENT_NAME_SPLASH_ADS_LOAD_FAILED = "Splash Ads load failed"
const val EVENT_NAME_SHOW_ADS = "Show Interstitial Ads"
const val EVENT_NAME_REMOVE_ADS_USER_OPEN_APP = "Remove Ads User Open App"
