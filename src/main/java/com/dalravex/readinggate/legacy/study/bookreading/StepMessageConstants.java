/*
 * Maps message codes, each the prefix @MSG followed by three digits, to localized strings from the
 * app's resources. getMessage passes anything that is not a known code straight through. Callers
 * can therefore hand it either a code or ready-made text and show whatever comes back.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import android.content.Context;

import com.dalravex.readinggate.legacy.R;

/**
 * <pre>
 * Step 학습 중에 별도로 처리해야 하는 Message 코드를 Constant 로 정의하고,
 * 해당 코드에 맞는 Message 문자열을 조회한다.
 * </pre>
 */
public class StepMessageConstants {

    /**
     * Prefix that marks a string as a code; getMessage checks it before the switch, so plain text
     * skips the lookup.
     */
    private static final String PRE_FIX_MSG = "@MSG";

    public static final String LOW_SCORE= PRE_FIX_MSG+"214";
    public static final String STEP1_LOW_SCORE= PRE_FIX_MSG+"215";
    public static final String GET_POINT_OVER = PRE_FIX_MSG+"216";
    public static final String GET_DATA_FAIL = PRE_FIX_MSG+"217";
    public static final String REVISION_FAIL_WRONG = PRE_FIX_MSG+"218";
    public static final String REVISION_OUTER_LANGUAGE = PRE_FIX_MSG+"219";
    public static final String REVISION_SPECIAL_CHARACTER = PRE_FIX_MSG+"220";
    public static final String REVISION_MISMATCH_SUBJECT = PRE_FIX_MSG+"221";
    public static final String REVISION_COPY = PRE_FIX_MSG+"222";
    public static final String REVISION_FAIL_ETC = PRE_FIX_MSG+"223";
    public static final String STEP6_GO_PC = PRE_FIX_MSG+"224";

    /**
     * Message 코드를 화면에 보여줄 문자열로 바꾼다.
     * 등록되지 않은 코드이면 그대로 돌려준다.
     * @param context
     * @param messageStr
     * @return
     */
    public static String getMessage(Context context, String messageStr) {
        // Null and unprefixed strings are returned unchanged, and context is used only when a code
        // matches.
        if (messageStr != null && messageStr.startsWith(PRE_FIX_MSG)) {
            int resourceId = 0;

            // A String switch compares with equals, so the match is exact and case-sensitive;
            // "@MSG214 " with a trailing space falls to default.
            switch (messageStr) {
                case StepMessageConstants.LOW_SCORE:
                    resourceId = R.string.study_quiz_low_score;
                    break;
                case StepMessageConstants.STEP1_LOW_SCORE:
                    resourceId = R.string.study_quiz_step1_low_score;
                    break;
                case StepMessageConstants.GET_POINT_OVER:
                    resourceId = R.string.study_quiz_get_point_over;
                    break;
                case StepMessageConstants.GET_DATA_FAIL:
                    resourceId = R.string.study_quiz_get_data_fail;
                    break;
                case StepMessageConstants.REVISION_FAIL_WRONG:
                    resourceId = R.string.study_quiz_revision_fail_wrong;
                    break;
                case StepMessageConstants.REVISION_OUTER_LANGUAGE:
                    resourceId = R.string.study_quiz_revision_outer_language;
                    break;
                case StepMessageConstants.REVISION_SPECIAL_CHARACTER:
                    resourceId = R.string.study_quiz_revision_special_character;
                    break;
                case StepMessageConstants.REVISION_MISMATCH_SUBJECT:
                    resourceId = R.string.study_quiz_revision_mismatch_subject;
                    break;
                case StepMessageConstants.REVISION_COPY:
                    resourceId = R.string.study_quiz_revision_copy;
                    break;
                case StepMessageConstants.REVISION_FAIL_ETC:
                    resourceId = R.string.study_quiz_revision_fail_etc;
                    break;
                case StepMessageConstants.STEP6_GO_PC:
                    resourceId = R.string.study_quiz_step6_go_pc;
                    break;
                default:
                    break;
            }

            // Android resource IDs are never 0, so 0 here means no case matched, as with
            // "@MSG999", which is returned as given.
            if (resourceId == 0) {
                return messageStr;
            } else {
                return context.getString(resourceId);
            }
        } else {
            return messageStr;
        }
    }

}
