/*
 * Checks NativeAdType.selectNativeLayoutId's size limits and DataWrapper's failure summary. At
 * xhdpi the limits from these cases are 70 dp for the 80 layout, 220 dp for the 220 layout and 360
 * dp for the 360 layout. A fixed type is returned only if its own layout fits, while SMART_BANNER
 * falls back to the largest layout that fits.
 */
package cu.chuoi.huhusdk.ads

import cu.chuoi.huhusdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class NativeAdTypeTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aFixedTypeIsKeptOnlyWhereItFitsAndSmartBannerTakesTheLargestThatFits() {
        // xhdpi: 2 px a dp
        assertEquals(R.layout.native_ad_admob_80, NativeAdType.selectNativeLayoutId(context, NativeAdType.BANNER_80, 140))
        // 139 px is 69.5 dp, below 70 dp, so BANNER_80 gives null.
        assertNull(NativeAdType.selectNativeLayoutId(context, NativeAdType.BANNER_80, 139))
        // 700 px is 350 dp, below 360 dp. A fixed type does not fall back to a smaller layout.
        assertNull(NativeAdType.selectNativeLayoutId(context, NativeAdType.BANNER_360, 700))
        assertEquals(R.layout.native_ad_admob_360, NativeAdType.selectNativeLayoutId(context, NativeAdType.SMART_BANNER, 720))
        assertEquals(R.layout.native_ad_admob_220, NativeAdType.selectNativeLayoutId(context, NativeAdType.SMART_BANNER, 719))
        // 439 px is 219.5 dp, too small for the 220 layout, so SMART_BANNER drops to the 80
        // layout.
        assertEquals(R.layout.native_ad_admob_80, NativeAdType.selectNativeLayoutId(context, NativeAdType.SMART_BANNER, 439))
        assertNull(NativeAdType.selectNativeLayoutId(context, NativeAdType.SMART_BANNER, 139))
        // Without a context the density is unknown, so the result is null.
        assertNull(NativeAdType.selectNativeLayoutId(null, NativeAdType.SMART_BANNER, 720))
    }

    @Test
    fun failuresAreSummedWithOneLinePerNetwork() {
        // An empty failure map sums to code 0 and an empty message.
        assertEquals(0 to "", DataWrapper().parseFailedCodeAndMessage())
        val wrapper = DataWrapper().apply { failedMap[AdNetworkType.APPLOVIN] = 204 to "no fill" }
        // With one network failed, its own code is the result and the message is one line in the
        // form NAME (code: c - message: m).
        assertEquals(204 to "APPLOVIN (code: 204 - message: no fill)", wrapper.parseFailedCodeAndMessage())
    }
}
