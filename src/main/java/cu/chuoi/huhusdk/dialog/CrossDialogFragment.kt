/*
 * Shows a dialog with a grid of other apps, each with a name and an icon, and sends the user to an
 * app's store page when one is tapped. When the view is created, the list is read from shared
 * preferences if the last fetch is less than REQUEST_CROSS_DATA_INTERVAL old. Otherwise it is
 * posted for with OkHttp, and the reply is written back to the same preferences; a failed fetch
 * falls back to whatever is cached. Loaded items are added to appEntities on the UI thread, and
 * the inner adapter reads that list directly. Each tap also sends a click report without waiting
 * for it before the dialog closes.
 */
package cu.chuoi.huhusdk.dialog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.server.AppEntity
import cu.chuoi.huhusdk.ultils.DeviceUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class CrossDialogFragment : AppCompatDialogFragment() {
    /**
     * Backing list for CrossAppAdapter. It is filled only on the UI thread, after which
     * notifyDataSetChanged makes the grid read it again.
     */
    val appEntities: ArrayList<AppEntity> = ArrayList()
    /**
     * Assigned in onViewCreated only when a context is present. loadCrossData reads it
     * unconditionally, so it must run after that assignment.
     */
    private lateinit var pref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog's title bar; the 0 keeps the default theme for that
        // style.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.cross_app_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            pref = it.getSharedPreferences("huhusdk.pref.private", Context.MODE_PRIVATE)
        }

        requireView().findViewById<GridView>(R.id.grid_view).apply {
            // position is the grid index, which matches the index in appEntities because the
            // adapter shows that list in order.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                logEvent(position)
                openStore(appEntities[position].pkgName)
                dialog?.dismiss()
            }
        }

        // Kept in a field so the network callbacks can call notifyDataSetChanged on it later.
        adapter = CrossAppAdapter()
        requireView().findViewById<GridView>(R.id.grid_view).apply {
            this.adapter = this@CrossDialogFragment.adapter
        }

        requireView().findViewById<TextView>(R.id.tv_close).apply {
            setOnClickListener {
                dialog?.dismiss()
            }
        }

        // Runs last because loadCrossData uses both pref and the adapter, which are set above.
        loadCrossData()
    }

    /**
     * Reports a tap on the item at position as a JSON POST to the click_cross_apps_event endpoint.
     * Nothing waits for the result: a failure does nothing, and a response is only closed to
     * release its connection.
     */
    private fun logEvent(position: Int) {
        context?.let {
            val httpClient = OkHttpClient()
            val body = HashMap<String, String>().apply {
                put("device_id", DeviceUtils.getUniqueID(it))
                put("referrer_pkg", it.applicationContext.packageName)
                put("pkg_name", appEntities[position].pkgName)
                put("click_position", "$position")
            }
            val json = JSONObject(body)
            val requestBody = RequestBody.create(HuhuSDK.JSON, json.toString())
            val request = Request.Builder().post(requestBody).url("${HuhuSDK.crossAppsServerUrl}/click_cross_apps_event").build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }

    /**
     * Tries the market: scheme first so an installed store app handles it. If no activity can take
     * that intent, startActivity throws ActivityNotFoundException and the same package is opened
     * as an https store page. Uri.encode keeps reserved characters in the name from breaking the
     * query.
     */
    private fun openStore(packageName: String) {
        val marketString = "market://details?id=${Uri.encode(packageName)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketString)).apply {
            // NO_HISTORY means the store screen is not kept in the task's back stack once the user
            // leaves it.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        try {
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val playStoreString = "https://play.google.com/store/apps/details?id=${Uri.encode(packageName)}"
            val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreString))
            context?.startActivity(playStoreIntent)
        }
    }


    /**
     * The pending fetch, kept so onDestroyView and a repeated loadCrossData can cancel it. Both
     * callbacks reset it to null when they run.
     */
    internal var currentTask: Call? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling an enqueued call makes OkHttp deliver onFailure. Its UI work goes through
        // activity?. and view?. so it copes with the view being gone.
        currentTask?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        currentTask = null
    }

    private var adapter: CrossAppAdapter? = null

    private fun loadCrossData() {
        currentTask?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        // A default of 0 means the first run always fails the freshness test and fetches.
        val lastTime: Long = pref.getLong("last_time_get_cross_data", 0)
        // Use the cached list while it is still fresh
        if (System.currentTimeMillis() - lastTime < REQUEST_CROSS_DATA_INTERVAL) {
            // Entries are stored flat as title0, pkgName0, icon_url0, title1 and so on, with
            // cross_size giving the count. For example, cross_size 2 reads indices 0 and 1.
            val size = pref.getInt("cross_size", 0)
            for (i in 0 until size) {
                val title = pref.getString("title$i", "")
                val pkgName = pref.getString("pkgName$i", "")
                val iconUrl = pref.getString("icon_url$i", "")
                appEntities.add(AppEntity(title, pkgName, iconUrl))
            }
            // This path runs on the UI thread with the adapter already set, so the list is changed
            // directly and no spinner is shown.
            adapter?.notifyDataSetChanged()
            return
        }

        // Without a context no request is made, and the list stays empty.
        context?.let {
            val body = HashMap<String, String>().apply {
                put("device_id", DeviceUtils.getUniqueID(it))
                put("referrer_pkg", it.applicationContext.packageName)
            }
            val json = JSONObject(body)
            val requestBody = RequestBody.create(HuhuSDK.JSON, json.toString())
            val request = Request.Builder().post(requestBody).url("${HuhuSDK.crossAppsServerUrl}/cross_apps").build()
            currentTask = OkHttpClient().newCall(request)

            // The spinner is shown only on the network path, and each callback branch hides it
            // again.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

            // OkHttp calls back on a background thread, so the list and view changes go through
            // runOnUiThread, where the view may be gone by then.
            currentTask?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Cleared first so a later onDestroyView does not try to cancel a call that
                    // has already finished.
                    currentTask = null
                    try {
                        // Fall back to the last cached list
                        val cached = ArrayList<AppEntity>()
                        val size = pref.getInt("cross_size", 0)
                        for (i in 0 until size) {
                            val title = pref.getString("title$i", "")
                            val pkgName = pref.getString("pkgName$i", "")
                            val iconUrl = pref.getString("icon_url$i", "")
                            cached.add(AppEntity(title, pkgName, iconUrl))
                        }
                        // activity is null once the fragment is detached, in which case nothing is
                        // updated.
                        activity?.runOnUiThread {
                            appEntities.addAll(cached)
                            view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                            adapter?.notifyDataSetChanged()
                        }
                    } catch (e2: Exception) {
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    currentTask = null
                    try {
                        val editor = pref.edit()
                        // The body must be a JSON array of objects with title, id and icon_url. A
                        // missing key or a non-array body throws into the catch below, and the
                        // stored cache stays as it was because editor.apply is never reached.
                        val jsonArray = JSONArray(response.body()?.string())
                        val fetched = ArrayList<AppEntity>()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val title = jsonObject.getString("title")
                            // The server's id field becomes the package name used for the store
                            // link and the click report.
                            val pkgName = jsonObject.getString("id")
                            val iconUrl = jsonObject.getString("icon_url")
                            fetched.add(AppEntity(title, pkgName, iconUrl))
                            editor.putString("title$i", title)
                            editor.putString("pkgName$i", pkgName)
                            editor.putString("icon_url$i", iconUrl)
                        }
                        // cross_size and the timestamp are written in the same apply, so loads
                        // within the next interval read exactly these entries. Higher-index keys
                        // left by a longer earlier list fall outside cross_size.
                        editor.putInt("cross_size", jsonArray.length())
                        editor.putLong("last_time_get_cross_data", System.currentTimeMillis())
                        editor.apply()
                        activity?.runOnUiThread {
                            appEntities.addAll(fetched)
                            view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                            adapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse failure only hides the spinner; the grid keeps whatever it
                        // already held.
                        activity?.runOnUiThread {
                            view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                        }
                    }
                }
            })

        }
    }


    /**
     * Reads appEntities directly on every call, so the grid stays consistent only while that list
     * is changed on the UI thread and followed by notifyDataSetChanged.
     */
    inner class CrossAppAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return appEntities.size
        }

        override fun getItem(position: Int): Any {
            return appEntities[position]
        }

        override fun getItemId(position: Int): Long {
            // Every item reports id 0; the grid's click handler uses position, not id.
            return 0
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // A new row is inflated only when there is no view to reuse, and its two child views
            // are cached in the tag so a recycled convertView skips findViewById.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.app_item, null)
                holder = ViewHolder(view.findViewById(R.id.imv_app), view.findViewById(R.id.tv_name))
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val appEntity = appEntities[position]

            holder.tv_name.text = appEntity.appName

            // The default_app placeholder fills the slot, including on a recycled row, until the
            // icon at appIconUrl loads.
            context?.let {
                Glide.with(it)
                        .load(appEntity.appIconUrl)
                        .apply(RequestOptions().placeholder(R.drawable.default_app))
                        .into(holder.imv_app)
            }

            return view
        }

        inner class ViewHolder(val imv_app: ImageView, val tv_name: TextView)

    }

    companion object {
        const val REQUEST_CROSS_DATA_INTERVAL: Long = 3600000 //1Hour
    }
}
