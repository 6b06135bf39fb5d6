/*
 * Holds one book entry from a search response; Gson fills each field from the JSON key named in
 * its @SerializedName. Most values, flag strings such as addYn included, stay as text. The
 * read-only is... properties turn those flag strings into booleans through RGUtil.checkBoolean
 * each time they are read. The title required by BookInfoBase has no storage of its own and is
 * forwarded to topicTitle.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.BookInfoBase
import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * 도서 검색 결과입니다.
 */
class SearchBookInfo : BookInfoBase() {

    /**
     * Every field starts with a non-null value, so a response that omits a key leaves an empty
     * string or zero here rather than null.
     */
    @SerializedName("AddStudyCount")
    var addStudyCount: String = ""

    @SerializedName("AddYn")
    var addYn: String = ""

    @SerializedName("AnimationPath")
    var animationPath: String = ""

    @SerializedName("Author")
    var author: String = ""

    @SerializedName("ContentsId")
    var contentsId: String = ""

    @SerializedName("FailYn")
    var failYn: String = ""

    @SerializedName("FullEasyCode")
    var fullEasyCode: String = ""

    @SerializedName("GenreCode")
    var genreCode: String = ""

    @SerializedName("GenreName")
    var genreName: String = ""

    @SerializedName("ISBN")
    var iSBN: String = ""

    @SerializedName("LevelId")
    var levelId: String = ""

    @SerializedName("LevelName2")
    var levelName2: String = ""

    @SerializedName("LevelSortOrder")
    var levelSortOrder: String = ""

    @SerializedName("NewBookYn")
    var newBookYn: String = ""

    @SerializedName("OldBookCode")
    var oldBookCode: String = ""

    @SerializedName("PreferenceAverage")
    var preferenceAverage: String = ""

    @SerializedName("PreviewImage1")
    var previewImage1: String = ""

    @SerializedName("PreviewImage2")
    var previewImage2: String = ""

    @SerializedName("PreviewImage3")
    var previewImage3: String = ""

    @SerializedName("PreviewImage4")
    var previewImage4: String = ""

    @SerializedName("PreviewImage5")
    var previewImage5: String = ""

    @SerializedName("Publisher")
    var publisher: String = ""

    @SerializedName("PublisherType")
    var publisherType: String = ""

    @SerializedName("Round")
    var round: String = ""

    @SerializedName("SampleYn")
    var sampleYn: String = ""

    @SerializedName("SeriesName")
    var seriesName: String = ""

    @SerializedName("Status")
    var status: String = ""

    @SerializedName("Story")
    var story: String = ""

    @SerializedName("StudyTypeCode")
    var studyTypeCode: String = ""

    @SerializedName("StudyTypeName")
    var studyTypeName: String = ""

    @SerializedName("Theme")
    var theme: String = ""

    @SerializedName("TodayStudyYn")
    var todayStudyYn: String = ""

    @SerializedName("TopicTitle")
    var topicTitle: String = ""

    @SerializedName("LevelRoundTitle")
    var levelRoundTitle: String = ""

    @SerializedName("LevelRoundImage")
    var levelRoundImage: String = ""

    @SerializedName("WorkSheetPath")
    var workSheetPath: String = ""

    /**
     * Unlike the other string fields, the book point starts as "0.0", so a missing key reads as
     * the text of zero rather than an empty string.
     */
    @SerializedName("BookPoint")
    var bookPoint: String = "0.0"

    @SerializedName("BackgroundImage")
    var backgroundImage: String = ""

    /**
     * From here on, the counts and points are typed as Int or Float, so Gson parses them as
     * numbers instead of keeping the raw text.
     */
    @SerializedName("Pages")
    var pages: Int = 0

    @SerializedName("ReadCount")
    var readCount: Int = 0

    @SerializedName("RgPoint1")
    var rgPoint1: Float = 0f

    @SerializedName("RgPoint2")
    var rgPoint2: Float = 0f

    @SerializedName("RgPointCount")
    var rgPointCount: Int = 0

    @SerializedName("StudyCount")
    var studyCount: Int = 0

    @SerializedName("TotalCount")
    var totalCount: Int = 0

    @SerializedName("WordCount")
    var wordCount: Int = 0

    /**
     * Reading title returns topicTitle and assigning it writes topicTitle, so both names always
     * show the same value; for example, setting title to "A" makes topicTitle "A".
     */
    override var title: String
        get() = topicTitle
        set(value) {
            topicTitle = value
        }

    /**
     * Computed on every read, not cached, so changing addYn later also changes isAddYn; the same
     * holds for each flag property below.
     */
    val isAddYn: Boolean
        get() = RGUtil.checkBoolean(addYn)

    val isFailYn: Boolean
        get() = RGUtil.checkBoolean(failYn)

    val isNewBookYn: Boolean
        get() = RGUtil.checkBoolean(newBookYn)

    val isSampleYn: Boolean
        get() = RGUtil.checkBoolean(sampleYn)

    /**
     * Like the others, this gives whatever RGUtil.checkBoolean returns for the raw todayStudyYn
     * text, including its empty initial value.
     */
    val isTodayStudyYn: Boolean
        get() = RGUtil.checkBoolean(todayStudyYn)
}
