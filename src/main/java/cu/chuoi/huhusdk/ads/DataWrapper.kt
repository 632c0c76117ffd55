/*
 * Collects ad load failures per network and merges them into one code and one message.
 */
package cu.chuoi.huhusdk.ads

/**
 * DataWrapper
 *
 * @property failedMap map of failed ad network, code and message
 */
internal class DataWrapper(val failedMap: HashMap<AdNetworkType, Pair<Int, String>> = HashMap()) {
    fun parseFailedCodeAndMessage(): Pair<Int, String> {
        val summary: List<Triple<AdNetworkType, Int, String>> = failedMap.map { Triple(it.key, it.value.first, it.value.second) }

        // Codes 3 and 2 sum to 5; an empty map gives 0 and an empty message.
        val totalCode: Int = summary.sumOf { it.second }

        val message: String = summary.joinToString("\n") { "${it.first} (code: ${it.second} - message: ${it.third})" }

        return Pair(totalCode, message)
    }
}
