/*
 * Holds one book entry from a student's reading history as returned by the web service, with Gson
 * binding each JSON key named in @SerializedName to its property. Scores, points and counts are
 * numeric, while dates, ids, codes and names stay raw strings that are not parsed or checked here.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.BookInfoBase
import com.google.gson.annotations.SerializedName

/**
 * Gson also fills any serialized fields that BookInfoBase declares, so a single history item
 * carries the base book data plus the fields below.
 */
class HistoryBookInfo : BookInfoBase() {
    /**
     * Numeric fields start at zero, so a key missing from the response reads as 0 rather than
     * null.
     */
    @SerializedName("Average")
    var average: Float = 0.0f
    @SerializedName("BonusPoint") var bonusPoint: Float = 0.0f
    @SerializedName("Preference") var preference: Float = 0.0f
    @SerializedName("RgPoint") var rgPoint: Float = 0.0f
    @SerializedName("RgPointCount") var rgPointCount: Int = 0
    @SerializedName("ScoreStep1") var scoreStep1: Float = 0.0f
    @SerializedName("ScoreStep2") var scoreStep2: Float = 0.0f
    @SerializedName("ScoreStep3") var scoreStep3: Float = 0.0f
    @SerializedName("ScoreStep4") var scoreStep4: Float = 0.0f
    @SerializedName("ScoreStep5") var scoreStep5: Float = 0.0f
    /**
     * Dates are kept as the text the service sent; comparing or formatting them is left to
     * callers.
     */
    @SerializedName("AssignDate") var assignDate: String = ""
    @SerializedName("ClassId") var classId: String = ""
    @SerializedName("ClassName") var className: String = ""
    @SerializedName("CompleteDate") var completeDate: String = ""
    @SerializedName("CourseName") var courseName: String = ""
    @SerializedName("FullEasyMode") var fullEasyMode: String = ""
    @SerializedName("OldBookCode") var oldBookCode: String = ""
    @SerializedName("RevisionStatusCode") var revisionStatusCode: String = ""
    @SerializedName("StatusCode") var statusCode: String = ""
    @SerializedName("StatusName") var statusName: String = ""
    @SerializedName("StudentHistoryId") var studentHistoryId: String = ""
    @SerializedName("StudyId") var studyId: String = ""
}
