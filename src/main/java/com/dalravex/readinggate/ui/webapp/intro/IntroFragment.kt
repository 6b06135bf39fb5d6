/*
 * Runs the intro screen: it shows a splash image and an animated progress bar, unpacks bundled
 * book resources on a worker thread, and then asks the reactor to start the app launch check.
 * Requests go out through the reactor's action, and results come back as state streams that this
 * fragment subscribes to in stateSubscribe. Each stream either shows an update dialog, moves on to
 * the global urgent message, opens the resource download view, or hands control to the host to
 * start the web app. The subscriptions are set up before installResource runs, so the streams
 * already have listeners when the launch results arrive.
 */
package com.dalravex.readinggate.ui.webapp.intro

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import com.dalravex.readinggate.R
import com.dalravex.readinggate.common.BaseViewReactor
import com.dalravex.readinggate.model.webapp.WebAppStorage
import com.dalravex.readinggate.repository.ErrorHandler
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.ui.webapp.WebAppBaseFragment
import com.dalravex.readinggate.ui.webview.UrgentMessageActivity
import com.dalravex.readinggate.util.ZipUtil
import com.bumptech.glide.Glide
import com.dalravex.readinggate.legacy.common.Logg
import java.io.File

class IntroFragment : WebAppBaseFragment() {
    /**
     * The reactor owns both sides: state holds the streams this fragment listens to, and action
     * holds the calls it makes. Both are read once, when the fragment is constructed.
     */
    private val reactor = IntroReactor()
    private val state: IntroView.State = reactor.state
    var action : IntroView.Action = reactor.action

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores the orientation result in Session before the layout is inflated.
        Session.isDevicePhone = isDefaultPortraitMode
        return inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide is scoped to the ImageView, and fitCenter scales the drawable to fit inside it.
        Glide.with(requireView().findViewById<ImageView>(R.id.imgImage))
                .load(R.drawable.dodo_intro)
                .fitCenter()
                .into(requireView().findViewById<ImageView>(R.id.imgImage))
        // Max is set to 100 so the animator's target value of 100 fills the whole bar.
        requireView().findViewById<ProgressBar>(R.id.prbLoading).max = 100
        // After the 100 ms delay the view may already be destroyed, so run checks for the bar
        // again before animating.
        requireView().findViewById<ProgressBar>(R.id.prbLoading).postDelayed(object : Runnable {
            override fun run() {
                if (this@IntroFragment.view?.findViewById<ProgressBar>(R.id.prbLoading) != null) {
                    // After the null check on the main thread, requireView returns the same live
                    // view.
                    val animation: ObjectAnimator = ObjectAnimator.ofInt(requireView().findViewById<ProgressBar>(R.id.prbLoading), "progress", 100) // animate towards the max value
                    // Moves the bar from its current progress to 100 over one second.
                    animation.duration = 1000 //in milliseconds
                    animation.interpolator = AccelerateDecelerateInterpolator()
                    animation.start()
                }
            }
        }, 100)
    }

    override fun stateSubscribe() {
        super.stateSubscribe()
        Logg.e("wii rx", "state Subscribe..")
        // A required update gives the user no way past the dialog, because it cannot be cancelled
        // and both buttons finish the activity.
        on(state.isAppUpdateRequired.subscribe { b ->
            Logg.d("wii View", "isAppUpdateRequired : " + b)
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.intro_new_require_update_message)
            builder.setPositiveButton("Update",
                    DialogInterface.OnClickListener { di, i ->
                        val applicationContext = this@IntroFragment.applicationContext
                        val appPackageName = applicationContext.packageName
                        try {
                            // The market: URI opens the store app. If no activity handles it, the
                            // code falls back to the https store page, and any failure there is
                            // ignored.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                        } catch (anfe: ActivityNotFoundException) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                            } catch (e: Exception) {
                            }
                        }
                        // The activity finishes even when neither store intent could start.
                        activity?.finish()
                    })
            builder.setNegativeButton("Finish", DialogInterface.OnClickListener { di, i ->
                activity?.finish()
            })
            builder.setCancelable(false)
            builder.create().show()
        })

        // For a recommended update, "No" dismisses the dialog and continues to the urgent-message
        // request, as the up-to-date path does.
        on(state.isAppUpdateRecommended.subscribe { b ->
            Logg.d("wii View", "isAppUpdateRecommended : " + b)
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.intro_new_update_message)
            builder.setPositiveButton("Yes",
                    DialogInterface.OnClickListener { dialog, which ->
                        val applicationContext = this@IntroFragment.applicationContext
                        val appPackageName = applicationContext.packageName
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                        } catch (anfe: ActivityNotFoundException) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                            } catch (e: Exception) {
                            }
                        }
                        activity?.finish()
                    })
            builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                action.getGlobalUrgentMessage()
            })
            builder.setCancelable(false)
            builder.create().show()
        })

        on(state.isAppUpdateUptodate.subscribe { b ->
            Logg.d("wii View", "isAppUpdateUptodate : " + b)
            action.getGlobalUrgentMessage()
        })

        // For a web app update, "Yes" asks the reactor to download it, and "No" closes the
        // activity.
        on(state.isWebAppUpdate.subscribe { b ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.intro_new_update_message)
            builder.setPositiveButton("Yes",
                    DialogInterface.OnClickListener { dialog, which ->
                        action.getDownloadWebApp()
                    })
            builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                activity?.finish()
            })
            builder.setCancelable(false)
            builder.create().show()
        })

        // Hands the resource download to the host under the "WEB_APP" key.
        on(state.webAppResourceUpdate.subscribe { b ->
            host?.showResourceDownloadView("WEB_APP")
        })

        // The download result decides the next step: on success it continues to the urgent
        // message, and on failure it closes the screen.
        on(state.isWebAppUpdateSuccess.subscribe { b ->
            if (b) {
                action.getGlobalUrgentMessage()
            } else {
                activity?.finish()
            }
        })

        on(state.globalUrgentMessage.subscribe { data ->
            val intent = Intent(activity, UrgentMessageActivity::class.java)
            // The cast throws ClassCastException if the emitted data is not Parcelable. The
            // receiving activity reads the data under "KEY_DATA".
            intent.putExtra("KEY_DATA", data as Parcelable)
            startActivity(intent)
            // Finishing here removes the intro from the back stack once the urgent message
            // activity is shown.
            activity?.finish()
        })

        on(state.startWebApp.subscribe { b ->
            val webAppStorage: WebAppStorage.AppStorage? = host?.getWebAppStorage()
            webAppStorage?.setTargetLanguageNativeAppCode(Session.language)
            webAppStorage?.deviceId = Session.deviceId
            Logg.d("wii startWebApp", "START WEBAPP ")
            host?.onIntroInitializeSuccess()
        })

        // Installation starts only when the fragment is attached to an activity, and only after
        // every stream above has a subscriber.
        activity?.let {
            val context = requireActivity().applicationContext
            installResource(context)
        }
    }

    /**
     * Gives the base fragment the reactor, so it can wire up the subscriptions and error handling.
     */
    override fun initSubscriber(): BaseViewReactor? {
        return reactor
    }

    override fun onErrorHandle(result: ErrorHandler.ErrorResult) {
        // A failure tagged "getLogin()" closes the activity, and every other error goes to the
        // base handler.
        if (result.tag == "getLogin()") {
            activity?.finish()
        } else {
            super.onErrorHandle(result)
        }
    }

    // Unpacks the bundled book resources off the main thread, then requests the app launch on the main thread.
    private fun installResource(context: Context) {
        val assets = context.assets
        try {
            // The handler is created here, on the calling thread, and is bound to the main looper
            // so the worker can post back to the UI thread.
            val handler = Handler(Looper.getMainLooper())
            val thread = Thread(object : Runnable {
                override fun run() {
                    // Creates the target directory under the resource root if it is missing,
                    // before unzipping into it.
                    val dir = File(appContext.getResourceRootDir(), "BookResource/common")
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    try {
                        val fin = assets.open("BookResource/BookResource.zip")
                        val zip = ZipUtil()
                        zip.unZip(fin, dir)
                    } catch (e: Exception) {
                        Logg.e("wii installResource", "unzip failed : " + e)
                    }
                    // getAppLaunch is posted to the main thread, so the reactor call and the state
                    // emissions that follow start from the UI thread.
                    handler.post(object : Runnable {
                        override fun run() {
                            action.getAppLaunch("6.0.8")
                        }
                    })
                }
            })
            thread.start()
        } catch (e: Exception) {
        }
    }
}
