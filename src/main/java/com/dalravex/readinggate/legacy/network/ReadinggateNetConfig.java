/*
 * Central configuration for the network layer: it keeps the server host, the API path and version,
 * the command names sent to the server, the server page names and the commands for the in-app web
 * view scheme, and it builds request URLs from them. The host is the only mutable state. It starts
 * as DEFAULT_HOST, can be replaced at runtime through updateDomain, and is read by getPageHost and
 * both getRequestUrl overloads. Any call that changes the host affects every URL built afterwards,
 * so the host should be set before requests are built.
 */
package com.dalravex.readinggate.legacy.network;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

/**
 * Holds only static members, so all callers share one host value for the whole process.
 */
public class ReadinggateNetConfig {
	/**
	 * Inserted between the host and the page name, so request URLs take the form host + "v7/" +
	 * page. It ends in a slash so the page name can be appended directly.
	 */
	private static final String API_PATH = "v7/";

	/**
	 * Sent as the ver query parameter by the three-argument getRequestUrl. Keep it in step with
	 * the versioned API_PATH when either changes.
	 */
	static final String API_VERSION = "6.1";
	
	/**
	 * Both fixed hosts end in "/" because getRequestUrl appends API_PATH straight after the host.
	 * A host passed to updateDomain must follow the same rule.
	 */
	public static final String DEFAULT_HOST = "http://app.example:8080/";
	public static final String DEVELOP_HOST = "http://dev.example:8888/";
	/**
	 * Not final and read on every URL build. Its value at call time decides which server a request
	 * targets.
	 */
	private static String PAGE_HOST = DEFAULT_HOST;
	/**
	 * Prefix for URLs that web pages use to send commands back to the app. The WEB_CMD_ values
	 * below are the command names carried after this prefix.
	 */
	public static final String WEB_SCHEME_MAME = "rg://";
	public static final String WEB_CMD_SET_VIEW_TITLE = "SET_VIEW_TITLE";
	public static final String WEB_CMD_WEBVIEW_CLOSE = "WEBVIEW_CLOSE";
	public static final String WEB_CMD_GO_LEVELTEST = "GO_LEVELTEST";
	public static final String WEB_CMD_GO_ASSIGNMENT = "GO_ASSIGNMENT";
	public static final String WEB_CMD_GO_MAIN = "GO_MAIN";
	public static final String WEB_CMD_JOIN_AUTH_SUCCESS = "JOIN_AUTH_SUCCESS";
	public static final String WEB_CMD_JOIN_AUTH_FAIL = "JOIN_AUTH_FAIL";
	
	
	/**
	 * Command names for requests to the server. Several share a string value, so
	 * CMD_MAIN_USER_INFO and CMD_USER_INFO send the same request and cannot be told apart when
	 * compared.
	 */
	public static final String CMD_LOGIN = "Login";
	public static final String CMD_INTRO = "Intro";
	public static final String CMD_RECOMMEND = "Recommend";
	public static final String CMD_SERIES = "Series";
	public static final String CMD_THEME = "Theme";
	public static final String CMD_MAIN = "Main";
	public static final String CMD_NEW_BOOK_LIST = "NewBooks";
	public static final String CMD_BOOK_INFO = "BookInfo";
	public static final String CMD_BOOK_INFO2 = "BookInfo2";
	public static final String CMD_COMPLETED = "Completed";
	public static final String CMD_CHANGE_PASSWORD="ChangePassword";
	public static final String CMD_CHANGE_PARENT_INFO="ChangeParentInfo";
	public static final String CMD_CHANGE_PUSH="ChangePush";
	public static final String CMD_LEVEL_AND_POINT="LevelAndPoint";
	public static final String CMD_MOVIE_LIST="MovieList";
	public static final String CMD_CODE_SELECT_LIST = "CodeSelectList";
	public static final String CMD_MESSAGE_UPDATE="MessageUpdate";
	public static final String CMD_MESSAGE_DELETE="MessageDelete";
	public static final String CMD_PAYMENT="Payment";
	public static final String CMD_MY_LIBRARY="MyLibrary";
	public static final String CMD_RECEIPT="Receipt";
	public static final String CMD_SAVE_READING_STARTED="SaveReadingStart";
	public static final String CMD_SAVE_READING_COMPLETED="SaveReadingCompleted";
	public static final String CMD_GET_STUDY_START_PARAM="GetStudyStartParam";
	public static final String CMD_GET_STUDY_INFO="GetStudyInfo";
	public static final String CMD_GET_QUIZ_DATA="GetQuizData";
	public static final String CMD_GET_QUIZ_HINT="GetQuizHint";
	public static final String CMD_SAVE_TEST_RESULT="SaveTestResult";
	public static final String CMD_DAILY_LEARNING_SAVE="DailyLearningSave";
	public static final String CMD_LEVEL_UP_CHART="LevelUpChart";
	public static final String CMD_LEVEL_HISTORY_1="LevelHistory1";
	public static final String CMD_LEVEL_HISTORY_2="LevelHistory2";
	public static final String CMD_LEVEL_GOAL="LevelGoal";
	public static final String CMD_LEVEL_GOAL_SAVE="LevelGoalSave";
	public static final String CMD_INSERT_BOOK_PREFERENCE = "InsertBookPreference";
	public static final String CMD_USER_INFO = "UserInfo";
	public static final String CMD_URGENT_MESSAGE = "UrgentMessage";
	public static final String CMD_PROC_STUDENT_IMAGE = "ProcStudentImage";
    public static final String CMD_EVENT_LEARNING = "EventLearning";
    public static final String CMD_EVENT_PRIZE = "EventPrize";
    public static final String CMD_EVENT_LEARNING_SAVE = "EventLearningSave";
    public static final String CMD_EVENT_LEARNING_DETAIL = "EventLearningDetail";
    public static final String CMD_MAIN_USER_INFO = "UserInfo";
    public static final String CMD_DAILY_LEARNING = "DailyLearning";
    public static final String CMD_TEST_CANCEL = "TestCancel";
    public static final String CMD_GET_PRE_K_STUDY_START_PARAM = "GetPreKStudyStartParam";
    public static final String CMD_GET_PRE_K_STUDY_START_PARAM2 = "GetPreKStudyStartParam2";
    
    public static final String CMD_SEARCH_NEW_RECOMMEND_ASSIGNMENT = "SearchNewRecommendAssignment";
    public static final String CMD_ADDRESS_SEARCH = "AddressSearch";
    public static final String CMD_PROC_STUDENT = "ProcStudent";
    public static final String CMD_LIBRARY_MAIN = "LibraryMain";
    public static final String CMD_LIBRARY_TICKET_PROCESS = "LibraryTicketProcess";
    public static final String CMD_SEARCH_BOOK_RECOMMEND_LIST = "SearchBookRecommendList";
    public static final String CMD_SEARCH_BOOK_NEW_LIST = "SearchBookNewList";
    public static final String CMD_ADD_ASSIGNMENT_PROC = "AddAssignmentProc";
    public static final String CMD_CHK_PRACTICE = "ChkPractice";
    public static final String CMD_ADJUST_USE_DATE = "AdjustUseDate";
    public static final String CMD_ACTIVITY_MAIN = "ActivityMain";
    public static final String CMD_SEARCH_STUDENT = "SearchStudent";
    public static final String CMD_MESSAGE_SEND_TO_USERS = "MessageSendToUsers";
    public static final String CMD_SEARCH_ASSIGNMENT = "SearchAssignment";
    public static final String CMD_SEARCH_ASSIGNMENT2 = "SearchAssignment2";
    public static final String CMD_USER_INFO_ADJUST_STATUS = "UserInfoAdjustStatus";
    public static final String CMD_ASSIGNMENT = "Assignment";
    public static final String CMD_INBOX = "Inbox";
    public static final String CMD_DEL_ASSIGNMENT_PROC = "DelAssignmentProc";
    public static final String CMD_STUDY_MODE_UPDATE_PROC = "StudyModeUpdateProc";
    
	/**
	 * These level-test names hold the same strings as CMD_GET_STUDY_INFO, CMD_GET_QUIZ_DATA,
	 * CMD_SAVE_TEST_RESULT and CMD_GET_TEST_RECORD. Which request they mean depends on the page
	 * they are sent to, not on the name alone.
	 */
	public static final String CMD_LEVEL_GET_STUDY_INFO="GetStudyInfo";
	public static final String CMD_LEVEL_GET_QUIZ_DATA="GetQuizData";
	public static final String CMD_LEVEL_SAVE_TEST_RESULT="SaveTestResult";
	public static final String CMD_LEVEL_GET_TEST_RECORD="GetTestRecord";
	public static final String CMD_GET_TEST_RECORD = "GetTestRecord";

	public static final String CMD_GET_GRADE_LIST = "GetGradeList";
	public static final String CMD_GET_GRADE_TYPE_LIST = "GetGradeTypeList";
	public static final String CMD_GET_DAILY_GOAL = "GetDailyGoal";
	public static final String CMD_SAVE_EBOOK_SKIN = "SaveEbookSkin";
	public static final String CMD_GET_CUSTOMERS = "GetCustomers";
	public static final String CMD_TOKEN_SAVE = "TokenSave";
	public static final String CMD_RESOURCES = "Resources";
	public static final String GO_ABOUT_HALLOFFAME= "GO_ABOUT_HALLOFFAME";
	public static final String CMD_SAVE_REWRITE_RESULT = "SaveRewriteResult";//쓰기 문장 결과
	public static final String CMD_GET_EVENT_PRIZE = "GetEventPrize";

	public static final String CMD_SAVE_BOOKMARK="SaveBookMark";
	
	public static final String CMD_CHK_SESSION="ChkSession";
	
	
	/**
	 * Result code string compared against server responses to detect success. It is text, not a
	 * number, so comparisons must use string equality.
	 */
	public static final String RESULT_OK = "0";
	
	
	/**
	 * Server page names, package-private so only this package builds URLs from them. PAGE_ names
	 * are API endpoints; WEB_ names are pages opened in a web view.
	 */
	static final String PAGE_ApiMain = "ApiMain.jsp";
	static final String PAGE_ApiMyPage = "ApiMyPage.jsp";
	static final String PAGE_ApiSession = "ApiSession.jsp";
	static final String WEB_AUTH = "ViewLibraryJoinAgreement.jsp";
	static final String WEB_HALL_OF_FAME = "ViewHallofFrame.jsp";
	static final String WEB_STUDY_UI = "ViewStudyHtml.jsp";
	static final String WEB_EBOOK_K = "ViewEBStory.jsp";
	static final String WEB_PROGRAM_INFO = "ViewProgramIntro.jsp";
	static final String WEB_EBOOK_PRE_K = "ViewPreKStudy.jsp";
	static final String PAGE_ApiPayment = "ApiPayment.jsp";
	static final String WEB_ANIMATION_PATH = "ViewAnimation.jsp";
	static final String PAGE_ApiMyLevel = "ApiMyLevel.jsp";
	static final String PAGE_ApiStudy = "ApiStudy.jsp";
	static final String PAGE_ApiDoDoABC = "ApiDodoABC.jsp";
	static final String PAGE_ApiLG = "ApiLG.jsp";
	static final String PAGE_ApiPreK = "ApiPreK.jsp";

	static final String PAGE_ApiLearning = "ApiLearning.jsp";
	static final String PAGE_ApiReview = "ApiReview.jsp";
	static final String PAGE_ApiLevelTest = "ApiLevelTest.jsp";
	
	static final String WEB_DEFAULT_HOME = "ViewMainIntro.jsp";
	static final String WEB_JOIN = "ViewJoin.jsp";
	static final String WEB_NOTICE = "ViewBoardNotice.jsp";
	static final String WEB_NEWS_LETTER = "ViewBoardNewsLetter.jsp";
	static final String WEB_RESOURCES = "ViewBoardResources.jsp";
	static final String WEB_READING_KING = "ViewReadingKing.jsp";;
	static final String WEB_LEVEL_TEST = "ViewLevelTest.jsp";
	
	static final String WEB_FIND_PASSWORD = "ViewFindPWCert.jsp";
	static final String WEB_FIND_PASSWORD_EMAIL = "ViewFindPWDByEmail.jsp";
	static final String WEB_FIND_ID_EMAIL = "ViewFindIDByEmail.jsp";
	/**
	 * The only entry here that is a nested path to a static HTML file rather than a single JSP
	 * name. Appended after the host, it still resolves under API_PATH.
	 */
	static final String WEB_DODO_ABC_PLAY = "DodoABC/Default.html";
	
	static final String WEB_VIEW_BOARD_PUSH = "ViewBoardPush.jsp";
	static final String WEB_VIEW_LIBRARY_WORK_BOOK = "ViewLibraryWorkBook.jsp";
	static final String WEB_VIEW_LIBRARY_LEVEL_STANDARD = "ViewLibraryLevelStandard.jsp";
	static final String WEB_VIEW_LIBRARY_GUIDE_VIDEOS = "ViewLibraryGuideVideos.jsp";
	static final String WEB_VIEW_LIBRARY_QNA_VIDEOS = "ViewLibraryQnAVideos.jsp";
	static final String WEB_VIEW_LIBRARY_FAQ = "ViewLibraryFAQ.jsp";
	static final String WEB_STUDY_GUIDE = "ViewBoardStudyGuide.jsp";
	static final String WEB_VERSION_HISTORY = "ViewBoardVersionHistory.jsp";


	static final String WEB_POLICY = "ViewJoinAgreement.jsp";
	public static void updateDomain(String host) {
		Logg.e("wii change", "UPDATE DOMAIN : " + host);
		PAGE_HOST=host;
	}
	/**
	 * Exposes the current host, which may differ from DEFAULT_HOST after updateDomain has run.
	 */
	static String getPageHost(){
		return PAGE_HOST;
	}
	static String getRequestUrl(String command){
		return PAGE_HOST +API_PATH + command;
		
	}
	// Builds the API URL with version, OS, locale (default "ko") and optional SData parameters
	static String getRequestUrl(String command, String sData, String lang){
		
		// The version and OS parameters come first, so the later parameters can always start with
		// "&". The locale is added next and SData last.
		String url = PAGE_HOST +API_PATH + command + "?ver="+API_VERSION+"&os=Android";
		
		// A locale parameter is always present. The caller's language is used when Util.isEmpty
		// reports it as non-empty; otherwise the fixed "ko" is sent.
		if(!Util.isEmpty(lang)){
			url += "&locale="+lang;
		}else{
			url += "&locale=ko";
		}
		
		// SData is added only when non-empty and is appended exactly as passed, with no encoding
		// here. Callers must pass text that is already safe inside a query string.
		if(!Util.isEmpty(sData)){
			url += "&SData=" + sData;
		}
		return url;
		
	}

}
