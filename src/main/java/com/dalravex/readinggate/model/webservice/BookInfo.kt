/*
 * Holds one book record returned by the web service, with each Kotlin property bound to its JSON
 * key through a Gson @SerializedName annotation, while extending BookInfoBase. The overridden base
 * properties surfaceImagePath and levelName keep no value of their own and forward to surfaceImage
 * and bookCode. Flags are kept as the raw strings the service sends, mostly defaulting to "N", and
 * each is* method hands one of them to RGUtil.checkBoolean and returns the result. The only state
 * is the properties themselves, and no call order is required.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.BookInfoBase
import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Turns off the property-naming inspection for this class.
 */
@Suppress("PropertyName")
/**
 * 클래스 내용 : 학생이 해야하는 책 정보
 */
class BookInfo : BookInfoBase() {
    /**
     * Has no backing field: reads and writes go straight to surfaceImage, so setting either name
     * changes the same value.
     */
    override var surfaceImagePath: String
        get() = surfaceImage
        set(value) {
            surfaceImage = value
        }
    /**
     * Forwards to bookCode, not bookLevel or newBookLevel, so a caller reading levelName through
     * BookInfoBase gets the book code, and assigning it overwrites bookCode.
     */
    override var levelName: String
        get() = bookCode
        set(value) {
            bookCode = value
        }
    /**
     * Every declared property has an initializer, so the class has a no-argument constructor. When
     * Gson builds an instance through that constructor, a key missing from the JSON keeps the
     * default written here: "" for text, "N" for flags, and 0 or 0f for numbers.
     */
    @SerializedName("AnimationPath")
    var animationPath: String = ""
    @SerializedName("Author")
    var author: String = ""
    @SerializedName("AverageView")
    var averageView: String = "N"
    @SerializedName("BookCode")
    var bookCode: String = ""
    @SerializedName("BookLevel")
    var bookLevel: String = ""
    @SerializedName("BookMarkYn")
    var bookMarkYn: String = "N"
    @SerializedName("ClassId")
    var classId: String = ""
    @SerializedName("ClassName")
    var className: String = ""
    @SerializedName("EasyModeView")
    var easyModeView: String = "N"
    @SerializedName("EndDate")
    var endDate: String = ""
    @SerializedName("EndDateFailView")
    var endDateFailView: String = "N"
    @SerializedName("EndDateView")
    var endDateView: String = "N"
    /**
     * Average and the point fields are numeric (Float), so the JSON must carry a number or a
     * numeric string for them to parse.
     */
    @SerializedName("Average")
    var average: Float = 0f
    @SerializedName("EasyRgPoint")
    var easyRgPoint: Float = 0f
    @SerializedName("GetRgPoint")
    var getRgPoint: Float = 0f
    @SerializedName("ModifyedRgPoint")
    var modifyedRgPoint: Float = 0f
    @SerializedName("RgPoint")
    var rgPoint: Float = 0f
    /**
     * Counts default to 0 when the key is absent from the response.
     */
    @SerializedName("TotalCompleteCount")
    var totalCompleteCount: Int = 0
    @SerializedName("ReadCount")
    var readCount: Int = 0
    @SerializedName("PassCount")
    var passCount: Int = 0
    @SerializedName("FullEasyCode")
    var fullEasyCode: String = ""
    @SerializedName("FullEasyView")
    var fullEasyView: String = "N"
    @SerializedName("FullEasyYn")
    var fullEasyYn: String = "N"
    @SerializedName("FullModeView")
    var fullModeView: String = "N"
    @SerializedName("Genre")
    var genre: String = ""
    @SerializedName("GetPointIngView")
    var getPointIngView: String = "N"
    @SerializedName("GetPointView")
    var getPointView: String = "N"
    @SerializedName("Grade")
    var grade: String = ""
    @SerializedName("Keywords")
    var keywords: String = ""
    @SerializedName("NewBookLevel")
    var newBookLevel: String = ""
    @SerializedName("OldBookCode")
    var oldBookCode: String = ""
    @SerializedName("OpenDate")
    var openDate: String = ""
    @SerializedName("OpenDateView")
    var openDateView: String = "N"
    @SerializedName("Pages")
    var pages: Int = 0
    /**
     * Kept as a String with default "0", unlike the numeric average field, so callers must convert
     * it themselves before doing arithmetic.
     */
    @SerializedName("PreferenceAverage")
    var preferenceAverage: String = "0"
    /**
     * Only the first preview file has a matching flag. The other three preview sources have no
     * flag, and isPreviewFile1Exits is the only way this class reports whether a preview exists.
     */
    @SerializedName("PreviewFile1Exits")
    var previewFile1Exits: String = "N"
    @SerializedName("PreviewFile1Src")
    var previewFile1Src: String = ""
    @SerializedName("PreviewFile2Src")
    var previewFile2Src: String = ""
    @SerializedName("PreviewFile3Src")
    var previewFile3Src: String = ""
    @SerializedName("PreviewFile4Src")
    var previewFile4Src: String = ""
    @SerializedName("Publisher")
    var publisher: String = ""
    @SerializedName("Read1View")
    var read1View: String = "N"
    @SerializedName("Read2View")
    var read2View: String = "N"
    @SerializedName("Read3View")
    var read3View: String = "N"
    @SerializedName("ReaderLevel")
    var readerLevel: String = ""
    @SerializedName("RecentlyFullEasyCode")
    var recentlyFullEasyCode: String = ""
    @SerializedName("RecommendedAge")
    var recommendedAge: String = ""
    @SerializedName("RegistDate")
    var registDate: String = ""
    /**
     * The six step scores are held as raw strings with an empty default. No parsing happens here,
     * so an empty value means the response had no score for that step.
     */
    @SerializedName("ScoreStep1")
    var scoreStep1: String = ""
    @SerializedName("ScoreStep2")
    var scoreStep2: String = ""
    @SerializedName("ScoreStep3")
    var scoreStep3: String = ""
    @SerializedName("ScoreStep4")
    var scoreStep4: String = ""
    @SerializedName("ScoreStep5")
    var scoreStep5: String = ""
    @SerializedName("ScoreStep6")
    var scoreStep6: String = ""
    @SerializedName("SeriesName")
    var seriesName: String = ""
    @SerializedName("StartButtonStatus")
    var startButtonStatus: String = ""
    /**
     * There are five step view flags but six step scores, so ScoreStep6 has no visibility flag in
     * this class.
     */
    @SerializedName("Step1View")
    var step1View: String = "N"
    @SerializedName("Step2View")
    var step2View: String = "N"
    @SerializedName("Step3View")
    var step3View: String = "N"
    @SerializedName("Step4View")
    var step4View: String = "N"
    @SerializedName("Step5View")
    var step5View: String = "N"
    /**
     * Identifiers are kept as strings and default to empty when absent. This class does not check
     * them.
     */
    @SerializedName("StudentHistoryId")
    var studentHistoryId: String = ""
    @SerializedName("StudentId")
    var studentId: String = ""
    @SerializedName("StudyId")
    var studyId: String = ""
    @SerializedName("StudyStartedYn")
    var studyStartedYn: String = "N"
    @SerializedName("StudyStatus")
    var studyStatus: String = ""
    @SerializedName("SurfaceImage")
    var surfaceImage: String = ""
    @SerializedName("Synopsis")
    var synopsis: String = ""
    @SerializedName("Theme")
    var theme: String = ""
    @SerializedName("ThisStudyStatus")
    var thisStudyStatus: String = ""
    @SerializedName("TodayStudyYn")
    var todayStudyYn: String = "N"
    @SerializedName("UseFullEasyYn")
    var useFullEasyYn: String = "N"
    @SerializedName("WordCount")
    var wordCount: Int = 0
    @SerializedName("WorkSheetPath")
    var workSheetPath: String = ""
    @SerializedName("BtnStartStatus")
    var btnStartStatus: String = ""
    @SerializedName("VocabularyPath")
    var vocabularyPath: String = ""

    /**
     * The result depends entirely on RGUtil.checkBoolean. With the default "N" stored in
     * averageView, this returns whatever checkBoolean gives for "N".
     */
    fun isAverageView(): Boolean {
        return RGUtil.checkBoolean(averageView)
    }

    fun isEasyModeView(): Boolean {
        return RGUtil.checkBoolean(easyModeView)
    }

    fun isEndDateFailView(): Boolean {
        return RGUtil.checkBoolean(endDateFailView)
    }

    fun isEndDateView(): Boolean {
        return RGUtil.checkBoolean(endDateView)
    }

    fun isFullEasyView(): Boolean {
        return RGUtil.checkBoolean(fullEasyView)
    }

    /**
     * Reads the same kind of string flag as the *View methods. The Yn-named flags differ from the
     * View flags only in which JSON key fills them.
     */
    fun isFullEasyYn(): Boolean {
        return RGUtil.checkBoolean(fullEasyYn)
    }

    fun isFullModeView(): Boolean {
        return RGUtil.checkBoolean(fullModeView)
    }

    fun isGetPointIngView(): Boolean {
        return RGUtil.checkBoolean(getPointIngView)
    }

    fun isGetPointView(): Boolean {
        return RGUtil.checkBoolean(getPointView)
    }

    fun isOpenDateView(): Boolean {
        return RGUtil.checkBoolean(openDateView)
    }

    /**
     * Reads previewFile1Exits exactly as the service sent it. previewFile1Src is not checked, so a
     * true result does not guarantee that the source string is non-empty.
     */
    fun isPreviewFile1Exits(): Boolean {
        return RGUtil.checkBoolean(previewFile1Exits)
    }

    fun isRead1View(): Boolean {
        return RGUtil.checkBoolean(read1View)
    }

    fun isRead2View(): Boolean {
        return RGUtil.checkBoolean(read2View)
    }

    fun isRead3View(): Boolean {
        return RGUtil.checkBoolean(read3View)
    }

    fun isStep1View(): Boolean {
        return RGUtil.checkBoolean(step1View)
    }

    fun isStep2View(): Boolean {
        return RGUtil.checkBoolean(step2View)
    }

    fun isStep3View(): Boolean {
        return RGUtil.checkBoolean(step3View)
    }

    fun isStep4View(): Boolean {
        return RGUtil.checkBoolean(step4View)
    }

    fun isStep5View(): Boolean {
        return RGUtil.checkBoolean(step5View)
    }

    /**
     * studyStartedYn defaults to "N" before parsing, so a response without that key gives the same
     * result as an explicit "N".
     */
    fun isStudyStartedYn(): Boolean {
        return RGUtil.checkBoolean(studyStartedYn)
    }

    fun isTodayStudyYn(): Boolean {
        return RGUtil.checkBoolean(todayStudyYn)
    }

    fun isUseFullEasyYn(): Boolean {
        return RGUtil.checkBoolean(useFullEasyYn)
    }

    /**
     * bookMarkYn is the only flag declared near the top of the class, but it is checked the same
     * way as every other flag.
     */
    fun isBookMarkYn(): Boolean {
        return RGUtil.checkBoolean(bookMarkYn)
    }
}
