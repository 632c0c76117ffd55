/*
 * Records purchases as boolean flags in a private preferences file, one key per product id, so
 * isItemPurchased is false for any id never passed to onProductPurchased. The flag is written with
 * apply: it is visible to later reads at once and reaches disk asynchronously, and nothing here
 * clears it.
 */
package com.cylelio.tosleep.helper

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import com.cylelio.tosleep.R

/**
 * Purchase state kept per product id in the app's preferences; messages shown as toasts.
 */
class IapHelperImpl(
    private val context: Context
) : IapHelper {

    private val pref: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    override fun onProductPurchased(productId: String) {
        pref.edit().putBoolean(productId, true).apply()
    }

    override fun isItemPurchased(productId: String): Boolean {
        return pref.getBoolean(productId, false)
    }

    override fun showPurchaseSuccessMessage() {
        Toast.makeText(context, R.string.purchase_success, Toast.LENGTH_LONG).show()
    }

    override fun showPurchaseErrorMessage() {
        Toast.makeText(context, R.string.purchase_error, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val PREF_NAME = "com.cylelio.tosleep.iap.pref"
    }
}
