/*
 * Runs CrossDialogFragment against a local HTTP server started as a child JVM, which prints one
 * line for each request it gets. The tests read those lines from serverOutput to learn what the
 * dialog sent. A cache in the "huhusdk.pref.private" preferences, with its
 * last_time_get_cross_data timestamp, decides what happens: within the hour the cached apps fill
 * the grid without a request, older data is fetched again, and a failed or malformed answer leaves
 * the cache as it was.
 */
package cu.chuoi.huhusdk.dialog

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cylelio.tosleep.idle
import com.cylelio.tosleep.waitFor
import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** CrossDialogFragment against the cross-apps server's stand-in, started as its README says. */
@RunWith(RobolectricTestRunner::class)
class CrossDialogFragmentTest {
    private val servers = mutableListOf<Process>()
    private val serverOutput = LinkedBlockingQueue<String>()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val cache get() = activity.getSharedPreferences("huhusdk.pref.private", Context.MODE_PRIVATE)

    /**
     * ServerSocket(0) gets a free port and closes it at once so the child process can bind it. The
     * reader thread is a daemon so it cannot keep the test JVM alive, and runCatching absorbs the
     * error thrown when the stream closes on destroy.
     */
    private fun startServer(dataFile: String = "stubs/crossapps/apps.json"): Int {
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/crossapps/CrossAppsServer.java", "$port", dataFile).redirectErrorStream(true).start()
        servers += server
        thread(isDaemon = true) { runCatching { server.inputStream.bufferedReader().forEachLine { serverOutput.add(it) } } }
        // Blocking on the startup line makes sure the server is listening before the URL is handed
        // to the SDK. The 60-second limit leaves time for the source file to compile and start.
        assertEquals("listening on 127.0.0.1:$port", serverOutput.poll(60, TimeUnit.SECONDS))
        HuhuSDK.crossAppsServerUrl = "http://127.0.0.1:$port"
        return port
    }

    /**
     * Destroys every server process started, so none of them outlives its test.
     */
    @After
    fun stopServers() = servers.forEach { it.destroy() }

    /**
     * idle() runs the fragment transaction so requireView works on return.
     */
    private fun showDialog(): CrossDialogFragment =
        CrossDialogFragment().also {
            it.show(activity.supportFragmentManager, null)
            idle()
        }

    private fun CrossDialogFragment.grid() = requireView().findViewById<GridView>(R.id.grid_view)

    /**
     * Waits until the progress bar is gone, meaning loading has ended, then builds each item
     * through the adapter so the names are read whether the grid has laid them out or not.
     */
    private fun CrossDialogFragment.shownNames(): List<String> {
        waitFor { requireView().findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        val grid = grid()
        return (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /**
     * Returns the server's next printed line, or null after 10 seconds with no request.
     */
    private fun nextRequest() = serverOutput.poll(10, TimeUnit.SECONDS)

    private val serverApps = listOf("Night Sounds", "Baby Monitor", "Star Projector")

    @Test
    fun showsTheServersAppsAndATapLogsTheClickAndOpensTheStore() {
        startServer()
        assertEquals(serverApps, showDialog().shownNames())
        assertTrue(nextRequest().startsWith("cross_apps request {"))

        // within the hour the cache fills the grid, with no request
        val again = showDialog()
        assertEquals(serverApps, again.shownNames())
        // No output within 300 ms is taken to mean the cached list was used without a request.
        assertNull(serverOutput.poll(300, TimeUnit.MILLISECONDS))

        val grid = again.grid()
        // Position 1 is Baby Monitor. The tap opens its market URI and posts a click event whose
        // click_position is sent as the string "1".
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 0)
        assertEquals(Uri.parse("market://details?id=com.example.babymonitor"), shadowOf(activity).nextStartedActivity.data)
        val click = nextRequest()
        assertTrue(click, click.startsWith("click {") && click.contains("\"pkg_name\":\"com.example.babymonitor\"") && click.contains("\"click_position\":\"1\""))

        val closing = showDialog()
        closing.requireView().findViewById<TextView>(R.id.tv_close).performClick()
        idle()
        assertFalse(closing.isAdded)
    }

    @Test
    fun closingTheDialogAsTheAnswerArrivesLeavesTheAppRunning() {
        startServer()
        val dialog = showDialog()
        assertTrue(nextRequest().startsWith("cross_apps request"))
        // Spins until the fetch task has finished, then dismisses just after, so handling of the
        // answer and teardown overlap. The test passes if no exception is thrown and the fragment
        // is removed.
        while (dialog.currentTask != null) Thread.sleep(10)
        Thread.sleep(200)
        dialog.dismiss()
        activity.supportFragmentManager.executePendingTransactions()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    /**
     * Sets the timestamp two hours back, past the one-hour window, so the next show fetches again.
     */
    private fun ageTheCache() = cache.edit().putLong("last_time_get_cross_data", System.currentTimeMillis() - 2 * 3600_000L).commit()

    @Test
    fun anHourOldCacheIsFetchedAnewAndKeptWhenTheServerFails() {
        startServer()
        showDialog().shownNames()
        nextRequest()
        ageTheCache()
        assertEquals(serverApps, showDialog().shownNames())
        assertTrue(nextRequest().startsWith("cross_apps request"))

        ageTheCache()
        // waitFor makes sure the process has exited before the dialog asks, so the request fails
        // and the grid must come from the cache.
        servers.forEach { it.destroy(); it.waitFor() }
        assertEquals(serverApps, showDialog().shownNames())
    }

    @Test
    fun aMalformedAnswerLeavesTheCacheUntouched() {
        startServer()
        showDialog().shownNames()
        nextRequest()
        ageTheCache()
        val cached = cache.all.toMap()

        // A second server answers with an entry that has no id. The answer must be rejected as a
        // whole: the cache stays as it was and the dialog's appEntities stays empty.
        startServer(File.createTempFile("apps", ".json").apply { writeText("""[{"title": "No id"}]""") }.path)
        val dialog = showDialog()
        assertTrue(nextRequest().startsWith("cross_apps request"))
        waitFor { dialog.currentTask == null }
        Thread.sleep(200)
        idle()
        assertEquals(cached, cache.all.toMap())
        assertTrue(dialog.appEntities.isEmpty())
    }
}
