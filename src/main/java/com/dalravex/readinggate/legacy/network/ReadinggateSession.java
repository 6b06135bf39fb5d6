/*
 * Keeps the logged-in student's session in one process-wide instance, restoring the last account,
 * cached user data and language from preferences when it is first built. login stores a copy of an
 * account and starts sessionUpdate, which sends one asynchronous login request; callers arriving
 * while it runs only queue their callbacks. On a parsed success the login fields are kept, a
 * second synchronous call fetches user info, setUserData joins it with the session fields and
 * saves it, and the profile image goes to a temporary cache file. onResponse then notifies every
 * queued callback once and clears the busy flag, and setLastUserAccount later saves the account
 * and moves the image into place.
 */
package com.dalravex.readinggate.legacy.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.StudentHistory;
import com.dalravex.readinggate.legacy.model.UserAccount;
import com.dalravex.readinggate.legacy.model.UserConfig;
import com.dalravex.readinggate.legacy.model.UserData;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.util.BitmapDownloadUtil;
import com.dalravex.readinggate.legacy.util.LanguageManager;
import com.dalravex.readinggate.legacy.util.SecureUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ReadinggateSession {

    /**
     * Joins SessionId, SData, StudentId and the user-info JSON into one stored string that
     * parseUserData splits back into four parts, so none of the first three may contain it.
     */
    private static final String DIV_SPLIT = "##@!##";

    /**
     * Preference keys; values under them outlive logout unless logout clears them, which it does
     * only for the account and user data.
     */
    private static final String KEY_LOGIN_ACCOUNT_IDX = "KEY_LOGIN_ACCOUNT_IDX";
    private static final String KEY_LAST_USER_ACCOUNT = "KEY_LAST_USER_ACCOUNT";
    private static final String KEY_LAST_USER_DATA = "KEY_LAST_USER_DATA";
    private static final String KEY_REG_TOKEN = "KEY_REG_TOKEN";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_FIRST_RUN_VERSION = "KEY_FIRST_RUN_VERSION";
    private static final String KEY_LANGUAGE_CODE = "KEY_LANGUAGE_CODE";

    /*
    핸드폰에 로컬로 저장된 sessionInfo를 관리
     */
    private String pushToken; //구글 푸시 토큰
    private String deviceId; //디바이스 ID
    private File profileDir; //프로필 다운로드 디렉토리
    private File lastProfileImage; //마지막 로그인된 유저의 프로필 이미지 파일

    private UserAccount lastUserAccount; //마지막 로그인 User Account data
    private UserData lastUserData; //마지막 로그인 User Data
    private UserConfig lastUserConfig; //마지막 로그인 User 설정 값

    /**
     * Read once in the constructor and null when nothing was ever stored under its key.
     */
    private String firstRunVersion; //마지막 처음실행 버전

    //로그인 된 계정의 패키지 목록에서의 인덱스번호
    private int loginAccountIdx; //마지막 로그인 User Account Number

    private LanguageManager languageManager;

    /*
    메모리 상주하는 sessionInfo를 관리
     */
    private String SessionId = ""; //로그인 세션 ID
    private String SData = ""; //로그인된 세션 데이터
    private String StudentId = ""; //로그인된 세션 StudentId
    private String CustId = ""; //로그인된 세션에서 접속한 custId
    /**
     * True from the moment a login request is sent until onResponse finishes; read and written
     * only under the session's lock.
     */
    private boolean isUpdating = false;
    /**
     * Callbacks waiting for the update in flight; each one is called once and then the list is
     * cleared.
     */
    private Vector<ISessionCallback> callbackList = new Vector<>();

    private static ReadinggateSession instances = null;
    /**
     * Double-checked creation: the first caller's context builds the instance, later contexts are
     * ignored until logout drops it.
     */
    public static ReadinggateSession getInstance(Context context) {
        if (instances == null) {
            synchronized (ReadinggateSession.class) {
                if (instances == null) {
                    instances = new ReadinggateSession(context);
                }
            }
        }
        return instances;
    }

    /**
     * Restores the previous session without any network call, so isActived can be true right after
     * start if stored user data parses.
     */
    private ReadinggateSession(Context context) {
        pushToken = Util.getStringPreference(context, KEY_REG_TOKEN, "");
        deviceId = Util.getStringPreference(context, KEY_DEVICE_ID, "");
        profileDir = context.getCacheDir();
        lastUserAccount = new UserAccount();
        String accountInfo = Util.getStringPreference(context, KEY_LAST_USER_ACCOUNT);
        if (!Util.isEmpty(accountInfo)) {
            lastUserAccount.buildJson(accountInfo);
            String userdataInfo = Util.getStringPreference(context, KEY_LAST_USER_DATA, "");
            if(!Util.isEmpty(userdataInfo)) {
                // A stored string that no longer parses is cleared so the next start does not try
                // it again; parseUserData also resets the session fields in that case.
                if(!parseUserData(userdataInfo)){
                    Util.setPreference(context, KEY_LAST_USER_DATA, "");
                }
            }
            // Config and profile file are keyed by the account id, so each account gets its own.
            lastUserConfig = new UserConfig(context, lastUserAccount.get_id());
            lastProfileImage = new File(profileDir, String.valueOf(lastUserAccount.get_id()));
        } else {
            lastUserAccount = new UserAccount();
            // With no stored account the config is built for id -1.
            lastUserConfig = new UserConfig(context, -1);
        }

        loginAccountIdx = Util.getIntPreference(context, KEY_LOGIN_ACCOUNT_IDX, -1);
        firstRunVersion = Util.getStringPreference(context, KEY_FIRST_RUN_VERSION, null);
        String lCode = Util.getStringPreference(context, KEY_LANGUAGE_CODE, null);
        languageManager = LanguageManager.getInstance();
        // On the very first run the language defaults to "ko" and is saved, so this branch runs
        // only once per install.
        if(lCode == null) {
            setLanguageCode(context, "ko");
        } else {
            languageManager.setLanguage(lCode);
            ReadinggateAPI.setLanguage(languageManager.getLanguageIfNullDefaultKo());
        }
    }


    //login정보가 출력이 되었으므로 사용가능한 세션이다.
    public boolean isActived() {
        // Active means user data was parsed and SData is set, either restored from preferences or
        // filled by a successful login.
        return ( lastUserData != null && !Util.isEmpty(SData));
    }

    public String getHostDomain() {
        // The account is null after logout, so an empty domain is returned then.
        if(this.lastUserAccount == null) return "";
        return this.lastUserAccount.getCustomerDomain();
    }
    public String getSData() {
        return this.SData;
    }
    public String getStudentId() {
        return this.StudentId;
    }
    public String getCustId() {
        return this.CustId;
    }
    public UserAccount getUserAccount() {
        return this.lastUserAccount;
    }
    public UserData getUserData() {
        return this.lastUserData;
    }
    public UserConfig getUserConfig() {
        return this.lastUserConfig;
    }
    public File getUserProfileImage() {
        // Returns the file only when it is on disk; setLastUserAccount may point at a name that
        // was never downloaded.
        if(lastProfileImage != null && lastProfileImage.exists()) return lastProfileImage;
        return null;
    }
    public String getPushToken() { return pushToken; }
    public String getDeviceId() { return deviceId; }

    /**
     * The session keeps its own account object, handed to userAccount.copy, before the update
     * starts.
     */
    public void login(Context context, UserAccount userAccount, ISessionCallback callback) {
        lastUserAccount = new UserAccount();
        userAccount.copy(lastUserAccount);
        sessionUpdate(context, callback);
    }

    //Session 정보를 업데이트한다. 결과는 callback.onSessionUpdate()로 전달
    private synchronized void sessionUpdate(final Context context, ISessionCallback callback) {

        // Without full stored credentials this reports a failure to the given callback and returns
        // before queueing.
        if( lastUserAccount == null
            || Util.isEmpty(lastUserAccount.getCustomerDomain())
            || Util.isEmpty(lastUserAccount.getUserId())
            || Util.isEmpty(lastUserAccount.getUserPw())) {
            //로그인 계정이 없으므로 업데이트 요청을 하지 않음.
            if( callback != null ) {
                // This failure is reported at once on the caller's thread and the callback is not
                // queued.
                callback.onSessionUpdate(this, false, "-1", context.getString(R.string.common_network_fail));
            }
            return;
        }

        final ReadinggateSession session = this;
        if( callback != null ) {
            // The callback is queued before the busy check, so a caller arriving during an update
            // still receives that update's result.
            callbackList.add(callback);
        }

        // Only the first caller sends a request; later ones just wait in the list.
        if(isUpdating){ //이미 업데이트 진행중?
            return;
        }
        isUpdating = true;

       final ReadinggateAPI rgApi = new ReadinggateAPI();

        NetOkRequest req = ReadinggateAPI.getLoginRequest();
        req.addParameter("HomepageUrl", lastUserAccount.getCustomerDomain());
        req.addParameter("id", lastUserAccount.getUserId());
        // The password is kept encrypted in the account and decrypted only for this request
        // parameter.
        req.addParameter("pwd", SecureUtil.getDecrypt(lastUserAccount.getUserPw()));

        rgApi.requestAsync(req, new OnReadinggateResponse() {
            // Filled in onParsing; when set they win over the response's own code and message.
            private String resultCode, resultMessage;
            @Override
            public void onResponse(NetOkResponse netOkResponse, boolean isSuccess) {
                synchronized (session) {
                if(callbackList != null && callbackList.size() > 0) {
                    // Falls back to the response's message and code only when onParsing left them
                    // empty, as on a plain network failure.
                    if(resultMessage == null || resultMessage.equals("")) {
                        resultMessage = getResultMessage();
                    }
                    if(resultCode == null || resultCode.equals("")) {
                        resultCode = getResultCode();
                    }
                    Iterator<ISessionCallback> it = callbackList.iterator();
                    while(it.hasNext()) {
                        ISessionCallback cb = it.next();
                        // Every queued callback gets the same success flag, code and message.
                        cb.onSessionUpdate(session, isSuccess, resultCode, resultMessage);
                    }
                    callbackList.clear();
                }
                // This is reset under the session lock, so a new update can start as soon
                // as the callbacks have run.
                isUpdating = false;
                }
            }

            @Override
            public boolean onParsing(NetOkResponse netOkResponse) {
                super.onParsing(netOkResponse);
                //SessionId, SData, StudentId 가 정상적으로 나와야 성공한다.
                if(netOkResponse.isSuccess()) {
                    // The login fields are stored into the session before the user type is
                    // checked.
                    JsonNode dataNode = getData("data");
                    SessionId = dataNode.get("SessionId").asText();
                    StudentId = dataNode.get("StudentId").asText();
                    CustId = dataNode.get("CustId").asText();
                    SData = dataNode.get("SData").asText();
                    // Staff accounts are turned into a failure with a specific message, so
                    // onResponse reports it instead of the server's.
                    if(dataNode.get("UserType").asText().toLowerCase(Locale.getDefault()).equals("staff")) {
                        resultMessage = context.getString(R.string.login_failed_not_avail_staff_account);
                        netOkResponse.setSuccess(false);
                    } else {
                        //계정정보 얻기
                        ReadinggateAPI rgApi = new ReadinggateAPI();
                        NetOkRequest request = ReadinggateAPI.getMainUserInfo();
                        request.addParameter("SData", SData);
                        request.addParameter("DeviceId", deviceId);
                        request.addParameter("DomainNo", "6");
                        NetOkResponse netOkResponse2 = rgApi.requestSync(request);
                        if(netOkResponse2.isSuccess()) {
                            String result = netOkResponse2.getResult();
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                JsonNode root = objectMapper.readTree(result);
                                JsonNode resultNode = root.get("result");
                                // The code and message of this second response replace whatever
                                // came from the login response.
                                resultCode = resultNode.get("result_cd").asText();
                                resultMessage = resultNode.get("result_msg").asText();
                                // "0" is the success code in the user-info result node.
                                if (resultCode.equals("0")) {
                                    // setUserData parses and saves the data; only then is the name
                                    // copied into the account.
                                    if(setUserData(context, result)) {
                                        lastUserAccount.setUserName(lastUserData.getName());
                                        if (!Util.isEmpty(lastUserData.getPhotoFilename2())) {
                                            // With a null filename the image lands in
                                            // "profile.tmp", which setLastUserAccount later
                                            // renames to the account id.
                                            downloadSyncProfileImage(lastUserData.getPhotoFilename2(), null);
                                        }
                                    } else {
                                        if (Util.isEmpty(resultCode)) {
                                            resultCode = "-1";
                                            resultMessage = "[" + resultCode + "]" + context.getString(R.string.common_network_fail);
                                        }
                                        netOkResponse.setSuccess(false);
                                    }
                                } else {
                                    if (Util.isEmpty(resultCode)) {
                                        resultCode = "-1";
                                    }
                                    if (Util.isEmpty(resultMessage)) {
                                        resultMessage = context.getString(R.string.common_network_fail);
                                    }
                                    netOkResponse.setSuccess(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultCode = "-1";
                                resultMessage = "[" + resultCode + "]" + context.getString(R.string.common_network_fail);
                                netOkResponse.setSuccess(false);
                            }
                        } else {
                            // A failed user-info request keeps the login response's code and
                            // reports the common network message.
                            resultMessage = context.getString(R.string.common_network_fail);
                            netOkResponse.setSuccess(false);
                        }
                    }
                }
                // The returned flag becomes the isSuccess that onResponse passes to the callbacks.
                return netOkResponse.isSuccess();
            }

        });
    }

    public boolean setUserData(Context context, String userData) {
        // For SessionId "A", SData "B", StudentId "7" this builds "A##@!##B##@!##7##@!##" followed
        // by the JSON; it is saved only if it parses.
        String allData = SessionId+DIV_SPLIT+SData+DIV_SPLIT+StudentId+DIV_SPLIT+userData;
        boolean isSuccess = parseUserData(allData);
        if(isSuccess){
            Util.setPreference(context, KEY_LAST_USER_DATA, allData);
        }
        return isSuccess;
    }

    /**
     * Both the saved string and a fresh login go through here, so the session fields and user data
     * always come from the same joined string.
     */
    private boolean parseUserData(String userData) {
        // 세션 데이터가 포함되어 있으므로 내용은 로그에 남기지 않는다.
        Logg.d("wii userdata",": length=" + (userData == null ? 0 : userData.length()));
        try {
            // A string with fewer than four parts throws on the index and falls into the reset
            // below.
            String[] arr = (userData.split(DIV_SPLIT));
            SessionId = arr[0];
            SData = arr[1];
            StudentId = arr[2];
            userData = arr[3];
        }catch(Exception e){
            SessionId = "";
            SData = "";
            StudentId = "";
            return false;
        }

        JsonNode root, data;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            root = objectMapper.readTree(userData);
            // User details come from the first element of the "data" array; an existing UserData
            // is reused and filled again.
            root = root.get("data");
            data = root.get(0);
            if(lastUserData == null) lastUserData = new UserData();
            lastUserData.parseJson(data);

            root = objectMapper.readTree(userData);
            // "data1" is optional; when missing or empty the history list is set to an empty list.
            JsonNode data1 = root.get("data1");
            ArrayList<StudentHistory> shList = new ArrayList<>();
            if(data1 != null && data1.size() > 0) {
                for(int ii = 0; ii < data1.size(); ii++) {
                    StudentHistory sh = new StudentHistory();
                    sh.parseJson(data1.get(ii));
                    shList.add(sh);
                }
            }
            lastUserData.setStudentHistoryList(shList);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Empty values are ignored, so a blank token or id never overwrites the stored one.
     */
    public void setPushToken(Context context, String _pushToken, String _deviceId) {
        if(!Util.isEmpty(_pushToken)) {
            pushToken = _pushToken;
            Util.setPreference(context, KEY_REG_TOKEN, _pushToken);
        }

        if(!Util.isEmpty(_deviceId)) {
            deviceId = _deviceId;
            Util.setPreference(context, KEY_DEVICE_ID, _deviceId);
        }
    }

    /**
     * 로그인된 계정을 세션에도 갱신하고, 앱 메모리에도 저장한다.
     * 단, userData로 이걸 확인하므로 SData가 살아있는 상태가 되게된다.
     * @param context
     */
    public void setLastUserAccount(Context context) {

        // An id of -1 means no real account, and nothing is saved or moved then.
        if(lastUserAccount != null && lastUserAccount.get_id() != -1) {
            saveUserAccount(context, lastUserAccount);
            lastUserConfig = new UserConfig(context, lastUserAccount.get_id());
            File profileImage = new File(profileDir, String.valueOf(lastUserAccount.get_id()));
            // The old image is deleted first, so if no "profile.tmp" exists the account ends with
            // no image and getUserProfileImage returns null.
            if (profileImage.exists()) profileImage.delete();
            File tempProfileImage = new File(profileDir, "profile.tmp");
            if (tempProfileImage.exists())
                tempProfileImage.renameTo(profileImage);

            lastProfileImage = new File(profileDir, String.valueOf(lastUserAccount.get_id()));
        }
    }

    /**
     * 계정을 앱 메모리에 저장만 한다.
     * @param context
     * @param userAccount
     */
    public void saveUserAccount(Context context, UserAccount userAccount) {
        // Logs only the account id; the JSON written below is the same one the constructor reads
        // back.
        Logg.i("wii saveAccount", "accountId : "+userAccount.get_id());
        Util.setPreference(context, KEY_LAST_USER_ACCOUNT, userAccount.toJson());
    }

    public void setLastUserData(UserData userData) {
        lastUserData = userData;
    }
    /**
     * A blank filename selects "profile.tmp".
     */
    public void downloadSyncProfileImage(String photoFilename2, String filename) {
        if(Util.isEmpty(filename)) {
            filename = "profile.tmp";
        }
        boolean isSuccess = BitmapDownloadUtil.downloadSync(photoFilename2, profileDir, filename, 501, Bitmap.CompressFormat.JPEG, 100);
        // A failed download removes any partial file, so setLastUserAccount has nothing stale to
        // move into place.
        if(!isSuccess) {
            File tempProfileImage = new File(profileDir, filename);
            if (tempProfileImage.exists()) tempProfileImage.delete();
        }
    }

    /**
     * Clears memory and the stored account and user data, then drops the singleton so the next
     * getInstance rebuilds from the now empty preferences.
     */
    public void logout(Context context) {
        Logg.e("wii logout", "session logout.!");
        SessionId = "";
        SData = "";
        StudentId = "";
        lastUserAccount = null;
        lastUserData = null;
        lastUserConfig = null;
        lastProfileImage = null;
        Util.setPreference(context, KEY_LAST_USER_ACCOUNT, "");
        Util.setPreference(context, KEY_LAST_USER_DATA, "");
        // Push token, device id and language stay in preferences and are reloaded by the next
        // instance.
        instances = null;
    }



    public int getLoginAccountIndex(){
        return loginAccountIdx;
    }

    /**
     * Saves the code, applies it to the language manager and passes that manager's result to the
     * API, in that order.
     */
    public void setLanguageCode(Context context, String code) {
        Util.setPreference(context, KEY_LANGUAGE_CODE, code);
        languageManager.setLanguage(code);
        ReadinggateAPI.setLanguage(languageManager.getLanguageIfNullDefaultKo());
    }

    public String getLanguageCode(){
        return languageManager.getLanguage();
    }

    public String getFirstRunVersion(){
        return firstRunVersion;
    }

    /**
     * Implemented by callers of login; resultCode is a string such as "0" or "-1".
     */
    public static interface ISessionCallback {
        void onSessionUpdate(ReadinggateSession session, boolean isSuccess, String resultCode, String resultMessage);
    }


}
