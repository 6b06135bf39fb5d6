/*
 * Builds the app's server requests and page URLs from one display language. The language sits in
 * static fields shared by every instance and every static builder; each constructor call resets it
 * from LanguageManager, and setLanguage also derives a folder segment used by static help pages.
 * Every command builder goes through makeRequest, which targets a .jsp endpoint resolved by
 * ReadinggateNetConfig and adds the locale header and the ver, cmd and os parameters. Page
 * builders take ReadinggateNetConfig.getRequestUrl output and append further query parameters with
 * '&'. requestSync logs the call and records network time before delegating to NetOkHttp.
 */
package com.dalravex.readinggate.legacy.network;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.core.NetOkHttp;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.util.LanguageManager;

public class ReadinggateAPI extends NetOkHttp {

    /**
     * Read at build time by every request and page builder. It stays null until the constructor or
     * setLanguage runs, and builders then pass null on as the locale header and URL language.
     */
    private static String language = null;
    /**
     * Folder segment for the static help pages. It is null for any language other than en, vi and
     * ko, and those pages then drop the segment and use their base folder.
     */
    private static String languageUrlPath = null;

    public ReadinggateAPI() {
        setLogTag("RG_Http");
        // Runs on every construction, so a language chosen earlier through setLanguage is replaced
        // by LanguageManager's value whenever a new instance is made.
        setLanguage(LanguageManager.getInstance().getLanguageIfNullDefaultKo());
    }

    @Override
    public synchronized NetOkResponse requestSync(NetOkRequest netOkRequest) {
        Logg.e("wii ReadinggateAPI_REQ", "CALL API : " + netOkRequest);
        LegacyInterface.getInstance().updateNetworkTimeMillis();
        return super.requestSync(netOkRequest);
    }

    public static void setLanguage(final String language) {
        ReadinggateAPI.language = language;
        // Maps the language code to a folder name: "en" gives "eng", "vi" gives "vet" and "ko"
        // gives "kor". Any other code clears the folder, while the raw code is still kept in
        // language.
        switch (language) {
            case "en":
                languageUrlPath = "eng";
                break;
            case "vi":
                languageUrlPath = "vet";
                break;
            case "ko":
                languageUrlPath = "kor";
                break;
            default:
                languageUrlPath = null;
                break;
        }
    }

    /**
     * Package-private, unlike the other command builders, so only this package can build the login
     * request.
     */
    static NetOkRequest getLoginRequest() {
        return makeRequest("Login", "ApiSession.jsp");
    }

    public static NetOkRequest getMainUserInfo() {
        return makeRequest("UserInfo", "ApiMain.jsp");
    }

    public static NetOkRequest getAssignment() {
        return makeRequest("Assignment", "ApiStudy.jsp");
    }

    public static NetOkRequest getStudyStartParam() {
        return makeRequest("GetStudyStartParam", "ApiStudy.jsp");
    }


    public static NetOkRequest getLevelStudyInfo() {
        return makeRequest("GetStudyInfo", "ApiLevelTest.jsp");
    }

    public static NetOkRequest getLevelTestCancel() {
        return makeRequest("TestCancel", "ApiLevelTest.jsp");
    }

    public static NetOkRequest getLevelQuizData() {
        return makeRequest("GetQuizData", "ApiLevelTest.jsp");
    }

    public static NetOkRequest getLevelTestRecord() {
        return makeRequest("GetTestRecord", "ApiLevelTest.jsp");
    }

    public static NetOkRequest getLevelSaveTestResult() {
        return makeRequest("SaveTestResult", "ApiLevelTest.jsp");
    }

    public static NetOkRequest getBookInfo2() {
        return makeRequest("BookInfo2", "ApiStudy.jsp");
    }

    public static NetOkRequest getStudyInfo() {
        return makeRequest("GetStudyInfo", "ApiStudy.jsp");
    }

    public static NetOkRequest getInsertBookPreference() {
        return makeRequest("InsertBookPreference", "ApiStudy.jsp");
    }

    public static NetOkRequest getQuizData() {
        return makeRequest("GetQuizData", "ApiStudy.jsp");
    }

    public static NetOkRequest getTestRecord() {
        return makeRequest("GetTestRecord", "ApiStudy.jsp");
    }

    public static NetOkRequest getChkPractice() {
        return makeRequest("ChkPractice", "ApiStudy.jsp");
    }

    public static NetOkRequest getChkSession() {
        return makeRequest("ChkSession", "ApiStudy.jsp");
    }

    public static NetOkRequest getSaveTestResult() {
        return makeRequest("SaveTestResult", "ApiStudy.jsp");
    }

    public static NetOkRequest getResources() {
        return makeRequest("Resources", "ApiStudy.jsp");
    }

    public static NetOkRequest getRewriteResult() {
        return makeRequest("SaveRewriteResult", "ApiStudy.jsp");
    }



    public static NetOkRequest getQuizHint() {
        return makeRequest("GetQuizHint", "ApiStudy.jsp");
    }

    public static NetOkRequest getReadingKingState() {
        return makeRequest("GetEventPrize", "ApiStudy.jsp");
    }

    public static NetOkRequest getTodayStudyState() {
        return makeRequest("GetDailyGoal", "ApiStudy.jsp");
    }

    public static NetOkRequest getSaveReadingStarted() {
        return makeRequest("SaveReadingStart", "ApiStudy.jsp");
    }

    public static NetOkRequest getSaveReadingCompleted() {
        return makeRequest("SaveReadingCompleted", "ApiStudy.jsp");
    }

    public static NetOkRequest getSaveBookMark() {
        return makeRequest("SaveBookMark", "ApiStudy.jsp");
    }

    public static NetOkRequest getSaveEbookSkin() {
        return makeRequest("SaveEbookSkin", "ApiStudy.jsp");
    }

    public static NetOkRequest getPayment() {
        return makeRequest("Payment", "ApiPayment.jsp");
    }

    /**
     * The PreK and DodoABC builders add a domain parameter from ReadinggateNetConfig.getPageHost()
     * on top of the parameters makeRequest always sets.
     */
    public static NetOkRequest getPreKStudyStartParam() {
        NetOkRequest result = makeRequest("GetPreKStudyStartParam", "ApiPreK.jsp");
        result.addParameter("domain", ReadinggateNetConfig.getPageHost());
        return result;
    }

    public static NetOkRequest getPreKStudyStartParam2() {
        NetOkRequest result = makeRequest("GetPreKStudyStartParam2", "ApiPreK.jsp");
        result.addParameter("domain", ReadinggateNetConfig.getPageHost());
        return result;
    }

    public static NetOkRequest getPreKResource() {
        NetOkRequest result = makeRequest("Resources", "ApiPreK.jsp");
        result.addParameter("domain", ReadinggateNetConfig.getPageHost());
        return result;
    }

    public static NetOkRequest getDoDoStudyStartParam() {
        // Uses the same command name as getPreKStudyStartParam but sends it to the ApiDodoABC.jsp
        // endpoint.
        NetOkRequest result = makeRequest("GetPreKStudyStartParam", "ApiDodoABC.jsp");
        result.addParameter("domain", ReadinggateNetConfig.getPageHost());
        return result;
    }


    public static String getDefaultHomeUrl() {
        // Passes null as the homepage argument. The board and library builders below pass the
        // caller's homepageUrl to getRequestUrl instead.
        return ReadinggateNetConfig.getRequestUrl("ViewMainIntro.jsp", null, language);
    }

    public static String getJoinUrl(final String homepageUrl) {
        // homepageUrl is appended as given after the parameters that getRequestUrl returns.
        return ReadinggateNetConfig.getRequestUrl("ViewJoin.jsp", null, language) + "&HomepageUrl=" + homepageUrl;
    }

    @Deprecated
    public static String getPolicyUrl() {
        // getPolicyUrl and getPrivacyUrl build the same page and differ only in the Agreement
        // value, 1 or 2. getJoinAgreementUrl builds it with no Agreement parameter.
        return ReadinggateNetConfig.getRequestUrl("ViewJoinAgreement.jsp", null, language) + "&Agreement=1";
    }

    @Deprecated
    public static String getPrivacyUrl() {
        return ReadinggateNetConfig.getRequestUrl("ViewJoinAgreement.jsp", null, language) + "&Agreement=2";
    }

    public static String getJoinAgreementUrl() {
        return ReadinggateNetConfig.getRequestUrl("ViewJoinAgreement.jsp", null, language);
    }

    public static String getAuthenticationUrl(final String authType, final String homepageUrl) {
        // Both authType and homepageUrl are appended as given, in that order.
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryJoinAgreement.jsp", null, language)
                + "&AuthType=" + authType + "&HomepageUrl=" + homepageUrl;
    }

    public static String getFindPasswordSmsUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewFindPWCert.jsp", null, language) + "&HomepageUrl=" + homepageUrl;
    }

    public static String getFindIdEmailUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewFindIDByEmail.jsp", null, language) + "&HomepageUrl=" + homepageUrl;
    }

    public static String getFindPasswordEmailUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewFindPWDByEmail.jsp", null, language) + "&HomepageUrl=" + homepageUrl;
    }

    @Deprecated
    public static String getProgramInfoUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewProgramIntro.jsp", homepageUrl, language);
    }

    @Deprecated
    public static String getLibraryLevelStandardUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryLevelStandard.jsp", homepageUrl, language);
    }

    @Deprecated
    public static String getLibaryQnAVideoUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryQnAVideos.jsp", homepageUrl, language);
    }

    @Deprecated
    public static String getLibraryGuideVideoUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryGuideVideos.jsp", homepageUrl, language);
    }

    @Deprecated
    public static String getLibraryFaqUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryFAQ.jsp", homepageUrl, language);
    }

    @Deprecated
    public static String getLibraryWorkBookUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewLibraryWorkBook.jsp", homepageUrl, language);
    }

    /**
     * reqUrl is URL-encoded because it is itself a URL carried inside a query parameter. StudyId
     * and StudentHistoryId are added only when non-empty: studyId "S1" with an empty history id
     * gives "...&URL=<encoded>&StudyId=S1".
     */
    public static String getAnimationVideoUrl(final String reqUrl, final String homepageUrl, final String studyId, final String studentHistoryId) {
        String result = ReadinggateNetConfig.getRequestUrl("ViewAnimation.jsp", homepageUrl, language)
                + "&URL=" + Util.UrlEncoding(reqUrl);
        if (!Util.isEmpty(studyId)) {
            result += "&StudyId=" + studyId;
        }
        if (!Util.isEmpty(studentHistoryId)) {
            result += "&StudentHistoryId=" + studentHistoryId;
        }
        return result;
    }

    public static String getBoardPushUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardPush.jsp", homepageUrl, language);
    }


    public static String getNoticeUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardNotice.jsp", homepageUrl, language);
    }

    public static String getNewsLetterUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardNewsLetter.jsp", homepageUrl, language);
    }

    public static String getHallOfFameInfoUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewHallofFrame.jsp", homepageUrl, language);
    }

    public static String getReadingKingUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewReadingKing.jsp", homepageUrl, language);
    }

    public static String getStudyGuideUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardStudyGuide.jsp", homepageUrl, language);
    }

    public static String getVersionHistoryUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardVersionHistory.jsp", homepageUrl, language);
    }

    public static String getResourcesUrl(final String homepageUrl) {
        return ReadinggateNetConfig.getRequestUrl("ViewBoardResources.jsp", homepageUrl, language);
    }

    public static String getStudyUiUri() {
        return ReadinggateNetConfig.getRequestUrl("ViewStudyHtml.jsp", null, language);
    }

    public static String getStudyUiUri2() {
        return ReadinggateNetConfig.getRequestUrl("ViewStudyHtml2.jsp", null, language);
    }

    @Deprecated
    public static String getPreKUrl(final String homepageUrl, final int deviceWidth, final int deviceHeight, final String prek) {
        return ReadinggateNetConfig.getRequestUrl("ViewPreKStudy.jsp", homepageUrl, language)
                + "&device_width=" + String.valueOf(deviceWidth)
                + "&device_height=" + String.valueOf(deviceHeight)
                + "&info=" + prek;
    }

    @Deprecated
    public static String getLevelTestUrl(final String homepageUrl, final int deviceWidth, final int deviceHeight, final String level) {
        return ReadinggateNetConfig.getRequestUrl("ViewLevelTest.jsp", homepageUrl, language)
                + "&device_width=" + String.valueOf(deviceWidth)
                + "&device_height=" + String.valueOf(deviceHeight)
                + "&level=" + level;
    }

    /**
     * Always sends device=A, and orientation is land or port depending on isLand. bookId and
     * levelRoundId are appended unencoded.
     */
    public static String getStudyStoryUrl(final String bookId, final String levelRoundId, final boolean isLand) {
        String result = ReadinggateNetConfig.getRequestUrl("ViewEBStory.jsp", null, language)
                + "&BookId=" + bookId
                + "&LevelRoundId=" + levelRoundId
                + "&device=A";
        if (isLand) {
            result += "&orientation=land";
        } else {
            result += "&orientation=port";
        }
        return result;
    }

    public static String getDoDoABCPlayUrl() {
        // Uses the single-argument getRequestUrl, so neither homepage nor language is passed for
        // this page.
        return ReadinggateNetConfig.getRequestUrl("DodoABC/Default.html");
    }

    /**
     * A null url gives "". Otherwise one leading slash is removed before resolving, so
     * "/study/end.jsp" and "study/end.jsp" resolve to the same address.
     */
    public static String getStudyEndPageUrl(final String url) {
        if (url != null) {
            if (url.substring(0, 1).equals("/")) {
                return ReadinggateNetConfig.getRequestUrl(url.substring(1));
            } else {
                return ReadinggateNetConfig.getRequestUrl(url);
            }
        } else {
            return "";
        }
    }

    public static String getAboutReadinggateUrl() {
        // Base folder, then the language folder when one is set, then /index.html. For language
        // "ko" the result ends in "about_readinggate/kor/index.html"; for an unmapped language it
        // ends in "about_readinggate/index.html".
        String url = "http://static.learning-portal.example/NewSystem/AppMobile/webview/randing/about_readinggate";
        if (!Util.isEmpty(languageUrlPath)) {
            url += "/" + languageUrlPath;
        }
        url += "/index.html";
        return url;
    }

    public static String getAboutReadinggateLevelUrl() {
        String url = "http://static.learning-portal.example/NewSystem/AppMobile/webview/randing/about_level";
        if (!Util.isEmpty(languageUrlPath)) {
            url += "/" + languageUrlPath;
        }
        url += "/index.html";
        return url;
    }

    public static String getAboutReadinggatePointUrl() {
        String url = "http://static.learning-portal.example/NewSystem/AppMobile/webview/randing/about_point";
        if (!Util.isEmpty(languageUrlPath)) {
            url += "/" + languageUrlPath;
        }
        url += "/index.html";
        return url;
    }

    /**
     * null is turned into "" so the equals checks below cannot throw on it.
     */
    public static String getLevelTestImageUrl(String type) {
        if (type == null) {
            type = "";
        }
        // Types "K", "1", "2" and "4" select their own folders, and every other value keeps this
        // default. The language folder is then added the same way as on the about pages.
        String folder = "some";
        if (type.equals("K")) {
            folder = "es1_3";

        } else if (type.equals("1")) {
            folder = "es_4_6";

        } else if (type.equals("2")) {
            folder = "ms";

        } else if (type.equals("4")) {
            folder = "hs";

        }

        String url = "http://static.learning-portal.example/NewSystem/AppMobile/webview/level_test/" + folder;
        if (!Util.isEmpty(languageUrlPath)) {
            url += "/" + languageUrlPath;
        }
        url += "/index.html";
        return url;
    }

    /**
     * The study image builders return "" for a null or empty id instead of a path with a missing
     * segment. Any other id is inserted into the path as given.
     */
    public static String getStudyStartImageUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/start/" + id + "/index.html";
    }

    public static String getStudyVocaburayImageUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/vocabulary/" + id + "/index.html";
    }

    public static String getStudyResultImageUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/test_result/" + id + "/index.html";
    }

    public static String getStudyEndTryAgainImageUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/try_again/" + id + "/index.html";
    }

    public static String getStudyEndGoodJobImageUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/good_job/" + id + "/index.html";
    }

    public static String getStudyEndLevelUpUrl(final String id) {

        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/study/level_up/" + id + "/index.html";
    }

    @Deprecated
    public static String getBookSearchLevelHelpUrl(final String id) {
        if (Util.isEmpty(id)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/book_serach/" + id + "/index.html";
    }

    @Deprecated
    public static String getPreKImageUrl(final String id) {
        if (Util.isEmpty(id)) {
            return "";
        }

        // Only ids "261" to "265" map to a folder, and any other id gives "" through the emptiness
        // check below.
        String folder = "";
        if (id.equals("261")) {
            folder = "alphabet";
        } else if (id.equals("263")) {
            folder = "word";
        } else if (id.equals("262")) {
            folder = "phonics";
        } else if (id.equals("264")) {
            folder = "story";
        } else if (id.equals("265")) {
            folder = "song";
        } else {
            folder = "";
        }

        if (Util.isEmpty(folder)) {
            return "";
        }
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/prek_list/" + folder + "/index.html";
    }

    /**
     * Shared by every command builder: method type 2, the command name as both tag and cmd
     * parameter, and the endpoint resolved through ReadinggateNetConfig.
     */
    private static NetOkRequest makeRequest(final String cmd, final String apiFileName) {
        NetOkRequest result = new NetOkRequest();
        result.setMethodType(2);
        result.setTag(cmd);
        result.setUrl(ReadinggateNetConfig.getRequestUrl(apiFileName));

        // The language is read when the request is built, so a request made before a language
        // change keeps the old locale header.
        result.addHeader("locale", language);

        // Every command sends ver 6.1 and os Android no matter which endpoint it targets.
        result.addParameter("ver", "6.1");
        result.addParameter("cmd", cmd);
        result.addParameter("os", "Android");

        return result;
    }

    /**
     * This no-argument overload returns a fixed static page, while the homepageUrl overload above
     * builds its page through ReadinggateNetConfig with the current language.
     */
    public static String getHallOfFameInfoUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/board/hall_of_fame/index.html";
    }

    @Deprecated
    public static String getLevelHistoryHelpUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/history/level_history/index.html";
    }

    @Deprecated
    public static String getLevelUpChartHelpUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/history/level_up_chart/index.html";
    }

    @Deprecated
    public static String getMyInfoPauseStudyHelpUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/my_info/index.html";
    }

    /**
     * getNoLoginBoard and getNoStudyBoard return fixed external pages that ignore the language
     * setting.
     */
    @Deprecated
    public static String getNoLoginBoard() {
        return "http://m.blog.naver.com/Recommendation.nhn";
    }

    /**
     * The logged-off and no-subscription pages are fixed addresses with no language folder, unlike
     * the about and level-test pages.
     */
    public static String getNoLoginActivityUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/activity/logoff/index.html";
    }

    public static String getNoLoginHistoryUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/history/logoff/index.html";
    }

    @Deprecated
    public static String getNoStudyBoard() {
        return "https://m.naver.com/lab/";
    }

    public static String getNoStudyActivityUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/activity/subscribe/index.html";
    }

    public static String getNoStudyHistoryUrl() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/history/subscribe/index.html";
    }

    public static String getPreKWorkBookMp3Url() {
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/randing/prek_workbook_mp3/index.html";
    }

    public static String getPrekBannerDetailUrl() {
        // Returns a prefix ending in "songP_" rather than a full page path, so the rest of the
        // path must be appended before the URL can be loaded.
        return "http://static.learning-portal.example/NewSystem/AppMobile/webview/prek_list/songP_";
    }

}
