package com.dalravex.readinggate.legacy.model;

import android.content.Context;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Per-user settings stored as one JSON string in preferences. Loaded in the constructor and saved
 * on every change.
 */
public class UserConfig {
    private static final String KEY_USER_CONFIG_SAVE = "KEY_USER_CONFIG_SAVE";

    private boolean isGuestMode = false;
    private int _id = -1; // 회원 _id

    private boolean isShowDemandPushOn = true; // 알림설정 유도 팝업 ON default true
    private boolean isNotShowWifiWarning = false;  // wifi 경고 메시지 show YN
    private int storyReadingMode = 1; // 판서로직 스토리 읽기 모드
    private int storyPlayMode = 11; // 판서로직 스토리 재생 모드
    private boolean isShowAddAssignmentSuccess = true;  // 과제 추가 완료 show YN
    private int koreanIgnoreUrgentMessageIdx = -1;      // 푸시 긴급 점검 메시지 표시 안함

    private ObjectNode userConfigNode;
    public UserConfig(Context context, int userId) {
        // -1 means guest. Settings are then kept in memory only and never loaded or saved.
        if (userId == -1) {
            isGuestMode = true;
        }

        _id = userId;
        load(context);
    }

    public static void removeUserConfig(Context context, int userId) {
        if (userId == -1) {
            return;
        }
        // The key is per user, e.g. user 42 is stored under "KEY_USER_CONFIG_SAVE#42". Guests (-1)
        // have nothing stored.
        Util.removePreference(context, KEY_USER_CONFIG_SAVE + "#" + userId);
    }

    private void load(Context context) {
        String userConfigJson = null;
        if (!isGuestMode) {
            userConfigJson = Util.getStringPreference(context, KEY_USER_CONFIG_SAVE + "#" + _id);
        }
        // A missing or empty preference, and guest mode, become "{}" so the defaults apply and
        // userConfigNode is still an object that the setters can put into.
        if(Util.isEmpty(userConfigJson)) {
            userConfigJson = "{}";
        }

        // Defaults are set again before reading, so any key absent from the JSON keeps these
        // values.
        isShowDemandPushOn = true;
        isNotShowWifiWarning = false;
        storyReadingMode = 1;
        storyPlayMode = 11;
        isShowAddAssignmentSuccess = true;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The stored text must be a top-level JSON object, because it is cast to ObjectNode. A
            // ClassCastException is not caught here.
            userConfigNode = (ObjectNode) mapper.readTree(userConfigJson);
            if (userConfigNode.get("isNotShowWifiWarning") != null) {
                // A value that cannot be read as boolean falls back to true.
                isNotShowWifiWarning = userConfigNode.get("isNotShowWifiWarning").asBoolean(true);
            }
            if (userConfigNode.get("storyReadingMode") != null) {
                storyReadingMode = userConfigNode.get("storyReadingMode").asInt(1);
            }
            if (userConfigNode.get("storyPlayMode") != null) {
                // A value that cannot be read as int falls back to 11, the default play mode.
                storyPlayMode = userConfigNode.get("storyPlayMode").asInt(11);
            }
            if (userConfigNode.get("isShowDemandPushOn") != null) {
                isShowDemandPushOn = userConfigNode.get("isShowDemandPushOn").asBoolean(true);
            }
            if (userConfigNode.get("isShowAddAssignmentSuccess") != null) {
                isShowAddAssignmentSuccess = userConfigNode.get("isShowAddAssignmentSuccess").asBoolean(true);
            }
            if (userConfigNode.get("koreanIgnoreUrgentMessageIdx") != null) {
                koreanIgnoreUrgentMessageIdx = userConfigNode.get("koreanIgnoreUrgentMessageIdx").asInt(-1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole node each time, so every key set so far is saved together. In guest mode
     * this does nothing.
     */
    private void commit(Context context) {
        if (isGuestMode) {
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        String userConfigJson;
        try {
            userConfigJson = mapper.writeValueAsString(userConfigNode);
            Util.setPreference(context, KEY_USER_CONFIG_SAVE + "#" + _id, userConfigJson);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 알림설정 유도 팝업 ON
     * @param isShowDemandPushOn
     */
    public void setShowDemandPushOnDialog(Context context, boolean isShowDemandPushOn) {
        // Each setter updates the node and the field, then saves right away.
        userConfigNode.put("isShowDemandPushOn", isShowDemandPushOn);
        this.isShowDemandPushOn = isShowDemandPushOn;
        commit(context);
    }

    /**
     * 알림설정 유도 팝업 show YN
     * @return if show dialog true else false
     */
    public boolean isShowDemandPushOnDialog() {
        return isShowDemandPushOn;
    }

    /**
     * wifi 확인 팝업 noti show on,off
     * @param isNotShowWifiWarning
     */
    public void setNotShowWifiWarning(Context context, boolean isNotShowWifiWarning) {
        userConfigNode.put("isNotShowWifiWarning", isNotShowWifiWarning);
        this.isNotShowWifiWarning = isNotShowWifiWarning;
        commit(context);
    }

    /**
     * wifi 확인 팝업 show YN
     * @return if not show Noti Dialog true
     * else return false
     */
    public boolean isNotShowWifiWarning() {
        return isNotShowWifiWarning;
    }

    /**
     * 스토리 읽기 모드 set
     * @param mode
     */
    public void setStoryReadingMode(Context context, int mode) {
        storyReadingMode = mode;

        userConfigNode.put("storyReadingMode", mode);
        commit(context);
    }

    /**
     * 스토리 읽기 모드 조회
     */
    public int getStoryReadingMode() {
        return storyReadingMode;
    }

    /**
     * 판서로직 스토리 재생 모드 set
     * @param playMode
     */
    public void setStoryPlayMode(Context context, int playMode) {
        storyPlayMode = playMode;
        userConfigNode.put("storyPlayMode", playMode);
        commit(context);
    }

    /**
     * 판서로직 스토리 재생모드  조회
     */
    public int getStoryPlayMode() {
        return storyPlayMode;
    }

    /**
     * 과제 추가 완료후 전체 현황 안내 noti 설정
     * @param isShowAddAssignmentSuccess
     */
    public void setNotShowAddAssignmentSuccess(Context context, boolean isShowAddAssignmentSuccess) {
        userConfigNode.put("isShowAddAssignmentSuccess", isShowAddAssignmentSuccess);
        this.isShowAddAssignmentSuccess = isShowAddAssignmentSuccess;
        commit(context);
    }

    /**
     * 과제 추가 완료후 전체 현황 안내 noti 조회
     */
    public boolean isShowAddAssignmentSuccess() {
        return isShowAddAssignmentSuccess;
    }

    /**
     * 어플 실행시 긴급 공지 팝업 show YN
     */
    public int getKoreanIgnoreUrgentMessageIdx() {
        return koreanIgnoreUrgentMessageIdx;
    }

    /**
     * 어플 실행시 긴급 공지 팝업 show YN
     * @param idx
     */
    public void setKoreanIgnoreUrgentMessageIdx(Context context, int idx) {
        userConfigNode.put("koreanIgnoreUrgentMessageIdx", idx);
        koreanIgnoreUrgentMessageIdx = idx;
        commit(context);
    }


}
