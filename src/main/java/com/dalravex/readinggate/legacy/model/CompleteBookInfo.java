/*
 * Holds one completed-book record read from a server JSON object and passes it between Android
 * components as a Parcelable. parseJson lets the superclass keep the raw JSON text, copies each
 * known key into a field, then builds a ContentsDownloadState from the level name and old book
 * code. The Parcel constructor rebuilds that same state after reading the fields back.
 * writeToParcel and the Parcel constructor must list fields in the same order and types, because a
 * Parcel is read by position.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;

public class CompleteBookInfo extends JsonStruct implements Parcelable {
    private String BookId;
    private String StudyId;
    private String StudentHistoryId;
    private String ClassName;
    private String LevelName;
    private String Title;
    private String AssignDate;
    private String CompleteDate;
    private float ScoreStep1;
    private float ScoreStep2;
    private float ScoreStep3;
    private float ScoreStep4;
    private float ScoreStep5;
    private String CourseName;
    private String StatusCode;
    private String StatusName;
    private String RevisionStatusCode;
    private String SurfaceImagePath;
    private float Average;
    private int RgPointCount;
    private float RgPoint;
    private float BonusPoint;
    private float Preference;
    private String LevelRoundId;
    private String ClassId;
    private String FullEasyMode;
    private String OldBookCode; // YE : downloadable book
    private String StorySoundPath;
    /**
     * Derived rather than parsed: it is created at the end of parseJson and of the Parcel
     * constructor, so it stays null on an instance made with the no-argument constructor until
     * parseJson runs.
     */
    private ContentsDownloadState contentState;

    @Override
    public void parseJson(JsonNode jsonNode) {
        // Stores the node's JSON text in the superclass so toString returns it; a null node is
        // ignored there as well.
        super.parseJson(jsonNode);

        if (jsonNode == null) {
            return;
        }

        // Each key is copied only when present, so a key missing from a later parse leaves the
        // earlier value in place. A key present with JSON null gives Jackson's NullNode, whose
        // asText returns the text "null" rather than a Java null.
        if (jsonNode.get("BookId") != null) {
            BookId = jsonNode.get("BookId").asText();
        }

        if (jsonNode.get("StudyId") != null) {
            StudyId = jsonNode.get("StudyId").asText();
        }

        if (jsonNode.get("StudentHistoryId") != null) {
            StudentHistoryId = jsonNode.get("StudentHistoryId").asText();
        }

        if (jsonNode.get("ClassName") != null) {
            ClassName = jsonNode.get("ClassName").asText();
        }

        if (jsonNode.get("LevelName") != null) {
            LevelName = jsonNode.get("LevelName").asText();
        }

        if (jsonNode.get("Title") != null) {
            // Title is the only field passed through Util.UrlDecoding before it is stored.
            Title = Util.UrlDecoding(jsonNode.get("Title").asText());
        }

        if (jsonNode.get("AssignDate") != null) {
            AssignDate = jsonNode.get("AssignDate").asText();
        }

        if (jsonNode.get("CompleteDate") != null) {
            CompleteDate = jsonNode.get("CompleteDate").asText();
        }

        if (jsonNode.get("ScoreStep1") != null) {
            // Jackson's asDouble parses numeric text and falls back to 0 for values it cannot
            // convert, both here and in the no-argument calls below; for example "87.5" becomes
            // 87.5f and "n/a" becomes 0.
            ScoreStep1 = (float) jsonNode.get("ScoreStep1").asDouble(0);
        }

        if (jsonNode.get("ScoreStep2") != null) {
            ScoreStep2 = (float) jsonNode.get("ScoreStep2").asDouble();
        }

        if (jsonNode.get("ScoreStep3") != null) {
            ScoreStep3 = (float) jsonNode.get("ScoreStep3").asDouble();
        }

        if (jsonNode.get("ScoreStep4") != null) {
            ScoreStep4 = (float) jsonNode.get("ScoreStep4").asDouble();
        }

        if (jsonNode.get("ScoreStep5") != null) {
            ScoreStep5 = (float) jsonNode.get("ScoreStep5").asDouble();
        }

        if (jsonNode.get("CourseName") != null) {
            CourseName = jsonNode.get("CourseName").asText();
        }

        if (jsonNode.get("StatusCode") != null) {
            StatusCode = jsonNode.get("StatusCode").asText();
        }

        if (jsonNode.get("StatusName") != null) {
            StatusName = jsonNode.get("StatusName").asText();
        }

        if (jsonNode.get("RevisionStatusCode") != null) {
            RevisionStatusCode = jsonNode.get("RevisionStatusCode").asText();
        }

        if (jsonNode.get("SurfaceImagePath") != null) {
            SurfaceImagePath = jsonNode.get("SurfaceImagePath").asText();
        }

        if (jsonNode.get("Average") != null) {
            Average = (float) jsonNode.get("Average").asDouble(0);
        }

        if (jsonNode.get("RgPointCount") != null) {
            RgPointCount = jsonNode.get("RgPointCount").asInt(0);
        }

        if (jsonNode.get("RgPoint") != null) {
            RgPoint = (float) jsonNode.get("RgPoint").asDouble(0);
        }

        if (jsonNode.get("BonusPoint") != null) {
            BonusPoint = (float) jsonNode.get("BonusPoint").asDouble(0);
        }

        if (jsonNode.get("Preference") != null) {
            Preference = (float) jsonNode.get("Preference").asDouble();
        }

        if (jsonNode.get("LevelRoundId") != null) {
            LevelRoundId = jsonNode.get("LevelRoundId").asText();
        }

        if (jsonNode.get("ClassId") != null) {
            ClassId = jsonNode.get("ClassId").asText();
        }

        if (jsonNode.get("FullEasyMode") != null) {
            FullEasyMode = jsonNode.get("FullEasyMode").asText();
        }

        if (jsonNode.get("OldBookCode") != null) {
            OldBookCode = jsonNode.get("OldBookCode").asText();
        }

        if (jsonNode.get("StorySoundPath") != null) {
            StorySoundPath = jsonNode.get("StorySoundPath").asText();
        }

        // Computed after all fields are set because both flags read LevelName and OldBookCode. For
        // example, LevelName "EB-PK-2" gives download true but sound false, "EB-3" gives both
        // true, "L1" with OldBookCode "YE10" gives both true, and neither prefix gives both false.
        boolean isAvailableDownload = isAvailableDownload();
        boolean isAvailSoundPlay = isAvailableDownload && !isPreK();
        contentState = new ContentsDownloadState(isAvailableDownload, isAvailSoundPlay);
    }

    /**
     * Independent of isAvailableDownload: true whenever ClassName is non-null and CourseName is
     * anything other than "PB", including null.
     */
    public boolean isContentsDownloadable() {
        return ClassName != null && !"PB".equals(CourseName);
    }

    public String getBookId() {
        return BookId;
    }

    public String getAssignDate() {
        return AssignDate;
    }

    public float getAverage() {
        return Average;
    }

    public float getBonusPoint() {
        return BonusPoint;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getCompleteDate() {
        return CompleteDate;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getLevelName() {
        return LevelName;
    }

    public float getPreference() {
        return Preference;
    }

    public String getRevisionStatusCode() {
        return RevisionStatusCode;
    }

    public float getRgPoint() {
        return RgPoint;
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

    public String getStatusCode() {
        return StatusCode;
    }

    public String getStatusName() {
        return StatusName;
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

    public String getTitle() {
        return Title;
    }

    public String getLevelRoundId() {
        return LevelRoundId;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getFullEasyMode() {
        return FullEasyMode;
    }

    public String getOldBookCode() {
        return OldBookCode;
    }

    public String getStorySoundPath() {
        return StorySoundPath;
    }


    /**
     * True when LevelName starts with "EB" or, failing that, when OldBookCode starts with "YE"; a
     * null in either field counts as no match. Both contentState flags derive from this result.
     */
    public boolean isAvailableDownload() {
        if ( LevelName == null || !LevelName.startsWith("EB") ) {
            if ( OldBookCode == null || !OldBookCode.startsWith("YE") ) {
                return false;
            }
        }
        return true;
    }

    public ContentsDownloadState getContentState() {
        return contentState;
    }
    /**
     * Requires contentState to exist, meaning parseJson or the Parcel constructor has already run;
     * otherwise this throws NullPointerException. Passing true sets progress to 100, and passing
     * false resets it to -1.
     */
    public void setContentDownloadState(boolean isDownloaded){
        contentState.setDownloaded(isDownloaded);
    }

    public boolean isPreK(){
       // Matches "EB-PK" anywhere in the level name, not only as a prefix; a match turns off sound
       // play even when download is allowed.
       return LevelName != null && LevelName.contains("EB-PK");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only this class's fields: neither the superclass JSON text nor contentState is
        // written, so the downloaded flag and progress are lost across a Parcel.
        dest.writeString(this.BookId);
        dest.writeString(this.StudyId);
        dest.writeString(this.StudentHistoryId);
        dest.writeString(this.ClassName);
        dest.writeString(this.LevelName);
        dest.writeString(this.Title);
        dest.writeString(this.AssignDate);
        dest.writeString(this.CompleteDate);
        dest.writeFloat(this.ScoreStep1);
        dest.writeFloat(this.ScoreStep2);
        dest.writeFloat(this.ScoreStep3);
        dest.writeFloat(this.ScoreStep4);
        dest.writeFloat(this.ScoreStep5);
        dest.writeString(this.CourseName);
        dest.writeString(this.StatusCode);
        dest.writeString(this.StatusName);
        dest.writeString(this.RevisionStatusCode);
        dest.writeString(this.SurfaceImagePath);
        dest.writeFloat(this.Average);
        dest.writeInt(this.RgPointCount);
        dest.writeFloat(this.RgPoint);
        dest.writeFloat(this.BonusPoint);
        dest.writeFloat(this.Preference);
        dest.writeString(this.LevelRoundId);
        dest.writeString(this.ClassId);
        dest.writeString(this.FullEasyMode);
        dest.writeString(this.OldBookCode);
        dest.writeString(this.StorySoundPath);
    }

    public CompleteBookInfo() {
    }

    protected CompleteBookInfo(Parcel in) {
        // Reads in exactly the order writeToParcel wrote, so a new field must be added at the same
        // position in both methods. The implicit super() leaves the JSON text as "{}", so toString
        // on the rebuilt copy returns "{}".
        this.BookId = in.readString();
        this.StudyId = in.readString();
        this.StudentHistoryId = in.readString();
        this.ClassName = in.readString();
        this.LevelName = in.readString();
        this.Title = in.readString();
        this.AssignDate = in.readString();
        this.CompleteDate = in.readString();
        this.ScoreStep1 = in.readFloat();
        this.ScoreStep2 = in.readFloat();
        this.ScoreStep3 = in.readFloat();
        this.ScoreStep4 = in.readFloat();
        this.ScoreStep5 = in.readFloat();
        this.CourseName = in.readString();
        this.StatusCode = in.readString();
        this.StatusName = in.readString();
        this.RevisionStatusCode = in.readString();
        this.SurfaceImagePath = in.readString();
        this.Average = in.readFloat();
        this.RgPointCount = in.readInt();
        this.RgPoint = in.readFloat();
        this.BonusPoint = in.readFloat();
        this.Preference = in.readFloat();
        this.LevelRoundId = in.readString();
        this.ClassId = in.readString();
        this.FullEasyMode = in.readString();
        this.OldBookCode = in.readString();
        this.StorySoundPath = in.readString();
        // contentState is recomputed from the restored fields and starts as not downloaded with
        // progress -1, whatever the sender's state was.
        boolean isAvailableDownload = isAvailableDownload();
        this.contentState = new ContentsDownloadState(isAvailableDownload, isAvailableDownload && !isPreK());
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; it hides
     * JsonStruct.CREATOR, so unparceling as CompleteBookInfo yields this subclass.
     */
    public static final Parcelable.Creator<CompleteBookInfo> CREATOR = new Parcelable.Creator<CompleteBookInfo>() {
        @Override
        public CompleteBookInfo createFromParcel(Parcel source) {
            return new CompleteBookInfo(source);
        }

        @Override
        public CompleteBookInfo[] newArray(int size) {
            return new CompleteBookInfo[size];
        }
    };
}
