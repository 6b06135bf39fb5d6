/*
 * Describes the app's server calls as a Retrofit interface, one method per command, each returning
 * an RxJava Observable of an RGDataArrayNResponse whose type arguments name the typed arrays
 * expected in the reply. Each method's path is built from a companion PAGE_ constant plus a
 * command name: the constant fixes the version folder, the JSP page and the ver query, and ends
 * with an open "cmd=" that the annotation completes. Calls made after login carry the SData query,
 * while login and password-recovery calls carry HomepageUrl instead. Passwords travel as form
 * fields in POST bodies, and everything else travels in the query string.
 */
package com.dalravex.readinggate.repository.webservice

import com.dalravex.readinggate.model.webservice.AssignBookInfo
import com.dalravex.readinggate.model.webservice.AssignBookList
import com.dalravex.readinggate.model.webservice.AttendItem
import com.dalravex.readinggate.model.webservice.AttendanceBackgroundImage
import com.dalravex.readinggate.model.webservice.Avatar
import com.dalravex.readinggate.model.webservice.AvatarListItem
import com.dalravex.readinggate.model.webservice.BookInfo
import com.dalravex.readinggate.model.webservice.CompletedBookInfo
import com.dalravex.readinggate.model.webservice.CompletedBookList
import com.dalravex.readinggate.model.webservice.Customer
import com.dalravex.readinggate.model.webservice.DeviceId
import com.dalravex.readinggate.model.webservice.EnglishExperience
import com.dalravex.readinggate.model.webservice.Intro
import com.dalravex.readinggate.model.webservice.LevelMasterItem
import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.model.webservice.LevelTestStudyInfo
import com.dalravex.readinggate.model.webservice.LevelUpStatus
import com.dalravex.readinggate.model.webservice.LibraryLevelItem
import com.dalravex.readinggate.model.webservice.LibraryMovieItem
import com.dalravex.readinggate.model.webservice.LibraryNewBookItem
import com.dalravex.readinggate.model.webservice.LibraryPreKSongLandItem
import com.dalravex.readinggate.model.webservice.LibraryThemeSeariesItem
import com.dalravex.readinggate.model.webservice.LoginResult
import com.dalravex.readinggate.model.webservice.PaymentSummary
import com.dalravex.readinggate.model.webservice.PreKSetStudyInfo
import com.dalravex.readinggate.model.webservice.ReadingKing
import com.dalravex.readinggate.model.webservice.ReadingKingDaily
import com.dalravex.readinggate.model.webservice.ReadingKingEventInfo
import com.dalravex.readinggate.model.webservice.ReadingUnit
import com.dalravex.readinggate.model.webservice.SearchBookInfo
import com.dalravex.readinggate.model.webservice.SearchBookList
import com.dalravex.readinggate.model.webservice.SendEmail
import com.dalravex.readinggate.model.webservice.StartLevelNum
import com.dalravex.readinggate.model.webservice.StudentClass
import com.dalravex.readinggate.model.webservice.StudyCalendarDaily
import com.dalravex.readinggate.model.webservice.StudyCalendarMonthly
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.model.webservice.UserData
import com.dalravex.readinggate.model.webservice.UserReadingUnit
import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.model.webservice.base.RGDataArray2Response
import com.dalravex.readinggate.model.webservice.base.RGDataArray3Response
import com.dalravex.readinggate.model.webservice.base.RGDataArray4Response

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ReadinggateApiService {

    /**
     * These are const vals because annotation arguments must be compile-time constants. Kotlin
     * allows string templates that use only other const vals, which is how the PAGE_ strings reuse
     * PATH_VERSION.
     */
    companion object {

        /**
         * This is the first path segment of every PAGE_ constant, so changing it moves every
         * endpoint in the interface at once.
         */
        const val PATH_VERSION = "v7"
        const val PAGE_SESSION = "${PATH_VERSION}/ApiSession.jsp?ver=6.1&cmd="
        /**
         * Used by the avatar list, the English-experience option and save calls, and the
         * level-goal save. The StudyLevel parameter of the level-goal save is nullable, so a null
         * value drops the StudyLevel query entirely and sends only SData.
         */
        const val PAGE_LEARNING = "${PATH_VERSION}/ApiLearning.jsp?ver=6.1&cmd="
        /**
         * This is the most heavily used page. It serves book levels, book details, search, new,
         * recommended, movie and song-land lists, assignment add and delete, study-mode changes,
         * favorites and attendance. requestDeleteFavoriteBook and requestDeleteFavoriteBookAll
         * send the same FavoritesBooksDelete command, so only the AllDelete value the caller
         * passes tells the two requests apart.
         */
        const val PAGE_LIBRARY = "${PATH_VERSION}/ApiLibrary.jsp?ver=6.1&cmd="
        /**
         * Only requestUserInfo uses this page. Its reply is an RGDataArray4Response carrying user
         * data, class, avatar and reading-unit arrays in that order, and the call needs both SData
         * and DeviceId.
         */
        const val PAGE_MAIN = "${PATH_VERSION}/ApiMain.jsp?ver=6.1&cmd="
        /**
         * Only requestPrekSetStudyInfo uses this page. It sends SData together with a
         * studentHistoryId and a levelName, and the query names keep their lower-case first
         * letters exactly as written in the annotations.
         */
        const val PAGE_PRE_K = "${PATH_VERSION}/ApiPreK.jsp?ver=6.1&cmd="
        /**
         * Used by the level-diagnosis calls. GetStudyInfo reads the current diagnosis state, and
         * TestCancel ends the test identified by the LevelTestId the caller passes alongside
         * SData.
         */
        const val PAGE_LEVEL_TEST = "${PATH_VERSION}/ApiLevelTest.jsp?ver=6.1&cmd="
        /**
         * Used by the to-do assignment list and its delete-all command, event-activity
         * registration, and the reading-king detail, daily and event-list calls. In
         * requestGetReadingKing the EventId is nullable, so a null value sends the Reader command
         * with SData alone.
         */
        const val PAGE_ACTIVITY = "${PATH_VERSION}/ApiActivity.jsp?ver=6.1&cmd="
        const val PAGE_LG_UP = "${PATH_VERSION}/ApiLG.jsp?ver=6.1&cmd="
        /**
         * Only requestPayment uses this page. It sends the OS type, receipt, cost and product
         * values, plus an M value, as plain query parameters next to SData.
         */
        const val PAGE_PAYMENT = "${PATH_VERSION}/ApiPayment.jsp?ver=6.1&cmd="
        /**
         * Used by the app-usage summary, the password change and the push-setting calls. Its
         * UserInfo command goes to ApiMyPage.jsp, so it is a different endpoint from the PAGE_MAIN
         * command of the same name and returns a PaymentSummary instead. ChangePush is the one
         * call here typed with Any in its response.
         */
        const val PAGE_MY_PAGE = "${PATH_VERSION}/ApiMyPage.jsp?ver=6.1&cmd="
        /**
         * Used by the reading-unit, monthly attendance and LevelMaster calls. The JSP file name is
         * spelled as the server expects it, so renaming the string would point these requests at a
         * different page.
         */
        const val PAGE_ARCHIVE = "${PATH_VERSION}/ApiAchive.jsp?ver=6.1&cmd="
        /**
         * Used by the level setting and daily-learning save, level-up status, both study calendars
         * and study history. The calendar commands are crossed over: CalendarMonth returns the
         * per-day items between StartDate and EndDate, and CalendarYear returns paged per-month
         * items.
         */
        const val PAGE_REPORT = "${PATH_VERSION}/ApiReport.jsp?ver=6.1&cmd="
        /**
         * Used by the intro data call, the current urgent-message call and the push-token save.
         * The token save forwards whatever keys the caller puts in its HashMap as query
         * parameters.
         */
        const val PAGE_INTRO = "${PATH_VERSION}/ApiIntro.jsp?ver=6.1&cmd="
        /**
         * The same version text is written out literally inside every PAGE_ constant above rather
         * than taken from here. A change to this value therefore reaches API_VERSION and the VIEW_
         * paths, but not the API pages.
         */
        const val API_VERSION_VALUE = "6.1"
        /**
         * This holds the whole "ver=6.1" query pair, ready to be placed after a "?" when building
         * a URL.
         */
        const val API_VERSION = "ver=$API_VERSION_VALUE"


        /**
         * This resolves to "/ViewFindPWCert.jsp?ver=6.1" and is not used by any annotation in this
         * interface. It starts with "/", and under standard URL resolution a path starting with
         * "/" replaces the base URL's path. The string already contains a "?", so any further
         * parameters must be joined with "&".
         */
        const val VIEW_FIND_PW_WEB = "/ViewFindPWCert.jsp?$API_VERSION"
        /**
         * This resolves to "/ViewAnimation.jsp?ver=6.1" and follows the same rules as
         * VIEW_FIND_PW_WEB: it has a leading slash, already contains a "?", and later parameters
         * must follow "&".
         */
        const val VIEW_ANIMATE_WEB = "/ViewAnimation.jsp?$API_VERSION"

    }

    /**
     * 인트로 정보 조회
     */
    @GET("${PAGE_INTRO}Intro")
    fun requestIntro(): Observable<RGDataArray1Response<Intro>>

    /**
     * 긴급 메시지 조회
     */
    @Deprecated("v7 사용안함 - 요건 변경으로 HomepageUrl 삭제 됨")
    @GET("${PAGE_SESSION}UrgentMessage")
    fun requestUrgentMessage(
            @Query("HomepageUrl") homepageUrl: String
    ): Observable<RGDataArray1Response<UrgentMessage>>

    /**
     * This is the current urgent-message request, sent through the intro page with no parameters.
     * It overloads the deprecated session-page version above, which needs a HomepageUrl. Kotlin
     * picks between the two by argument count, so passing a string still reaches the deprecated
     * endpoint. Urgent messages also come back as the second array of both login responses.
     */
    @GET("${PAGE_INTRO}UrgentMessage")
    fun requestUrgentMessage(): Observable<RGDataArray1Response<UrgentMessage>>

    /**
     * 푸시 TOKEN 서버 저장
     */
    @GET("${PAGE_INTRO}TokenSave")
    fun requestPushTokenSave(
            @QueryMap map: HashMap<String, String>
    ): Observable<RGDataArray1Response<DeviceId>>

    /**
     * 회원 존재여부 확인
     */
    @GET("${PAGE_SESSION}CheckEmailID")
    fun requestCheckEmailId(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("Email") email: String // 회원 ID
    ): Observable<RGDataArray1Response<SendEmail>>

    /**
     * 회원 인증 코드 요청
     */
    @FormUrlEncoded
    @POST("${PAGE_SESSION}AuthCode")
    fun requestAuthCode(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("email") email: String, // 회원 ID
            @Field("pwd") pwd: String,
            @Query("name") name: String
    ): Observable<RGDataArray1Response<Void>>

    /***
     * 회원타입 ID인증 / 비밀번호 설정
     */
    @GET("${PAGE_SESSION}ProcStudent")
    fun requestProcStudent(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("email") email: String,
            @Query("AuthCode") authCode: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 비밀번호 수정
     */
    @FormUrlEncoded
    @POST("${PAGE_SESSION}ChangePassword")
    fun requestOverwritePassword(
            @Query("SData") SData: String,
            @Field("newpw") newPw: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 비밀번호 찾기 인증코드 확인
     */
    @GET("${PAGE_SESSION}CheckCertificationCodePassword")
    fun requestCheckCertificationCodePassword(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("Email") email: String, // 회원 ID
            @Query("AuthCode") authCode: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 비밀번호 찾기 요청
     */
    @GET("${PAGE_SESSION}CheckEmailPassword")
    fun requestCheckEmailPassword(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("Email") email: String // 회원 ID
    ): Observable<RGDataArray1Response<SendEmail>>

    /**
     * 비밀번호 찾기
     */
    @GET("${PAGE_SESSION}FindPW")
    fun requestFindPW(
            @Query("LoginId") loginId: String,
            @Query("Hp") hp: String,
            @Query("CustId") custId: String,
            @Query("CertNum") certNum: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 이메일로 비밀번호 찾기
     */
    @GET("${PAGE_SESSION}FindPWDByEmail")
    fun requestFindPWDByEmail(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("Email") email: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 비밀번호 찾기 인증번호 발송
     */
    @GET("${PAGE_SESSION}FindPWSendCertNum")
    fun requestFindPWSendCertNum(
            @Query("LoginId") loginId: String,
            @Query("Hp") hp: String,
            @Query("CustId") custId: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 고객 목록 얻기
     */
    @GET("${PAGE_SESSION}GetCustomers")
    fun requestGetCustomers(
            @Query("type") type: String,
            @Query("country") country: String,
            @Query("keyword") keyword: String
    ): Observable<RGDataArray1Response<Customer>>

    /**
     * 사용자 로그인
     */
    @FormUrlEncoded
    @POST("${PAGE_SESSION}Login")
    fun requestLogin(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("id") mId: String, // 회원 ID
            @Field("pwd") mPw: String
    ): Observable<RGDataArray2Response<LoginResult.LoginInfo, UrgentMessage>>

    /**
     * LG u-plus 사용자 로그인
     */
    @GET("${PAGE_SESSION}LoginLGUplus")
    fun requestLoginLgUplus(
            @Query("HomepageUrl") homepageUrl: String,
            @Query("agent_id") agentId: String,
            @Query("class_code") classCode: String,
            @Query("sa_id") saId: String,
            @Query("cName") mName: String, // 이름
            @Query("cGrade") mGrade: String, // 학년
            @Query("cGender") mGender: String, // 성별
            @Query("cResidence") residence: String,
            @Query("cTel") tel: String,
            @Query("cEmail") email: String
    ): Observable<RGDataArray2Response<LoginResult.LoginInfo, UrgentMessage>>


    /**
     * 사용자 기본 정보 얻기
     */
    @GET("${PAGE_MAIN}UserInfo")
    fun requestUserInfo(
            @Query("SData") SData: String,
            @Query("DeviceId") DeviceId: String
    ): Observable<RGDataArray4Response<UserData, StudentClass, Avatar, ReadingUnit>>

    /**
     * 사용자 아바타 어바타 목록 얻기
     */
    @GET("${PAGE_LEARNING}AvatarList")
    fun requestAvatarList(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<AvatarListItem>>

    /**
     * 사용자 아바타 어바타 저장하기
     */
    @GET("${PAGE_LEARNING}?")
    fun requestSaveAvatar(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 사용자 독서단위 얻기
     */
    @GET("${PAGE_ARCHIVE}ReadingUnit")
    fun requestReadingUnit(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<UserReadingUnit>>

    /**
     * 꿈나무 단계 읽기 정보 얻기
     */
    @GET("${PAGE_PRE_K}SetStudyInfo")
    fun requestPrekSetStudyInfo(
            @Query("SData") SData: String,
            @Query("studentHistoryId") StudentHistoryId: String,
            @Query("levelName") LevelName: String
    ): Observable<RGDataArray1Response<PreKSetStudyInfo>>

    /**
     * 레벨진단 학습 정보 얻기
     */
    @GET("${PAGE_LEVEL_TEST}GetStudyInfo")
    fun requestLevelTestGetStudyInfo(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LevelTestStudyInfo>>

    /**
     * 레벨 진단 테스트 종료
     */
    @GET("${PAGE_LEVEL_TEST}TestCancel")
    fun requestLevelTestCancel(
            @Query("SData") SData: String,
            @Query("LevelTestId") LevelTestId: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 월간 학습 계획 정보 얻기
     */
    @GET("${PAGE_REPORT}Setting")
    fun requestGetLevelSetting(
            @Query("SData") SData: String
    ): Observable<RGDataArray2Response<UserStudyLevel, LevelSettingResult.LevelTestResult>>

    /**
     * 월간 학습 계획 정보 저장하기
     */
    @GET("${PAGE_REPORT}SaveDailyLearningInfo")
    fun requestSaveDailyLearningInfo(
            @Query("SData") SData: String,
            @Query("LevelName") LevelName: String,
            @Query("SettingBooks") SettingBooks: String,
            @Query("SettingPoint") SettingPoint: String,
            @Query("SettingType") SettingType: String
    ): Observable<RGDataArray1Response<UserStudyLevel>>

    /**
     * 영어경험 옵션 정보 얻기
     */
    @GET("${PAGE_LEARNING}EnglishExperienceOpt")
    fun requestEnglishExperienceOption(
            @Query("SData") SData: String
    ): Observable<RGDataArray2Response<EnglishExperience.Age, EnglishExperience.Eng>>

    /**
     * 영어경험 시작하기
     */
    @GET("${PAGE_LEARNING}EnglishExperience")
    fun requestSaveEnglishExperience(
            @Query("SData") SData: String,
            @Query("Age") Age: String,
            @Query("Eng") Eng: String
    ): Observable<RGDataArray1Response<StartLevelNum>>

    /**
     * 영어 읽기 단계 정보 변경하기
     */
    @GET("${PAGE_LEARNING}SaveStudentLevelGoal")
    fun requestSaveStudentLevelGoal(
            @Query("SData") SData: String,
            @Query("StudyLevel") StudyLevel: String?
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 책 레벨 리스트 얻기
     */
    @GET("${PAGE_LIBRARY}LevelsBooks")
    fun requestBookLevels(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LibraryLevelItem>>

    /**
     * 도서 상세 정보 얻기
     */
    @GET("${PAGE_LIBRARY}BookInfo2")
    fun requestBookInfo(
            @Query("SData") SData: String,
            @Query("StudentId") StudentId: String,
            @Query("ClassId") ClassId: String,
            @Query("StudyId") StudyId: String,
            @Query("StudentHistoryId") StudentHistoryId: String,
            @Query("LevelRoundId") LevelRoundId: String
    ): Observable<RGDataArray1Response<BookInfo>>

    /**
     * 좋아요 도서 정보 얻기
     */
    @GET("${PAGE_LIBRARY}FavoritesBooks")
    fun requestBookSearchFavorites(
            @Query("SData") SData: String,
            @Query("page") Page: String,
            @Query("studyYn") StudyYn: String,
            @Query("finishYn") FinishYn: String,
            @Query("reStudyYn") ReStudyYn: String
    ): Observable<RGDataArray2Response<SearchBookInfo, SearchBookList.PageInfo>>

    /**
     * NEW 도서 정보 얻기
     */
    @GET("${PAGE_LIBRARY}NewBooks")
    fun requestBookNewUpdate(
            @Query("SData") SData: String,
            @Query("BookType") BookType: String
    ): Observable<RGDataArray1Response<LibraryNewBookItem>>

    /**
     * 도서 시리즈 연관 도서 배경화면 이미지 목록 얻기
     */
    @GET("${PAGE_LIBRARY}SeriesImage")
    fun requestBookSeries(
            @Query("SData") SData: String,
            @Query("BookType") BookType: String
    ): Observable<RGDataArray1Response<LibraryThemeSeariesItem>>

    /**
     * 도서 테마 연관 도서 배경화면 이미지 목록 얻기
     */
    @GET("${PAGE_LIBRARY}ThemeImage")
    fun requestBookTheme(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LibraryThemeSeariesItem>>

    /**
     * 추천 도서 정보 얻기
     */
    @GET("${PAGE_LIBRARY}Recommend")
    fun requestBookRecommend(
            @Query("SData") SData: String,
            @Query("UserLevel") UserLevel: String
    ): Observable<RGDataArray1Response<SearchBookInfo>>

    /**
     * 동영상 보기 도서 정보 얻기
     */
    @GET("${PAGE_LIBRARY}BookMovies")
    fun requestBookMovies(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LibraryMovieItem>>

    /**
     * 별별 노래 땅 도서 정보
     */
    @GET("${PAGE_LIBRARY}PreKSongLand")
    fun requestPreKSongLand(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LibraryPreKSongLandItem>>

    /**
     * 도서 검색 정보 얻기
     */
    @GET("${PAGE_LIBRARY}SearchAssignment2")
    fun requestBookSearchAssignment(
            @Query("SData") SData: String,
            @Query("page") Page: String,
            @Query("course") Course: String,
            @Query("subject") Subject: String,
            @Query("level") Level: String,
            @Query("type") Type: String,
            @Query("keyword") Keyword: String,
            @Query("studyYn") StudyYn: String,
            @Query("finishYn") FinishYn: String,
            @Query("reStudyYn") ReStudyYn: String,
            @Query("theme") Theme: String,
            @Query("genre") Genre: String,
            @Query("sortColumn") SortColumn: String
    ): Observable<RGDataArray2Response<SearchBookInfo, SearchBookList.PageInfo>>

    /**
     * New Books 테마 도서 정보 얻기
     */
    @GET("${PAGE_LIBRARY}NewBooks2")
    fun requestNewBookList(
            @Query("SData") SData: String,
            @Query("searchText") SearchText: String
    ): Observable<RGDataArray2Response<SearchBookInfo, SearchBookInfo>>

    /**
     * 신규 학습 도서 신청
     */
    @GET("${PAGE_LIBRARY}AddAssignmentProc")
    fun requestAddAssignment(
            @Query("SData") SData: String,
            @Query("LevelRoundId") LevelRoundId: String,
            @Query("StudentHistoryId") StudentHistoryId: String,
            @Query("Dvc") Dvc: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 도서 학습 모드 변경(읽기/듣기)
     */
    @GET("${PAGE_LIBRARY}StudyModeUpdateProc")
    fun requestSetStudyMode(
            @Query("SData") SData: String,
            @Query("StudentId") StudentId: String,
            @Query("ClassId") ClassId: String,
            @Query("StudyId") StudyId: String,
            @Query("StudentHistoryId") StudentHistoryId: String,
            @Query("LevelRoundId") LevelRoundId: String,
            @Query("Mode") Mode: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 도서 학습 삭제하기
     */
    @GET("${PAGE_LIBRARY}DelAssignmentProc")
    fun requestDeleteAssignment(
            @Query("SData") SData: String,
            @Query("studyId") StudyId: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 좋아요 추가
     */
    @GET("${PAGE_LIBRARY}FavoritesBooksInsert")
    fun requestAddFavoriteBook(
            @Query("SData") SData: String,
            @Query("BookId") BookId: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 좋아요 삭제
     */
    @GET("${PAGE_LIBRARY}FavoritesBooksDelete")
    fun requestDeleteFavoriteBook(
            @Query("SData") SData: String,
            @Query("BookId") BookId: String,
            @Query("AllDelete") AllDelete: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 좋아요 정보 모두 삭제
     */
    @GET("${PAGE_LIBRARY}FavoritesBooksDelete")
    fun requestDeleteFavoriteBookAll(
            @Query("SData") SData: String,
            @Query("BookId") BookId: String,
            @Query("AllDelete") AllDelete: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 좋아요 검색 조건 저장
     */
    @GET("${PAGE_LIBRARY}ChangeLibraryFindSortName")
    fun requestChangeLibraryFindSortName(
            @Query("SData") SData: String,
            @Query("libraryFindSortName") LibraryFindSortName: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 좋아요 상태 저장
     */
    @GET("${PAGE_LIBRARY}ChangeLibraryStatusName")
    fun requestChangeLibraryStatusName(
            @Query("SData") SData: String,
            @Query("libraryStatusName") LibraryStatusName: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 출석 관련 배경 이미지 정보 얻기
     */
    @GET("${PAGE_LIBRARY}AttendanceImage")
    fun requestAttendanceImage(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<AttendanceBackgroundImage>>

    /**
     * 출석 저장하기
     */
    @GET("${PAGE_LIBRARY}SaveAttendance")
    fun requestSaveAttendance(
            @Query("SData") SData: String,
            @Query("DeviceType") DeviceType: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * App 사용정보 얻기
     */
    @GET("${PAGE_MY_PAGE}UserInfo")
    fun requestAppUseInfo(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<PaymentSummary>>

    /**
     * 사용자 비밀번호 변경하기
     */
    @FormUrlEncoded
    @POST("${PAGE_MY_PAGE}ChangePassword")
    fun requestChangePassword(
            @Query("SData") SData: String,
            @Field("oldpw") OldPw: String?,
            @Field("newpw") NewPw: String?
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 푸시 알람 설정하기
     */
    @GET("${PAGE_MY_PAGE}ChangePush")
    fun requestChangePush(
            @Query("SData") SData: String,
            @Query("DeviceId") DeviceId: String,
            @Query("PushYn") PushYn: String
    ): Observable<RGDataArray1Response<Any>>

    /**
     * 월간 출석 정보 얻기
     */
    @GET("${PAGE_ARCHIVE}Attend")
    fun requestMyAttendList(
            @Query("SData") SData: String,
            @Query("AttendDate") AttendDate: String
    ): Observable<RGDataArray1Response<AttendItem>>

    /**
     * 결제 정보 등록하기
     */
    @GET("${PAGE_PAYMENT}Payment")
    fun requestPayment(
            @Query("SData") SData: String,
            @Query("OSType") OSType: String,
            @Query("Receipt") Receipt: String,
            @Query("Cost") Cost: String,
            @Query("Product") Product: String,
            @Query("M") M: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 레벨 업 상태 정보 얻기
     */
    @GET("${PAGE_REPORT}LevelUpStatus")
    fun requestLevelUpStatus(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LevelUpStatus>>

    /**
     * Todo List 취소하기
     */
    @GET("${PAGE_ACTIVITY}DeleteAllTodo")
    fun requestDeleteAssignmentAll(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * Todo List 얻기
     */
    @GET("${PAGE_ACTIVITY}Assignment")
    fun requestGetAssignmentList(
            @Query("SData") SData: String,
            @Query("page") Page: String,
            @Query("sortColumn") SortColumn: String
    ): Observable<RGDataArray2Response<AssignBookInfo, AssignBookList.PageInfo>>

    /**
     * LG u-plus의 부가정보 수집하기
     */
    @GET("${PAGE_LG_UP}SaveLGLog")
    fun requestSaveLGLog(
            @QueryMap params: HashMap<String, String>
    ): Observable<RGDataArray1Response<Void>>

    /**
     * LG u-plus 단말기 독서 데이터 동기화하기
     */
    @GET("${PAGE_LG_UP}SaveLGStudyLog")
    fun requestSaveLGStudyLog(
            @QueryMap params: HashMap<String, String>
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 이벤트 활동 등록하기
     */
    @GET("${PAGE_ACTIVITY}SaveStudentEventLearningInfo")
    fun requestSaveStudentEventLearningInfo(
            @Query("SData") SData: String,
            @Query("EventId") EventId: String,
            @Query("PrizeId") PrizeId: String
    ): Observable<RGDataArray1Response<Void>>

    /**
     * 독서왕 상세 정보 얻기
     */
    @GET("${PAGE_ACTIVITY}Reader")
    fun requestGetReadingKing(
            @Query("SData") SData: String,
            @Query("EventId") EventId: String?
    ): Observable<RGDataArray3Response<ReadingKingEventInfo, ReadingKing.UserSettingData, ReadingKing.EventPrize>>

    /**
     * 독서왕 일일 읽기 정보 얻기
     */
    @GET("${PAGE_ACTIVITY}EventLearning")
    fun requestGetReadingKingDaily(
            @Query("SData") SData: String,
            @Query("EventId") EventId: String,
            @Query("StartDate") StartDate: String,
            @Query("EndDate") EndDate: String
    ): Observable<RGDataArray1Response<ReadingKingDaily>>

    /**
     * 독서왕 이벤트 정보 얻기
     */
    @GET("${PAGE_ACTIVITY}EventAllList")
    fun requestGetReadingKingEventList(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<ReadingKingEventInfo>>

    /**
     * 일별 학습 달력 정보 얻기
     */
    @GET("${PAGE_REPORT}CalendarMonth")
    fun requestStudyCalendarDaily(
            @Query("SData") SData: String,
            @Query("StartDate") StartDate: String,
            @Query("EndDate") EndDate: String
    ): Observable<RGDataArray1Response<StudyCalendarDaily>>

    /**
     * 월별 학습 달력 정보 얻기
     */
    @GET("${PAGE_REPORT}CalendarYear")
    fun requestStudyCalendarMonthly(
            @Query("SData") SData: String,
            @Query("page") Page: String
    ): Observable<RGDataArray2Response<StudyCalendarMonthly.Item, StudyCalendarMonthly.PageInfo>>

    /**
     * 학습한 도서 정보 제공하기
     */
    @GET("${PAGE_REPORT}History")
    fun requestStudyHistory(
            @Query("SData") SData: String,
            @Query("page") Page: String,
            @Query("frDate") FrDate: String,
            @Query("toDate") ToDate: String,
            @Query("Status") Status: String,
            @Query("Title") Title: String
    ): Observable<RGDataArray2Response<CompletedBookInfo, CompletedBookList.PageInfo>>

    /**
     * LevelMaster 조회하기
     */
    @GET("${PAGE_ARCHIVE}LevelMaster")
    fun requestLevelMaster(
            @Query("SData") SData: String
    ): Observable<RGDataArray1Response<LevelMasterItem>>
}
