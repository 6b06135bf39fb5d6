package com.dalravex.readinggate.ui.webapp.intro

import com.dalravex.readinggate.model.webservice.UrgentMessage

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Contract between the intro screen and its reactor: the view calls Action methods and results
 * arrive on State subjects.
 */
interface IntroView {
    val action: Action
    val state: State

    /**
     * PublishSubjects do not replay, so a view must subscribe before calling the matching action
     * or it misses the value.
     */
    class State {
        // 앱 업데이트를 해야할 경우
        val isAppUpdateRequired: Subject<Boolean> = PublishSubject.create()

        // 앱 업데이트 권장
        val isAppUpdateRecommended: Subject<Boolean> = PublishSubject.create()

        // 앱 업데이트 필요 없음
        val isAppUpdateUptodate: Subject<Boolean> = PublishSubject.create()

        // WebApp 업데이트 필요
        val isWebAppUpdate: Subject<Boolean> = PublishSubject.create()

        // WebApp 업데이트 명령어
        val webAppResourceUpdate: Subject<Boolean> = PublishSubject.create()

        // WebApp 업데이트 완료
        val isWebAppUpdateSuccess: Subject<Boolean> = PublishSubject.create()

        // 공지사항 보여주기
        val globalUrgentMessage: Subject<UrgentMessage> = PublishSubject.create()

        // WebApp 실행
        val startWebApp: Subject<Boolean> = PublishSubject.create()
    }

    interface Action {
        // 버전 체크
        fun getAppLaunch(appVer: String)

        fun getDownloadWebApp()

        // Urgent 데이터 가져온다.
        fun getGlobalUrgentMessage()
    }
}
