/*
 * Holds a student's account and settings record as received from a web service, mapped field by
 * field from JSON through Gson's SerializedName keys. Almost every flag arrives as a string. The
 * class pairs those strings with is* methods that turn each into a Boolean through
 * RGUtil.checkBoolean, so callers read flags through the methods rather than comparing the raw
 * text. The object has no logic beyond these conversions and needs no call order, and its
 * properties stay mutable after parsing.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can use it, which leaves a field at its empty string or 0 when its key is absent from the JSON.
 * Keys match case-sensitively, so "donationBookCnt" with its lowercase start must arrive exactly
 * that way, and "AdjustCnt" fills adjustCount despite the different property name. As a data
 * class, equals, hashCode and copy cover all the constructor properties.
 */
data class UserData(
    @SerializedName("StudentId")
    var studentId: String = "",
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("LoginId")
    var loginId: String = "",
    @SerializedName("RevisionCount")
    var revisionCount: String = "",
    @SerializedName("StudentEmail")
    var studentEmail: String = "",
    @SerializedName("ParentCellPhone")
    var parentCellPhone: String = "",
    @SerializedName("ParentEmail")
    var parentEmail: String = "",
    @SerializedName("ParentName")
    var parentName: String = "",
    @SerializedName("PhotoFilename2")
    var photoFilename2: String = "",
    @SerializedName("AttendSmsYn")
    var attendSmsYn: String = "",
    @SerializedName("WeeklySmsYn")
    var weeklySmsYn: String = "",
    @SerializedName("MonthlySmsYn")
    var monthlySmsYn: String = "",
    @SerializedName("StudySetupYn")
    var studySetupYn: String = "",
    @SerializedName("BrCount")
    var brCount: String = "",
    @SerializedName("RgPoint")
    var rgPoint: String = "",
    @SerializedName("StudyEndDate")
    var studyEndDate: String = "",
    @SerializedName("StudyEndDay")
    var studyEndDay: String = "",
    @SerializedName("LevelTestYn")
    var levelTestYn: String = "",
    @SerializedName("LastLevelTest")
    var lastLevelTest: String = "",
    @SerializedName("LastLevelUp")
    var lastLevelUp: String = "",
    @SerializedName("ClassId")
    var classId: String = "",
    @SerializedName("ClassName")
    var className: String = "",
    @SerializedName("StudyAbleYn")
    var studyAbleYn: String = "",
    @SerializedName("StudyAbleYnMsg")
    var studyAbleYnMsg: String = "",
    @SerializedName("PushYn")
    var pushYn: String = "",
    @SerializedName("AdjustStatus")
    var adjustStatus: String = "",
    @SerializedName("AdjustCnt")
    var adjustCount: Int = 0,
    @SerializedName("StartScreen")
    var startScreen: String = "",
    @SerializedName("ViewStep3Hint")
    var viewStep3Hint: String = "",
    @SerializedName("ViewStep2Skip")
    var viewStep2Skip: String = "",
    @SerializedName("EBKListenRepeat")
    var eBKListenRepeat: String = "",
    @SerializedName("EB1ListenRepeat")
    var eB1ListenRepeat: String = "",
    @SerializedName("SmsStudyReportYn")
    var smsStudyReportYn: String = "",
    @SerializedName("OverseasYn")
    var overseasYn: String = "",
    @SerializedName("StudyReadingUnitId")
    var studyReadingUnitId: String = "",
    @SerializedName("CntThisYear")
    var cntThisYear: Int = 0,
    @SerializedName("SuspendStart")
    var suspendStart: String = "",
    @SerializedName("SuspendEnd")
    var suspendEnd: String = "",
    @SerializedName("AddAbleStudyYn")
    var addAbleStudyYn: String = "",
    @SerializedName("BookWizardYn")
    var bookWizardYn: String = "",
    @SerializedName("StudyLevelName")
    var studyLevelName: String = "",
    @SerializedName("AttendYn")
    var attendYn: String = "",
    @SerializedName("CountStudyYn")
    var countStudyYn: String = "",
    @SerializedName("ExperienceClass")
    var experienceClass: String = "",
    @SerializedName("NeedGroupClassYn")
    var needGroupClassYn: String = "",
    @SerializedName("ChangeClassDateYn")
    var changeClassDateYn: String = "",
    @SerializedName("CancelButtonYn")
    var cancelButtonYn: String = "",
    @SerializedName("donationBookCnt")
    var donationBookCnt: Int = 0,
    @SerializedName("LibraryFindSortName")
    var libraryFindSortName: String = "",
    @SerializedName("LibraryStatusName")
    var libraryStatusName: String = "",
    @SerializedName("LibraryGenreName")
    var libraryGenreName: String = "",
    @SerializedName("LibraryPBFindSortName")
    var libraryPBFindSortName: String = "",
    @SerializedName("LibraryPBStatusName")
    var libraryPBStatusName: String = "",
    @SerializedName("LibraryPBGenreName")
    var libraryPBGenreName: String = "",
    @SerializedName("LibraryKinderCourseName")
    var libraryKinderCourseName: String = "",
    @SerializedName("RegistDate")
    var registDate: String = "",
    @SerializedName("ViewRecommendBooksYn")
    var viewRecommendBooksYn: String = "",
    @SerializedName("StudyEBUseYn")
    var studyEBUseYn: String = "",
    @SerializedName("StudyPBUseYn")
    var studyPBUseYn: String = "",
    @SerializedName("UseDodoAbcYn")
    var useDodoAbcYn: String = "",
    @SerializedName("ViewLevelUpYn")
    var viewLevelUpYn: String = "",
    @SerializedName("ViewVocaYn")
    var viewVocaYn: String = "",
    @SerializedName("StudentWorkSheetYn")
    var studentWorkSheetYn: String = "",
    @SerializedName("CustomerUse")
    var customerUse: String = "",
) {
    // Each is* method below reads exactly one string property and passes it to
    // RGUtil.checkBoolean. Which texts count as true is decided in that helper, not here, so a
    // change in the server's flag format is handled there rather than in each method.
    fun isAttendSms(): Boolean {
        return RGUtil.checkBoolean(attendSmsYn)
    }

    fun isWeeklySms(): Boolean {
        return RGUtil.checkBoolean(weeklySmsYn)
    }

    fun isMonthlySms(): Boolean {
        return RGUtil.checkBoolean(monthlySmsYn)
    }

    fun isStudySetup(): Boolean {
        return RGUtil.checkBoolean(studySetupYn)
    }

    fun isLevelTest(): Boolean {
        return RGUtil.checkBoolean(levelTestYn)
    }

    // Only studyAbleYn is consulted; studyAbleYnMsg, the text paired with it, is not, so callers
    // that need the message must read that property themselves.
    fun isStudyAble(): Boolean {
        return RGUtil.checkBoolean(studyAbleYn)
    }

    fun isPush(): Boolean {
        return RGUtil.checkBoolean(pushYn)
    }

    // viewStep3Hint and viewStep2Skip lack the Yn suffix in their property names but still go
    // through the same flag conversion.
    fun isViewStep3Hint(): Boolean {
        return RGUtil.checkBoolean(viewStep3Hint)
    }

    fun isViewStep2Skip(): Boolean {
        return RGUtil.checkBoolean(viewStep2Skip)
    }

    // From here on several method names keep the Yn suffix, unlike isAttendSms, but every one of
    // them returns a plain Boolean just the same.
    fun isSmsStudyReportYn(): Boolean {
        return RGUtil.checkBoolean(smsStudyReportYn)
    }

    fun isOverseasYn(): Boolean {
        return RGUtil.checkBoolean(overseasYn)
    }

    fun isAddAbleStudy(): Boolean {
        return RGUtil.checkBoolean(addAbleStudyYn)
    }

    fun isBookWizard(): Boolean {
        return RGUtil.checkBoolean(bookWizardYn)
    }

    fun isAttend(): Boolean {
        return RGUtil.checkBoolean(attendYn)
    }

    fun isCountStudy(): Boolean {
        return RGUtil.checkBoolean(countStudyYn)
    }

    // experienceClass has no Yn suffix and reads like a label, yet here it goes through the same
    // checkBoolean conversion as the flags.
    fun isExperienceClass(): Boolean {
        return RGUtil.checkBoolean(experienceClass)
    }

    fun isNeedGroupClassYn(): Boolean {
        return RGUtil.checkBoolean(needGroupClassYn)
    }

    fun isChangeClassDateYn(): Boolean {
        return RGUtil.checkBoolean(changeClassDateYn)
    }

    fun isCancelButtonYn(): Boolean {
        return RGUtil.checkBoolean(cancelButtonYn)
    }

    fun isViewRecommendBooksYn(): Boolean {
        return RGUtil.checkBoolean(viewRecommendBooksYn)
    }

    // studyEBUseYn and studyPBUseYn are separate flags, so both, either or neither may be true;
    // nothing in this class keeps them exclusive.
    fun isStudyEBUseYn(): Boolean {
        return RGUtil.checkBoolean(studyEBUseYn)
    }

    fun isStudyPBUseYn(): Boolean {
        return RGUtil.checkBoolean(studyPBUseYn)
    }

    fun isUseDodoAbcYn(): Boolean {
        return RGUtil.checkBoolean(useDodoAbcYn)
    }

    fun isViewLevelUpYn(): Boolean {
        return RGUtil.checkBoolean(viewLevelUpYn)
    }

    fun isViewVocaYn(): Boolean {
        return RGUtil.checkBoolean(viewVocaYn)
    }

    // The integer properties adjustCount, cntThisYear and donationBookCnt have no accessor of this
    // kind; callers read them directly, and each defaults to 0 when its key is missing.
    fun isStudentWorkSheetYn(): Boolean {
        return RGUtil.checkBoolean(studentWorkSheetYn)
    }

}
