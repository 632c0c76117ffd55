/*
 * Follows a purchase through the activity's billing callbacks down to the flags IapHelperImpl
 * stores, and to the remove-ads button that each tab disables.
 */
package com.cylelio.tosleep

import android.widget.ImageView
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.TransactionDetails
import com.cylelio.tosleep.fragment.BaseFragment
import com.cylelio.tosleep.helper.IapHelperImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val removeAds = "com.lullaby.remove_ads"

    @Test
    fun withoutTheBillingServiceAPurchaseShowsTheErrorAndUnlocksNothing() {
        val activity = startMainActivity()
        val error = activity.getString(R.string.purchase_error)
        // The toast record is reset before each step, so getTextOfLatestToast sees only that
        // step's toast.
        ShadowToast.reset()
        activity.purchase(removeAds)
        assertEquals(error, ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        activity.onBillingError(1, null) // cancelled by the user
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // Unlike code 1, any other error code such as 6 must bring up the error toast.
        activity.onBillingError(6, null)
        idle()
        assertEquals(error, ShadowToast.getTextOfLatestToast())

        val purchase = """{"orderId":"1","productId":"$removeAds","purchaseTime":0,"purchaseState":0,"purchaseToken":"t"}"""
        // The signature is not one the store made, and no purchased flag may be written for this
        // purchase.
        activity.onProductPurchased(removeAds, TransactionDetails(PurchaseInfo(purchase, "not-signed-by-the-store")))
        idle()
        assertFalse(IapHelperImpl(activity).isItemPurchased(removeAds))
    }

    @Test
    fun aRecordedPurchaseDisablesTheRemoveAdsButtonOfEachTab() {
        val activity = startMainActivity()
        val buttons = activity.tabs().map { it.requireView().findViewById<ImageView>(R.id.btn_remove_ads) }
        fun purchased(productId: String) = activity.tabs().forEach { (it as BaseFragment).onIapItemPurchased(productId) }
        // All buttons start enabled, so a later disable is visible.
        buttons.forEach { it.isEnabled = true }

        // Recording a different product id must leave the buttons enabled, since the check is made
        // for each product id.
        IapHelperImpl(activity).onProductPurchased("com.lullaby.other")
        purchased(removeAds)
        assertTrue(buttons.all { it.isEnabled })

        IapHelperImpl(activity).onProductPurchased(removeAds)
        purchased(removeAds)
        assertTrue(buttons.none { it.isEnabled })
        // A disabled button is also dimmed to half alpha.
        assertTrue(buttons.all { it.alpha == 0.5f })
    }
}
