/*
 * Runs the resource download screen for the type named by the KEY_TYPE argument. It asks the view
 * model for the download size and has the user confirm it, then warns when the network is not
 * "WIFI" and checks for 400 MB of free space before streaming the download into a per-type
 * directory. Progress callbacks are posted to a main-looper handler that updates the bar and text,
 * and the view switches to a blocking loading dialog once the percent reaches 1. Every exit goes
 * through closeResourceDownloadView, which hides the view and publishes a DownloadState on the
 * view model's downloadState stream.
 */
package com.dalravex.readinggate.ui.webapp.updater

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dalravex.readinggate.R
import com.dalravex.readinggate.common.ViewModelFactory
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.ui.webapp.WebAppBaseFragment
import com.dalravex.readinggate.util.FileStreamBase
import com.dalravex.readinggate.viewmodel.WebAppVM
import com.bumptech.glide.Glide
import com.dalravex.readinggate.legacy.common.Util

import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException

/**
 * Without a KEY_TYPE argument, onViewCreated neither shows a dialog nor starts a download.
 */
class ResourceUpdaterFragment : WebAppBaseFragment() {
    /**
     * Read from the arguments in onViewCreated; closeResourceDownloadView falls back to it when it
     * has no DownloadState to report.
     */
    private var resourceType: String? = null
    /**
     * Reset to true by each startDownload and set false once a callback reports a percent of 1 or
     * more; from then on, callbacks keep the bar full and show the loading dialog instead of byte
     * counts.
     */
    private var isProgressDownloading = true

    /**
     * Kept so that both onDestroy and the completion handler can dispose the running download.
     */
    private var downloadDisposable: Disposable? = null
    /**
     * Tracks the dialog from startWait; endWait dismisses it and sets this back to null, so
     * startWait can build a new one later.
     */
    private var loadingDialog: Dialog? = null
    private var prbLoading: ProgressBar? = null
    private var txtProgress: TextView? = null
    /**
     * Fetched once when the fragment is built; the !! throws if the factory returns null.
     */
    private val webAppVM: WebAppVM = ViewModelFactory.getInstance().get(WebAppVM::class.java)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Session.isDevicePhone = isDefaultPortraitMode

        val view =
            inflater.inflate(R.layout.fragment_updater, container, false)
        // Passing a null listener still makes the view clickable, so the root takes taps silently
        // instead of letting them reach views beneath it.
        view.findViewById<View>(R.id.layoutRoot).apply {
            setOnClickListener(null)
            isSoundEffectsEnabled = false
        }
        // Stored as nullable fields because the progress callback reaches them later through
        // null-safe calls.
        this.prbLoading = view.findViewById(R.id.prbLoading)
        this.txtProgress = view.findViewById(R.id.txtProgress)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(requireView().findViewById<ImageView>(R.id.imgImage))
            .load(R.drawable.dodo_intro)
            .fitCenter()
            .into(requireView().findViewById<ImageView>(R.id.imgImage))
        resourceType = arguments?.getString(KEY_TYPE)
        if (resourceType != null) {
            val type = resourceType!!
            (webAppVM.getWebAppResourceDownloadSize(type)).subscribe {
                // The size can arrive after the fragment has detached; with no activity there is
                // nothing to show a dialog on.
                if (this@ResourceUpdaterFragment.activity == null) {
                    return@subscribe
                }
                // A negative size shows no dialog at all, and the screen stays up.
                if (it >= 0) {
                    val typeLabel = when {
                        type == "PRE_K" -> {
                            "Pre K"
                        }
                        (type == "DODO_ABC") -> {
                            "Dodo ABC"
                        }
                        else -> getString(R.string.download_type_web_app)
                    }
                    val typeSizeText = getString(R.string.msg_has_content_download_resource)
                    // Bytes converted to MB with one decimal, e.g. 15,728,640 becomes "15.0".
                    val newResSizeText = String.format("%.1f", it / 1024f / 1024f)
                    val newResLabel = "$typeLabel $typeSizeText($newResSizeText MB )"
                    AlertDialog.Builder(requireActivity()).apply {
                        this.setMessage(newResLabel)
                        // "Yes" moves on to the network check; "No" closes the view and reports a
                        // failed state.
                        this.setPositiveButton(R.string.yes) { dialog, what ->
                            startDownloadIfNotWifiShowAlert(type)
                        }
                        this.setNegativeButton(R.string.no) { dialog, what ->
                            closeResourceDownloadView()
                        }
                        this.setCancelable(false)
                        this.create().show()

                    }
                }
            }.apply { on(this) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadDisposable?.dispose()
    }

    /**
     * Any network type other than "WIFI" needs a second confirmation before startDownload runs.
     */
    fun startDownloadIfNotWifiShowAlert(type: String) {
        val networkType = Util.getNetworkType(applicationContext)
        if (networkType != "WIFI") {
            AlertDialog.Builder(requireActivity()).apply {
                this.setMessage(R.string.msg_warning_download_not_connect_wifi)
                this.setPositiveButton(R.string.yes) { dialog, what ->
                    startDownload(type)
                }
                this.setNegativeButton(R.string.no) { dialog, what ->
                    closeResourceDownloadView()
                }
                this.setCancelable(false)
                this.create().show()
            }
        } else {
            startDownload(type)
        }
    }

    /**
     * Returns true only when free space exceeds the need by more than 1024 bytes. For example,
     * needMB 400 means 419,430,400 bytes, so 419,431,000 free bytes (a margin of 600) gives false.
     */
    fun hasDownloadableStorageSpace(dir: File, needMB: Int): Boolean {
        val needStorageSize = needMB * 1024L * 1024L
        var storageSize = 0L
        // Allocatable bytes, which may include space the system can clear, are queried only on API
        // 26 and up; an IOException there leaves the size at 0.
        if (applicationContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageManager =
                applicationContext!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            try {
                storageSize =
                    storageManager.getAllocatableBytes(storageManager.getUuidForPath(dir))
                Logg.i("wii updater", "StorageManager get free size: " + storageSize)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        // Fall back to the directory's usable space when the storage manager gives nothing
        if (storageSize == 0L) {
            storageSize = dir.usableSpace
        }

        if (storageSize - needStorageSize > 1024) {
            return true;
        }
        return false
    }

    fun startDownload(type: String) {
        isProgressDownloading = true
        val context = this.appContext
        val handler = Handler(Looper.getMainLooper())
        // Known types get their own directory; PRE_K goes into a "common" subfolder, and any other
        // type falls back to the resource root.
        val targetDir = when (type) {
            "WEB_APP" -> {
                context.resourceWebAppDir
            }
            "DODO_ABC" -> {
                context.resourceDoDoABCDir
            }
            "PRE_K" -> {
                File(context.resourcePreKDir, "common")
            }
            else -> {
                context.resourceRootDir
            }
        }
        // A fixed 400 MB is required whatever the reported download size; if it is short, the user
        // can only close the view.
        if (!hasDownloadableStorageSpace(targetDir, 400)) {
            AlertDialog.Builder(requireActivity()).apply {
                this.setMessage(
                    getString(
                        R.string.msg_download_fail_please_enough_storage_space,
                        400.toString() + "MB"
                    )
                )
                this.setPositiveButton(R.string.ok) { dialog, what ->
                    closeResourceDownloadView()
                }
                this.setCancelable(false)
                this.create().show()
            }
            return
        }
        // Creates the target directory before the download writes into it; the cache directory is
        // passed along as well.
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        downloadDisposable = webAppVM.executeWebAppResourceDownload(
            type,
            context.cacheDir, targetDir,
            object : FileStreamBase.OnProgressCallback {
                override fun onProgress(max: Int, progress: Int, percent: Float) {
                    // Callbacks may arrive off the main thread, so each view update is posted to
                    // the main looper.
                    handler.post {
                        if (percent >= 1f) {
                            isProgressDownloading = false
                        }
                        if (isProgressDownloading) {
                            prbLoading?.max = max
                            prbLoading?.progress = progress
                            // A max of 0 or less shows empty text; otherwise it shows, e.g.,
                            // "Download 50.0 MB / 100.0 MB" for 52,428,800 of 104,857,600.
                            val infoText = if (max > 0) {
                                val donwloadedMBText =
                                    String.format("%.1f", progress / 1024f / 1024f)
                                val totalMBText = String.format("%.1f", max / 1024f / 1024f)
                                "Download $donwloadedMBText MB / $totalMBText MB"

                            } else {
                                ""
                            }
                            txtProgress?.text = infoText
                        } else {
                            // Once the percent reaches 1 the bar is pinned full and the loading
                            // dialog covers the time until the subscribe result arrives.
                            prbLoading?.max = 1
                            prbLoading?.progress = 1
                            startWait()
                            txtProgress?.text = ""
                        }
                    }
                }
            })
            .subscribe {
                // The state records the type, the success flag and the completion time, and the OK
                // button passes it on to closeResourceDownloadView.
                val state = WebAppVM.DownloadState(type, it, System.currentTimeMillis())
                // Dismisses the loading dialog before the result dialog appears.
                endWait()
                if (it) {
                    AlertDialog.Builder(requireActivity()).apply {
                        this.setMessage(R.string.msg_complete_content_download_resource)
                        this.setPositiveButton(R.string.ok) { dialog, what ->
                            Logg.v("wii ", "Dwonload Finish ~~!!! : $state ")
                            closeResourceDownloadView(state)
                        }
                        this.setCancelable(false)
                        this.create().show()
                    }
                } else {
                    AlertDialog.Builder(requireActivity()).apply {
                        this.setMessage(R.string.msg_failed_content_download_resource)
                        this.setPositiveButton(R.string.ok) { dialog, what ->
                            Logg.v("wii ", "Dwonload Finish ~~!!! : $state ")
                            closeResourceDownloadView(state)
                        }
                        this.setCancelable(false)
                        this.create().show()
                    }
                }
                // Disposes this download's own subscription once its single result has been
                // handled.
                downloadDisposable?.dispose()
            }
    }

    /**
     * With no state given, for a user refusal or a lack of space, it reports a failed state for
     * resourceType, or for "Unknown" if no type was set.
     */
    fun closeResourceDownloadView(downloadState: WebAppVM.DownloadState? = null) {
        // Hides the view before the state goes out, so anything listening on downloadState sees
        // the view already hidden.
        this.host?.hideResourceDownloadView()
        if (downloadState != null) {
            webAppVM.downloadState.onNext(downloadState)
        } else {
            val type = resourceType ?: "Unknown"
            webAppVM.downloadState.onNext(WebAppVM.DownloadState(type, false))
        }
    }

    fun startWait() {
        // Builds a new dialog only when none is tracked or the tracked one is not showing, so
        // repeated progress callbacks do not stack dialogs.
        if (loadingDialog == null || loadingDialog?.isShowing == false) {
            // Returns early when detached, since requireActivity would throw.
            if (activity == null) {
                return
            }
            val dlgAlert: androidx.appcompat.app.AlertDialog.Builder =
                androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            dlgAlert.setView(R.layout.dialog_loading)
            dlgAlert.setCancelable(false)

            loadingDialog = dlgAlert.create()
            loadingDialog?.show()
        }
    }

    fun endWait() {
        // Does nothing unless a tracked dialog is currently showing.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Returns true for every back press while this fragment handles them.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {

        const val KEY_TYPE = "KEY_TYPE"
    }
}
