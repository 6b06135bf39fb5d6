/*
 * Turns a string with <i>…</i> markers into a SpannableStringBuilder with the tags removed and the
 * enclosed text italic, using either a Typekit font span or a plain StyleSpan. The string is split
 * into plain and italic pieces, with each piece's index marked italic or not. The pieces are
 * joined, then walked again with running offsets to place the spans. The overloads without a flag
 * use isTypekitEnabled.
 */
package com.dalravex.readinggate.legacy.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.tsengvn.typekit.Typekit;
import com.tsengvn.typekit.TypekitSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewItalicUtil {

    // true : Typekit 폰트로 이탤릭 적용, false : StyleSpan 사용
    public final static boolean isTypekitEnabled = true;

    public static void setItalicFont(TextView pTextView, String pString) {
        setItalicFont(pTextView, pString, isTypekitEnabled);
    }

    public static void setItalicFont(TextView pTextView, String pString, boolean pIsItalicEnabled) {

        if (pTextView != null && pString != null) {
            pTextView.setText(getItalicFontSpanBuilder(pString, pIsItalicEnabled));
        }
    }

    public static SpannableStringBuilder getItalicFontSpanBuilder(String pString) {
        return getItalicFontSpanBuilder(pString, isTypekitEnabled);
    }

    /**
     * pString must not be null; setItalicFont checks this before calling.
     */
    public static SpannableStringBuilder getItalicFontSpanBuilder(String pString, boolean pIsItalicEnabled) {
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
        ArrayList<String> list_stringArr = new ArrayList<String>();

        // Upper-case tags are normalised. Empty pairs are dropped because the pattern needs at
        // least one character inside and would leave them as literal text. Example: "a<i>b</i>c"
        // gives pieces "a" plain, "b" italic, "c" plain.
        pString = pString.replaceAll("<I>", "<i>").replaceAll("</I>", "</i>")
                .replaceAll("<i></i>", "");

        // The lazy match keeps each tag pair separate, so "<i>x</i>y<i>z</i>" yields two italic
        // pieces.
        Pattern pat = Pattern.compile("<i>(.+?)</i>");
        Matcher match = pat.matcher(pString);

        int numberIndex = 0;
        int itTagEndPoint = 0;

        while (match.find()) {
            // Plain text before a match is added only when there is a gap, i.e. the match neither
            // starts the string nor directly follows the previous one.
            if (match.start() != 0 && !(itTagEndPoint == match.start())) {
                list_stringArr.add(pString.substring(itTagEndPoint, match.start()));
                sparseBooleanArray.put(numberIndex, false);
                ++numberIndex;
            }

            list_stringArr.add(match.group(1));
            sparseBooleanArray.put(numberIndex, true);
            itTagEndPoint = match.end();
            ++numberIndex;
        }

        // Adds any plain text after the last match, or the whole string when nothing matched.
        if (pString.length() > itTagEndPoint) {
            list_stringArr.add(pString.substring(itTagEndPoint,pString.length()));
            sparseBooleanArray.put(numberIndex, false);
        }

        match.reset();

        String finalString = "";
        for (String strTemp : list_stringArr) {
            finalString += strTemp;
        }

        int checkIndex = 0;
        int strIndex = 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder(finalString);

        // strIndex and strIndexRight hold each piece's range in the joined text; for "abc" above,
        // the italic piece covers offsets 1 to 2.
        while (checkIndex < list_stringArr.size()) {
            int strIndexRight = strIndex + list_stringArr.get(checkIndex).length();

            // Indexes never stored read as false, so only marked pieces get a span.
            if (true == sparseBooleanArray.get(checkIndex)) {
                if (pIsItalicEnabled) {
                    //Typekit 폰트의 italic 을 사용하기 위함.
                    ssb.setSpan(new TypekitSpan(Typeface.ITALIC, Typekit.getInstance()), strIndex, strIndexRight, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    //기존 스타일 span을 사용할 경우.
                    ssb.setSpan(new StyleSpan(Typeface.ITALIC), strIndex, strIndexRight, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            strIndex = strIndexRight;
            ++checkIndex;
        }

        return ssb;
    }

}
