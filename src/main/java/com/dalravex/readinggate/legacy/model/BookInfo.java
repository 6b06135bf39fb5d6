/*
 * Holds one book's catalogue data together with one student's study progress for it, filled from a
 * JSON object by parseJson and read back through getters. parseJson copies each key that is
 * present, URL-decodes four free-text fields, turns "Y" text flags into booleans and narrows
 * decimals to float. As its last step it derives the download state from BookCode and OldBookCode,
 * so those codes must already be set. getContentState and setContentDownloadState depend on
 * parseJson having run first, because contentState is only created there. Per-step view flags,
 * per-step scores and preview sources can also be looked up by a 1-based index.
 */
package com.dalravex.readinggate.legacy.model;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;

public class BookInfo extends JsonStruct {
    public static final String BOOK_STUDY_STATE_ASSIGN = "A";          // 미학습
    public static final String BOOK_STUDY_STATE_END = "E";             // 학습종료
    public static final String BOOK_STUDY_STATE_NONE = "N";            // 학습하지 않음

    public static final String BUTTON_STATE_REVIEW = "0";
    public static final String BUTTON_STATE_GO_NEXT = "1";
    public static final String BUTTON_STATE_START = "2";
    public static final String BUTTON_STATE_DISABLE = "3";

    /**
     * These two codes are the only FullEasyCode values that isEanbledFullEasyMode accepts when the
     * server's UseFullEasyYn flag is not "Y".
     */
    public static final String STUDY_MODE_EASY = "093006";  // 쉬운단계
    public static final String STUDY_MODE_FULL = "093003"; // 전체단계

    private String AnimationPath;
    private String Author;
    private float  Average;
    private boolean    AverageView;
    private String BookCode;
    private String BookId;
    private String     BookLevel;
    private String     ClassId;
    private String     ClassName;
    private boolean    EasyModeView;
    private float      EasyRgPoint;
    private String     EndDate;
    private boolean    EndDateFailView;
    private boolean    EndDateView;
    private String     FullEasyCode;
    private boolean    FullEasyView;
    private boolean    FullEasyYn;
    private boolean    FullModeView;
    private String     Genre;
    private boolean    GetPointIngView;
    private boolean    GetPointView;
    private float GetRgPoint;
    private String     Grade;
    private String     Keywords;
    private String     LevelName;
    private String     LevelRoundId;
    private float  ModifyedRgPoint;
    private String     NewBookLevel;
    private String     OldBookCode;  // 기존 도서 코드
    private String     OpenDate;
    private boolean OpenDateView;
    private int  Pages;
    private int  PassCount;
    private int PreferenceAverage;
    private boolean    PreviewFile1Exits;
    private String     PreviewFile1Src;
    private String     PreviewFile2Src;
    private String     PreviewFile3Src;
    private String     PreviewFile4Src;
    private String     Publisher;
    private boolean    Read1View;
    private boolean    Read2View;
    private boolean    Read3View;
    private int  ReadCount;
    private String     ReaderLevel;
    private String     RecentlyFullEasyCode;
    private String     RecommendedAge;
    private String     RegistDate;
    private float RgPoint;
    private int  ScoreStep1;
    private int  ScoreStep2;
    private int  ScoreStep3;
    private int  ScoreStep4;
    private int  ScoreStep5;
    private int  ScoreStep6;
    private String     SeriesName;
    private String     StartButtonStatus;
    private boolean Step1View;
    private boolean Step2View;
    private boolean Step3View;
    private boolean Step4View;
    private boolean Step5View;
    private String StudentHistoryId;  // 학생이 학습한 학습기록 Id
    private String     StudentId;
    private String     StudyId;
    private boolean    StudyStartedYn;
    private String     StudyStatus;  // 도서 학습 상태			A : 미학습 E : 학습종료 N : 학습하지 않음
    private String     SurfaceImage;
    private String     Synopsis;
    private String     Theme;
    private String     ThisStudyStatus;  // 도서에 따른 학생의 학습 시작 상태
    private String     Title;
    private boolean    TodayStudyYn;
    private int  TotalCompleteCount;
    private boolean    UseFullEasyYn;

    private int WordCount;

    /**
     * Stays null until parseJson runs; it is rebuilt from scratch on every parse, so any
     * downloaded flag set earlier through setContentDownloadState is replaced.
     */
    private ContentsDownloadState contentState;

    @Override
    public void parseJson(JsonNode node) {
        // The base class is handed the node before the null check, so it sees null input too;
        // after that, a null node leaves every field of this class as it was.
        super.parseJson(node);

        if (node == null)
            return;

        // A key is copied only when the node has it; a missing key keeps the field's previous
        // value (null, 0 or false on a fresh object), so parsing a second node into the same
        // object merges the two. A key present with a JSON null is not skipped by this test, and
        // Jackson's asText on it yields the text "null".
        if (node.get("BookId") != null)
            BookId = node.get("BookId").asText();
        if (node.get("SurfaceImage") != null)
            SurfaceImage = node.get("SurfaceImage").asText();
        if (node.get("BookCode") != null)
            BookCode = node.get("BookCode").asText();
        if (node.get("RecommendedAge") != null)
            RecommendedAge = node.get("RecommendedAge").asText();
        // Title, Author, SeriesName and Synopsis are the only values passed through
        // Util.UrlDecoding; every other text field is stored exactly as received.
        if (node.get("Title") != null)
            Title = Util.UrlDecoding(node.get("Title").asText());
        if (node.get("Author") != null)
            Author = Util.UrlDecoding(node.get("Author").asText());
        if (node.get("Theme") != null)
            Theme = node.get("Theme").asText();
        // Jackson's asInt returns 0 when the value can't be read as a number, so a malformed count
        // becomes 0 rather than throwing.
        if (node.get("PreferenceAverage") != null)
            PreferenceAverage = node.get("PreferenceAverage").asInt();
        if (node.get("SeriesName") != null)
            SeriesName = Util.UrlDecoding(node.get("SeriesName").asText());
        if (node.get("Synopsis") != null)
            Synopsis = Util.UrlDecoding(node.get("Synopsis").asText());
        if (node.get("LevelRoundId") != null)
            LevelRoundId = node.get("LevelRoundId").asText();
        if (node.get("BookLevel") != null)
            BookLevel = node.get("BookLevel").asText();
        if (node.get("NewBookLevel") != null)
            NewBookLevel = node.get("NewBookLevel").asText();
        // The JSON number is read as a double and then cast, so precision beyond float's range of
        // about seven significant digits is lost.
        if (node.get("RgPoint") != null)
            RgPoint = (float)node.get("RgPoint").asDouble();
        if (node.get("EasyRgPoint") != null)
            EasyRgPoint = (float)node.get("EasyRgPoint").asDouble();
        if (node.get("PassCount") != null)
            PassCount = node.get("PassCount").asInt();
        if (node.get("Pages") != null)
            Pages = node.get("Pages").asInt();
        if (node.get("WordCount") != null)
            WordCount = node.get("WordCount").asInt();
        if (node.get("Genre") != null)
            Genre = node.get("Genre").asText();
        if (node.get("StudentId") != null)
            StudentId = node.get("StudentId").asText();
        if (node.get("StudyId") != null)
            StudyId = node.get("StudyId").asText();
        if (node.get("StudentHistoryId") != null)
            StudentHistoryId = node.get("StudentHistoryId").asText();
        if (node.get("StudyStatus") != null)
            StudyStatus = node.get("StudyStatus").asText();
        if (node.get("ThisStudyStatus") != null)
            ThisStudyStatus = node.get("ThisStudyStatus").asText();
        if (node.get("StartButtonStatus") != null)
            StartButtonStatus = node.get("StartButtonStatus").asText();
        if (node.get("ClassId") != null)
            ClassId = node.get("ClassId").asText();

        // Every flag of this kind is true only for the exact text "Y"; "y", "N", an empty string
        // or any other value gives false.
        if (node.get("AverageView") != null)
            AverageView = node.get("AverageView").asText().equals("Y");
        if (node.get("Average") != null)
            Average = (float)node.get("Average").asDouble();
        if (node.get("GetPointView") != null)
            GetPointView = node.get("GetPointView").asText().equals("Y");
        if (node.get("GetPointIngView") != null)
            GetPointIngView = node.get("GetPointIngView").asText().equals("Y");
        if (node.get("GetRgPoint") != null)
            GetRgPoint = (float)node.get("GetRgPoint").asDouble();
        if (node.get("ModifyedRgPoint") != null)
            ModifyedRgPoint = (float)node.get("ModifyedRgPoint").asDouble();
        if (node.get("FullModeView") != null)
            FullModeView = node.get("FullModeView").asText().equals("Y");
        if (node.get("EasyModeView") != null)
            EasyModeView = node.get("EasyModeView").asText().equals("Y");
        if (node.get("Read1View") != null)
            Read1View = node.get("Read1View").asText().equals("Y");
        if (node.get("Read2View") != null)
            Read2View = node.get("Read2View").asText().equals("Y");
        if (node.get("Read3View") != null)
            Read3View = node.get("Read3View").asText().equals("Y");
        if (node.get("OpenDateView") != null)
            OpenDateView = node.get("OpenDateView").asText().equals("Y");
        if (node.get("OpenDate") != null)
            OpenDate = node.get("OpenDate").asText();
        if (node.get("EndDateView") != null)
            EndDateView = node.get("EndDateView").asText().equals("Y");
        if (node.get("EndDateFailView") != null)
            EndDateFailView = node.get("EndDateFailView").asText().equals("Y");
        if (node.get("EndDate") != null)
            EndDate = node.get("EndDate").asText();
        // Only steps 1 to 5 carry a view flag, while scores below go up to step 6, which is why
        // isStepView and getScoreStep accept different ranges.
        if (node.get("Step1View") != null)
            Step1View = node.get("Step1View").asText().equals("Y");
        if (node.get("Step2View") != null)
            Step2View = node.get("Step2View").asText().equals("Y");
        if (node.get("Step3View") != null)
            Step3View = node.get("Step3View").asText().equals("Y");
        if (node.get("Step4View") != null)
            Step4View = node.get("Step4View").asText().equals("Y");
        if (node.get("Step5View") != null)
            Step5View = node.get("Step5View").asText().equals("Y");
        if (node.get("ScoreStep1") != null)
            ScoreStep1 = node.get("ScoreStep1").asInt();
        if (node.get("ScoreStep2") != null)
            ScoreStep2 = node.get("ScoreStep2").asInt();
        if (node.get("ScoreStep3") != null)
            ScoreStep3 = node.get("ScoreStep3").asInt();
        if (node.get("ScoreStep4") != null)
            ScoreStep4 = node.get("ScoreStep4").asInt();
        if (node.get("ScoreStep5") != null)
            ScoreStep5 = node.get("ScoreStep5").asInt();
        if (node.get("ScoreStep6") != null)
            ScoreStep6 = node.get("ScoreStep6").asInt();
        if (node.get("RecentlyFullEasyCode") != null)
            RecentlyFullEasyCode = node.get("RecentlyFullEasyCode").asText();
        if (node.get("FullEasyCode") != null)
            FullEasyCode = node.get("FullEasyCode").asText();
        if (node.get("UseFullEasyYn") != null)
            UseFullEasyYn = node.get("UseFullEasyYn").asText().equals("Y");
        if (node.get("FullEasyYn") != null)
            FullEasyYn = node.get("FullEasyYn").asText().equals("Y");
        if (node.get("FullEasyView") != null)
            FullEasyView = node.get("FullEasyView").asText().equals("Y");
        if (node.get("PreviewFile1Exits") != null)
            PreviewFile1Exits = node.get("PreviewFile1Exits").asText().equals("Y");
        if (node.get("PreviewFile1Src") != null)
            PreviewFile1Src = node.get("PreviewFile1Src").asText();
        if (node.get("PreviewFile2Src") != null)
            PreviewFile2Src = node.get("PreviewFile2Src").asText();
        if (node.get("PreviewFile3Src") != null)
            PreviewFile3Src = node.get("PreviewFile3Src").asText();
        if (node.get("PreviewFile4Src") != null)
            PreviewFile4Src = node.get("PreviewFile4Src").asText();
        if (node.get("Publisher") != null)
            Publisher = node.get("Publisher").asText();
        if (node.get("ReadCount") != null)
            ReadCount = node.get("ReadCount").asInt();
        if (node.get("Keywords") != null)
            Keywords = node.get("Keywords").asText();
        if (node.get("Grade") != null)
            Grade = node.get("Grade").asText();
        if (node.get("ReaderLevel") != null)
            ReaderLevel = node.get("ReaderLevel").asText();
        if (node.get("RegistDate") != null)
            RegistDate = node.get("RegistDate").asText();
        if (node.get("TotalCompleteCount") != null)
            TotalCompleteCount = node.get("TotalCompleteCount").asInt();
        if (node.get("ClassName") != null)
            ClassName = node.get("ClassName").asText();
        if (node.get("OldBookCode") != null)
            OldBookCode = node.get("OldBookCode").asText();
        if (node.get("StudyStartedYn") != null)
            StudyStartedYn = node.get("StudyStartedYn").asText().equals("Y");
        if (node.get("TodayStudyYn") != null)
            TodayStudyYn = node.get("TodayStudyYn").asText().equals("Y");

        if (node.get("AnimationPath") != null)
            AnimationPath = node.get("AnimationPath").asText();
        if (node.get("LevelName") != null)
            LevelName = node.get("LevelName").asText();

        // 도서 다운로드 초기 상태 설정 (Pre-K 도서는 제외)
        boolean isAvailableDownload = isAvailableDownload();
        // This runs last because both helpers read BookCode and OldBookCode parsed above. For
        // example, BookCode "EB-PK01" gives (true, false) because it starts with "EB" but contains
        // "EB-PK", while BookCode "EB-1001" gives (true, true); if neither code matches, both
        // arguments are false.
        contentState = new ContentsDownloadState(isAvailableDownload, (isAvailableDownload && !isPreK()));
    }

    public String getBookId() {
        return BookId;
    }

    public String getSurfaceImage() {
        return SurfaceImage;
    }

    public String getBookCode() {
        return BookCode;
    }

    public String getRecommendedAge() {
        return RecommendedAge;
    }

    public boolean isRecommendedAgeTeen() {
        // An exact, case-sensitive match on "B"; a null or unparsed RecommendedAge gives false, as
        // does the adult check below for "C".
        return RecommendedAge != null && RecommendedAge.equals("B");
    }

    public boolean isRecommendedAgeAdult() {
        return RecommendedAge != null && RecommendedAge.equals("C");
    }

    public String getTitle() {
        return Title;
    }

    public String getAuthor() {
        return Author;
    }

    public String getTheme() {
        return Theme;
    }

    public int getPreferenceAverage() {
        return PreferenceAverage;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public String getLevelRoundId() {
        return LevelRoundId;
    }

    public String getBookLevel() {
        return BookLevel;
    }

    public String getNewBookLevel() {
        return NewBookLevel;
    }

    public float getRgPoint() {
        return RgPoint;
    }

    public float getEasyRgPoint() {
        return EasyRgPoint;
    }

    public int getPassCount() {
        return PassCount;
    }

    public int getPages() {
        return Pages;
    }

    public int getWordCount() {
        return WordCount;
    }

    public String getGenre() {
        return Genre;
    }

    public String getStudentId() {
        return StudentId;
    }

    public String getStudyId() {
        return StudyId;
    }

    public String getStudentHistoryId() {
        return StudentHistoryId;
    }

    public String getStudyStatus() {
        return StudyStatus;
    }

    public String getThisStudyStatus() {
        return ThisStudyStatus;
    }

    public String getStartButtonStatus() {
        return StartButtonStatus;
    }

    public String getClassId() {
        return ClassId;
    }

    public boolean isAverageView() {
        return AverageView;
    }

    public float getAverage() {
        return Average;
    }

    public boolean isGetPointView() {
        return GetPointView;
    }

    public boolean isGetPointIngView() {
        return GetPointIngView;
    }

    public float getGetRgPoint() {
        return GetRgPoint;
    }

    public float getModifyedRgPoint() {
        return ModifyedRgPoint;
    }

    public boolean isFullModeView() {
        return FullModeView;
    }

    public boolean isEasyModeView() {
        return EasyModeView;
    }

    public boolean isRead1View() {
        return Read1View;
    }

    public boolean isRead2View() {
        return Read2View;
    }

    public boolean isRead3View() {
        return Read3View;
    }

    public boolean isOpenDateView() {
        return OpenDateView;
    }

    public String getOpenDate() {
        return OpenDate;
    }

    public boolean isEndDateView() {
        return EndDateView;
    }

    public boolean isEndDateFailView() {
        return EndDateFailView;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean isStep1View() {
        return Step1View;
    }

    public boolean isStep2View() {
        return Step2View;
    }

    public boolean isStep3View() {
        return Step3View;
    }

    public boolean isStep4View() {
        return Step4View;
    }

    public boolean isStep5View() {
        return Step5View;
    }

    /**
     * Maps steps 1 to 5 onto their flags; any other number, including 0 and 6, returns false
     * instead of throwing.
     */
    public boolean isStepView(int step) {
        boolean ret = false;
        switch (step) {
            case 1:
                ret = Step1View;
                break;
            case 2:
                ret = Step2View;
                break;
            case 3:
                ret = Step3View;
                break;
            case 4:
                ret = Step4View;
                break;
            case 5:
                ret = Step5View;
                break;
        }
        return ret;
    }

    /**
     * Maps steps 1 to 6 onto their scores; any other number returns 0, which callers can't tell
     * apart from a real score of 0.
     */
    public int getScoreStep(int step) {
        int ret = 0;
        switch (step) {
            case 1:
                ret = ScoreStep1;
                break;
            case 2:
                ret = ScoreStep2;
                break;
            case 3:
                ret = ScoreStep3;
                break;
            case 4:
                ret = ScoreStep4;
                break;
            case 5:
                ret = ScoreStep5;
                break;
            case 6:
                ret = ScoreStep6;
                break;
        }
        return ret;
    }

    public int getScoreStep1() {
        return ScoreStep1;
    }

    public int getScoreStep2() {
        return ScoreStep2;
    }

    public int getScoreStep3() {
        return ScoreStep3;
    }

    public int getScoreStep4() {
        return ScoreStep4;
    }

    public int getScoreStep5() {
        return ScoreStep5;
    }

    public int getScoreStep6() {
        return ScoreStep6;
    }

    public String getRecentlyFullEasyCode() {
        return RecentlyFullEasyCode;
    }

    public String getFullEasyCode() {
        return FullEasyCode;
    }

    public boolean isUseFullEasyYn() {
        return UseFullEasyYn;
    }

    public boolean isFullEasyYn() {
        return FullEasyYn;
    }

    public boolean isFullEasyView() {
        return FullEasyView;
    }

    public boolean isPreviewFile1Exits() {
        return PreviewFile1Exits;
    }

    /**
     * Indexes outside 1 to 4 return the empty string, but an index in range whose key was absent
     * from the JSON returns null, so callers may see either.
     */
    public String getPreviewFileSrc(int idx) {
        String ret = "";
        switch (idx) {
            case 1: ret = PreviewFile1Src;
                break;
            case 2: ret = PreviewFile2Src;
                break;
            case 3: ret = PreviewFile3Src;
                break;
            case 4: ret = PreviewFile4Src;
                break;
        }
        return ret;
    }

    public String getPreviewFile1Src() {
        return PreviewFile1Src;
    }

    public String getPreviewFile2Src() {
        return PreviewFile2Src;
    }

    public String getPreviewFile3Src() {
        return PreviewFile3Src;
    }

    public String getPreviewFile4Src() {
        return PreviewFile4Src;
    }

    public String getPublisher() {
        return Publisher;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public String getKeywords() {
        return Keywords;
    }

    public String getGrade() {
        return Grade;
    }

    public String getReaderLevel() {
        return ReaderLevel;
    }

    public String getRegistDate() {
        return RegistDate;
    }

    public int getTotalCompleteCount() {
        return TotalCompleteCount;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getOldBookCode() {
        return OldBookCode;
    }

    public boolean isStudyStartedYn() {
        return StudyStartedYn;
    }

    public boolean isTodayStudyYn() {
        return TodayStudyYn;
    }

    public String getAnimationPath() {
        return AnimationPath;
    }

    public String getLevelName() {
        return LevelName;
    }

    /**
     * Returns null until parseJson has been called.
     */
    public ContentsDownloadState getContentState() {
        return contentState;
    }

    /**
     * True when BookCode starts with "EB" or OldBookCode starts with "YE". The match is
     * case-sensitive and tests only the start, so "eb-1" or "X-EB" do not qualify; null codes give
     * false.
     */
    public boolean isAvailableDownload() {
        return (BookCode != null && BookCode.startsWith("EB")) || (OldBookCode != null && OldBookCode.startsWith("YE"));
    }

    /**
     * Needs parseJson to have run first, because contentState is only created there and is
     * dereferenced without a check.
     */
    public void setContentDownloadState(boolean isDownload) {
        contentState.setDownloaded(isDownload);
    }

    /**
     * Matches "EB-PK" anywhere in BookCode rather than only at the start, so "EB-PK01" and
     * "XEB-PK01" both give true.
     */
    public boolean isPreK() {
        return BookCode != null && BookCode.contains("EB-PK");
    }

    /**
     * 전체/쉬운 단계 학습 모드를 사용할 수 있는 상태 유무
     */
    public boolean isEanbledFullEasyMode() {

        // 서버 값이 없으면 FullEasyCode로 직접 판단
        boolean ret = isUseFullEasyYn();
        // The code is tested only when the server flag is false and the code is non-empty. For
        // example, UseFullEasyYn "N" with FullEasyCode "093006" gives true, "093003" also gives
        // true, while any other code or an empty one gives false.
        if (!ret && !Util.isEmpty(FullEasyCode)) {
            if (FullEasyCode.equals(STUDY_MODE_EASY) || FullEasyCode.equals(STUDY_MODE_FULL))
                ret = true;
        }
        return ret;
    }
}
