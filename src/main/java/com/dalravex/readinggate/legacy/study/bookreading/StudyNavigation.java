/*
 * Runs the step navigation of a study session. initialize and requestStudyInfo store the requested
 * skin and step, then ask the study to reload its info, and that info comes back through
 * updateStudyInfo. startIfAllowed then works out the current and next step, may redirect or send
 * the user to root on a low same-day step 1 score or a high day point, and ends the study once the
 * status step reaches the last open step. Otherwise it starts the quiz. doStartAfter later picks
 * the first open step from arrStepUri and either opens the book reading or starts the study.
 * Subclasses supply the step names, URIs and checks through the abstract hooks.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class StudyNavigation {
    protected Study study;
    protected String studyTypeCode;
    protected StudyInfoData studyInfo;
    /**
     * Requested step name; "" means none was requested.
     */
    protected String crStep;
    protected String crSkin;
    /**
     * Five slots for steps 1 to 5, in order, with "" for a closed step; filled by initActiveUri.
     */
    protected ArrayList<String> arrStepUri = new ArrayList<String>();
    protected String currentStepUri;
    /**
     * Step name derived from the server status, compared against crStep.
     */
    protected String gvCrStep = "";
    protected boolean isInitializeCheck = false;
    /**
     * True shows the start popup before entering a step; false goes straight to currentStepUri.
     */
    protected boolean isActiveStartPopup = true;

    /**
     * URI of the step after the chosen one, set by setNextStep.
     */
    protected String nxStepUri = "";

    public StudyNavigation(Study study, String studyType) {
        this.study = study;
        this.studyTypeCode = studyType;
    }

    public void initialize() {
        requestStudyInfo("", "");
    }

    /**
     * Call only after requestStudyInfo has set crSkin and crStep, because startIfAllowed calls
     * equals on both and they are null until then.
     */
    public void updateStudyInfo(StudyInfoData studyInfoData) {
        this.studyInfo = studyInfoData;
        // A preference score of 0 or less keeps the popup; a score of 3 turns it off.
        isActiveStartPopup = studyInfoData.getPreferenceScore() <= 0;
        startIfAllowed();
    }

    private void startIfAllowed() {
        String sc = studyInfo.StatusCode;
        String rsc = studyInfo.RevisionStatusCode;
        String rs1 = studyInfo.ReScoreStep1;
        String s1 = studyInfo.ScoreStep1;
        String e1 = studyInfo.EndDateStep1;
        String point = studyInfo.DayRgPoint;

        if (study.isModeTrial()) {
            // Trial mode writes "N" into the shared studyInfo, so later readers see it too.
            studyInfo.ListenAndRepeatYn = "N";
        }

        // A RevisionStatusCode of 028010 forces step 5 whatever StatusCode says.
        if (rsc.equals("028010")) {
            gvCrStep = "5";
        } else {
            gvCrStep = getCurStep(sc);
        }

        // The subclass returns "E" for a finished study, so study mode switches to complete.
        if (study.isModeStudy() && gvCrStep.equals("E")) {
            study.changeModeComplete();
        }

        // With neither skin nor step requested, the next step is computed from "" by the subclass.
        if (crSkin.equals("") && crStep.equals("")) {
            setNextStep("");
        } else {
            if (!crStep.equals("")) {
                if (isBookSkinTypeIncorrect()) {
                    study.goRoot();
                    return;
                }
                // In study mode, a requested step other than W must match the server step. On a
                // mismatch the user is moved to the server step's URI and the quiz start below is
                // skipped.
                if (study.isModeStudy() && !crStep.equals("W")) {
                    if (gvCrStep.equals(crStep)) {
                        setNextStep(crStep);
                    } else {
                        String stepUri = getStepUri(gvCrStep);
                        study.doStepChanged(stepUri);
                        return;
                    }
                } else {
                    setNextStep(crStep);
                }
            } else {
                setNextStep("");
            }
        }

        if (study.isModeStudy()) {
            if (isCheckableLowScore()) {
                // The re-score wins when present. A score that fails to parse stays 0.0 and counts
                // as low.
                String scoreStr = Util.isEmpty(rs1) ? s1 : rs1;
                float score = 0.0f;
                try {
                    score = Float.parseFloat(scoreStr);
                } catch (NumberFormatException e) {}
                // a low step 1 score blocks another attempt on the day step 1 was finished
                if (score < 50.0f) {
                    // The format matches the first ten characters of EndDateStep1. A value shorter
                    // than ten characters skips the block.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    String today = sdf.format(Calendar.getInstance().getTime());
                    if (e1.length() >= 10 && today.equals(e1.substring(0, 10))) {
                        String msg = "@MSG215";
                        study.onShowAlertDialogAndGoToRoot(msg);
                        return;
                    }
                }
            }

            try {
                float score = 0.0f;
                try {
                    // A DayRgPoint of "150" or "150.5" blocks the study; an unparseable value
                    // stays 0 and passes.
                    score = Float.parseFloat(point);
                } catch (NumberFormatException e) {}
                if (score >= 150f) {
                    String msg = "@MSG216";
                    study.onShowAlertDialogAndGoToRoot(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // chkStudyEnding also sends the end request when it returns true, so the quiz only starts
        // when the study is not ending and the subclass reports it is initialized.
        if (!chkStudyEnding()) {
            if (isInitialized()) {
                study.setQuizStart();
            }
        }
    }

    /**
     * Positions are kept so that index i holds step i+1. Example: Step1OpenYn "N" and Step2OpenYn
     * "Y" give ["", uri of 2, ...]. Step 6 is never added.
     */
    protected void initActiveUri() {
        String step1 = studyInfo.Step1OpenYn;
        String step2 = studyInfo.Step2OpenYn;
        String step3 = studyInfo.Step3OpenYn;
        String step4 = studyInfo.Step4OpenYn;
        String step5 = studyInfo.Step5OpenYn;

        arrStepUri = new ArrayList<String>();
        if (step1.equals("Y")) arrStepUri.add(getStepUri("1"));
        else arrStepUri.add("");
        if (step2.equals("Y")) arrStepUri.add(getStepUri("2"));
        else arrStepUri.add("");
        if (step3.equals("Y")) arrStepUri.add(getStepUri("3"));
        else arrStepUri.add("");
        if (step4.equals("Y")) arrStepUri.add(getStepUri("4"));
        else arrStepUri.add("");
        if (step5.equals("Y")) arrStepUri.add(getStepUri("5"));
        else arrStepUri.add("");
    }

    public void doStartAfter() {
        // With no current step yet, or only the starter page W (EB2 gives "EB2", which has no
        // presenter or fragment), start at the first open step. Study type 001006 opens the book
        // reading instead of the start request.
        if (Util.isEmpty(currentStepUri) || currentStepUri.equals(getStepUri("W"))) {
            // If every slot is "", currentStepUri keeps its old value.
            for (String uri : arrStepUri) {
                if (!Util.isEmpty(uri)) {
                    currentStepUri = uri;
                    break;
                }
            }
            if (studyTypeCode.equals("001006")) {
                study.doBookReading();
            } else {
                requestStudyStart();
            }
        } else {
            requestStudyStart();
        }
        // Set on every path, after the start request or the book reading call.
        isInitializeCheck = true;
    }

    /**
     * Turns the popup off for this session and enters the step directly.
     */
    public void setInactiveRating() {
        isActiveStartPopup = false;
        requestStudyStart();
    }

    public void requestStudyStart() {
        if (isActiveStartPopup) study.showStartPopup();
        else study.doStepChanged(currentStepUri);
    }

    /**
     * Stores the request first, because reloadStudyInfo leads to updateStudyInfo, which reads both
     * fields.
     */
    public void requestStudyInfo(String skin, String stepCode) {
        // Nulls become "" because startIfAllowed compares these with equals.
        if (stepCode == null) {
            stepCode = "";
        }
        if (skin == null) {
            skin = "";
        }
        this.crSkin = skin;
        this.crStep = stepCode;
        study.reloadStudyInfo();
    }

    /**
     * Maps a status code to a step name; an unknown code gives "".
     */
    protected String getStepByCode(String stepCode) {
        String step = "";
        if (stepCode.equals("025001")) step = "W";
        else if (stepCode.equals("025002")) step = "1";
        else if (stepCode.equals("025003")) step = "2";
        else if (stepCode.equals("025004")) step = "3";
        else if (stepCode.equals("025005")) step = "4";
        else if (stepCode.equals("025006")) step = "5";
        else if (stepCode.equals("025007")) step = "6";
        else if (stepCode.equals("025008")) step = "E";
        return step;
    }

    /**
     * An empty code maps to "LC"; an unknown non-empty code gives "".
     */
    protected String getSkinByCode(String sc) {
        String skin = "";
        if (sc.equals("039001")) skin = "PBL";
        else if (sc.equals("039002")) skin = "PBH";
        else if (sc.equals("039004")) skin = "EBK";
        else if (sc.equals("039005")) skin = "EB1";
        else if (sc.equals("039006")) skin = "EB2";
        else if (sc.equals("")) skin = "LC";
        return skin;
    }

    protected String getGenreByCode(String sc) {
        return sc.equals("015010") ? "NF" : "ETC";
    }

    private void setNextStep(String step) {
        // The subclass names the following step and that name is turned into a URI.
        nxStepUri = getStepUri(getNextStep(step));
    }

    /**
     * Example: steps 1 to 3 open and 4 to 6 closed give lastOpenStep 3. A status of 025004 maps to
     * "3", and 3 >= 3 ends the study. An unknown status gives "", which parses to 0 and ends the
     * study only when no step is open.
     */
    private boolean chkStudyEnding() {
        String step1 = studyInfo.Step1OpenYn;
        String step2 = studyInfo.Step2OpenYn;
        String step3 = studyInfo.Step3OpenYn;
        String step4 = studyInfo.Step4OpenYn;
        String step5 = studyInfo.Step5OpenYn;
        String step6 = studyInfo.Step6OpenYn;
        String sc = studyInfo.StatusCode;

        if (study.isModeStudy()) {
            // number of the last open step
            int lastOpenStep = step1.equals("Y") ? 1 : 0;
            if (step2.equals("Y")) lastOpenStep = 2;
            if (step3.equals("Y")) lastOpenStep = 3;
            if (step4.equals("Y")) lastOpenStep = 4;
            if (step5.equals("Y")) lastOpenStep = 5;
            if (step6.equals("Y")) lastOpenStep = 6;

            String ste = getStepByCode(sc).toUpperCase();
            if (!ste.equals("W") && !ste.equals("E")) {
                int step = 0;
                try {
                    step = Integer.parseInt(ste);
                }
                catch (Exception e) {
                }
                if (step >= lastOpenStep) {
                    requestStudyEnd();
                    return true;
                }
            }
        }
        return false;
    }

    private void requestStudyEnd() {
        if (study.isModeStudy()) {
            String studyId = studyInfo.StudyId;
            String studentHistoryId = studyInfo.StudentHistoryId;
            // Takes the type code from studyInfo, not the value given to the constructor.
            String studyTypeCode = studyInfo.StudyTypeCode;
            // Only the three ids are filled; every other field is empty except the end, penalty
            // and revision flags.
            String requestData = "{" +
                    "\t\"study_id\": \"" + studyId + "\", " +
                    "\t\"student_history_id\": \"" + studentHistoryId + "\", " +
                    "\t\"study_type_code\": \"" + studyTypeCode + "\", " +
                    "\t\"step\": \"\", " +
                    "\t\"quiz_id\": \"\", " +
                    "\t\"quiz_no\": \"\", " +
                    "\t\"current_quiz_no\": \"\", " +
                    "\t\"ox\": \"\", " +
                    "\t\"temp_text\": \"\", " +
                    "\t\"penalty_word\": \"\", " +
                    "\t\"correct\": \"\", " +
                    "\t\"student_answer\": \"\", " +
                    "\t\"answer_count\": \"\", " +
                    "\t\"score\": \"\", " +
                    "\t\"save_type\": \"\", " +
                    "\t\"last_quiz_yn\": \"\", " +
                    "\t\"study_end_yn\": \"Y\", " +
                    "\t\"delete_penalty_yn\": \"N\", " +
                    "\t\"revision_yn\": \"N\" " +
                    "}";

            study.requestSaveTestResult(requestData, new OnReadinggateResponse() {
                @Override
                public void onResponse(NetOkResponse netOkResponse, boolean isSuccess) {
                    String resultMessage = getResultMessage();

                    // Success keeps code 0. On failure the callback's code is parsed, and a
                    // non-numeric code becomes -1.
                    int resultCode = 0;
                    if (!isSuccess) {
                        try {
                            resultCode = Integer.parseInt(getResultCode());
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                            resultCode = -1;
                        }
                    }
                    // onStudyEnd runs only when parseResponseCode accepts the code, and it gets an
                    // empty message.
                    if (study.parseResponseCode(resultCode, resultMessage)) {
                        String msg = "";
                        study.onStudyEnd(resultCode, resultMessage, msg);
                    }
                }
            });
        }
    }

    /**
     * Hooks each subclass implements to map steps to names and URIs and to decide the skin, score
     * and initialization checks.
     */
    public abstract String getNextStep(String stepName);
    protected abstract String getCurStep(String stepCode);
    protected abstract String getStepUri(String stepName);
    protected abstract boolean isCheckableLowScore();
    protected abstract boolean isBookSkinTypeIncorrect();
    protected abstract boolean isInitialized();
}
