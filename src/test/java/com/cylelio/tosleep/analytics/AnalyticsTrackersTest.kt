/*
 * Calls each tracker function in the analytics package once, then checks the kind and attributes
 * of the events that reached the Answers instance, in call order.
 */
package com.cylelio.tosleep.analytics

import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackersTest {
    @Test
    fun eventsReachAnswersWithTheirNamesAndAttributes() {
        // Events logged before this test are skipped by count, so app startup cannot change the
        // result.
        val before = Answers.getInstance().events.size
        logSimpleEvent(EVENT_NAME_OPEN_APP)
        logInterstitialAds("Lullaby")
        logScreenEvent("Lullaby", "Open")
        logPurchaseEvent(0.99, "USD", "Remove Ads", "com.lullaby.remove_ads")
        logStartCheckoutEvent(0.99, "EUR")

        val events = Answers.getInstance().events.drop(before)
        assertEquals(listOf("Open App", "Show Interstitial Ads", "ContentView", "Purchase", "StartCheckout"), events.map { it.kind })
        // Prices arrive as BigDecimal and currency codes as Currency. In these calls the purchase
        // carries success true and the checkout an item count of 1.
        assertEquals(
            listOf(
                emptyMap(),
                mapOf("screenName" to "Lullaby"),
                mapOf("contentType" to "Lullaby", "contentName" to "Open"),
                mapOf("itemPrice" to BigDecimal("0.99"), "currency" to Currency.getInstance("USD"), "itemName" to "Remove Ads",
                    "itemId" to "com.lullaby.remove_ads", "success" to true),
                mapOf("totalPrice" to BigDecimal("0.99"), "currency" to Currency.getInstance("EUR"), "itemCount" to 1)
            ),
            events.map { it.attributes }
        )
    }
}
