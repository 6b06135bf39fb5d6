/*
 * Shows the book's words in a scrolling list inside a handle overlay. inflateView builds a bare
 * ListView, and each setWords call gives it a new WordAdapter for the given language. The adapter
 * reuses row views the list hands back and fills each row with the word and one translation column
 * chosen by the language code. Until setWords runs, the list has no adapter and shows nothing.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.model.BookReadingWords;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyHandleOverlayView;

import java.util.ArrayList;

/**
 * Overlay listing the book's words, each with its meaning in the app language.
 */
public class BookReadingWordView extends StudyHandleOverlayView {

    /**
     * Set in inflateView, which runs from the super constructor; an initializer here would run
     * after that and overwrite it, so there is none.
     */
    private ListView listWord;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup rootView) {
        listWord = new ListView(getContext());
        // A divider height of zero removes the gap between rows, so row spacing comes only from
        // the row layout.
        listWord.setDividerHeight(0);
        return listWord;
    }

    public BookReadingWordView(Context context) {
        super(context);
    }

    public BookReadingWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null list shows no words.
     */
    public void setWords(String language, ArrayList<BookReadingWords> words) {
        // A new adapter is made on each call, so a changed language applies to every row and not
        // only to rows drawn later.
        listWord.setAdapter(new WordAdapter(getContext(), language,
                words != null ? words : new ArrayList<BookReadingWords>()));
    }

    private static class WordAdapter extends ArrayAdapter<BookReadingWords> {

        private final String language;

        WordAdapter(Context context, String language, ArrayList<BookReadingWords> words) {
            super(context, R.layout.item_study_story_word, words);
            this.language = language;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A row is inflated only when the list has no recycled view to reuse; a recycled
                // row still holds its old texts, so both texts are set below every time.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_story_word, parent, false);
            }
            TextView txtWord = view.findViewById(R.id.txtWord);
            TextView txtKor = view.findViewById(R.id.txtKor);

            BookReadingWords word = getItem(position);
            txtWord.setText(word.getWord());
            // The meaning follows the app language as on the book menu: "vi" and "en" have their
            // own column, anything else shows Korean.
            if ("vi".equals(language)) {
                txtKor.setText(word.getVietnamese());
            } else if ("en".equals(language)) {
                txtKor.setText(word.getBritannica());
            } else {
                txtKor.setText(word.getKorean());
            }
            return view;
        }
    }
}
