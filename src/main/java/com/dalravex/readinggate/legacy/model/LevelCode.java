/*
 * Maps the reading-level codes to their neighbours, display resources and image URLs. The codes
 * form an ordered ladder of 22 names from PK through 6C. Every member is static and keeps no
 * state, so calls can come in any order. Level stepping and the medal and text-resource lookups
 * upper-case their input with the default locale before matching; the chart color and sign-image
 * lookups compare the name exactly as given. The URL builders lower-case any non-empty name other
 * than exact "PK" and pass it to ReadinggateAPI, and a null name that reaches toUpperCase throws
 * NullPointerException.
 */
package com.dalravex.readinggate.legacy.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;

import java.util.Locale;

/**
 * Static helper holding the level ladder; the constants are already upper case, which lets the
 * upper-casing lookups below compare against them directly.
 */
public class LevelCode {

    /**
     * Level codes in ladder order: PK, then KA to KC, then grades 1 to 6, each split into A, B and
     * C, for 22 codes in all; getNextLevel and getPreviousLevel hard-code this order, so a new
     * code has to be placed in both switches and in each lookup chain.
     */
    public static final String LEVEL_NAME_PK = "PK";
    public static final String LEVEL_NAME_KA = "KA";
    public static final String LEVEL_NAME_KB = "KB";
    public static final String LEVEL_NAME_KC = "KC";
    public static final String LEVEL_NAME_1A = "1A";
    public static final String LEVEL_NAME_1B = "1B";
    public static final String LEVEL_NAME_1C = "1C";
    public static final String LEVEL_NAME_2A = "2A";
    public static final String LEVEL_NAME_2B = "2B";
    public static final String LEVEL_NAME_2C = "2C";
    public static final String LEVEL_NAME_3A = "3A";
    public static final String LEVEL_NAME_3B = "3B";
    public static final String LEVEL_NAME_3C = "3C";
    public static final String LEVEL_NAME_4A = "4A";
    public static final String LEVEL_NAME_4B = "4B";
    public static final String LEVEL_NAME_4C = "4C";
    public static final String LEVEL_NAME_5A = "5A";
    public static final String LEVEL_NAME_5B = "5B";
    public static final String LEVEL_NAME_5C = "5C";
    public static final String LEVEL_NAME_6A = "6A";
    public static final String LEVEL_NAME_6B = "6B";
    /**
     * 6C is the top rung: getNextLevel has no case for it, so stepping up from it yields an empty
     * string.
     */
    public static final String LEVEL_NAME_6C = "6C";

    /**
     * Returns the code one rung above curLevelName, matched case-insensitively; for example "2c"
     * is upper-cased to "2C" and yields "3A". The top code 6C and any unknown text yield an empty
     * string, and a null argument throws NullPointerException at toUpperCase.
     */
    public static String getNextLevel(String curLevelName)
    {
        String oLevelName = "KC";

        // Upper-casing lets lower- or mixed-case input such as "ka" match the upper-case constants
        // in the switch.
        String curLevelUpper = curLevelName.toUpperCase(Locale.getDefault());
        switch (curLevelUpper)
        {
            // PK is the bottom code and steps up to KA.
            case LEVEL_NAME_PK:
                oLevelName = LEVEL_NAME_KA;
                break;
            case LEVEL_NAME_KA:
                oLevelName = LEVEL_NAME_KB;
                break;
            case LEVEL_NAME_KB:
                oLevelName = LEVEL_NAME_KC;
                break;
            // KC steps across to 1A, the first numbered code.
            case LEVEL_NAME_KC:
                oLevelName = LEVEL_NAME_1A;
                break;
            case LEVEL_NAME_1A:
                oLevelName = LEVEL_NAME_1B;
                break;
            case LEVEL_NAME_1B:
                oLevelName = LEVEL_NAME_1C;
                break;
            // Each C code rolls over to the next number's A code, for example 1C to 2A.
            case LEVEL_NAME_1C:
                oLevelName = LEVEL_NAME_2A;
                break;
            case LEVEL_NAME_2A:
                oLevelName = LEVEL_NAME_2B;
                break;
            case LEVEL_NAME_2B:
                oLevelName = LEVEL_NAME_2C;
                break;
            case LEVEL_NAME_2C:
                oLevelName = LEVEL_NAME_3A;
                break;
            case LEVEL_NAME_3A:
                oLevelName = LEVEL_NAME_3B;
                break;
            case LEVEL_NAME_3B:
                oLevelName = LEVEL_NAME_3C;
                break;
            case LEVEL_NAME_3C:
                oLevelName = LEVEL_NAME_4A;
                break;
            case LEVEL_NAME_4A:
                oLevelName = LEVEL_NAME_4B;
                break;
            case LEVEL_NAME_4B:
                oLevelName = LEVEL_NAME_4C;
                break;
            case LEVEL_NAME_4C:
                oLevelName = LEVEL_NAME_5A;
                break;
            case LEVEL_NAME_5A:
                oLevelName = LEVEL_NAME_5B;
                break;
            case LEVEL_NAME_5B:
                oLevelName = LEVEL_NAME_5C;
                break;
            case LEVEL_NAME_5C:
                oLevelName = LEVEL_NAME_6A;
                break;
            case LEVEL_NAME_6A:
                oLevelName = LEVEL_NAME_6B;
                break;
            case LEVEL_NAME_6B:
                oLevelName = LEVEL_NAME_6C;
                break;
            // 6C lands here too, along with empty or unrecognized input, so an empty result means
            // either that there is no next level or that the name was not recognized.
            default:
                oLevelName = "";
                break;

        }

        return oLevelName;
    }

    /**
     * Mirror of getNextLevel that returns the code one rung below, matched case-insensitively; for
     * example "3a" becomes "3A" and yields "2C". PK, the bottom code, has no case and falls to the
     * default, as does unknown text, and null input throws at toUpperCase.
     */
    public static String getPreviousLevel(String curLevelName)
    {
        String oLevelName = "KC";

        String curLevelUpper = curLevelName.toUpperCase(Locale.getDefault());
        switch (curLevelUpper)
        {
            // KA steps back to PK; nothing lies below PK.
            case LEVEL_NAME_KA:
                oLevelName = LEVEL_NAME_PK;
                break;
            case LEVEL_NAME_KB:
                oLevelName = LEVEL_NAME_KA;
                break;
            case LEVEL_NAME_KC:
                oLevelName = LEVEL_NAME_KB;
                break;
            case LEVEL_NAME_1A:
                // 1A steps back across to KC, the last K code.
                oLevelName = LEVEL_NAME_KC;
                break;
            case LEVEL_NAME_1B:
                oLevelName = LEVEL_NAME_1A;
                break;
            case LEVEL_NAME_1C:
                oLevelName = LEVEL_NAME_1B;
                break;
            case LEVEL_NAME_2A:
                // Each A code steps back to the previous number's C code, for example 2A to 1C.
                oLevelName = LEVEL_NAME_1C;
                break;
            case LEVEL_NAME_2B:
                oLevelName = LEVEL_NAME_2A;
                break;
            case LEVEL_NAME_2C:
                oLevelName = LEVEL_NAME_2B;
                break;
            case LEVEL_NAME_3A:
                oLevelName = LEVEL_NAME_2C;
                break;
            case LEVEL_NAME_3B:
                oLevelName = LEVEL_NAME_3A;
                break;
            case LEVEL_NAME_3C:
                oLevelName = LEVEL_NAME_3B;
                break;
            case LEVEL_NAME_4A:
                oLevelName = LEVEL_NAME_3C;
                break;
            case LEVEL_NAME_4B:
                oLevelName = LEVEL_NAME_4A;
                break;
            case LEVEL_NAME_4C:
                oLevelName = LEVEL_NAME_4B;
                break;
            case LEVEL_NAME_5A:
                oLevelName = LEVEL_NAME_4C;
                break;
            case LEVEL_NAME_5B:
                oLevelName = LEVEL_NAME_5A;
                break;
            case LEVEL_NAME_5C:
                oLevelName = LEVEL_NAME_5B;
                break;
            case LEVEL_NAME_6A:
                oLevelName = LEVEL_NAME_5C;
                break;
            case LEVEL_NAME_6B:
                oLevelName = LEVEL_NAME_6A;
                break;
            // 6C is the only code that has a previous level but no next one.
            case LEVEL_NAME_6C:
                oLevelName = LEVEL_NAME_6B;
                break;
            // Reached for PK as well as unknown input, so an empty string means there is no lower
            // level or the name was not recognized.
            default:
                oLevelName = "";
                break;
        }

        return oLevelName;
    }

    /**
     * Resolves the level's color resource to a packed ARGB int through ContextCompat.getColor.
     * Unlike the level-stepping methods, matching here is exact and case-sensitive, so "1a"
     * matches nothing and the method returns -1.
     */
    public static int getLevelUpChartColor(Context context, String levelName)
    {
        // -1 is returned when context is null, when Util.isEmpty reports the name empty, or when
        // no code matches.
        int result = -1;

        // The guard runs before any equals call or resource lookup, so those never see a missing
        // context or an empty name.
        if (null == context || Util.isEmpty(levelName))
            return result;

        // Branches run in ladder order and stop at the first match; each code maps to the color
        // resource of the same lower-case name, for example "3B" to R.color.level_3b.
        if (levelName.equals(LevelCode.LEVEL_NAME_PK))
            result = ContextCompat.getColor(context, R.color.level_pk);
        else if (levelName.equals(LevelCode.LEVEL_NAME_KA))
            result = ContextCompat.getColor(context, R.color.level_ka);
        else if (levelName.equals(LevelCode.LEVEL_NAME_KB))
            result = ContextCompat.getColor(context, R.color.level_kb);
        else if (levelName.equals(LevelCode.LEVEL_NAME_KC))
            result = ContextCompat.getColor(context, R.color.level_kc);
        else if (levelName.equals(LevelCode.LEVEL_NAME_1A))
            result = ContextCompat.getColor(context, R.color.level_1a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_1B))
            result = ContextCompat.getColor(context, R.color.level_1b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_1C))
            result = ContextCompat.getColor(context, R.color.level_1c);
        else if (levelName.equals(LevelCode.LEVEL_NAME_2A))
            result = ContextCompat.getColor(context, R.color.level_2a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_2B))
            result = ContextCompat.getColor(context, R.color.level_2b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_2C))
            result = ContextCompat.getColor(context, R.color.level_2c);
        else if (levelName.equals(LevelCode.LEVEL_NAME_3A))
            result = ContextCompat.getColor(context, R.color.level_3a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_3B))
            result = ContextCompat.getColor(context, R.color.level_3b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_3C))
            result = ContextCompat.getColor(context, R.color.level_3c);
        else if (levelName.equals(LevelCode.LEVEL_NAME_4A))
            result = ContextCompat.getColor(context, R.color.level_4a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_4B))
            result = ContextCompat.getColor(context, R.color.level_4b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_4C))
            result = ContextCompat.getColor(context, R.color.level_4c);
        else if (levelName.equals(LevelCode.LEVEL_NAME_5A))
            result = ContextCompat.getColor(context, R.color.level_5a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_5B))
            result = ContextCompat.getColor(context, R.color.level_5b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_5C))
            result = ContextCompat.getColor(context, R.color.level_5c);
        else if (levelName.equals(LevelCode.LEVEL_NAME_6A))
            result = ContextCompat.getColor(context, R.color.level_6a);
        else if (levelName.equals(LevelCode.LEVEL_NAME_6B))
            result = ContextCompat.getColor(context, R.color.level_6b);
        else if (levelName.equals(LevelCode.LEVEL_NAME_6C))
            result = ContextCompat.getColor(context, R.color.level_6c);

        return result;
    }

    /**
     * Returns the drawable for a correct-answer mark. Empty names give 0, and every other name,
     * listed or not, ends with R.drawable.answer_correct_00, because the default is set before the
     * chain and every branch assigns that same drawable.
     */
    public static int getCorrectSignImage(String levelName)
    {
        int result = 0;

        if (Util.isEmpty(levelName))
            return 0;

        // This default covers names outside the ladder; for example "7A" returns answer_correct_00
        // rather than 0.
        result = R.drawable.answer_correct_00;

        // Each branch is matched exactly and case-sensitively, and each assigns the same drawable
        // as the default, so which branch matches does not change the result.
        if (levelName.equals(LevelCode.LEVEL_NAME_PK))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KA))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KB))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KC))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1C))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2C))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3C))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4C))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5C))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6A))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6B))
            result = R.drawable.answer_correct_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6C))
            result = R.drawable.answer_correct_00;

        return result;
    }

    /**
     * Counterpart of getCorrectSignImage for a wrong-answer mark: 0 for an empty name, otherwise
     * R.drawable.answer_incorrect_00 for every name, known or not.
     */
    public static int getIncorrectSignImage(String levelName)
    {
        int result = 0;

        if (Util.isEmpty(levelName))
            return 0;

        // Set before the chain, so names that match no branch, including lower-case ones such as
        // "ka", still get this drawable.
        result = R.drawable.answer_incorrect_00;

        // Comparisons are exact and case-sensitive, and every branch assigns the default's
        // drawable, so the match only decides which branch runs, not the outcome.
        if (levelName.equals(LevelCode.LEVEL_NAME_PK))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KA))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KB))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_KC))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_1C))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_2C))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_3C))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_4C))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_5C))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6A))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6B))
            result = R.drawable.answer_incorrect_00;
        else if (levelName.equals(LevelCode.LEVEL_NAME_6C))
            result = R.drawable.answer_incorrect_00;

        return result;
    }

    /**
     * Builds the study-start image URL for a level by lower-casing the name and passing it to
     * ReadinggateAPI.getStudyStartImageUrl; for example "2A" becomes "2a". An empty name and the
     * exact string "PK" both return an empty string without calling the API.
     */
    public static String getStudyStartImageUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        // lowerLevel stays null only for exact, case-sensitive "PK"; a name such as "pk" or "Pk"
        // is not caught here and is lower-cased and sent on like any other. The name is not
        // checked against the ladder, so unknown names also reach the API.
        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        // The null test is what skips the API call for PK, leaving result at its empty-string
        // initial value.
        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyStartImageUrl(lowerLevel);

        return result;
    }

    /**
     * Follows the same scheme as getStudyStartImageUrl and hands the lower-cased name to
     * ReadinggateAPI.getStudyVocaburayImageUrl; empty input and exact "PK" give an empty string.
     */
    public static String getStudyVocaburayImageUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        // Lower-casing uses Locale.getDefault(), as in every URL builder here, so the string
        // passed on follows the device locale's case rules.
        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyVocaburayImageUrl(lowerLevel);

        return result;
    }

    /**
     * Returns the study-result image URL from ReadinggateAPI.getStudyResultImageUrl for the
     * lower-cased level; for example "6C" passes "6c". Exact "PK" and empty input return an empty
     * string without reaching the API.
     */
    public static String getStudyResultImageUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyResultImageUrl(lowerLevel);

        return result;
    }

    /**
     * Uses the same guard and lower-casing as the other URL builders and feeds
     * ReadinggateAPI.getStudyEndTryAgainImageUrl; an empty return means the API was not called.
     */
    public static String getStudyEndTryAgainImageUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyEndTryAgainImageUrl(lowerLevel);

        return result;
    }

    /**
     * Returns the good-job end image URL through ReadinggateAPI.getStudyEndGoodJobImageUrl; as in
     * the sibling methods, the API sees only non-empty names other than exact "PK", lower-cased.
     */
    public static String getStudyEndGoodJobImageUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyEndGoodJobImageUrl(lowerLevel);

        return result;
    }

    /**
     * Returns the level-up URL from ReadinggateAPI.getStudyEndLevelUpUrl for the lower-cased name.
     * Unlike the next and previous lookups, the case is not folded before the PK test, so only
     * upper-case "PK" is excluded.
     */
    public static String getStudyEndLevelUpUrl(String levelName)
    {
        String result = "";

        if (Util.isEmpty(levelName))
            return "";

        String lowerLevel = null;
        if (!levelName.equals(LEVEL_NAME_PK))
            lowerLevel = levelName.toLowerCase(Locale.getDefault());

        if (lowerLevel != null)
            result = ReadinggateAPI.getStudyEndLevelUpUrl(lowerLevel);

        return result;
    }

    /**
     * Maps a level to a medal drawable by group: PK has its own, the three K codes share one, and
     * each grade number 1 to 6 shares one across its A, B and C codes. Matching is
     * case-insensitive and also accepts the spelled-out "PRE K" form; unmatched names return 0,
     * and a null level throws at toUpperCase.
     */
    public static int getLevelMasterMedalResId(String level) {
        int resId = 0;

        // Upper-casing the input is what lets "pre k" or "Pre K" match "PRE K" and "3c" match 3C.
        // The constants are upper-cased again on each comparison, which leaves them unchanged
        // because they are already upper case.
        final String tempLevel = level.toUpperCase(Locale.getDefault());

        // For example "Pre K" becomes "PRE K" and selects img_levelmaster_metal_pk, as does "pk".
        if(tempLevel.equals(LevelCode.LEVEL_NAME_PK.toUpperCase(Locale.getDefault())) || tempLevel.equals("PRE K")) {
            resId = R.drawable.img_levelmaster_metal_pk;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_KA.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_KB.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_KC.toUpperCase(Locale.getDefault()))) {
            // KA, KB and KC all resolve to the single K medal.
            resId = R.drawable.img_levelmaster_metal_k;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_1A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_1B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_1C.toUpperCase(Locale.getDefault()))) {
            // From here each grade number shares one medal across A, B and C; for example "1b"
            // becomes "1B" and selects img_levelmaster_metal_1.
            resId = R.drawable.img_levelmaster_metal_1;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_2A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_2B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_2C.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.img_levelmaster_metal_2;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_3A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_3B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_3C.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.img_levelmaster_metal_3;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_4A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_4B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_4C.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.img_levelmaster_metal_4;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_5A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_5B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_5C.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.img_levelmaster_metal_5;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_6A.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_6B.toUpperCase(Locale.getDefault()))
                || tempLevel.equals(LevelCode.LEVEL_NAME_6C.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.img_levelmaster_metal_6;
        }

        // 0 when nothing matched, which includes empty strings and any PK spelling other than "PK"
        // or "PRE K" in some casing.
        return resId;
    }

    /**
     * Returns the drawable showing a level's text, one per code and matched case-insensitively;
     * for example "4a" becomes "4A" and gives R.drawable.level_4a. PK has no branch here, so it
     * returns 0 like any unknown name, and a null level throws at toUpperCase.
     */
    public static int getLevelTextResId(String level) {
        int resId = 0;

        // Folding to upper case before the chain lets each comparison against an upper-case
        // constant succeed regardless of the caller's casing.
        final String tempLevel = level.toUpperCase(Locale.getDefault());

        // The chain starts at KA rather than PK, so PK and "PRE K" fall through every branch.
        if(tempLevel.equals(LevelCode.LEVEL_NAME_KA.toUpperCase(Locale.getDefault()))) {
            resId = R.drawable.level_ka;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_KB.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_kb;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_KC.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_kc;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_1A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_1a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_1B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_1b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_1C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_1c;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_2A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_2a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_2B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_2b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_2C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_2c;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_3A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_3a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_3B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_3b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_3C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_3c;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_4A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_4a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_4B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_4b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_4C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_4c;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_5A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_5a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_5B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_5b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_5C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_5c;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_6A.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_6a;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_6B.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_6b;
        }else if(tempLevel.equals(LevelCode.LEVEL_NAME_6C.toUpperCase(Locale.getDefault()))) {
            resId  = R.drawable.level_6c;
        }

        // 0 is never a valid Android resource id, so callers can test for it to detect an
        // unmatched level.
        return resId;
    }

}
