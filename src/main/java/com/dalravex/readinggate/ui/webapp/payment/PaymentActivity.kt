/*
 * Shows a purchase screen and runs an in-app purchase for it. The intent's bundle becomes the
 * arguments of a PaymentFragment, whose buttons call back into this activity through
 * OnBillingAction. BillingWrapper listener callbacks are posted to a main-thread Handler, where
 * they show or hide a blocking loading dialog and report errors in alerts. A purchase that matches
 * the current Session is sent to WebAppVM for server confirmation. Success stores RESULT_OK in
 * paymentActionResult, which finishBill hands back to the caller.
 */
package com.dalravex.readinggate.ui.webapp.payment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.dalravex.readinggate.R
import com.dalravex.readinggate.common.ReadinggateActivity
import com.dalravex.readinggate.common.ViewModelFactory
import com.dalravex.readinggate.iaputil.BillingWrapper
import com.dalravex.readinggate.iaputil.OnBillingAction
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.viewmodel.WebAppVM

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PaymentActivity : ReadinggateActivity(), OnBillingAction {

    companion object {

        /**
         * The bundle stored under this key becomes the fragment's arguments; the other four keys
         * name strings that the fragment reads from inside that bundle.
         */
        const val KEY_DATA = "KEY_DAYA"

        const val KEY_PRODUCT_TITLE = "KEY_PRODUCT_TITLE"

        const val KEY_PRODUCT_NAME = "KEY_PRODUCT_NAME"

        const val KEY_REMAINING_DAY = "KEY_REMAINING_DAY"

        const val KEY_ADDED_DAY = "KEY_ADDED_DAY"
    }

    private val billing = BillingWrapper()

    /**
     * Holds the server-confirmation subscription so that onDestroy can dispose it and its result
     * is not delivered to a finished activity.
     */
    internal var paymentDisposable: Disposable? = null

    /**
     * Stays null until billing reports a successful connection, so purchase callbacks before that
     * send nothing to the server.
     */
    internal var webAppVM: WebAppVM? = null

    internal var handler: Handler? = null

    private var loadingDialog: Dialog? = null

    /**
     * Starts as RESULT_CANCELED and becomes RESULT_OK only after the server accepts the receipt;
     * finishBill reads it.
     */
    internal var paymentActionResult = Activity.RESULT_CANCELED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_container)

        val paymentFragment = PaymentFragment()
        // Missing extras give null arguments, which the fragment treats as no product details.
        paymentFragment.arguments = intent?.getBundleExtra(KEY_DATA)

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, paymentFragment)
            .commit()

        // The handler must exist before connect, because every listener callback posts through it
        // to update dialogs on the main thread.
        handler = Handler(Looper.getMainLooper())
        billing.connect(this, object : BillingWrapper.OnBillingListener {
            override fun onBillingConnectState(isSuccess: Boolean) {
                handler?.post(object : Runnable {
                    override fun run() {
                        if (isSuccess) {
                            endWait()
                            webAppVM = ViewModelFactory.getInstance().get<WebAppVM>(WebAppVM::class.java)!! as WebAppVM
                        } else {
                            // A failed connection leaves the non-cancelable loading dialog up.
                            startWait()
                        }
                    }
                })
            }

            override fun onStartPay() {
                handler?.post(object : Runnable {
                    override fun run() {
                        startWait()
                    }
                })
            }

            override fun onFinishPay() {
                handler?.post(object : Runnable {
                    override fun run() {
                        endWait()
                    }
                })
            }

            override fun onProductPayment(receiptJson: String?, sku: String?, accountId: String?, profileId: String?) {
                handler?.post(object : Runnable {
                    override fun run() {
                        // requestBuyProduct passed appServerUrl and userId as the account and
                        // profile values, so the purchase is accepted only if it returns with the
                        // same pair the current session holds now. With no userAccount, both sides
                        // compare against "".
                        if (accountId == (Session.userAccount?.appServerUrl ?: "") && profileId == (Session.userAccount?.userId
                                ?: "")) {
                            paymentDisposable = webAppVM?.setProductBuy(receiptJson!!, sku!!)
                                ?.subscribe(object : Consumer<Boolean> {
                                    override fun accept(ret: Boolean) {
                                        if (ret) {
                                            paymentActionResult = Activity.RESULT_OK
                                            // Only the RESULT_OK path closes the screen; a false
                                            // result keeps it open with an alert.
                                            finishBill()
                                        } else {
                                            endWait()
                                            showAlert(getString(R.string.inapp_purchase_Fail) + "[9100]")
                                        }
                                    }
                                })
                        } else {
                            endWait()
                            showAlert(getString(R.string.inapp_purchase_Fail) + "[9101]")
                        }
                    }
                })
            }

            override fun onFail(errorCode: Int) {
                handler?.post(object : Runnable {
                    override fun run() {
                        endWait()
                        Logg.e("wii_BILLING", "ERROR : " + errorCode)
                        // Only these four codes produce an alert; any other code just dismisses
                        // the wait dialog and is logged.
                        if (errorCode == 9999) {//init fail
                            showAlert(getString(R.string.inapp_init_fail))
                        } else if (errorCode == 9001) {
                            showAlert(getString(R.string.inapp_purchase_Fail) + "[9001]")
                        } else if (errorCode == 9002) {
                            showAlert(getString(R.string.inapp_purchase_Fail) + "[9002]")
                        } else if (errorCode == 9003) {
                            showAlert(getString(R.string.inapp_purchase_Fail) + "[9003]")
                        }
                    }
                })
            }
        })

        setStatusBarColor(ContextCompat.getColor(this, R.color.colorCommonBackground))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disconnecting here stops further listener callbacks from posting work for this destroyed
        // activity.
        billing.disconnect()

        paymentDisposable?.dispose()
    }

    override fun onBackPressed() {
        // Back always reports cancellation and goes through finishBill instead of the default back
        // handling.
        paymentActionResult = Activity.RESULT_CANCELED
        finishBill()
    }

    override fun requestBuyProduct(sku: String) {
        billing.requestBuyProduct(sku, (Session.userAccount?.appServerUrl ?: ""), (Session.userAccount?.userId ?: ""))
    }

    override fun finishBill() {
        // The result must be set before finish() for the caller to receive it.
        setResult(paymentActionResult)
        finish()
    }

    fun startWait() {
        // The early return keeps repeated start callbacks from stacking several dialogs.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }

        val loadingDialogBuilder = AlertDialog.Builder(this)
        loadingDialogBuilder.setView(R.layout.dialog_loading)
        loadingDialogBuilder.setCancelable(false)
        this.loadingDialog = loadingDialogBuilder.create()
        this.loadingDialog?.show()
    }

    fun endWait() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            // Clearing the reference makes the next startWait build a new dialog.
            loadingDialog = null
        }
    }

    fun showAlert(msg: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(msg)
        // A null listener means OK only dismisses the alert.
        alertDialogBuilder.setPositiveButton(R.string.ok, null)
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }
}
