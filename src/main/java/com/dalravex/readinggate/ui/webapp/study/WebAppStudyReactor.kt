/*
 * Turns one book's JSON into a BookInfo, classifies it as book reading, PreK or DoDoABC content,
 * and starts it once its download is usable. setBookInfoJson must run before start. start then
 * launches at once, does nothing, or requests a download and waits for the completed event from
 * BookDownloadVM. studyStart pushes the session settings into LegacyInterface and then emits on
 * the State subject that matches contentType.
 */
package com.dalravex.readinggate.ui.webapp.study

import com.dalravex.readinggate.common.BaseViewReactor
import com.dalravex.readinggate.common.ViewModelFactory
import com.dalravex.readinggate.legacy.LegacyInterface
import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.model.webservice.BookInfo
import com.dalravex.readinggate.model.webservice.ReadingUnit
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.viewmodel.BookDownloadVM
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.reactivex.Observable

class WebAppStudyReactor : BaseViewReactor(), WebAppStudyView {
    /**
     * Throws NullPointerException at construction when the factory has no BookDownloadVM.
     */
    val downloadVM: BookDownloadVM = ViewModelFactory.getInstance().get(BookDownloadVM::class.java)
            ?: throw NullPointerException()
    override val state = WebAppStudyView.State()
    override val action = Action()
    var bookInfo: BookInfo? = null ///< 메인 화면 가공Book인포
    /**
     * True when the merged download is completed or marked can't-download; it is computed only in
     * setBookInfoJson.
     */
    var isDownloaded = false
    var contentType: Int? = null /// < 1: reading, 2: prek 3: dodoabc
    private val gson: Gson = GsonBuilder().create()
    /**
     * Set only by start when it requests a download, so downloads begun through requestDownload
     * never start the study on completion.
     */
    private var isDownloadAfterStart = false

    companion object {
        const val TYPE_BOOK_READING = 1
        const val TYPE_PRE_K = 2
        const val TYPE_DODO_ABC = 3
    }

    override fun initialize() {
        super.initialize()

        downloadVM.immediatelyDownloadItemState.subscribe {
            // Download events that arrive before a book is set are dropped; after that, every
            // event is forwarded, with no check that it belongs to this book.
            if (bookInfo != null) {
                state.downloadState.onNext(it)
                if (it.state == BookDownload.STATE_COMPLETED && isDownloadAfterStart) {
                    // The flag is cleared before starting, so a repeated completed event can't
                    // start the study twice.
                    isDownloadAfterStart = false
                    studyStart()
                }
            }
        }.apply { on(this) }
    }

    private fun studyStart() {
        bookInfo?.apply {
            // Without a logged-in reading unit, a default ReadingUnit is serialized instead.
            val model = Session.userInfo?.readingUnit ?: ReadingUnit()
            val readingUnit = gson.toJson(model)
            //필요 유닛 셋팅
            val lgo = LegacyInterface.getInstance()
            lgo.setSession(Session.sData, Session.studentId)
            lgo.setReadingUnit(readingUnit)
            val readingMode = Session.userAccount?.userConfig?.studyReadingMode ?: 11 //기본값
            lgo.setReadingMode(readingMode) //리딩 모드 셋팅
            val audioMode = Session.userAccount?.userConfig?.studyAudioMode ?: 1 //기본값
            lgo.setPlayMode(audioMode) //오디오 모드 셋팅
            var curPoint = 0f
            val userInfoRgPoint = Session.userInfo?.userData?.rgPoint
            // A null or empty rgPoint leaves the point at 0; a non-numeric one makes toFloat
            // throw.
            if (userInfoRgPoint != null && userInfoRgPoint != "") {
                curPoint = userInfoRgPoint.toFloat()
            }
            lgo.setCurrentPoint(curPoint)
            // A null contentType, left when setBookInfoJson never classified the book, emits
            // nothing.
            when (contentType) {
                TYPE_BOOK_READING -> {
                    // 다운로드 정보는 JSON에서 제외
                    val download = this.download
                    // The download field is put back right after serializing, so bookInfo still
                    // carries it for later reads.
                    this.download = null
                    val json = gson.toJson(this)
                    this.download = download
                    state.startBookReading.onNext(json)
                }
                TYPE_PRE_K -> {
                    state.startPreK.onNext(this)
                }
                TYPE_DODO_ABC -> {
                    state.startDoDoABC.onNext(this)
                }
            }
        }
    }

    inner class Action : WebAppStudyView.Action {
        /**
         * Does nothing without a book or when it is already downloaded; it never sets
         * isDownloadAfterStart, so completion alone will not start the study.
         */
        override fun requestDownload() {
            if (bookInfo != null && !isDownloaded) {
                downloadVM.immediatelyDownloadBook(bookInfo!!)
            }
        }

        override fun setBookInfoJson(json: String) {
            bookInfo = gson.fromJson<BookInfo>(json, BookInfo::class.java)
            if (bookInfo != null) {
                // Observable.just with no scheduler runs map and subscribe on the calling thread
                // before this method returns.
                Observable.just(bookInfo!!)
                        .map {
                            // The merged result replaces bookInfo and must be a BookInfo, or the
                            // cast throws.
                            downloadVM.mergeDownloadBook(it) as BookInfo
                        }
                        .subscribe {
                            bookInfo = it
                            if (!it.isPreK()) {
                                contentType = TYPE_BOOK_READING
                            } else {
                                //레벨값 가져오기
                                val levelstr = it.levelName!!.substring(6, it.levelName!!.length)
                                val level = Integer.parseInt(levelstr)
                                if (level < 0 || 300 < level) {
                                    contentType = TYPE_DODO_ABC
                                } else {
                                    contentType = TYPE_PRE_K
                                }
                            }
                            // Completed and can't-download states both count as already downloaded.
                            isDownloaded = it.download != null && (it.download?.state == BookDownload.STATE_COMPLETED || it.download?.state == BookDownload.STATE_CANT_DOWNLOAD)
                        }
                        .apply { on(this) }
            }
        }

        /**
         * When isDownloaded is set, the study starts at once. When isNotDownload is true, the call
         * only clears any pending auto-start. Otherwise the flag is set before the download is
         * requested, so even a completion event emitted during that call starts the study.
         */
        override fun start(isNotDownload: Boolean) {
            if (bookInfo == null) {
                return
            }

            if (isDownloaded) {
                studyStart()
            } else if (isNotDownload) {
                isDownloadAfterStart = false
            } else {
                isDownloadAfterStart = true
                downloadVM.immediatelyDownloadBook(bookInfo!!)
            }
        }
    }
}
