/*
 * Shows a summary screen for one book before study, built from the fragment arguments: a parceled
 * JsonStruct turned into a BookInfo, and an optional word list. onCreateView reads those arguments
 * and fills in the cover, title, author, book code, point and reason label, star rating and word
 * glossary. It also wires the study button to StudyQuizActivity. The returnArgs bundle is shared
 * state: the read-again callback writes a flag into it, and onBackPressed sends it through
 * FragmentCummunicate before handing back to the superclass.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateFragment;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.BookReadingWords;
import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.util.FragmentCummunicate;
import com.dalravex.readinggate.legacy.util.LanguageManager;
import com.dalravex.readinggate.legacy.widget.ReadinggateTitleBar;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

@Deprecated
public class BookReadingMenuFragment extends ReadinggateFragment {

    /**
     * Argument key for a parcelable JsonStruct; onCreateView turns it into a BookInfo with build.
     */
    public static final String KEY_BOOK_INFO = "KEY_BOOK_INFO";
    /**
     * Argument key for a parcelable ArrayList of BookReadingWords; when it is absent or empty, the
     * word section is hidden.
     */
    public static final String KEY_WORD_LIST = "KEY_WORD_LIST";

    private BookInfo receiveBookInfo;
    private ArrayList<BookReadingWords> receiveArrWords;
    /**
     * Result bundle sent on back. It starts empty and only gains CMD_READ_AGAIN when the user
     * chooses to read again.
     */
    private Bundle returnArgs;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {

            JsonStruct jobj = getArguments().getParcelable(KEY_BOOK_INFO);
            // A BookInfo is created only when the JsonStruct argument is present.
            if (jobj != null) {
                receiveBookInfo = new BookInfo();
                receiveBookInfo.build(jobj);
            }
            receiveArrWords = getArguments().getParcelableArrayList(KEY_WORD_LIST);
        }
        // A new bundle is made on every view creation, so a flag set on an earlier view is not
        // carried over.
        returnArgs = new Bundle();

        View divView = inflater.inflate(R.layout.fragment_study_bookreading_menu, container, false);
        View layoutRoot = divView.findViewById(R.id.layoutRoot);
        layoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 사용자의 터치 이벤트가 뒤의 레이아웃에게 전달되지 않도록 한다.
                return true;
            }
        });
        Button btnGoStudy = (Button) divView.findViewById(R.id.btnGoStudy);
        btnGoStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has been detached, so it is ignored when
                // there is no host.
                if (isAdded() == false || getActivity() == null)
                    return;

                // Only a StudyQuizActivity host reacts; under any other host the button does
                // nothing.
                if (getActivity() instanceof StudyQuizActivity) {
                    ((StudyQuizActivity) getActivity()).onBookReadingGoStudy(
                            false,
                            new View.OnClickListener() {
                        // The flag is put into returnArgs before back is triggered, so the bundle
                        // sent on back already carries it.
                        @Override public void onClick(View view) {
                            // 다시읽기
                            returnArgs.putBoolean("CMD_READ_AGAIN", true);
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        // Cancelling ends the whole study: finishStudy(null) under
                        // StudyQuizActivity, otherwise the activity is simply finished.
                        @Override public void onCancel(DialogInterface dialog) {
                            // 취소 시 학습을 종료한다.
                            if (getActivity() instanceof StudyQuizActivity) {
                                ((StudyQuizActivity) getActivity()).finishStudy(null);
                            }
                            else {
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        }
                    });
                }
            }
        });

        ImageView imgBookCover = (ImageView) divView.findViewById(R.id.imgBookCover);
        TextView txtTitle = (TextView) divView.findViewById(R.id.txtTitle);
        TextView txtAuthor = (TextView) divView.findViewById(R.id.txtAuthor);
        ImageView imgStars[] = {
                (ImageView) divView.findViewById(R.id.imgStar1),
                (ImageView) divView.findViewById(R.id.imgStar2),
                (ImageView) divView.findViewById(R.id.imgStar3),
                (ImageView) divView.findViewById(R.id.imgStar4),
                (ImageView) divView.findViewById(R.id.imgStar5)
        };
        TextView txtRound = (TextView) divView.findViewById(R.id.txtRound);
        TextView txtPoint = (TextView) divView.findViewById(R.id.txtPoint);
        TextView txtReason = (TextView) divView.findViewById(R.id.txtReason);
        View layoutWord = divView.findViewById(R.id.layoutWord);

        // 책 코드를 표시한다.
        txtRound.setText(Util.isEmpty(receiveBookInfo.getBookCode()) ? "" : receiveBookInfo.getBookCode());

        //-------------------------------------------------------
        // 포인트(퍼센트) 와 이유(횟수) 표시
        //-------------------------------------------------------
        // 보정퍼센트를 이용한다
        String reason = "";
        // The point stays 0.0 unless the status is A or E, so any other status shows 0.0.
        float point = 0.0f;
        // The A and E branches differ only in how the pass count maps to a label: A maps 0 to 1st
        // and 1 to 2nd, while E maps 1 to 1st and 2 to 2nd. Counts outside these leave the reason
        // empty.
        if (receiveBookInfo.getThisStudyStatus().equals("A")) {

            // The two fixed code comparisons are checked before the pass count, so they take
            // priority over the 1st or 2nd label.
            if (receiveBookInfo.getFullEasyCode().equals("093003"))
                reason = getContext().getString(R.string.full_eng);
            else if (receiveBookInfo.getFullEasyCode().equals("093006"))
                reason = getContext().getString(R.string.easy_eng);
            else {
                if (receiveBookInfo.getPassCount() == 0)
                    reason = "1st";
                else if (receiveBookInfo.getPassCount() == 1)
                    reason = "2nd";
            }
            point = receiveBookInfo.getModifyedRgPoint();
        }
        else if (receiveBookInfo.getThisStudyStatus().equals("E")) {
            if (receiveBookInfo.getFullEasyCode().equals("093003"))
                reason = getContext().getString(R.string.full_eng);
            else if (receiveBookInfo.getFullEasyCode().equals("093006"))
                reason = getContext().getString(R.string.easy_eng);
            else {
                if (receiveBookInfo.getPassCount() == 1)
                    reason = "1st";
                else if (receiveBookInfo.getPassCount() == 2)
                    reason = "2nd";
            }
            point = receiveBookInfo.getModifyedRgPoint();
        }
        else {
            // For any other status, the trial label appears when the pass count is zero or less,
            // or when it is positive but the study id is empty. Otherwise the reason stays empty.
            if (receiveBookInfo.getPassCount() > 0) {
                if (Util.isEmpty(receiveBookInfo.getStudyId())) {
                    reason = getString(R.string.trial_eng);
                }
            } else
                reason = getString(R.string.trial_eng);
        }

        // Gives one decimal with grouping: 1234.56 becomes "1,234.6" and 0 becomes "0.0".
        txtPoint.setText(new DecimalFormat("#,##0.0").format(point));
        txtReason.setText(reason);
        //-------------------------------------------------------

        Glide.with(getAppContext())
                .load(receiveBookInfo.getSurfaceImage())
                .into(imgBookCover);
        txtTitle.setText(receiveBookInfo.getTitle());
        txtAuthor.setText(getString(R.string.by_author, receiveBookInfo.getAuthor()));

        // 책 평점
        int preferenceAverage = receiveBookInfo.getPreferenceAverage();
        // Book codes starting with EB-PK hide all five stars; INVISIBLE keeps their space in the
        // layout.
        if (receiveBookInfo.getBookCode().startsWith("EB-PK")) {
            // 평점을 보여주지 않는다.
            for (int i=0; i<5; i++)
                imgStars[i].setVisibility(View.INVISIBLE);
        }
        else {
            // Integer division by 10 gives the star count: 45 lights 4 stars, 9 lights none, and
            // 50 or more lights all five, since the loop stops at five.
            int starCount = preferenceAverage / 10;
            for (int i=0; i<5; i++) {
                if (i < starCount)
                    imgStars[i].setImageResource(R.drawable.img_star_on);
                else
                    imgStars[i].setImageResource(R.drawable.img_star_off);
            }
        }

        // The glossary is built only when Util.isEmpty reports the word list as non-empty.
        if (Util.isEmpty(receiveArrWords) == false) {
            layoutWord.setVisibility(View.VISIBLE);
            ViewGroup layoutWordContainer = (ViewGroup) divView.findViewById(R.id.layoutWordContainer);
            // The divider height is one dp truncated to whole pixels, for example density 2.75
            // gives 2 px.
            View divider = new View(getAppContext());
            divider.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.white_three));
            layoutWordContainer.addView(divider, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(getResources().getDisplayMetrics().density * 1.0f)));

            // The language is read once, before the loop. vi shows the Vietnamese text, en shows
            // getBritannica, and any other value shows the Korean text.
            String lang = LanguageManager.getInstance().getLanguageIfNullDefaultKo();
            for(BookReadingWords p : receiveArrWords) {
                View wordView = inflater.inflate(R.layout.item_study_story_word, layoutWordContainer, false);
                TextView txtWord = (TextView) wordView.findViewById(R.id.txtWord);
                TextView txtKor = (TextView) wordView.findViewById(R.id.txtKor);
                txtWord.setText(p.getWord());
                switch (lang) {
                    case "vi":
                        txtKor.setText(p.getVietnamese());
                        break;
                    case "en":
                        txtKor.setText(p.getBritannica());
                        break;
                    default:
                        txtKor.setText(p.getKorean());
                }

                // Rows are appended in list order between the opening and closing dividers.
                layoutWordContainer.addView(wordView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The closing divider is a new View because the first one is already attached to the
            // container.
            divider = new View(getAppContext());
            divider.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.white_three));
            layoutWordContainer.addView(divider, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(getResources().getDisplayMetrics().density * 1.0f)));
        }
        else {
            // INVISIBLE rather than GONE, so the word area still takes its space.
            layoutWord.setVisibility(View.INVISIBLE);
        }

        return divView;
    }

    /**
     * Shows a white title bar with a black study-story title, switches off study styling when the
     * bar is a ReadinggateTitleBar, puts a back button on the left that triggers the activity's
     * back, and sets both right slots with -1.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // 타이틀바 설정
        if (titleBar instanceof ReadinggateTitleBar) {
            ((ReadinggateTitleBar) titleBar).setTitleBarStudyStyleDisabled();
        }
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.white));

        // 타이틀 문자열 설정
        titleBar.setTitleBarTitleText(R.string.study_story);
        titleBar.setTitleTextColor(ContextCompat.getColor(getAppContext(), R.color.black));

        // 액션바 버튼 설정
        titleBar.setActionButtonLeft(R.drawable.back_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleBar.setActionButtonRight(1, -1);
        titleBar.setActionButtonRight(2, -1);
    }

    @Override
    public boolean onBackPressed() {
        // 뒤로 가기 시 결과를 전달한다.
        FragmentCummunicate.getInstances().send(0, 5, returnArgs);
        // The bundle is sent on every back, so the receiver gets an empty bundle when read-again
        // was not chosen; the superclass result is returned unchanged.
        return super.onBackPressed();
    }
}
