package cu.chuoi.huhusdk.ultils

import android.content.Context
import kotlin.math.roundToInt

object MetricUtils {
    /**
     * Pixels for dp on the display's density, rounded: 40dp at density 2 gives 80.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }
}
