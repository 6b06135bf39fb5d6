package com.dalravex.readinggate.ui.webapp

import android.content.Context
import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.common.ReadinggateRxFragment

open class WebAppBaseFragment : ReadinggateRxFragment() {
    /**
     * Common interface with parent WebApp activity
     */
    var host: WebAppNavigation? = null
        /**
         * Set only when the attaching activity implements WebAppNavigation, and null before attach
         * and after detach.
         */
        protected set
    /**
     * Get application context
     */
    val appContext: ReadinggateApplication
        get() = requireActivity().applicationContext as ReadinggateApplication

    override fun initTitleBar() {}
    override fun onLogout() {}

    /**
     * Called by the host activity when back is pressed while this fragment is on top of the back stack
     * @return true if the event was handled
     */
    open fun onBackPressed(): Boolean {
        // Returning false lets the activity pop the back stack or offer to quit.
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WebAppNavigation) {
            host = context as WebAppNavigation
        }
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }
}
