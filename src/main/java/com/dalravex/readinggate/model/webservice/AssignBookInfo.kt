/*
 * Holds one assigned-book record that Gson parses from web service JSON. Each @SerializedName
 * gives the JSON key that fills a property. Most values, flags and scores included, stay as
 * strings. isDeleteYn and isIsRevision turn their two flag strings into Booleans through
 * RGUtil.checkBoolean.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.BookInfoBase
import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

class AssignBookInfo : BookInfoBase() {
    /**
     * A key missing from the JSON leaves its Kotlin default, because the class has a no-arg
     * constructor. The point fields start as "0.0" and the rest as empty strings or zero.
     */
    @SerializedName("BookPoint")
    var bookPoint: String = "0.0"

    @SerializedName("EasyRgPoint")
    var easyRgPoint: String = "0.0"

    fun isDeleteYn(): Boolean {
        return RGUtil.checkBoolean(deleteYn)
    }
    @SerializedName("AssignDate")
    var assignDate: String = ""
    @SerializedName("ClassId")
    var classId: String = ""
    @SerializedName("ClassName")
    var className: String = ""
    @SerializedName("DeleteYn")
    var deleteYn: String = ""
    /**
     * These two keys are snake_case, so the property names copy the JSON keys exactly.
     */
    @SerializedName("first_quiz_id")
    var first_quiz_id: String = ""
    @SerializedName("first_step")
    var first_step: String = ""
    @SerializedName("FullEasyMode")
    var fullEasyMode: String = ""
    @SerializedName("isRevision")
    var isRevision: String = ""

    fun isIsRevision(): Boolean {
        return RGUtil.checkBoolean(isRevision)
    }
    @SerializedName("RgPointCount")
    var rgPointCount: Int = 0
    @SerializedName("OldBookCode")
    var oldBookCode: String = ""
    @SerializedName("OpenDate")
    var openDate: String = ""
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
    @SerializedName("SeriesName")
    var seriesName: String = ""
    @SerializedName("StudentHistoryId")
    var studentHistoryId: String = ""
    @SerializedName("StudyId")
    var studyId: String = ""
    @SerializedName("Theme")
    var theme: String = ""
}
