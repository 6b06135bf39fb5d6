/*
 * Shows the product details passed in its arguments and offers pay and close buttons that act
 * through the host activity. The inflated layout sits inside a FrameLayout that this fragment
 * owns. On a configuration change, the FrameLayout's content is swapped for a fresh inflation and
 * refilled from the same arguments, without recreating the fragment. The base-class hooks for
 * logout, subscribers and state are left empty, and initSubscriber supplies no reactor.
 */
package com.dalravex.readinggate.ui.webapp.payment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalravex.readinggate.R
import com.dalravex.readinggate.common.BaseViewReactor
import com.dalravex.readinggate.common.ReadinggateRxFragment
import com.dalravex.readinggate.iaputil.OnBillingAction

class PaymentFragment : ReadinggateRxFragment() {

    /**
     * This container is kept so that onConfigurationChanged can replace its child view.
     */
    private var layout: FrameLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning a wrapper, not the inflated view itself, lets the content be replaced later
        // while the fragment's root view stays the same.
        val layout = FrameLayout(requireContext())
        this.layout = layout

        val view = inflater.inflate(R.layout.fragment_webapp_payment, layout, false)
        layout.addView(view)
        inflateView(view)

        return layout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Before onCreateView has run, the layout is null and nothing is re-inflated.
        layout?.let {
            it.removeAllViews()
            val view = requireActivity().layoutInflater.inflate(R.layout.fragment_webapp_payment, it, false)
            it.addView(view)
            inflateView(view)
        }
    }

    private fun inflateView(view: View) {
        // Without arguments, the text views keep their layout defaults. A missing key shows an
        // empty string.
        if (arguments != null) {
            val title = requireArguments().getString(PaymentActivity.KEY_PRODUCT_TITLE, "")
            val productName = requireArguments().getString(PaymentActivity.KEY_PRODUCT_NAME, "")
            val remainingDay = requireArguments().getString(PaymentActivity.KEY_REMAINING_DAY, "")
            val addedDay = requireArguments().getString(PaymentActivity.KEY_ADDED_DAY, "")

            val txtProductTitle = view.findViewById<TextView>(R.id.txtProductTitle)
            val txtProductName = view.findViewById<TextView>(R.id.txtProductName)
            val txtRemainingStudyDay = view.findViewById<TextView>(R.id.txtRemainingStudyDay)
            val txtAfterStudyDay = view.findViewById<TextView>(R.id.txtAfterStudyDay)

            txtProductTitle.text = title
            txtProductName.text = productName
            txtRemainingStudyDay.text = remainingDay
            txtAfterStudyDay.text = addedDay
        }

        val btnPayment = view.findViewById<View>(R.id.btnPayment)
        btnPayment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val activity = getActivity()

                if (activity != null && activity is OnBillingAction) {
                    val onBillingAction = activity as OnBillingAction
                    // The SKU is fixed, and the host adds the session's account values to the
                    // purchase request.
                    onBillingAction.requestBuyProduct("com.dalravex.readinggate_1month")
                }
            }
        })

        val btnClose = view.findViewById<View>(R.id.btnClose)
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val activity = getActivity()
                // A billing host finishes through finishBill, so it returns its stored result:
                // RESULT_CANCELED unless a purchase was confirmed. Any other host just finishes.
                activity?.let {
                    if (it is OnBillingAction) {
                        (it as OnBillingAction).finishBill()
                    } else {
                        it.finish()
                    }
                }
            }
        })
    }

    override fun onLogout() {

    }

    override fun initTitleBar() {
        // The check avoids the exception requireActivity would throw when the fragment is
        // detached.
        if (getActivity() != null) {
            setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorCommonBackground))
        }
    }

    /**
     * Returning null means this fragment has no view reactor to subscribe to.
     */
    override fun initSubscriber(): BaseViewReactor? {
        return null
    }

    override fun stateSubscribe() {

    }
}
