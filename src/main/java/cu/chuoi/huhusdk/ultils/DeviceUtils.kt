package cu.chuoi.huhusdk.ultils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceUtils {
    /**
     * The device's Android id, or an empty string where the device has none.
     */
    @SuppressLint("HardwareIds")
    fun getUniqueID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
