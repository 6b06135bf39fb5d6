/*
 * Decides, for the EB family of book-study skins, where a session starts, which step follows
 * which, and which screen key each step maps to. isInitialized returns true straight away once
 * isInitializeCheck is set. Otherwise it classifies the session as starter-type or not, settles
 * the skin and the starting step URI, and then either requests the study's word list or goes
 * straight into doStartAfter. getCurStep and getNextStep both walk the six StepNOpenYn flags in
 * order and return the first open step after the given one. getStepUri joins skin, step and a
 * level, genre, score or status suffix into a screen key.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb;

import com.dalravex.readinggate.legacy.study.bookreading.Study;
import com.dalravex.readinggate.legacy.study.bookreading.StudyNavigation;

public class EBNavigation extends StudyNavigation {

    /**
     * gvCrStep is kept by the base; getNextStep falls back to it when no next step is given, and
     * isInitialized compares it with "1" to detect a first-step re-test.
     */
    public EBNavigation(Study study, String gvCrStep) {
        super(study, gvCrStep);
    }

    @Override
    protected boolean isBookSkinTypeIncorrect() {
        // True when the skin derived from the current SkinCode differs from the crSkin the
        // navigation was built with.
        return !getSkinByCode(studyInfo.SkinCode).equals(crSkin);
    }

    @Override
    protected boolean isInitialized() {
        if (this.isInitializeCheck) {
            return true;
        }

        // Runs before this.nxStepUri is copied into a local below, so whatever it leaves there is
        // the starting value that the branches then keep or clear.
        initActiveUri();

        String skinCode = studyInfo.SkinCode;
        String scrStep1 = studyInfo.ScoreStep1;
        String scrStep2 = studyInfo.ScoreStep2;
        String scrStep3 = studyInfo.ScoreStep3;
        String scrStep4 = studyInfo.ScoreStep4;
        String scrStep5 = studyInfo.ScoreStep5;
        String answerCount = studyInfo.AnswerCount;
        String reTestYn = studyInfo.ReTestYn;
        String levelName = studyInfo.LevelName;
        String hilightDataYn = studyInfo.HilightDataYn;
        String nxStepUri = this.nxStepUri;

        String skin = getSkinByCode(skinCode);
        boolean isSaverType;
        // Outside study mode every session counts as starter-type. In study mode it is
        // starter-type only when all five scores are empty and AnswerCount parses to 0 or less.
        // Example: all scores "" and AnswerCount "abc" gives 0 and starter-type; AnswerCount "3"
        // gives false.
        if (study.isModeStudy()) {
            if (scrStep1.equals("")
                    && scrStep2.equals("")
                    && scrStep3.equals("")
                    && scrStep4.equals("")
                    && scrStep5.equals("")) {
                int answerCnt = 0;
                try {
                    answerCnt = Integer.parseInt(answerCount);
                } catch (Exception e) {
                    // 숫자가 아니면 0 으로 처리
                }
                isSaverType = answerCnt <= 0;
            } else {
                isSaverType = false;
            }
        } else {
            isSaverType = true;
        }

        // For EB2 the local skin becomes EB2A for levels 2A to 3C with HilightDataYn "Y",
        // otherwise EB2. Both names are in the vocabulary list below, so either way the word list
        // is requested. Example: level "3B" with highlight "Y" in a starter session gives EB2A and
        // an empty step URI.
        if (skin.equals("EB2")) {
            // 스타터 유형이거나, 학습 모드의 1 단계 재테스트일 경우 처음부터 시작
            if (isSaverType || (study.isModeStudy() && gvCrStep.equals("1") && reTestYn.equals("Y"))) {
                // 단어 하이라이트 된 스타터 보여지는 조건
                if ((levelName.equals("2A") || levelName.equals("2B") || levelName.equals("2C") ||
                        levelName.equals("3A") || levelName.equals("3B") || levelName.equals("3C"))
                        && hilightDataYn.equals("Y")) {
                    skin = "EB2A";
                } else {
                    skin = "EB2";
                }

                // 기존 페이지로 이동
                nxStepUri = "";
            }
        }
        // 그 외 스킨
        else {
            // Other skins keep the URI from initActiveUri only when the session is not
            // starter-type and that URI is non-empty.
            if (isSaverType || nxStepUri.equals("")) {
                // 기존 페이지로 이동
                nxStepUri = "";
            }
        }

        this.currentStepUri = nxStepUri;

        boolean isDataVocabulary = false;
        // Only these four skin names go through requestStudyWordList; any other skin continues
        // directly with doStartAfter.
        if (skin.equals("EBK")
                || skin.equals("EB1")
                || skin.equals("EB2")
                || skin.equals("EB2A")) {
            isDataVocabulary = true;
        }
        if (isDataVocabulary) {
            this.study.requestStudyWordList();
        } else {
            doStartAfter();
        }

        // Every path past the guard returns false, even after the start has been triggered.
        return false;
    }

    /**
     * The step code is first converted with getStepByCode. "W" stays "W" only when the skin is
     * EBK, EB1 or EB2 and the start popup is active. Otherwise it becomes the first open step from
     * 1 to 6. Steps "1" to "5" return the first open step after themselves, and "E" returns "E".
     * Example: step "2", Step3OpenYn "N", Step4OpenYn "Y" gives "4".
     */
    @Override
    public String getCurStep(String step) {

        String crStep = "";

        String scrStep1 = studyInfo.Step1OpenYn;
        String scrStep2 = studyInfo.Step2OpenYn;
        String scrStep3 = studyInfo.Step3OpenYn;
        String scrStep4 = studyInfo.Step4OpenYn;
        String scrStep5 = studyInfo.Step5OpenYn;
        String scrStep6 = studyInfo.Step6OpenYn;
        String step_ = getStepByCode(step);
        String skin = this.crSkin;

        if (step_.equals("W")) {
            // Uses crSkin, not the skin derived in isInitialized, so EB2A never matches here.
            if ((skin.equals("EBK") || skin.equals("EB1") || skin.equals("EB2")) && isActiveStartPopup) {
                crStep = "W";
            }

            if (crStep.equals("")) {
                if (scrStep1.equals("Y")) {
                    crStep = "1";
                } else if (scrStep2.equals("Y")) {
                    crStep = "2";
                } else if (scrStep3.equals("Y")) {
                    crStep = "3";
                } else if (scrStep4.equals("Y")) {
                    crStep = "4";
                } else if (scrStep5.equals("Y")) {
                    crStep = "5";
                } else if (scrStep6.equals("Y")) {
                    crStep = "6";
                }
            }
        } else if (step_.equals("1")) {
            if (scrStep2.equals("Y")) {
                crStep = "2";
            } else if (scrStep3.equals("Y")) {
                crStep = "3";
            } else if (scrStep4.equals("Y")) {
                crStep = "4";
            } else if (scrStep5.equals("Y")) {
                crStep = "5";
            } else if (scrStep6.equals("Y")) {
                crStep = "6";
            }
        } else if (step_.equals("2")) {
            if (scrStep3.equals("Y")) {
                crStep = "3";
            } else if (scrStep4.equals("Y")) {
                crStep = "4";
            } else if (scrStep5.equals("Y")) {
                crStep = "5";
            } else if (scrStep6.equals("Y")) {
                crStep = "6";
            }
        } else if (step_.equals("3")) {
            if (scrStep4.equals("Y")) {
                crStep = "4";
            } else if (scrStep5.equals("Y")) {
                crStep = "5";
            } else if (scrStep6.equals("Y")) {
                crStep = "6";
            }
        } else if (step_.equals("4")) {
            if (scrStep5.equals("Y")) {
                crStep = "5";
            } else if (scrStep6.equals("Y")) {
                crStep = "6";
            }
        } else if (step_.equals("5")) {
            if (scrStep6.equals("Y")) {
                crStep = "6";
            }
        } else if (step_.equals("E")) {
            crStep = "E";
        }

        // "X" is returned for an unknown step or when no later step is open.
        if (crStep.equals("")) {
            crStep = "X";
        }

        return crStep;
    }

    /**
     * Works on the raw step without code conversion. "6" leads to "E", and so does any step with
     * no later open step. Example: crStep "4", with steps 5 and 6 both "N", gives "" and then "E".
     */
    @Override
    public String getNextStep(String crStep) {

        String nxStep = "";
        String answerCount = studyInfo.AnswerCount;
        String scrStep1 = studyInfo.Step1OpenYn;
        String scrStep2 = studyInfo.Step2OpenYn;
        String scrStep3 = studyInfo.Step3OpenYn;
        String scrStep4 = studyInfo.Step4OpenYn;
        String scrStep5 = studyInfo.Step5OpenYn;
        String scrStep6 = studyInfo.Step6OpenYn;

        // Done before the empty-step branch, so the AnswerCount test below only ever applies in
        // study mode.
        if (!study.isModeStudy() && crStep.equals("")) {
            crStep = "W";
        }

        if (crStep.equals("")) {
            // Only the exact text "0" matches; unlike isInitialized nothing is parsed here, so an
            // empty AnswerCount falls through to gvCrStep.
            if (answerCount.equals("0")) {
                // Starter 버전 or 스코어가 0 일때
                nxStep = "W";
            } else {
                // 다음으로 이동할 스텝이 정해지지 않았을 경우 Nav 위치로 이동
                nxStep = gvCrStep;
            }
        } else if (crStep.equals("W")) {
            if (scrStep1.equals("Y")) {
                nxStep = "1";
            } else if (scrStep2.equals("Y")) {
                nxStep = "2";
            } else if (scrStep3.equals("Y")) {
                nxStep = "3";
            } else if (scrStep4.equals("Y")) {
                nxStep = "4";
            } else if (scrStep5.equals("Y")) {
                nxStep = "5";
            } else if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("1")) {
            if (scrStep2.equals("Y")) {
                nxStep = "2";
            } else if (scrStep3.equals("Y")) {
                nxStep = "3";
            } else if (scrStep4.equals("Y")) {
                nxStep = "4";
            } else if (scrStep5.equals("Y")) {
                nxStep = "5";
            } else if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("2")) {
            if (scrStep3.equals("Y")) {
                nxStep = "3";
            } else if (scrStep4.equals("Y")) {
                nxStep = "4";
            } else if (scrStep5.equals("Y")) {
                nxStep = "5";
            } else if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("3")) {
            if (scrStep4.equals("Y")) {
                nxStep = "4";
            } else if (scrStep5.equals("Y")) {
                nxStep = "5";
            } else if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("4")) {
            if (scrStep5.equals("Y")) {
                nxStep = "5";
            } else if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("5")) {
            if (scrStep6.equals("Y")) {
                nxStep = "6";
            }
        } else if (crStep.equals("6")) {
            nxStep = "E";
        }

        // 모든 step이 Y가 아닐경우 종료로 이동
        if (nxStep.equals("")) {
            nxStep = "E";
        }

        return nxStep;
    }

    /**
     * The key is the skin name, the step, and an optional suffix. EBK covers steps 1 to 4, EB1
     * covers 1 to 6, and EB2 covers 1 to 6 plus "W". Any other skin or step returns "". Because
     * getStep5WritingType yields "" unless the skin is EB2, EB1 step 5 is always "EB15".
     */
    @Override
    public String getStepUri(String stepNo) {

        String skinCodeInfo = studyInfo.SkinCode;
        String genreCodeInfo = studyInfo.GenreCode;
        String average = studyInfo.Average;
        String revisionStatusCode = studyInfo.RevisionStatusCode;
        String levelName = studyInfo.getLevelName();
        String stepUri = "";
        String skin = getSkinByCode(skinCodeInfo);
        String genre = getGenreByCode(genreCodeInfo);

        String writingType = getStep5WritingType(skin);

        if (skin.equals("EBK")) {
            if (stepNo.equals("1")) {
                // Example: level "KA" gives "EBK1A" for step 1 and "EBK3A" for step 3; "KB" gives
                // "EBK3B" for step 3.
                if (levelName.equals("KA")) stepUri = skin + "1A";
                else stepUri = skin + stepNo;
            } else if (stepNo.equals("2")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("3")) {
                if (levelName.equals("KA")) stepUri = skin + "3A";
                else if (levelName.equals("KB")) stepUri = skin + "3B";
                else stepUri = skin + stepNo;
            } else if (stepNo.equals("4")) {
                stepUri = skin + stepNo;
            }
        } else if (skin.equals("EB1")) {
            if (stepNo.equals("1")) {
                if (levelName.equals("1A")) stepUri = skin + "1A";
                else stepUri = skin + stepNo;
            } else if (stepNo.equals("2")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("3")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("4")) {
                // Genre "NF" gives "EB14N"; any other genre gives "EB14".
                stepUri = skin + stepNo + (genre.equals("NF") ? "N" : "");
            } else if (stepNo.equals("5")) {
                stepUri = skin + stepNo + writingType;
            } else if (stepNo.equals("6")) {
                stepUri = skin + stepNo;
            }
        } else if (skin.equals("EB2")) {
            if (stepNo.equals("1")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("2")) {
                // Only in complete mode does the average pick the screen. The float is truncated,
                // so "69.9" becomes 69 and gives "EB22", while "70" gives "EB22T". An unparsable
                // average prints a stack trace and counts as 0.
                if (study.isModeComplete()) {
                    int avg = 0;
                        try {
                            avg = (int) Float.parseFloat(average);
                        } catch (NumberFormatException ninfe) {
                            ninfe.printStackTrace();
                        }

                    if (avg < 70) {
                        stepUri = skin + stepNo;
                    } else {
                        stepUri = skin + stepNo + "T";
                    }
                } else {
                    stepUri = skin + stepNo;
                }
            } else if (stepNo.equals("3")) {
                stepUri = skin + stepNo + (genre.equals("NF") ? "N" : "");
            } else if (stepNo.equals("4")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("5")) {
                // These revision status codes take priority over the writing-type suffix for step
                // 5.
                if (revisionStatusCode.equals("028010")) {
                    stepUri = skin + stepNo + "RW";
                } else if (revisionStatusCode.equals("028009")
                        || revisionStatusCode.equals("028006")) {
                    stepUri = skin + stepNo + "RV";
                } else {
                    stepUri = skin + stepNo + writingType;
                }
            } else if (stepNo.equals("6")) {
                stepUri = skin + stepNo;
            } else if (stepNo.equals("W")) {
                // Step "W" maps to the bare skin name "EB2".
                stepUri = skin;
            }
        }

        return stepUri;
    }

    /**
     * Maps Step5WritingType to "N", "R" or "" for EB2 and to "" for every other skin. Example: EB2
     * with "046002" gives "R", so step 5 becomes "EB25R".
     */
    private String getStep5WritingType(String skin) {
        String writingType = studyInfo.Step5WritingType;
        if (skin.equals("EB2")) {
            if (writingType.equals("046004") || writingType.equals("046003")) {
                writingType = "N";
            } else if (writingType.equals("046002")) {
                writingType = "R";
            } else {
                writingType = "";
            }
        } else {
            writingType = "";
        }

        return writingType;
    }

    @Override
    protected boolean isCheckableLowScore() {
        // Returns false for every EB skin, whatever the score.
        return false;
    }

}
