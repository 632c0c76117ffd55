/*
 * Wrappers that send events to the Crashlytics Answers singleton. Each call builds one event
 * object and logs it right away, and no state is kept between calls.
 */
package com.cylelio.tosleep.analytics

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent
import com.crashlytics.android.answers.StartCheckoutEvent

import java.math.BigDecimal
import java.util.Currency

fun logSimpleEvent(eventName: String) {
    Answers.getInstance().logCustom(CustomEvent(eventName))
}

fun logInterstitialAds(screenName: String) {
    Answers.getInstance().logCustom(CustomEvent(EVENT_NAME_SHOW_ADS).putCustomAttribute("screenName", screenName))
}

fun logScreenEvent(screenName: String, eventName: String) {
    Answers.getInstance().logContentView(ContentViewEvent().putContentType(screenName).putContentName(eventName))
}

/**
 * Always logs a successful purchase. Currency.getInstance throws IllegalArgumentException for a
 * code that is not ISO 4217. BigDecimal.valueOf works from the double's string form, so 0.99 is
 * logged as 0.99.
 */
fun logPurchaseEvent(price: Double, currencyCode: String, name: String, productId: String) {
    Answers.getInstance().logPurchase(PurchaseEvent()
            .putItemPrice(BigDecimal.valueOf(price))
            .putCurrency(Currency.getInstance(currencyCode))
            .putItemName(name)
            .putItemId(productId)
            .putSuccess(true))
}

/**
 * Logs a checkout of one item, with the given price as the total.
 */
fun logStartCheckoutEvent(price: Double, currencyCode: String) {
    Answers.getInstance().logStartCheckout(StartCheckoutEvent().putTotalPrice(BigDecimal.valueOf(price))
            .putCurrency(Currency.getInstance(currencyCode))
            .putItemCount(1))
}
