/*
 * Holds one assigned book for a student, filled from a server JSON object by parseJson and read
 * through plain getters. parseJson first lets JsonStruct parse the node, then copies each key that
 * is present into the matching field. It finally derives contentState from isAvailableDownload and
 * isPreK, so that object exists only after a parse of a non-null node. setContentDownloadState
 * works on that derived object, so it must be called after parseJson. The parcel overrides only
 * delegate to JsonStruct.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;

public class ToDoBookInfo extends JsonStruct {
    private String ClassName;
    private String AssignDate;
    private String OpenDate;
    private String LevelName;
    private String Title;
    private String BookId;
    private String StudentHistoryId;
    private String StudyId;
    private boolean DeleteYn;
    /**
     * The five step scores come in as JSON numbers read with asDouble and are narrowed to float,
     * so very precise values lose digits.
     */
    private float ScoreStep1;
    private float ScoreStep2;
    private float ScoreStep3;
    private float ScoreStep4;
    private float ScoreStep5;
    private String SurfaceImagePath;
    private String Theme;
    private int RgPointCount;
    private String SeriesName;
    private String first_step;
    private String first_quiz_id;
    private boolean isRevision;
    private String LevelRoundId;
    private String ClassId;
    private String FullEasyMode;
    private String OldBookCode;
    private String StorySoundPath;

    /**
     * Stays null until parseJson runs with a non-null node, and a new instance replaces it on
     * every such parse.
     */
    private ContentsDownloadState contentState;

    public String getBookId() {
        return BookId;
    }

    public String getAssignDate() {
        return AssignDate;
    }

    public String getClassName() {
        return ClassName;
    }

    public boolean isDeleteYn() {
        return DeleteYn;
    }

    public String getFirst_quiz_id() {
        return first_quiz_id;
    }

    public String getFirst_step() {
        return first_step;
    }

    public String getLevelName() {
        return LevelName;
    }

    public String getOpenDate() {
        return OpenDate;
    }

    public int getRgPointCount() {
        return RgPointCount;
    }

    public float getScoreStep1() {
        return ScoreStep1;
    }

    public float getScoreStep2() {
        return ScoreStep2;
    }

    public float getScoreStep3() {
        return ScoreStep3;
    }

    public float getScoreStep4() {
        return ScoreStep4;
    }

    public float getScoreStep5() {
        return ScoreStep5;
    }

    public String getStudentHistoryId() {
        return StudentHistoryId;
    }

    public String getStudyId() {
        return StudyId;
    }

    public String getSurfaceImagePath() {
        return SurfaceImagePath;
    }

    public String getTheme() {
        return Theme;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public String getTitle() { return Title; }

    public boolean isRevision() {
        return isRevision;
    }

    public String getLevelRoundId() { return LevelRoundId; }

    public String getClassId() { return ClassId; }

    public String getFullEasyMode() {
        return FullEasyMode;
    }

    public String getOldBookCode() { return OldBookCode; }

    public String getStorySoundPath() {
        return StorySoundPath;
    }

    public ContentsDownloadState getContentState() {
        return contentState;
    }

    /**
     * Example: LevelName "EB-PK1" with a null OldBookCode returns true through the first test.
     * LevelName "KA" with OldBookCode "YE12" returns true through the second. LevelName "KA" with
     * a null OldBookCode returns false.
     */
    public boolean isAvailableDownload() {
        // Downloadable when LevelName starts with "EB" or OldBookCode
        // starts with "YE"; a null LevelName or OldBookCode counts as not matching.
        if ( (LevelName == null || LevelName.startsWith("EB") == false) && (OldBookCode ==null || OldBookCode.startsWith("YE") == false) ) {
            return false;
        }

        return true;
    }

    @Override
    public void parseJson(JsonNode rootNode) {
        // The superclass parses first, and its null handling runs before the guard below.
        super.parseJson(rootNode);

        // Returning here skips the contentState setup at the end, so that field stays null after a
        // null node.
        if (rootNode == null) {
            return;
        }

        // Each key is copied only when present, so a key left out keeps the value from the
        // previous parse or the field default. An explicit JSON null still passes this check,
        // because Jackson's get returns a NullNode and not Java null.
        if(rootNode.get("BookId") != null)
            BookId = rootNode.get("BookId").asText();
        if(rootNode.get("StudyId") != null)
            StudyId = rootNode.get("StudyId").asText();
        if(rootNode.get("StudentHistoryId") != null)
            StudentHistoryId = rootNode.get("StudentHistoryId").asText();
        if(rootNode.get("ClassName") != null)
            ClassName = rootNode.get("ClassName").asText();
        if(rootNode.get("LevelName") != null)
            LevelName = rootNode.get("LevelName").asText();
        // Only Title and SeriesName go through Util.UrlDecoding. The other text fields are stored
        // exactly as received.
        if(rootNode.get("Title") != null)
            Title = Util.UrlDecoding(rootNode.get("Title").asText());
        if(rootNode.get("AssignDate") != null)
            AssignDate = rootNode.get("AssignDate").asText();
        if(rootNode.get("OpenDate") != null)
            OpenDate = rootNode.get("OpenDate").asText();
        // With Jackson, asDouble gives 0.0 for text that is not a number, so a bad score reads as
        // 0.
        if(rootNode.get("ScoreStep1") != null)
            ScoreStep1 = (float) rootNode.get("ScoreStep1").asDouble();
        if(rootNode.get("ScoreStep2") != null)
            ScoreStep2 = (float) rootNode.get("ScoreStep2").asDouble();
        if(rootNode.get("ScoreStep3") != null)
            ScoreStep3 = (float) rootNode.get("ScoreStep3").asDouble();
        if(rootNode.get("ScoreStep4") != null)
            ScoreStep4 = (float) rootNode.get("ScoreStep4").asDouble();
        if(rootNode.get("ScoreStep5") != null)
            ScoreStep5 = (float) rootNode.get("ScoreStep5").asDouble();
        // Only the exact text "Y" gives true. "y", "N" or any other text gives false.
        if(rootNode.get("DeleteYn") != null)
            DeleteYn = rootNode.get("DeleteYn").asText().equals("Y") ? true : false;
        if(rootNode.get("SurfaceImagePath") != null)
            SurfaceImagePath = rootNode.get("SurfaceImagePath").asText();
        if(rootNode.get("Theme") != null)
            Theme = rootNode.get("Theme").asText();
        if(rootNode.get("SeriesName") != null)
            SeriesName = Util.UrlDecoding(rootNode.get("SeriesName").asText());
        if(rootNode.get("RgPointCount") != null)
            RgPointCount = rootNode.get("RgPointCount").asInt();
        if(rootNode.get("first_step") != null)
            first_step = rootNode.get("first_step").asText();
        if(rootNode.get("first_quiz_id") != null)
            first_quiz_id = rootNode.get("first_quiz_id").asText();
        if(rootNode.get("RevisionYn") != null) {
            isRevision = rootNode.get("RevisionYn").asText().equals("Y") ? true : false;
        }
        if(rootNode.get("LevelRoundId") != null)
            LevelRoundId = rootNode.get("LevelRoundId").asText();
        if(rootNode.get("ClassId") != null)
            ClassId = rootNode.get("ClassId").asText();
        if(rootNode.get("FullEasyMode") != null)
            FullEasyMode = rootNode.get("FullEasyMode").asText();
        if(rootNode.get("OldBookCode") != null)
            OldBookCode = rootNode.get("OldBookCode").asText();
        if(rootNode.get("StorySoundPath") != null)
            StorySoundPath = rootNode.get("StorySoundPath").asText();

        // 컨텐츠 디운로드 상태 값 설정
        boolean availableDown = isAvailableDownload();
        // Pre-K books get no cache even when downloadable. Example: LevelName "EB-PK1" gives
        // availableDown true and isPreK true, so hasCache is false. "EB-3A" gives true and true.
        boolean hasCache = availableDown && !isPreK();
        // A downloaded flag set on the previous instance through setContentDownloadState does not
        // carry over to this new one.
        contentState = new ContentsDownloadState(availableDown, hasCache);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

    }

    @Override
    protected void readToParcel(Parcel in) {
        super.readToParcel(in);
    }

    /**
     * Throws NullPointerException if parseJson has not yet run with a non-null node, because
     * contentState is still null.
     */
    public void setContentDownloadState(boolean downloaded) {
        contentState.setDownloaded(downloaded);
    }

    /**
     * Uses contains, not startsWith, so "EB-PK" anywhere in LevelName counts. isAvailableDownload
     * only looks at the prefix.
     */
    public boolean isPreK() {
        return LevelName != null && LevelName.contains("EB-PK");
    }
}
