/*
 * Shows the bundled license text and handles Back by swapping itself for the menu. onCreateView
 * fills the text from a raw resource and registers the back callback with the activity's
 * dispatcher, and onDestroyView removes it. As a result, the callback intercepts Back only while
 * this view exists.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.io.BufferedReader
import java.io.InputStreamReader
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger

class LicenseFragment : Fragment() {
    private val logger = Logger(javaClass)
    private lateinit var textView: TextView

    /**
     * Created enabled, so while it is registered it takes every Back press ahead of the activity's
     * default handling.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            logger.info("The handleOnBackPressed() is called.")
            val fragmentManager =  parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            logger.info("fragmentManager.fragments.size: ${fragmentManager.fragments.size}")
            // We do not add LicenseFragment to backstack, so we just replace the fragmentContainer with MenuListFragment
            fragmentTransaction.replace(R.id.fragmentContainer, MenuListFragment())
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            fragmentTransaction.commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.logger.info("The onCreateView() is called.")
        // The !! asserts that inflation and the lookup succeed; a layout without R.id.textView
        // fails here with an exception.
        val view = inflater.inflate(R.layout.fragment_license, container, false)!!
        this.textView = view.findViewById(R.id.textView)!!
        initializeView()

        // Add the custom back-pressed callback
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
        return view
    }

    override fun onDestroyView() {
        // Needed because the callback was added without a lifecycle owner; left in place, it would
        // keep replacing the container after this view is gone.
        onBackPressedCallback.remove()
        super.onDestroyView()
    }

    /**
     * 画面を初期化します。
     */
    private fun initializeView() {
        val inputStream = resources.openRawResource(R.raw.license)
        val reader = BufferedReader(InputStreamReader(inputStream))
        // readText loads the whole resource into one string on the main thread, so a larger
        // license file slows view creation.
        textView.text = reader.readText()
    }
}
