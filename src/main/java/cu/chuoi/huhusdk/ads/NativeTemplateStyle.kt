/*
 * Holds the colours and drawables used to style a native ad template. Every field is fixed when
 * the object is created. The private constructor means instances come only from Builder, which
 * starts from the companion defaults and changes only the values that are set. Colours are kept as
 * strings, as in the defaults' #RRGGBB form. Drawables are resource ids. Companion DEFAULT is a
 * builder output with no setters called.
 */
package cu.chuoi.huhusdk.ads

import androidx.annotation.DrawableRes
import cu.chuoi.huhusdk.R

/**
 * The constructor is private, so any style must go through Builder.build.
 */
class NativeTemplateStyle private constructor(
    val bgColorCode: String,
    @DrawableRes val bgRes: Int,
    val headlineTextColorCode: String,
    val priceTextColorCode: String,
    val storeTextColorCode: String,
    val advertiserTextColorCode: String,
    val bodyTextColorCode: String,
    val ctaTextColorCode: String,
    @DrawableRes
    val ctaBackgroundRes: Int,
    val adLabelBgColorCode: String,
    val adLabelTextColorCode: String
) {
    /**
     * Builder of NativeTemplateStyle
     *
     * @property bgColorCode [DEFAULT_BACKGROUND_COLOR]
     * @property bgRes [DEFAULT_BACKGROUND_RES]
     * @property headlineTextColorCode [DEFAULT_TEXT_HEADLINE_COLOR]
     * @property priceTextColorCode [DEFAULT_TEXT_COLOR]
     * @property storeTextColorCode [DEFAULT_TEXT_COLOR]
     * @property advertiserTextColorCode [DEFAULT_TEXT_COLOR]
     * @property bodyTextColorCode [DEFAULT_TEXT_COLOR]
     * @property ctaTextColorCode [DEFAULT_CTA_TEXT_COLOR]
     * @property ctaBackgroundRes [DEFAULT_CTA_BACKGROUND_RES]
     */
    class Builder {
        /**
         * Each field starts at its companion default, so a style needs only the values that
         * differ.
         */
        @DrawableRes
        private var bgRes: Int = DEFAULT_BACKGROUND_RES
        private var bgColorCode: String = DEFAULT_BACKGROUND_COLOR
        private var headlineTextColorCode: String = DEFAULT_TEXT_HEADLINE_COLOR
        private var priceTextColorCode: String = DEFAULT_TEXT_COLOR
        private var storeTextColorCode: String = DEFAULT_TEXT_COLOR
        private var advertiserTextColorCode: String = DEFAULT_TEXT_COLOR
        private var bodyTextColorCode: String = DEFAULT_TEXT_COLOR
        private var ctaTextColorCode: String = DEFAULT_CTA_TEXT_COLOR

        @DrawableRes
        private var ctaBackgroundRes: Int = DEFAULT_CTA_BACKGROUND_RES
        private var adLabelBgColorCode: String = DEFAULT_AD_LABEL_BG_COLOR
        private var adLabelTextColorCode: String = DEFAULT_AD_LABEL_TEXT_COLOR

        /**
         * Each setter changes one field and returns the same Builder for chaining. If a setter is
         * called twice, the last value wins.
         */
        fun setBgColorCode(code: String): Builder = apply { bgColorCode = code }
        fun setBgRes(@DrawableRes bgRes: Int): Builder = apply { this.bgRes = bgRes }
        fun setHeadlineTextColorCode(code: String): Builder = apply { headlineTextColorCode = code }
        fun setPriceTextColorCode(code: String): Builder = apply { priceTextColorCode = code }
        fun setStoreTextColorCode(code: String): Builder = apply { storeTextColorCode = code }
        fun setAdvertiserTextColorCode(code: String): Builder = apply { advertiserTextColorCode = code }
        fun setBodyTextColorCode(code: String): Builder = apply { bodyTextColorCode = code }
        fun setCtaTextColorCode(code: String): Builder = apply { ctaTextColorCode = code }
        fun setCtaBackgroundRes(@DrawableRes res: Int): Builder = apply { ctaBackgroundRes = res }
        fun setAdLabelBgColorCode(code: String): Builder = apply { adLabelBgColorCode = code }
        fun setAdLabelTextColorCode(code: String): Builder = apply { adLabelTextColorCode = code }

        /**
         * Reads the current field values, so the Builder can be changed and built again without
         * affecting styles already built.
         */
        fun build() = NativeTemplateStyle(
            bgColorCode = bgColorCode,
            bgRes = bgRes,
            headlineTextColorCode = headlineTextColorCode,
            priceTextColorCode = priceTextColorCode,
            storeTextColorCode = storeTextColorCode,
            advertiserTextColorCode = advertiserTextColorCode,
            bodyTextColorCode = bodyTextColorCode,
            ctaTextColorCode = ctaTextColorCode,
            ctaBackgroundRes = ctaBackgroundRes,
            adLabelBgColorCode = adLabelBgColorCode,
            adLabelTextColorCode = adLabelTextColorCode
        )
    }

    companion object {
        /**
         * This is a val, not a const, because a library R.drawable id is not a compile-time
         * constant.
         */
        private val DEFAULT_CTA_BACKGROUND_RES: Int = R.drawable.admob_native_ads_install_background
        private const val DEFAULT_CTA_TEXT_COLOR = "#FFFFFF"

        private const val DEFAULT_TEXT_HEADLINE_COLOR = "#353535"
        private const val DEFAULT_TEXT_COLOR = "#808080"

        private const val DEFAULT_BACKGROUND_RES = 0
        private const val DEFAULT_BACKGROUND_COLOR = "#FFFFFF"

        private const val DEFAULT_AD_LABEL_BG_COLOR = "#FFCC66"
        private const val DEFAULT_AD_LABEL_TEXT_COLOR = "#FFFFFF"

        /**
         * It must stay below DEFAULT_CTA_BACKGROUND_RES. Otherwise Builder would read that id
         * before the companion has set it, and would get 0.
         */
        val DEFAULT = Builder().build()
    }
}
