/*
 * Hosts three audio tabs in one container and runs in-app billing for the remove-ads product
 * through a BillingProcessor whose handler is this activity. onCreate builds the billing helper
 * and processor first, then wires a bottom navigation that switches tabs with show/hide and pauses
 * the tabs being left. Fresh purchases are checked with isValidTransactionDetails and restored
 * ones with isPurchased, then handed to the IapHelper and to all three tabs. Price lookups for
 * analytics run off the main thread in Rx chains held by disposeBag, which onDestroy disposes
 * after releasing the processor.
 */
package com.cylelio.tosleep

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.cylelio.tosleep.config.TabType
import com.cylelio.tosleep.fragment.LullabyFragment
import com.cylelio.tosleep.fragment.WhiteNoiseFragment
import com.cylelio.tosleep.helper.IapHelper
import com.cylelio.tosleep.helper.IapHelperImpl
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.PurchaseEvent
import com.crashlytics.android.answers.StartCheckoutEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import cu.chuoi.huhusdk.dialog.RateDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Currency

/**
 * The activity is its own billing handler, so purchase outcomes arrive in the four
 * BillingProcessor callbacks near the end, and each one that touches the helper or the fragments
 * moves onto the UI thread with runOnUiThread.
 */
class MainActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {
    /**
     * Created in initPlugin; every use goes through ?., so a call while it is null does nothing.
     */
    private var billingProcessor: BillingProcessor? = null
    /**
     * Cleared in onDestroy, so a billing callback that runs later reaches no helper through its ?.
     * calls.
     */
    private var iapHelper: IapHelper? = null

    /**
     * Lullaby and bedtime tabs share one fragment class and differ only by TabType and the boolean
     * flag. A recreated activity takes back the tabs that the fragment manager restored, by tag.
     */
    private val lullabyFragment by lazy { supportFragmentManager.findFragmentByTag("lullaby_songs") as? LullabyFragment ?: LullabyFragment.newInstance(TabType.LULLABY, true) }
    private val bedTimeStoryFragment by lazy { supportFragmentManager.findFragmentByTag("bedtime_story") as? LullabyFragment ?: LullabyFragment.newInstance(TabType.BED_TIME, false) }
    /**
     * White noise uses its own fragment class but the same tag lookup, so a recreated activity
     * reuses the restored instance.
     */
    private val whiteNoiseFragment by lazy { supportFragmentManager.findFragmentByTag("white_noise") as? WhiteNoiseFragment ?: WhiteNoiseFragment.newInstance() }

    /**
     * Holds the analytics lookups from logPurchaseEvent and logProductPurchased; disposing it in
     * onDestroy drops any that are still pending.
     */
    private val disposeBag: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Billing is set up before the views, so both billing fields are already set when the
        // first tab is shown.
        initPlugin()
        // A null bundle marks a first start; only then are the fragments added and the first tab
        // selected.
        initView(savedInstanceState == null)
    }

    private fun initPlugin() {
        iapHelper = IapHelperImpl(this.baseContext)
        initBillingProcessor()
    }

    private fun initView(firstStart: Boolean) {
        if (isFinishing) {
            return
        }
        // All three tabs are added once to the same container and then switched with show/hide, so
        // each fragment keeps its state between tab changes. A recreated activity already has them.
        if (firstStart) {
            supportFragmentManager.beginTransaction().add(R.id.frame_container, lullabyFragment, "lullaby_songs").commitAllowingStateLoss()
            supportFragmentManager.beginTransaction().add(R.id.frame_container, bedTimeStoryFragment, "bedtime_story").commitAllowingStateLoss()
            supportFragmentManager.beginTransaction().add(R.id.frame_container, whiteNoiseFragment, "white_noise").commitAllowingStateLoss()
        }

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        // Each branch pauses the two tabs being left, then shows the chosen one and hides the
        // others in one transaction. Returning true marks the item as selected, while returning
        // false during finishing leaves the selection as it was.
        navigation.setOnNavigationItemSelectedListener {
            if (isFinishing) {
                return@setOnNavigationItemSelectedListener false
            }
            when (it.itemId) {
                R.id.lullaby_songs -> {
                    bedTimeStoryFragment.pauseFragment()
                    whiteNoiseFragment.pauseFragment()

                    supportFragmentManager
                            .beginTransaction()
                            .show(lullabyFragment)
                            .hide(bedTimeStoryFragment)
                            .hide(whiteNoiseFragment)
                            .commitAllowingStateLoss()
                }
                R.id.bedtime_story -> {
                    lullabyFragment.pauseFragment()
                    whiteNoiseFragment.pauseFragment()

                    supportFragmentManager
                            .beginTransaction()
                            .show(bedTimeStoryFragment)
                            .hide(lullabyFragment)
                            .hide(whiteNoiseFragment)
                            .commitAllowingStateLoss()
                }
                R.id.white_noise -> {
                    bedTimeStoryFragment.pauseFragment()
                    lullabyFragment.pauseFragment()

                    supportFragmentManager
                            .beginTransaction()
                            .show(whiteNoiseFragment)
                            .hide(lullabyFragment)
                            .hide(bedTimeStoryFragment)
                            .commitAllowingStateLoss()
                }
            }
            true
        }
        // Setting the selected item fires the listener above, which hides the other two fragments.
        // Without it all three would stay stacked and visible. A recreated activity gets back its
        // shown tab and selected item.
        if (firstStart) {
            navigation.selectedItemId = R.id.lullaby_songs
        }
    }

    /**
     * Sends a product id to all three tabs; it is called only after a validated purchase or a
     * confirmed restore.
     */
    private fun onIapItemPurchase(productId: String) {
        lullabyFragment.onIapItemPurchased(productId)
        bedTimeStoryFragment.onIapItemPurchased(productId)
        whiteNoiseFragment.onIapItemPurchased(productId)
    }

    /**
     * The helper is cleared first, then the processor is released, then pending Rx lookups are
     * disposed, all before super.onDestroy.
     */
    override fun onDestroy() {
        iapHelper = null
        releaseBillingProcessor()
        disposeBag.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The processor sees each result first. Only results it does not handle go to super: a
        // false return, or a null processor, since null != true also holds.
        if (billingProcessor?.handleActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // showRate reports whether the rate dialog appeared. If it did, this back press is
        // consumed and cancelling the dialog finishes the activity; if not, normal back handling
        // runs.
        val showRateResult = RateDialog.build(this)
                .setDialogListener(object : RateDialog.OnDialogListener {
                    override fun onCancel() {
                        this@MainActivity.finish()
                    }
                })
                .showRate()
        if (!showRateResult) {
            super.onBackPressed()
        }
    }

    private fun initBillingProcessor() {
        // Passing this as the handler sends the four callbacks below to this activity; initialize
        // then starts the connection.
        billingProcessor = BillingProcessor.newBillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", this)
        billingProcessor?.initialize()
    }

    /**
     * Does nothing while the processor is null. Because of the short-circuiting ||, a service that
     * is available but not yet initialized shows the error message without ever reading
     * isOneTimePurchaseSupported.
     */
    fun purchase(productId: String) {
        billingProcessor?.apply {
            val iabServiceAvailable = BillingProcessor.isIabServiceAvailable(baseContext)
            val isInitialize = this.isInitialized
            // Asked last and only when needed: the library reads its service for it, which is null
            // until the processor is initialized.
            val oneTimeSupportPurchase by lazy { this.isOneTimePurchaseSupported }
            if (!iabServiceAvailable || !isInitialize || !oneTimeSupportPurchase) {
                iapHelper?.showPurchaseErrorMessage()
            } else {
                this.purchase(this@MainActivity, productId)
                // Logs the start of checkout as soon as the purchase flow is launched, before any
                // result is known.
                logPurchaseEvent(productId)
            }
        }
    }

    private fun logPurchaseEvent(productId: String) {
        disposeBag.add(
                Observable.fromCallable {
                    billingProcessor?.apply {
                        val listingDetails = this.getPurchaseListingDetails(productId)
                        listingDetails?.let {
                            Answers.getInstance().logStartCheckout(
                                    StartCheckoutEvent()
                                            .putTotalPrice(BigDecimal.valueOf(listingDetails.priceValue))
                                            .putCurrency(Currency.getInstance(listingDetails.currency))
                                            .putItemCount(1)
                            )
                        }
                    }
                }.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {})
        )
    }

    private fun releaseBillingProcessor() {
        billingProcessor?.release()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        runOnUiThread {
            billingProcessor?.apply {
                // Grants only the remove-ads id, and only with non-null details that pass
                // isValidTransactionDetails; any other product id is ignored here.
                if (productId == "com.lullaby.remove_ads" && details != null && this.isValidTransactionDetails(details)) {
                    iapHelper?.onProductPurchased(productId)
                    onIapItemPurchase(productId)
                    logProductPurchased(this, productId, details)
                }
            }
        }
    }

    /**
     * Takes the processor as a parameter instead of reading the field. The item id logged comes
     * from the transaction's purchase data, not from the productId argument.
     */
    private fun logProductPurchased(billingProcessor: BillingProcessor, productId: String, details: TransactionDetails) {
        disposeBag.add(
                Observable.fromCallable {
                    val listingDetails = billingProcessor.getPurchaseListingDetails(productId)
                    listingDetails?.let {
                        Answers.getInstance().logPurchase(
                                PurchaseEvent()
                                        .putItemPrice(BigDecimal.valueOf(listingDetails.priceValue))
                                        .putCurrency(Currency.getInstance(listingDetails.currency))
                                        .putItemName("Remove Ads")
                                        .putItemId(details.purchaseInfo.purchaseData.productId)
                                        .putSuccess(true)
                        )
                    }
                }.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {})
        )
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        runOnUiThread {
            // 1: the user cancelled the purchase
            if(errorCode != 1){
                iapHelper?.showPurchaseErrorMessage()
            }
        }
    }

    /**
     * Left empty: purchase checks isInitialized itself, so no step waits for this callback.
     */
    override fun onBillingInitialized() {
    }

    override fun onPurchaseHistoryRestored() {
        runOnUiThread {
            billingProcessor?.apply {
                // The restored state is granted only when the query confirms the purchase
                if (this.isPurchased("com.lullaby.remove_ads")) {
                    iapHelper?.onProductPurchased("com.lullaby.remove_ads")
                    onIapItemPurchase("com.lullaby.remove_ads")
                }
            }
        }
    }

    companion object {
        /**
         * Opens this activity with a plain explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
