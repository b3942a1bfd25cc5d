/*
 * Builds the app-information menu: a three-row, two-line list of license, MAC address and version,
 * with this fragment as its own click listener. Only the license row reacts, replacing the
 * activity's fragment container with LicenseFragment. That fragment later puts a new
 * MenuListFragment back when Back is pressed.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.entity.Version

class MenuListFragment : Fragment(), AdapterView.OnItemClickListener {
    private val logger = Logger(javaClass)
    private lateinit var listView: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.logger.info("The onCreateView() is called.")
        val view = inflater.inflate(R.layout.fragment_menu_list, container, false)!!
        this.listView = view.findViewById(R.id.listView)!!
        initializeViews()
        return view
    }

    /**
     * 画面を初期化します。
     */
    private fun initializeViews() {
        val context = requireContext()
        // The MAC address is read once per view creation, so the row shows the value from when the
        // menu was built.
        val macAddress = MacAddress().getMacAddress()
        val version = Version(context)
        // Row order fixes the click positions (license 0, MAC address 1, version 2), so any
        // reordering must keep LIST_ITEM_POSITION_LICENSE in step.
        val data = arrayListOf(
                mapOf("title" to getString(R.string.open_source_license), "detail" to ""),
                mapOf("title" to getString(R.string.mac_address), "detail" to  macAddress),
                mapOf("title" to getString(R.string.version_information), "detail" to version.toString())
        )
        // Each map's "title" goes to text1 and "detail" to text2, so the license row shows an
        // empty second line.
        val adapter = SimpleAdapter(context, data, android.R.layout.simple_list_item_2, arrayOf("title", "detail"), intArrayOf(android.R.id.text1, android.R.id.text2))
        this.listView.adapter = adapter
        this.listView.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        this.logger.info("The onItemClick($position) is called.")
        // Positions 1 and 2 match no branch, so tapping the MAC or version row only logs the
        // position.
        when (position) {
            LIST_ITEM_POSITION_LICENSE -> {
                activity?.let {
                    val fragmentManager = it.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // The transaction is not added to the back stack, so returning relies on
                    // LicenseFragment's own back callback.
                    fragmentTransaction.replace(R.id.fragmentContainer, LicenseFragment())
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    fragmentTransaction.commit()
                } ?: run {
                    // activity is null only while the fragment is not attached, in which case the
                    // tap shows nothing.
                    this.logger.error("The activity is null.")
                }
            }
        }
    }

    companion object {
        private const val LIST_ITEM_POSITION_LICENSE =0
    }
}
