/*
 * Holds one student's profile as plain fields. parseJson fills them from a JSON object, the
 * getters read them back, and a few setters can overwrite single values afterwards. Parsing copies
 * each key that is present into the field of the same name. Y/N text becomes booleans, and numbers
 * go through Jackson's asInt or asDouble. Each parse also resets the student-history list to
 * empty, so setStudentHistoryList has to be called after parseJson for a history to stay attached.
 * The one-letter AdjustStatus code feeds the three isAdjustStudy predicates at the end.
 */
package com.dalravex.readinggate.legacy.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class UserData extends JsonStruct
{
    /**
     * Field names match the JSON keys that parseJson reads, letter for letter and case-sensitive.
     * Reference fields stay null until a parse supplies their key.
     */
    private String StudentId;
    private String Name;
    private String NameEng;
    private String LevelTest;
    private String CourseCode;
    private String CourseName;
    private String SchoolId;
    private String SchoolName;
    private String GradeCode;
    private String GradeName;
    private String StudentCellPhone;
    private String StudentEmail;
    private String ParentCellPhone;
    private String ParentEmail;
    private String ParentName;
    private String Telephone;
    private String Postcode;
    private String Address;
    private String DetailAddress;
    private String Memo;
    /**
     * Y/N flags default to false, so a record whose JSON lacks the key reads as "N".
     */
    private boolean PhotoYn = false;
    private String PhotoFilename1;
    private String PhotoFilename2;
    private String LevelCode;
    private String LevelName;
    /**
     * Numeric fields default to 0 and keep that value when their key is absent.
     */
    private int BrCount = 0;
    private float RgPoint = 0;
    private boolean ChangePasswordYn = false;
    private String PersonalInfoDate;
    private String PasswordCellPhone;
    private String PasswordQuestion;
    private String PasswordAnswer;
    private String RegistDate;
    private String RegistStaffId;
    private String RegistStaffName;
    private String ModifyDate;
    private String ModifyStaffId;
    private String ModifyStaffName;
    private String StudyEndDate;
    private int StudyEndDay = 0;
    private int MessageCount = 0;
    private boolean LevelTestYn = false;
    private String LastLevelUp;
    private String LastLevelTest;
    private String LevelHistory;
    private float RemainingRgPoint = 0;
    private String ClassName;
    private String ClassId;
    private int BoardNewCnt = 0;
    private boolean StudyAbleYn = false;
    private String StudyAbleYnMsg;
    private boolean PushYn = false;
    private int CntThisYear = 0;
    private String SuspendStart;
    private String SuspendEnd;
    private boolean AddAbleStudyYn = false;
    /**
     * This list is never read from JSON. It is null until parseJson or setStudentHistoryList runs.
     */
    private ArrayList<StudentHistory> arrStudentHistory;
    private String AdjustStatus;
    // adjustStatus = Y[조절학습 선택가능] , S[조절학습 학습중] , K[조절학습 장학생]
    private boolean BookWizardYn = false;
    /**
     * Unlike the other fields, this one starts lowercase, and parseJson reads the key
     * "donationBookCnt" in exactly that case.
     */
    private int donationBookCnt = 0;
    private boolean ExperienceClass = false;
    private boolean NeedGroupClassYn = false;

    /**
     * Overrides the base parser and adds the profile fields on top of whatever the parent
     * extracts.
     */
    @Override
    public void parseJson(JsonNode root)
    {
        // The parent parser runs before the null check, so it still receives the root when the
        // root is null. With a null root, no field here is changed.
        super.parseJson(root);

        //기본 데이터
        if(root == null)
            return;
        // JsonNode.get returns null only when the key is missing, so a missing key leaves the
        // field's earlier value alone. Reparsing with a partial object therefore mixes old and new
        // values. A key whose JSON value is null is still present, and asText on it gives the text
        // "null".
        if(root.get("StudentId") != null)
            StudentId = root.get("StudentId").asText();
        if(root.get("Name") != null)
            Name = root.get("Name").asText();
        if(root.get("NameEng") != null)
            NameEng = root.get("NameEng").asText();
        if(root.get("LevelTest") != null)
            LevelTest = root.get("LevelTest").asText();
        if(root.get("CourseCode") != null)
            CourseCode = root.get("CourseCode").asText();
        if(root.get("CourseName") != null)
            CourseName = root.get("CourseName").asText();
        if(root.get("SchoolId") != null)
            SchoolId = root.get("SchoolId").asText();
        if(root.get("SchoolName") != null)
            SchoolName = root.get("SchoolName").asText();
        if(root.get("GradeCode") != null)
            GradeCode = root.get("GradeCode").asText();
        if(root.get("GradeName") != null)
            GradeName = root.get("GradeName").asText();
        if(root.get("StudentCellPhone") != null)
            StudentCellPhone = root.get("StudentCellPhone").asText();
        if(root.get("StudentEmail") != null)
            StudentEmail = root.get("StudentEmail").asText();
        if(root.get("ParentCellPhone") != null)
            ParentCellPhone = root.get("ParentCellPhone").asText();
        if(root.get("ParentEmail") != null)
            ParentEmail = root.get("ParentEmail").asText();
        if(root.get("ParentName") != null)
            ParentName = root.get("ParentName").asText();
        if(root.get("Telephone") != null)
            Telephone = root.get("Telephone").asText();
        if(root.get("Postcode") != null)
            Postcode = root.get("Postcode").asText();
        if(root.get("Address") != null)
            Address = root.get("Address").asText();
        if(root.get("DetailAddress") != null)
            DetailAddress = root.get("DetailAddress").asText();
        if(root.get("Memo") != null)
            Memo = root.get("Memo").asText();
        // Flags compare the text against "Y" case-sensitively. For example, "Y" gives true, while
        // "y", "N", an empty string and a JSON boolean true (text "true") all give false.
        if(root.get("PhotoYn") != null)
            PhotoYn = root.get("PhotoYn").asText().equals("Y");
        if(root.get("PhotoFilename1") != null)
            PhotoFilename1 = root.get("PhotoFilename1").asText();
        if(root.get("PhotoFilename2") != null)
            PhotoFilename2 = root.get("PhotoFilename2").asText();
        if(root.get("LevelCode") != null)
            LevelCode = root.get("LevelCode").asText();
        if(root.get("LevelName") != null)
            LevelName = root.get("LevelName").asText();
        // asInt also parses numeric text, so "12" gives 12. A value it can't convert gives 0,
        // which replaces any earlier count.
        if(root.get("BrCount") != null)
            BrCount = root.get("BrCount").asInt();
        // The value is read as a double and narrowed to float, so decimals keep only float
        // precision; 0.1, for instance, is stored as the nearest float.
        if(root.get("RgPoint") != null)
            RgPoint = (float)root.get("RgPoint").asDouble();
        if(root.get("ChangePasswordYn") != null)
            ChangePasswordYn = root.get("ChangePasswordYn").asText().equals("Y");
        if(root.get("PersonalInfoDate") != null)
            PersonalInfoDate = root.get("PersonalInfoDate").asText();
        if(root.get("PasswordCellPhone") != null)
            PasswordCellPhone = root.get("PasswordCellPhone").asText();
        if(root.get("PasswordQuestion") != null)
            PasswordQuestion = root.get("PasswordQuestion").asText();
        if(root.get("PasswordAnswer") != null)
            PasswordAnswer = root.get("PasswordAnswer").asText();
        if(root.get("RegistDate") != null)
            RegistDate = root.get("RegistDate").asText();
        if(root.get("RegistStaffId") != null)
            RegistStaffId = root.get("RegistStaffId").asText();
        if(root.get("RegistStaffName") != null)
            RegistStaffName = root.get("RegistStaffName").asText();
        if(root.get("ModifyDate") != null)
            ModifyDate = root.get("ModifyDate").asText();
        if(root.get("ModifyStaffId") != null)
            ModifyStaffId = root.get("ModifyStaffId").asText();
        if(root.get("ModifyStaffName") != null)
            ModifyStaffName = root.get("ModifyStaffName").asText();
        if(root.get("StudyEndDate") != null)
            StudyEndDate = root.get("StudyEndDate").asText();
        // Same conversion as the other counts: a missing key keeps the earlier day count, and an
        // unconvertible value yields 0.
        if(root.get("StudyEndDay") != null)
            StudyEndDay = root.get("StudyEndDay").asInt();
        if(root.get("MessageCount") != null)
            MessageCount = root.get("MessageCount").asInt();
        if(root.get("LevelTestYn") != null)
            LevelTestYn = root.get("LevelTestYn").asText().equals("Y");
        if(root.get("LastLevelUp") != null)
            LastLevelUp = root.get("LastLevelUp").asText();
        if(root.get("LastLevelTest") != null)
            LastLevelTest = root.get("LastLevelTest").asText();
        if(root.get("LevelHistory") != null)
            LevelHistory = root.get("LevelHistory").asText();
        if(root.get("RemainingRgPoint") != null)
            RemainingRgPoint = (float)root.get("RemainingRgPoint").asDouble();
        if(root.get("ClassId") != null)
            ClassId = root.get("ClassId").asText();
        if(root.get("ClassName") != null)
            ClassName = root.get("ClassName").asText();
        if(root.get("BoardNewCnt") != null)
            BoardNewCnt = root.get("BoardNewCnt").asInt();
        if(root.get("StudyAbleYn") != null)
            StudyAbleYn = root.get("StudyAbleYn").asText().equals("Y");
        if(root.get("StudyAbleYnMsg") != null)
            StudyAbleYnMsg = root.get("StudyAbleYnMsg").asText();
        if(root.get("PushYn") != null)
            PushYn = root.get("PushYn").asText().equals("Y");
        // The code is stored as received, without checking it against the three letters the
        // predicates test.
        if(root.get("AdjustStatus") != null)
            AdjustStatus = root.get("AdjustStatus").asText();
        if(root.get("CntThisYear") != null)
            CntThisYear = root.get("CntThisYear").asInt();
        if(root.get("SuspendStart") != null)
            SuspendStart = root.get("SuspendStart").asText();
        if(root.get("SuspendEnd") != null)
            SuspendEnd = root.get("SuspendEnd").asText();
        if(root.get("AddAbleStudyYn") != null)
            AddAbleStudyYn = root.get("AddAbleStudyYn").asText().equals("Y");
        if(root.get("BookWizardYn") != null)
            BookWizardYn = root.get("BookWizardYn").asText().equals("Y");
        if(root.get("donationBookCnt") != null)
            donationBookCnt = root.get("donationBookCnt").asInt();
        if(root.get("ExperienceClass") != null)
            ExperienceClass = root.get("ExperienceClass").asText().equals("Y");
        if(root.get("NeedGroupClassYn") != null)
            NeedGroupClassYn = root.get("NeedGroupClassYn").asText().equals("Y");

        // Done last on every parse, this replaces any history set before the parse with a new
        // empty list. Callers must attach history after parsing, not before.
        arrStudentHistory = new ArrayList<>();
    }

    //**** setter ****
    public void setStudentHistoryList(ArrayList<StudentHistory> studentHistory)
    {
        // An existing list is emptied and refilled in place rather than replaced. A reference
        // obtained earlier from getStudentHistoryList therefore sees the new entries.
        if (arrStudentHistory != null) {
            arrStudentHistory.clear();
        } else {
            arrStudentHistory = new ArrayList<>();
        }
        // The entries are copied into the held list. ArrayList.addAll throws NullPointerException
        // for a null argument, so callers pass an empty list for no history. Passing the very list
        // this object holds clears it first and leaves it empty.
        arrStudentHistory.addAll(studentHistory);
    }

    /**
     * Only these six setters change fields after parsing. A later parseJson overwrites any of them
     * whose key is present.
     */
    public void setMessageCount(int messageCount)
    {
        MessageCount = messageCount;
    }

    public void setParentCellPhone(String parentCellPhone)
    {
        ParentCellPhone= parentCellPhone;
    }

    public void setParentEmail(String parentEmail)
    {
        ParentEmail = parentEmail;
    }

    /**
     * Takes a boolean directly, unlike parseJson, which derives the same flag from "Y" text.
     */
    public void setPushYn(boolean pushYn)
    {
        PushYn = pushYn;
    }

    public void setBoardNewCnt(int boardNewCnt)
    {
        BoardNewCnt = boardNewCnt;
    }

    /**
     * Sets the same flag that parseJson reads from the AddAbleStudyYn key.
     */
    public void setAddAbleStudyYn(boolean addAbleStudyYn)
    {
        AddAbleStudyYn = addAbleStudyYn;
    }

    //**** getter ****
    public ArrayList<StudentHistory> getStudentHistoryList()
    {
        // Returns the held list itself, so a caller's additions or removals change this object's
        // history. Before any parse or setter call, the result is null.
        return arrStudentHistory;
    }

    public String getAddress()
    {
        return Address;
    }

    public int getBoardNewCnt()
    {
        return BoardNewCnt;
    }

    public int getBrCount()
    {
        return BrCount;
    }

    public String getClassName()
    {
        return ClassName;
    }

    public String getClassId()
    {
        return ClassId;
    }

    public String getCourseCode()
    {
        return CourseCode;
    }

    public String getCourseName()
    {
        return CourseName;
    }

    public String getDetailAddress()
    {
        return DetailAddress;
    }

    public String getGradeCode()
    {
        return GradeCode;
    }

    public String getGradeName()
    {
        return GradeName;
    }

    public String getLevelCode()
    {
        return LevelCode;
    }

    public String getLevelName()
    {
        return LevelName;
    }

    /**
     * Returns the raw LevelTest text. The separate Y/N flag comes from its own key, LevelTestYn,
     * through isLevelTestYn.
     */
    public String getLevelTest()
    {
        return LevelTest;
    }

    public boolean isLevelTestYn()
    {
        return LevelTestYn;
    }

    public String getLevelHistory()
    {
        return LevelHistory;
    }

    public String getMemo()
    {
        return Memo;
    }

    public int getMessageCount()
    {
        return MessageCount;
    }

    public String getName()
    {
        return Name;
    }

    public String getNameEng()
    {
        return NameEng;
    }

    public String getParentCellPhone()
    {
        return ParentCellPhone;
    }

    public String getParentEmail()
    {
        return ParentEmail;
    }

    public String getParentName()
    {
        return ParentName;
    }

    public String getPhotoFilename1()
    {
        return PhotoFilename1;
    }

    public String getPhotoFilename2()
    {
        return PhotoFilename2;
    }

    public boolean isPhotoYn()
    {
        return PhotoYn;
    }

    public String getPostcode()
    {
        return Postcode;
    }

    /**
     * Comes from its own JSON key and is not computed from RgPoint here.
     */
    public float getRemainingRgPoint()
    {
        return RemainingRgPoint;
    }

    public float getRgPoint()
    {
        return RgPoint;
    }

    public String getSchoolId()
    {
        return SchoolId;
    }

    public String getSchoolName()
    {
        return SchoolName;
    }

    public String getStudentCellPhone()
    {
        return StudentCellPhone;
    }

    public String getStudentEmail()
    {
        return StudentEmail;
    }

    public String getStudentId()
    {
        return StudentId;
    }

    public boolean isStudyAbleYn()
    {
        return StudyAbleYn;
    }

    public String getStudyAbleYnMsg()
    {
        return StudyAbleYnMsg;
    }

    /**
     * The date is the raw JSON text with no parsing or format check, like the other date-like
     * strings here.
     */
    public String getStudyEndDate()
    {
        return StudyEndDate;
    }

    /**
     * Without the key, the result is 0, which can't be told apart from a delivered 0.
     */
    public int getStudyEndDay()
    {
        return StudyEndDay;
    }

    public String getTelephone()
    {
        return Telephone;
    }

    public boolean isPushYn()
    {
        return PushYn;
    }

    public int getCntThisYear()
    {
        return CntThisYear;
    }

    public boolean isChangePasswordYn() {
        return ChangePasswordYn;
    }

    public String getPersonalInfoDate() {
        return PersonalInfoDate;
    }

    public String getPasswordCellPhone() {
        return PasswordCellPhone;
    }

    public String getPasswordQuestion() {
        return PasswordQuestion;
    }

    public String getPasswordAnswer() {
        return PasswordAnswer;
    }

    public String getRegistDate() {
        return RegistDate;
    }

    public String getRegistStaffId() {
        return RegistStaffId;
    }

    public String getRegistStaffName() {
        return RegistStaffName;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getModifyStaffId() {
        return ModifyStaffId;
    }

    public String getModifyStaffName() {
        return ModifyStaffName;
    }

    public String getLastLevelUp() {
        return LastLevelUp;
    }

    public String getLastLevelTest() {
        return LastLevelTest;
    }

    public String getSuspendStart() {
        return SuspendStart;
    }

    public String getSuspendEnd() {
        return SuspendEnd;
    }

    public boolean isAddAbleStudyYn() {
        return AddAbleStudyYn;
    }

    public String getAdjustStatus() {
        return AdjustStatus;
    }

    public boolean isBookWizardYn() {
        return BookWizardYn;
    }

    public int getDonationBookCnt() {
        return donationBookCnt;
    }

    /**
     * True only when the key's text was exactly "Y".
     */
    public boolean isExperienceClass() { return ExperienceClass; }

    public boolean isNeedGroupClassYn() { return NeedGroupClassYn; }

    /**
     * The constant comes first in the comparison, so a null AdjustStatus gives false instead of
     * throwing. At most one of the three predicates can be true at a time, and any other code
     * makes all three false.
     */
    public boolean isAdjustStudyScholarshipUser() { // 조절학습 장학생
        return "K".equals(AdjustStatus);
    }

    /**
     * True only for the exact uppercase "Y"; a lowercase "y" matches none of the predicates.
     */
    public boolean isAdjustStudyPauseAvailable() { // 조절학습 선택가능
        return "Y".equals(AdjustStatus);
    }

    /**
     * Matches "S" exactly. Like the other two predicates, it reads the stored code and changes
     * nothing.
     */
    public boolean isAdjustStudyPause() { // 조절학습 학습중
        return "S".equals(AdjustStatus);
    }
}
