/*
 * Records and checks purchased product ids and shows purchase result messages.
 */
package com.cylelio.tosleep.helper

interface IapHelper {

    fun onProductPurchased(productId: String)

    fun isItemPurchased(productId: String): Boolean

    fun showPurchaseSuccessMessage()

    fun showPurchaseErrorMessage()
}
