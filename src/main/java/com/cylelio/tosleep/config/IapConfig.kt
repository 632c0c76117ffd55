/*
 * Billing license key, merchant ID and the remove-ads product ID for in-app purchases.
 */
package com.cylelio.tosleep.config

const val IAP_LICENSE_KEY = "YOUR_LICENSE_KEY"
const val MER_ID = "YOUR_MERCHANT_ID"
const val IAP_REMOVE_ADS_PROD_ID = "com.lullaby.remove_ads"
