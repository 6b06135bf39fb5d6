/*
 * Decides the order of picture-book study steps and the URI name for each. Steps go from W through
 * 1 to 6 and then E, and getCurStep and getNextStep both move to the next step whose open flag in
 * studyInfo is "Y". getStepUri builds a step's URI from the skin, level, type codes, genre,
 * average and revision status.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb;

import com.dalravex.readinggate.legacy.study.bookreading.Study;
import com.dalravex.readinggate.legacy.study.bookreading.StudyNavigation;

public class PBNavigation extends StudyNavigation {
	public PBNavigation(Study study, String sBookID) {
		super(study, sBookID);
	}

	@Override
	protected boolean isBookSkinTypeIncorrect() {
		// True only when the skin mapped from studyInfo.SkinCode differs from the current skin and
		// the current skin is neither PB1 nor PBK; those two are accepted whatever the code maps
		// to.
		return !getSkinByCode(studyInfo.SkinCode).equals(crSkin)
				&& !crSkin.equals("PB1") && !crSkin.equals("PBK");
	}

	@Override
	protected boolean isInitialized() {
		// While isInitializeCheck is true this returns true and does no setup. Otherwise it
		// prepares the active URI, makes nxStepUri the current step URI after that call, runs
		// doStartAfter, then returns false.
		if (isInitializeCheck) {
			return true;
		}

		initActiveUri();
		currentStepUri = nxStepUri;
		doStartAfter();
		return false;
	}
	
	@Override
	public String getCurStep(String preCurrentStep) {
		String step1OpenYn = studyInfo.Step1OpenYn;
		String step2OpenYn = studyInfo.Step2OpenYn;
		String step3OpenYn = studyInfo.Step3OpenYn;
		String step4OpenYn = studyInfo.Step4OpenYn;
		String step5OpenYn = studyInfo.Step5OpenYn;
		String step6OpenYn = studyInfo.Step6OpenYn;
		// Unlike getNextStep, the incoming value is translated with getStepByCode before it is
		// compared.
		String crStepName = getStepByCode(preCurrentStep);

		if (crStepName.equals("W")) {
			String currentStep = "W";
			// From W the result stays W only while the start popup is active. Otherwise it jumps
			// to the first open step, e.g. "3" when steps 1 and 2 are not "Y" and step 3 is; with
			// no step open it is empty.
			if (!isActiveStartPopup) {
				currentStep = "";
			}

			if (currentStep.equals("")) {
				if (step1OpenYn.equals("Y")) {
					currentStep = "1";
				} else if (step2OpenYn.equals("Y")) {
					currentStep = "2";
				} else if (step3OpenYn.equals("Y")) {
					currentStep = "3";
				} else if (step4OpenYn.equals("Y")) {
					currentStep = "4";
				} else if (step5OpenYn.equals("Y")) {
					currentStep = "5";
				} else if (step6OpenYn.equals("Y")) {
					currentStep = "6";
				}
			}

			return currentStep;
		} else if (crStepName.equals("1")) {
			if (step2OpenYn.equals("Y")) {
				return "2";
			} else if (step3OpenYn.equals("Y")) {
				return "3";
			} else if (step4OpenYn.equals("Y")) {
				return "4";
			} else if (step5OpenYn.equals("Y")) {
				return "5";
			} else if (step6OpenYn.equals("Y")) {
				return "6";
			}
		} else if (crStepName.equals("2")) {
			if (step3OpenYn.equals("Y")) {
				return "3";
			} else if (step4OpenYn.equals("Y")) {
				return "4";
			} else if (step5OpenYn.equals("Y")) {
				return "5";
			} else if (step6OpenYn.equals("Y")) {
				return "6";
			}
		} else if (crStepName.equals("3")) {
			if (step4OpenYn.equals("Y")) {
				return "4";
			} else if (step5OpenYn.equals("Y")) {
				return "5";
			} else if (step6OpenYn.equals("Y")) {
				return "6";
			}
		} else if (crStepName.equals("4")) {
			if (step5OpenYn.equals("Y")) {
				return "5";
			} else if (step6OpenYn.equals("Y")) {
				return "6";
			}
		} else if (crStepName.equals("5")) {
			if (step6OpenYn.equals("Y")) {
				return "6";
			}
		} else if (crStepName.equals("E")) {
			return "E";
		}

		// Empty here means no later open step or an unknown step; unlike getNextStep, running out
		// of open steps does not produce E.
		return "";
	}
	
	@Override
	public String getNextStep(String preCurrentStep) {
		String step1OpenYn = studyInfo.Step1OpenYn;
		String step2OpenYn = studyInfo.Step2OpenYn;
		String step3OpenYn = studyInfo.Step3OpenYn;
		String step4OpenYn = studyInfo.Step4OpenYn;
		String step5OpenYn = studyInfo.Step5OpenYn;
		String step6OpenYn = studyInfo.Step6OpenYn;
		String crStepName = "";
		// Outside study mode an empty step is read as W, so navigation begins at the first open
		// step; in study mode an empty step returns gvCrStep unchanged.
		if (!study.isModeStudy() && preCurrentStep.equals(""))
			crStepName = "W";
		else
			crStepName = preCurrentStep;

		String nextStep = "";

		if (crStepName.equals("")) {
			nextStep = gvCrStep;
		} else {
			// Each step moves to the next step flagged "Y" and falls back to E when none is left;
			// e.g. from 2 with only step 5 open the result is "5", and from 4 with 5 and 6 closed
			// it is "E".
			if (crStepName.equals("W")) {
				if (step1OpenYn.equals("Y")) {
					nextStep = "1";
				} else if (step2OpenYn.equals("Y")) {
					nextStep = "2";
				} else if (step3OpenYn.equals("Y")) {
					nextStep = "3";
				} else if (step4OpenYn.equals("Y")) {
					nextStep = "4";
				} else if (step5OpenYn.equals("Y")) {
					nextStep = "5";
				} else if (step6OpenYn.equals("Y")) {
					nextStep = "6";
				} else {
					nextStep = "E";
				}
			} else if (crStepName.equals("E")) {
				nextStep = "E";
			} else {
				if (crStepName.equals("1")) {
					if (step2OpenYn.equals("Y")) {
						nextStep = "2";
					} else if (step3OpenYn.equals("Y")) {
						nextStep = "3";
					} else if (step4OpenYn.equals("Y")) {
						nextStep = "4";
					} else if (step5OpenYn.equals("Y")) {
						nextStep = "5";
					} else if (step6OpenYn.equals("Y")) {
						nextStep = "6";
					} else {
						nextStep = "E";
					}
				} else if (crStepName.equals("2")) {
					if (step3OpenYn.equals("Y")) {
						nextStep = "3";
					} else if (step4OpenYn.equals("Y")) {
						nextStep = "4";
					} else if (step5OpenYn.equals("Y")) {
						nextStep = "5";
					} else if (step6OpenYn.equals("Y")) {
						nextStep = "6";
					} else {
						nextStep = "E";
					}
				} else if (crStepName.equals("3")) {
					if (step4OpenYn.equals("Y")) {
						nextStep = "4";
					} else if (step5OpenYn.equals("Y")) {
						nextStep = "5";
					} else if (step6OpenYn.equals("Y")) {
						nextStep = "6";
					} else {
						nextStep = "E";
					}
				} else if (crStepName.equals("4")) {
					if (step5OpenYn.equals("Y")) {
						nextStep = "5";
					} else if (step6OpenYn.equals("Y")) {
						nextStep = "6";
					} else {
						nextStep = "E";
					}
				} else if (crStepName.equals("5")) {
					nextStep = "E";
				} else {
					nextStep = "";
				}
			}
		}

		return nextStep;
	}
	
	// 스킨, 레벨, 스텝 코드로 스텝 URI 를 만든다
	@Override
	public String getStepUri(String step) {
		String levelName = this.studyInfo.LevelName;
		String kcType = this.studyInfo.PbKCType;
		String pb1ATypeCode = this.studyInfo.Pb1AType;
		String pb1BTypeCode = this.studyInfo.Pb1BType;
		String pb1CTypeCode = this.studyInfo.Pb1CType;
		String skinCode = this.studyInfo.SkinCode;
		String genreCode = this.studyInfo.GenreCode;
		String averageStr = this.studyInfo.Average;
		String revisionStatusCode = this.studyInfo.RevisionStatusCode;
		String studyStudentWritingTypeCode = this.studyInfo.StudyStudentWritingTypeCode;
		String skin = getSkinByCode(skinCode);
		String genre = getGenreByCode(genreCode);

		// Level and type code can replace the skin mapped from SkinCode. For KC, 1A, 1B and 1C,
		// type A gives PBL. Type B gives PBK on KC and PB1 on 1A and 1B. On 1C, type B gives PBL
		// for step 5 and PB1 otherwise. Other levels keep the mapped skin.
		if (levelName.equals("KC") && kcType.equals("A")) {
			skin = "PBL";
		} else if (levelName.equals("KC") && kcType.equals("B")) {
			skin = "PBK";
		} else if (levelName.equals("1A") && pb1ATypeCode.equals("A")) {
			skin = "PBL";
		} else if (levelName.equals("1A") && pb1ATypeCode.equals("B")) {
			skin = "PB1";
		} else if (levelName.equals("1B") && pb1BTypeCode.equals("A")) {
			skin = "PBL";
		} else if (levelName.equals("1B") && pb1BTypeCode.equals("B")) {
			skin = "PB1";
		} else if (levelName.equals("1C") && pb1CTypeCode.equals("A")) {
			skin = "PBL";
		} else if (levelName.equals("1C") && pb1CTypeCode.equals("B")) {
			if (step.equals("5")) {
				skin = "PBL";
			} else {
				skin = "PB1";
			}
		}

		String localStepUri = "";

		if (step.equals("1")) {
			localStepUri = skin + step;
		} else if (step.equals("2")) {
			// In complete mode the average decides the suffix: "85.5" is cut to 85 and gives
			// skin+"2T". Anything under 70, or text that fails to parse and leaves average at 0,
			// gives the bare skin+"2".
			if (study.isModeComplete()) {
				int average = 0;
				try {
					average = (int) Float.parseFloat(averageStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (average < 70) {
					localStepUri = skin + step + "";
				} else {
					localStepUri = skin + step + "T";
				}
			} else {
				localStepUri = skin + step;
			}
		} else if (step.equals("3")) {
			// Genre NF appends N, e.g. PB1 and step 3 become PB13N.
			localStepUri = skin + step
					+ (genre.equals("NF") ? "N" : "");
		} else if (step.equals("4")) {
			// Level 1C with Pb1CType B inserts C, so PB1 and step 4 become PB1C4.
			if (levelName.equals("1C") && pb1CTypeCode.equals("B")) {
				localStepUri = skin + "C" + step;
			} else {
				localStepUri = skin + step;
			}
		} else if (step.equals("5")) {
			// Step 5 suffixes follow revision status first: 028010 gives RW, 028009 or 028006
			// gives RV, and otherwise the genre decides. On KC, 1A and 1B this applies only for
			// type A, and other types get the bare skin plus 5. 1C applies it for both types, so
			// 1C type B with genre NF yields PBL5GN.
			if (levelName.equals("KC")) {
				if (kcType.equals("A")) {
					if (revisionStatusCode.equals("028010")) {
						localStepUri = skin + step + "RW";
					} else if (revisionStatusCode.equals("028009")
							|| revisionStatusCode.equals("028006")) {
						localStepUri = skin + step + "RV";
					} else {
						localStepUri = skin + step
								+ (genre.equals("NF") ? "GN" : "GF");
					}
				} else {
					localStepUri = skin + step;
				}
			} else if (levelName.equals("1A")) {
				if (pb1ATypeCode.equals("A")) {
					if (revisionStatusCode.equals("028010")) {
						localStepUri = skin + step + "RW";
					} else if (revisionStatusCode.equals("028009")
							|| revisionStatusCode.equals("028006")) {
						localStepUri = skin + step + "RV";
					} else {
						localStepUri = skin + step
								+ (genre.equals("NF") ? "GN" : "GF");
					}
				} else {
					localStepUri = skin + step;
				}
			} else if (levelName.equals("1B")) {
				if (pb1BTypeCode.equals("A")) {
					if (revisionStatusCode.equals("028010")) {
						localStepUri = skin + step + "RW";
					} else if (revisionStatusCode.equals("028009")
							|| revisionStatusCode.equals("028006")) {
						localStepUri = skin + step + "RV";
					} else {
						localStepUri = skin + step
								+ (genre.equals("NF") ? "GN" : "GF");
					}
				} else {
					localStepUri = skin + step;
				}
			} else if (levelName.equals("1C")) {
				if (revisionStatusCode.equals("028010")) {
					localStepUri = skin + step + "RW";
				} else if (revisionStatusCode.equals("028009")
						|| revisionStatusCode.equals("028006")) {
					localStepUri = skin + step + "RV";
				} else {
					localStepUri = skin + step
							+ (genre.equals("NF") ? "GN" : "GF");
				}
			} else if (levelName.equals("3A") || levelName.equals("3B")
					|| levelName.equals("3C")) {
				// Levels 3A to 3C never get RV; after the RW check, writing type 046001 gives the
				// bare name and any other code appends N.
				if (revisionStatusCode.equals("028010")) {
					localStepUri = skin + step + "RW";
				} else {
					if (studyStudentWritingTypeCode.equals("046001")) {
						localStepUri = skin + step;
					} else {
						localStepUri = skin + step + "N";
					}
				}
			} else {
				// Remaining levels use the same revision checks, but here the genre only appends N
				// for NF and nothing otherwise.
				if (revisionStatusCode.equals("028010")) {
					localStepUri = skin + step + "RW";
				} else if (revisionStatusCode.equals("028009")
						|| revisionStatusCode.equals("028006")) {
					localStepUri = skin + step + "RV";
				} else {
					localStepUri = skin + step + (genre.equals("NF") ? "N" : "");
				}
			}
		} else {
			// Step 6, W, E and any other value produce an empty URI.
			localStepUri = "";
		}

		return localStepUri;
	}

	/**
	 * Always reports that the low-score check does not apply to these steps.
	 */
	@Override
	protected boolean isCheckableLowScore() {
		return false;
	}
}
