/*
 * Launches one study from a book JSON passed in the fragment's arguments, showing a non-cancelable
 * loading dialog while it waits. It hands the JSON to a WebAppStudyReactor and subscribes to that
 * reactor's start events. Each event becomes an Intent for StudyQuizStartActivity, PreKActivity or
 * DoDoABCActivity; the fragment starts that activity, pops the back stack and closes the dialog.
 * The subscriptions must be in place before setBookInfoJson and start are called, because the
 * reactor emits on PublishSubjects and can emit synchronously.
 */
package com.dalravex.readinggate.ui.webapp.study

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.dalravex.readinggate.R
import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.common.BaseViewReactor
import com.dalravex.readinggate.legacy.LegacyInterface
import com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc.DoDoABCActivity
import com.dalravex.readinggate.legacy.ui.study.bookreading.prek.PreKActivity
import com.dalravex.readinggate.ui.StudyQuizStartActivity
import com.dalravex.readinggate.ui.webapp.WebAppBaseFragment
import com.dalravex.readinggate.legacy.common.Logg

class WebAppStudyFragment : WebAppBaseFragment() {
    /**
     * Created with the fragment; state and action below are read from it once, at construction.
     */
    private val reactor = WebAppStudyReactor()
    private val state: WebAppStudyView.State = reactor.state
    private val action: WebAppStudyView.Action = reactor.action
    /**
     * Raw JSON from the BOOK argument; stateSubscribe dereferences it with !!, so a missing
     * argument throws there.
     */
    var bookJson: String? = null
    /**
     * Set by startWait and cleared by endWait once the dialog is dismissed.
     */
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bookJson = arguments?.getString("BOOK")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A bare vertical layout is the whole view; the only visible progress is the loading
        // dialog.
        val v = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFF0000.toInt())
        }
        return v
    }

    override fun stateSubscribe() {
        startWait()

        state.downloadState.subscribe {
            Logg.d("wii download test", it.levelName)
        }.apply { on(this) }

        state.startBookReading.subscribe {
            val i = Intent(applicationContext, StudyQuizStartActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, clearing the
                // activities above it and delivering the Intent to it rather than creating a new
                // one.
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this.putExtra("KEY_BOOK_INFO", it)
            }
            LegacyInterface.getInstance().updateNetworkTimeMillis()
            if (ReadinggateApplication.IS_STUDY_STAFF) {
                i.putExtra("KEY_STAFF_MODE", true)
            }
            startActivity(i)
            // Pops the top back-stack entry after launching; with a null fragmentManager nothing
            // is popped.
            fragmentManager?.popBackStack()
            endWait()
        }.apply { on(this) }


        state.startPreK.subscribe {
            val i = Intent(applicationContext, PreKActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this.putExtra("KEY_STUDY_ID", it.studyId)
                this.putExtra("KEY_STUDENT_HISTORY_ID", it.studentHistoryId)
                this.putExtra("KEY_LEVEL_NAME", it.bookCode)
                // The review flag is true only when the study status is exactly "E"; any other
                // value, including null, gives false.
                this.putExtra("KEY_IS_REVIEW", it.thisStudyStatus == "E")
                this.putExtra("KEY_TITLE", it.title)
            }
            startActivity(i)
            fragmentManager?.popBackStack()
            endWait()
        }.apply { on(this) }

        state.startDoDoABC.subscribe {
            val i = Intent(applicationContext, DoDoABCActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this.putExtra("KEY_STUDY_ID", it.studyId)
                this.putExtra("KEY_STUDENT_HISTORY_ID", it.studentHistoryId)
                this.putExtra("KEY_LEVEL_NAME", it.bookCode)
                this.putExtra("KEY_IS_REVIEW", it.thisStudyStatus == "E")
                this.putExtra("KEY_TITLE", it.title)
                // In staff mode, DoDoABC gets the KEY_IS_SAMPLE_STUDY and KEY_IS_TARGET_SERVER
                // extras, while the quiz screen above gets KEY_STAFF_MODE.
                if (ReadinggateApplication.IS_STUDY_STAFF) {
                    this.putExtra("KEY_IS_SAMPLE_STUDY", true)
                    this.putExtra("KEY_IS_TARGET_SERVER", false)
                }
            }
            startActivity(i)
            fragmentManager?.popBackStack()
            endWait()
        }.apply { on(this) }

        // Order matters: setBookInfoJson parses and classifies the book synchronously, so
        // contentType and isDownloaded are set before start(false) reads them.
        action.setBookInfoJson(bookJson!!)
        // Passing false means the book is downloaded first when needed; a completed download then
        // triggers one of the start events handled above.
        action.start(false)
    }

    override fun initSubscriber(): BaseViewReactor {
        return reactor
    }

    private fun startWait() {
        // No dialog is shown without a live activity to attach it to.
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        // Avoids stacking a second dialog when one is already showing.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            return
        }

        AlertDialog.Builder(requireActivity()).apply {
            setView(R.layout.dialog_loading)
            setCancelable(false)
            loadingDialog = create()
            loadingDialog?.show()
        }
    }

    /**
     * Does nothing when no dialog is showing, so each launch branch can call it unconditionally.
     */
    private fun endWait() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }
}
