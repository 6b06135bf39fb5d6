/*
 * Pager adapter that shows one editable, multi-line text page per element of the array given to
 * setDataSource. Each text change writes the page's text back into its array slot through a
 * WritingTextWatcher, then recounts words across all pages. The total is stored and reported to
 * the OnWritingListener when one is set. The setters for the array, the enabled flag and the
 * limits call notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, the pager
 * rebuilds every page so new colors, enabled state and hint take effect. The caller's array
 * reference is kept and edited in place.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dalravex.readinggate.legacy.R;

public class WritingAdapter extends PagerAdapter {
    /**
     * Holds the caller's array itself, so typed text is visible to the caller; every element must
     * be non-null, since page building and word counting call methods on each one.
     */
    private String[] arrInputText;
    private boolean isWritingEnabled = true;

    private OnWritingListener listener;

    /**
     * The limits appear only in the hint text; nothing here enforces them.
     */
    private int minWord;
    private int maxWord;

    /**
     * Total from the most recent recount, returned by getWordCount.
     */
    private int wordCount;

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return arrInputText == null ? 0 : arrInputText.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ScrollView itself as the page key, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ScrollView scrollView = new ScrollView(container.getContext());
        scrollView.setFillViewport(true);

        LinearLayout li = new LinearLayout(container.getContext());
        li.setOrientation(LinearLayout.VERTICAL);

        final EditText edtText = new EditText(container.getContext());
        edtText.setSingleLine(false);
        edtText.setText(arrInputText[position]);
        // Places the cursor at the end of the existing text.
        edtText.setSelection(arrInputText[position].length());
        // The watcher is added after setText, so loading the initial text does not trigger a
        // write-back or recount.
        edtText.addTextChangedListener(new WritingTextWatcher(position));
        edtText.setGravity(Gravity.TOP);
        edtText.setLineSpacing(1.0f,1.2f);
        if (isWritingEnabled == true) {
            edtText.setTextColor(ContextCompat.getColor(edtText.getContext(), R.color.colorFontCharcoalGrey));
        } else {
            edtText.setTextColor(ContextCompat.getColor(edtText.getContext(), R.color.white));
        }
        edtText.setBackgroundColor(Color.TRANSPARENT);
        edtText.setEnabled(isWritingEnabled);

        // With limits 50 and 100 this reads "Please fill out within 50 to 100 characters."
        final String editHint =   "Please fill out within " + minWord + " to " + maxWord + " characters.";
        edtText.setHint(editHint);

        // Recounts whenever a page is built, so the listener gets a total even before any typing.
        setWordCount();

        li.setTag(position);
        // A tap on the area around the field focuses it and asks for the soft keyboard, but only
        // while writing is enabled; the keyboard call is skipped if the service lookup returns
        // null.
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWritingEnabled == true) {
                    edtText.requestFocus();

                    InputMethodManager imm = (InputMethodManager)edtText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(edtText, 0);
                    }
                }
            }
        });
        li.addView(edtText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(li, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return scrollView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ScrollView returned by instantiateItem, so removing it detaches the whole
        // page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild all pages on every
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

// ---------------------------------------------------------------------------------------------
// Interface
// ---------------------------------------------------------------------------------------------
    public interface OnWritingListener {
        void onTextClick(int index, String articleText);
        /**
         * Receives the total over all pages after each recount.
         */
        void onWordCountChanged(int count);
    }

// ---------------------------------------------------------------------------------------------
// Inner Class
// ---------------------------------------------------------------------------------------------
    private class WritingTextWatcher implements TextWatcher {
        /**
         * Fixed at construction, tying this watcher to one array slot.
         */
        private int index;

        WritingTextWatcher(int idx) {
           this.index = idx;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String str = charSequence.toString();
            // The slot is updated before the recount, so the new total includes this change.
            arrInputText[index] = str;

            setWordCount();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
// ---------------------------------------------------------------------------------------------
// Public Access Method
// ---------------------------------------------------------------------------------------------
    public void setDataSource(String[] article) {
        arrInputText = article;
        notifyDataSetChanged();
    }

    public void setOnWritingListener(OnWritingListener listener) {
        this.listener = listener;
    }

    public void setWritingEnabled(boolean isEnabled) {
        isWritingEnabled = isEnabled;
        notifyDataSetChanged();
    }

    public void setWordCount(int minLen, int maxLen) {
        this.minWord = minLen;
        this.maxWord = maxLen;
        notifyDataSetChanged();
    }

    public int getWordCount() {
        return wordCount;
    }

    /**
     * Splits each page on single spaces after turning newlines into spaces and trimming, then
     * subtracts the empty tokens; "one  two\nthree" becomes "one  two three", which splits into
     * four tokens including one empty token, giving 3, and an empty page gives one empty token,
     * hence 0.
     */
    private void setWordCount() {
        int total = 0;
        for (int index=0; index<arrInputText.length; index++) {
            String[] tokens = arrInputText[index].replaceAll("\n", " ").trim().split(" ");
            total += tokens.length;

            // empty tokens from repeated spaces are not words
            for (int j=0; j<tokens.length; j++) {
                if (tokens[j].equals("") == true) {
                    total--;
                }
            }
        }

        this.wordCount = total;

        if (listener != null) {
            listener.onWordCountChanged(total);
        }
    }
}
