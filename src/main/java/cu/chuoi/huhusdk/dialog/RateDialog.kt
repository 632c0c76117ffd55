/*
 * Builds and shows a rate-this-app prompt that appears on every numberShow-th call to showRate.
 * Once the user taps the positive button, it never appears again. The call count and the rated
 * flag live in the same private preferences file the cross-app dialog uses. Instances come from
 * build and are set up with chained setters that each return the same object.
 */
package cu.chuoi.huhusdk.dialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import cu.chuoi.huhusdk.R

/**
 * The private constructor forces creation through build, which is where context is set.
 */
class RateDialog private constructor() {

    private var context: Context? = null
    private var title = "Rate this app"
    private var content = "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!"
    private var positiveText = "★★★★★"
    private var negativeText = "Later"
    private var numberShow = 3

    private var onDialogListener: OnDialogListener? = null

    interface OnDialogListener {
        fun onCancel()
    }

    /**
     * Returns true only when the dialog is shown. With numberShow 3, calls one and two store
     * counts 1 and 2 and return false. Call three computes 3, which is not below 3, so it resets
     * the count to 0 and shows the dialog. A numberShow of 1 or less shows it on every call.
     */
    fun showRate(): Boolean {
        context ?: return false
        context?.let { con ->
            val prefs = con.getSharedPreferences("huhusdk.pref.private", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = prefs.edit()

            if (!prefs.getBoolean("key_is_rated_app", false)) {
                val numCall = prefs.getInt("key_number_call_rated_app", 0) + 1
                if (numCall < numberShow) {
                    editor.putInt("key_number_call_rated_app", numCall)
                    editor.apply()
                } else {
                    editor.putInt("key_number_call_rated_app", 0)
                    editor.apply()

                    val alertDialog = AlertDialog.Builder(con, R.style.MyAlertDialogStyle).apply {
                        setTitle(title)
                        setMessage(content)
                        // Reuses the editor from above to set the rated flag, so every later
                        // showRate returns false at once.
                        setPositiveButton(positiveText) { di, which ->
                            editor.putBoolean("key_is_rated_app", true)
                            editor.apply()
                            openMarket()
                        }
                        setNegativeButton(negativeText) { dialog: DialogInterface, which ->
                            onDialogListener?.onCancel()
                            dialog.dismiss()
                        }
                    }.create()
                    alertDialog.show()
                    return true
                }
            }
        }
        return false
    }

    fun setTitle(title: String) = apply { this.title = title }
    fun setContent(content: String) = apply { this.content = content }
    fun setPositiveText(positiveText: String) = apply { this.positiveText = positiveText }
    fun setNegativeText(negativeText: String) = apply { this.negativeText = negativeText }
    fun setNumberShow(numberShow: Int) = apply { this.numberShow = numberShow }
    fun setDialogListener(onDialogListener: OnDialogListener) = apply { this.onDialogListener = onDialogListener }
    /**
     * Opens this app's own package in the store app named on the intent. If that app is absent,
     * the web store page opens instead.
     */
    fun openMarket() {
        val packageName = context?.packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                `package` = "com.android.vending"
            }
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }

    }

    companion object {
        /**
         * Keeps whatever Context is passed. Showing the AlertDialog needs one that can host a
         * window, such as an Activity.
         */
        fun build(context: Context): RateDialog {
            return RateDialog().apply { this.context = context }
        }
    }
}
