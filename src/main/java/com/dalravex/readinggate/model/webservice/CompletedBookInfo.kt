/*
 * Holds one completed-book record as parsed by Gson, on top of the fields inherited from
 * BookInfoBase. Each property maps to a JSON key through @SerializedName, so renaming a Kotlin
 * property leaves parsing unchanged, but changing an annotation string breaks it. Three computed
 * properties turn raw values into flags for callers: two pass "Yn" strings to RGUtil.checkBoolean,
 * and one compares the numeric average against a fixed cutoff.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.BookInfoBase
import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances through the no-argument constructor, so each initializer below is the
 * value a property keeps when its key is missing from the JSON.
 */
class CompletedBookInfo : BookInfoBase() {
    /**
     * Counters and scores arrive as JSON numbers and default to 0 or 0f.
     */
    @SerializedName("AnswerCount")
    var answerCount = 0
    @SerializedName("Average")
    var average = 0f
    /**
     * Revision counters come in finished/ongoing pairs for each prefix, plus an unprefixed pair at
     * RevisionFinishCount.
     */
    @SerializedName("BrRevisionFinishCount")
    var brRevisionFinishCount = 0
    @SerializedName("BrRevisionOngoingCount")
    var brRevisionOngoingCount = 0
    @SerializedName("CntStudyDays")
    var cntStudyDays = 0
    @SerializedName("LcRevisionFinishCount")
    var lcRevisionFinishCount = 0
    @SerializedName("LcRevisionOngoingCount")
    var lcRevisionOngoingCount = 0
    @SerializedName("ListeningCount")
    var listeningCount = 0
    @SerializedName("ReadingCount")
    var readingCount = 0
    @SerializedName("ReadingCount2")
    var readingCount2 = 0
    @SerializedName("RevisionFinishCount")
    var revisionFinishCount = 0
    @SerializedName("RevisionOngoingCount")
    var revisionOngoingCount = 0
    @SerializedName("RgPoint")
    var rgPoint = 0f
    @SerializedName("WrRevisionFinishCount")
    var wrRevisionFinishCount = 0
    @SerializedName("WrRevisionOngoingCount")
    var wrRevisionOngoingCount = 0
    @SerializedName("WritingCount")
    var writingCount = 0
    /**
     * From here on, values are kept as strings, including dates and step scores, so any arithmetic
     * or date handling is left to callers.
     */
    @SerializedName("No")
    var no = ""
    @SerializedName("StudyId")
    var studyId = ""
    @SerializedName("LevelId")
    var levelId = ""
    @SerializedName("RegistDate")
    var registDate = ""
    @SerializedName("RegistId")
    var registId = ""
    @SerializedName("ClassId")
    var classId = ""
    @SerializedName("ClassName")
    var className = ""
    @SerializedName("StudentHistoryId")
    var studentHistoryId = ""
    @SerializedName("StudentId")
    var studentId = ""
    @SerializedName("Name")
    var name = ""
    @SerializedName("NameEng")
    var nameEng = ""
    @SerializedName("CourseName")
    var courseName = ""
    @SerializedName("Assigner")
    var assigner = ""
    @SerializedName("AssignDate")
    var assignDate = ""
    @SerializedName("OpenDate")
    var openDate = ""
    @SerializedName("DueDate")
    var dueDate = ""
    @SerializedName("CompleteDate")
    var completeDate = ""
    @SerializedName("ScoreStep1")
    var scoreStep1 = ""
    @SerializedName("ScoreStep2")
    var scoreStep2 = ""
    @SerializedName("ScoreStep3")
    var scoreStep3 = ""
    @SerializedName("ScoreStep4")
    var scoreStep4 = ""
    @SerializedName("ScoreStep5")
    var scoreStep5 = ""
    @SerializedName("ReTest")
    var reTest = ""
    @SerializedName("BonusPoint")
    var bonusPoint = ""
    @SerializedName("Preference")
    var preference = ""
    @SerializedName("StatusCode")
    var statusCode = ""
    @SerializedName("StatusName")
    var statusName = ""
    /**
     * Defaults to "N" rather than an empty string, so a record without this key still carries an
     * explicit Yn value for isDeleteYn.
     */
    @SerializedName("DeleteYn")
    var deleteYn = "N"
    @SerializedName("RevisionStatusCode")
    var revisionStatusCode = ""
    @SerializedName("PreviewImage1")
    var previewImage1 = ""
    @SerializedName("PreviewImage2")
    var previewImage2 = ""
    @SerializedName("PreviewImage3")
    var previewImage3 = ""
    @SerializedName("PreviewImage4")
    var previewImage4 = ""
    @SerializedName("Theme")
    var theme = ""
    @SerializedName("SeriesName")
    var seriesName = ""
    @SerializedName("Story")
    var story = ""
    @SerializedName("PreferenceAverage")
    var preferenceAverage = ""
    @SerializedName("PublisherType")
    var publisherType = ""
    @SerializedName("SortOrder")
    var sortOrder = ""
    @SerializedName("CourseCode")
    var courseCode = ""
    @SerializedName("RgPointCount")
    var rgPointCount = ""
    @SerializedName("FullEasyMode")
    var fullEasyMode = ""
    @SerializedName("OldBookCode")
    var oldBookCode = ""
    /**
     * Defaults to "0.0", so a missing key still yields a string that parses as a number.
     */
    @SerializedName("BookPoint")
    var bookPoint = "0.0"
    @SerializedName("Author")
    var author = ""
    @SerializedName("Publisher")
    var publisher = ""
    @SerializedName("ISBN")
    var iSBN = ""
    @SerializedName("WorkBookPrintYn")
    var workBookPrintYn = "N"
    @SerializedName("AnimationPath")
    var animationPath = ""
    @SerializedName("RevisionSubmitDate")
    var revisionSubmitDate = ""
    @SerializedName("RevisionStatusName")
    var revisionStatusName = ""
    /**
     * Evaluated on each read, so a change to workBookPrintYn shows up immediately.
     */
    val isWorkBookPrintYn: Boolean
        get() = RGUtil.checkBoolean(workBookPrintYn)
    val isDeleteYn: Boolean
        get() = RGUtil.checkBoolean(deleteYn)
    /**
     * The cutoff is inclusive: an average of 70.0 passes and 69.9 does not, and the default 0f
     * counts as not passed.
     */
    val isPassed: Boolean
        get() = average >= 70
}
