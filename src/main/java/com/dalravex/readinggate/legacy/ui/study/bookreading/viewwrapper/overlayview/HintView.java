/*
 * Presents one of several hint panels in an overlay, chosen by an integer type: a word list, a
 * speak button, a row of cards or a single sentence. setHint stores the type and strings and
 * switches which panel is visible, while show() fills the chosen panel with content, so setHint
 * must run before show(). The word list is backed by an inner BaseAdapter that keeps its own copy
 * of the strings. Tapping the speak button calls the OnHintViewListener, and tapping the hide area
 * closes the overlay.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

/**
 * 단어발음/단어뜻/영영풀이/예문을 표시
 *
 */
public class HintView extends OverlayView {
    private WordAdapter adapter;

    /* Views */
    private ViewGroup layoutCard;
    private ViewGroup layoutCardContainer;
    private ViewGroup layoutSound;
    private View btnHintSpeak;
    private ViewGroup layoutSentence;
    private TextView txtSentence;
    private ViewGroup layoutWord;
    private ListView listWord;

    /* Variables */
    private OnHintViewListener listener;

    /* Data */
    private int type;
    /**
     * Kept by reference. The card and sentence panels read it at show() time, so edits the caller
     * makes between setHint and show() appear on screen.
     */
    private ArrayList<String> arrHint;

    public HintView(Context context) {
        super(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.layout_overlay_hint, this);
        setShowDirection(4);

        // find views
        layoutCard = findViewById(R.id.layoutCard);
        layoutCardContainer = findViewById(R.id.layoutCardContainer);
        layoutSound = findViewById(R.id.layoutSound);
        btnHintSpeak = findViewById(R.id.btnHintSpeak);
        btnHintSpeak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeakClick();
                }
            }
        });
        layoutSentence = findViewById(R.id.layoutSentence);
        txtSentence = findViewById(R.id.txtSentence);
        layoutWord = findViewById(R.id.layoutWord);
        listWord = findViewById(R.id.listWord);

        // adapter
        adapter = new WordAdapter();
        listWord.setAdapter(adapter);

        // set on click listener
        View viewHideArea = findViewById(R.id.viewHideArea);
        // This area is the dismiss target; tapping it runs the same hide() as any other close.
        viewHideArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setHint(int type, ArrayList<String> arrHint) {
        this.type = type;
        this.arrHint = arrHint;
        // Each branch hides the other three panels. A type matching none of them, for example 25,
        // changes no visibility and leaves whatever panel the previous type showed.
        if (type == 21) {
            // word list
            layoutWord.setVisibility(VISIBLE);
            layoutSound.setVisibility(GONE);
            layoutSentence.setVisibility(GONE);
            layoutCard.setVisibility(GONE);

            // Only the word list loads its data here. The adapter copies the strings, so later
            // edits to arrHint do not reach the list.
            adapter.setSourceData(arrHint);
        } else if (type == 22) {
            // sound
            layoutWord.setVisibility(GONE);
            layoutSound.setVisibility(VISIBLE);
            layoutSentence.setVisibility(GONE);
            layoutCard.setVisibility(GONE);
        } else if (type == 23 || type == 24) {
            // cards
            layoutWord.setVisibility(GONE);
            layoutSound.setVisibility(GONE);
            layoutSentence.setVisibility(GONE);
            layoutCard.setVisibility(VISIBLE);
        } else if (type == 31) {
            // sentence
            layoutWord.setVisibility(GONE);
            layoutSound.setVisibility(GONE);
            layoutSentence.setVisibility(VISIBLE);
            layoutCard.setVisibility(GONE);
        }
    }

    /* Listeners */
    public void setOnHintViewListener(OnHintViewListener listener) {
        this.listener = listener;
    }

    /* Interfaces */
    public interface OnHintViewListener {
        void onSpeakClick();
    }

    @Override
    public void show() {
        super.show();

        // Cards are rebuilt on every show after the previous ones are removed, so showing twice
        // does not duplicate them.
        if (type == 23 || type == 24) {
            layoutCardContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(layoutCard.getContext());
            for (String s : arrHint) {
                // layoutCard only supplies layout params (attachToRoot is false), and the card is
                // then added to layoutCardContainer. The cast and getChildAt(0) require
                // item_hint_card to have a ViewGroup root whose first child is a TextView.
                View view = inflater.inflate(R.layout.item_hint_card, layoutCard, false);
                ViewGroup item = (ViewGroup) view;
                TextView txtCard = (TextView) item.getChildAt(0);
                txtCard.setText(s);
                layoutCardContainer.addView(view);
            }
        } else if (type == 31) {
            // Only the first string is shown, so arrHint must hold at least one element or get(0)
            // throws IndexOutOfBoundsException.
            txtSentence.setText(arrHint.get(0));
        } else if (type == 21) {
            // Refreshes the list loaded by setHint. Type 22 needs no content filled here, so it
            // has no branch.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * While a page operation runs, the sound panel switches to the azure background and the speak
     * button is disabled. It returns to white when the operation ends.
     */
    public void setPageWorking(boolean isWorking) {
        if (isWorking) {
            layoutSound.setBackgroundResource(R.drawable.rect_r10_azure);
        } else {
            layoutSound.setBackgroundResource(R.drawable.rect_r10_white);
        }
        btnHintSpeak.setEnabled(!isWorking);
    }

    /* Word List Adapter */
    private class WordAdapter extends BaseAdapter {
        ArrayList<String> arrWords;

        public WordAdapter() {
            arrWords = new ArrayList<>();
        }

        public void setSourceData(ArrayList<String> arrSource) {
            arrWords.clear();
            arrWords.addAll(arrSource);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrWords.size();
        }

        @Override
        public String getItem(int position) {
            return arrWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, which BaseAdapter accepts because it declares ids unstable
            // by default.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated, and its TextView cached in a ViewHolder
            // tag, only when convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hint_word, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtWord = (TextView) convertView.findViewById(R.id.txtWord);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both colours are set explicitly because a recycled row keeps the background of its
            // previous position. Rows 0, 2 and 4 get study_background; rows 1, 3 and 5 get white.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.study_background));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.white));
            }
            viewHolder.txtWord.setText(getItem(position));

            return convertView;
        }

        private class ViewHolder {
            TextView txtWord;
        }
    }
}
