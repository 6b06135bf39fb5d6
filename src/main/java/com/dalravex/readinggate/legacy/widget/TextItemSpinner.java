/*
 * A tappable text box that shows one string from a list and lets the user pick another. A tap on
 * the frame hides the soft keyboard and asks the nested PopupViewWrapper to show the items. The
 * wrapper uses a ListPopupWindow anchored under the view, or an AlertDialog item list once the
 * popup has thrown ClassCastException. The wrapper owns the item array and the popup height. The
 * outer view owns the shown text and selectedPosition, and passes picks to its
 * OnItemSelectListener. init() calls setConfigurations before anything else, so the wrapper's
 * anchor, row height and popup exist before data is set or the list is shown.
 */
package com.dalravex.readinggate.legacy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.SimpleBaseAdapter;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class TextItemSpinner extends FrameLayout implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemSelected(String text, int pos);
    }

    private TextView text;
    private ImageView imgArrow;
    private OnItemSelectListener listener;
    private PopupViewWrapper popupWindow;
    /**
     * Index of the chosen item, or -1 when nothing is chosen; setVisibleText resets it to -1, so
     * getSelectedItem then returns null.
     */
    private int selectedPosition = -1;
    /**
     * When true, picking the item that is already selected still calls the listener.
     */
    private boolean isAlwaysSelectionEvent = false;

    /**
     * Row count used for the popup height and as the threshold in setSourceData.
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 8;

    public TextItemSpinner(Context context) {
        super(context);
        init();
    }

    public TextItemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        String textValue = "";
        // Reads android:text from the XML as the first shown text; setVisibleText runs only after
        // init() because init() creates the text view it writes to.
        TypedArray a = null;
        if (attrs != null) {
            int[] attrsArray = new int[]{
                    android.R.attr.text
            };
            a = context.obtainStyledAttributes(attrs, attrsArray);
            textValue = (String)a.getText(0);
            a.recycle();
        }
        init();
        setVisibleText(textValue);
    }

    private void init() {
        // Inflates into this frame; the layout must contain android.R.id.text1 and R.id.imgArrow,
        // or the lookups below return null.
        inflate(getContext(), R.layout.view_readinggate_spinner, this);
        setOnClickListener(this);

        text = (TextView)findViewById(android.R.id.text1);
        imgArrow = (ImageView)findViewById(R.id.imgArrow);

        ColorStateList textColor = text.getTextColors();
        float textSize = text.getTextSize();
        // Per-row height in pixels, used both as each row's minimum height and as the unit of the
        // popup height.
        int itemMinHeight = getResources().getDimensionPixelSize(R.dimen.common_text_item_spinner_height);

        popupWindow = new PopupViewWrapper();
        popupWindow.setConfigurations(this, textColor, textSize, itemMinHeight);
        popupWindow.setOnItemClickListener(new PopupViewWrapper.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String itemText) {
                // The listener fires only on a new position unless isAlwaysSelectionEvent is set,
                // but the shown text is updated on every pick.
                if (selectedPosition != position || isAlwaysSelectionEvent) {
                    selectedPosition = position;
                    if (null != listener)
                        listener.onItemSelected(itemText, position);
                }
                text.setText(itemText);
            }
        });
        // Must come after setConfigurations so itemMinHeight is already set; the starting height
        // is then itemMinHeight * 8.
        setPopupDefaultShowItemCount(DEFAULT_SHOW_ITEM_COUNT);
    }

    public void setSourceData(String[] arrItems) {
        if (null != popupWindow)
            popupWindow.setSourceData(arrItems);
        // With no visible text yet, the first item is chosen and the listener fires; an empty list
        // is skipped by setSelection's range check.
        if (text.getText().toString().equals(""))
            setSelection(0);
    }

    public void setSourceData(ArrayList<String> listItems) {
        if (null != popupWindow)
            popupWindow.setSourceData(listItems);
        if (text.getText().toString().equals(""))
            setSelection(0);
    }

    /**
     * Shows any text, such as a hint, without choosing an item.
     */
    public void setVisibleText(String strText) {
        text.setText(strText);
        selectedPosition = -1;
    }

    public void setAlwaySelectionEventCall(boolean allow) {
        isAlwaysSelectionEvent = allow;
    }

    /**
     * Out-of-range positions are ignored silently. Unlike a popup pick, this calls the listener
     * even when the position is unchanged.
     */
    public void setSelection(int position) {
        if (null != popupWindow && position >= 0 && position < popupWindow.getCount()) {
            String strText = popupWindow.getItem(position);
            text.setText(strText);
            selectedPosition = position;
            if (null != listener)
                listener.onItemSelected(popupWindow.getItem(position), position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem() {
        String strItem = null;
        if (null != popupWindow) {
            if (selectedPosition >= 0 && selectedPosition < popupWindow.getCount())
                strItem = popupWindow.getItem(selectedPosition);
        }
        return strItem;
    }

    public void setPopupDefaultShowItemCount(int count) {
        if (null != popupWindow)
            popupWindow.setPopupDefaultShowItemCount(count);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
        imgArrow.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (null != popupWindow)
            popupWindow.show(-v.getHeight(), text.getWidth());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open popup or dialog so it does not outlive the view's window.
        if (null != popupWindow)
            popupWindow.dismiss();
    }

    private static class PopupViewWrapper {

        // Shows a ListPopupWindow; switches to a list dialog once the popup fails.
        private static final int POPUP_WINDOW = 0;
        private static final int POPUP_DIALOG = 1;
        /**
         * Static, so it is shared by every spinner in the process: after one instance falls back
         * to dialogs, later instances skip creating a ListPopupWindow in setConfigurations.
         */
        private static int mode = POPUP_WINDOW;

        interface OnItemClickListener {
            void onItemClick(int position, String itemText);
        }

        private View parentView;
        private ListPopupWindow windowPopup;
        private Dialog windowDialog;
        private OnItemClickListener listener;

        /**
         * Copy of the items that backs getCount, getItem and the dialog list in both modes.
         */
        private String[] arrItems;

        private SpinnerAdapter adapter;
        private ColorStateList textColor;
        private float textSize;
        private int itemMinHeight;
        /**
         * -1 means no explicit height; show() applies popHeight only when it is positive.
         */
        private int popHeight = -1;
        private int showItemCount = DEFAULT_SHOW_ITEM_COUNT;

        PopupViewWrapper() {
        }

        void setConfigurations(View parentView, ColorStateList textColor, float textSize, int minHeight) {
            this.parentView = parentView;
            this.textColor = textColor;
            this.textSize = textSize;
            this.itemMinHeight = minHeight;

            // In dialog mode no popup or adapter is built, so setSourceData only stores the array.
            if (mode == POPUP_WINDOW) {
                adapter = new SpinnerAdapter(minHeight);
                windowPopup = new ListPopupWindow(parentView.getContext());
                windowPopup.setModal(true);
                windowPopup.setAnchorView(parentView);
                windowPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (null != listener) {
                            // Passes the position and its text from arrItems to the outer
                            // listener, then closes the popup.
                            listener.onItemClick(position, getItem(position));
                        }

                        if (null != windowPopup)
                            windowPopup.dismiss();
                    }
                });
                windowPopup.setAdapter(adapter);
            }
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        void dismiss() {
            if (mode == POPUP_WINDOW) {
                if (null != windowPopup && windowPopup.isShowing())
                    windowPopup.dismiss();
            } else if (mode == POPUP_DIALOG) {
                if (null != windowDialog && windowDialog.isShowing())
                    windowDialog.dismiss();
            }
        }

        void show(int verticalOffset, int width) {
            if (mode == POPUP_WINDOW) {
                if (null != windowPopup) {
                    windowPopup.setVerticalOffset(verticalOffset);
                    windowPopup.setWidth(width);
                    if (popHeight > 0)
                        windowPopup.setHeight(popHeight);

                    // On ClassCastException the popup and adapter are dropped and the mode flips.
                    // Because the dialog check below is a separate if, the same call then shows
                    // the list as a dialog.
                    try {
                        windowPopup.show();
                    } catch (ClassCastException ce) {
                        ce.printStackTrace();
                        mode = POPUP_DIALOG;
                        windowPopup = null;
                        adapter = null;
                    }
                }
            }
            // The dialog is rebuilt on each show from the current arrItems, after closing any
            // earlier one that is still open; the item list closes itself on a pick.
            if (mode == POPUP_DIALOG) {
                if (null != windowDialog && windowDialog.isShowing())
                    windowDialog.dismiss();
                AlertDialog.Builder builder = new DialogBuilder(parentView.getContext());
                builder.setItems(arrItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != listener)
                            listener.onItemClick(which, getItem(which));
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                windowDialog = builder.create();
                windowDialog.show();
            }
        }

        public int getCount() {
            return arrItems == null ? 0 : arrItems.length;
        }

        public String getItem(int position) {
            // No bounds check; callers check the range against getCount first.
            return arrItems == null ? null : arrItems[position];
        }

        /**
         * A null array is ignored and the earlier items are kept; otherwise it is copied into a
         * list for the list overload.
         */
        void setSourceData(String[] arrItems) {
            if (null != arrItems) {
                ArrayList<String> items = new ArrayList<String>(arrItems.length);
                items.addAll(Arrays.asList(arrItems));
                setSourceData(items);
            }
        }

        void setSourceData(ArrayList<String> items) {
            // Lists shorter than 8 size the popup to fit their rows, and longer ones are capped at
            // showItemCount rows. With itemMinHeight 100, 3 items give 300, and 20 items with
            // showItemCount 8 give 800. An empty list leaves popHeight unchanged.
            if (!Util.isEmpty(items)) {
                int size = items.size();
                if (size < DEFAULT_SHOW_ITEM_COUNT)
                    popHeight = itemMinHeight * size;
                else
                    popHeight = itemMinHeight * showItemCount;
            }

            // A non-null empty list clears arrItems to length 0; null leaves the old items.
            if (null != items) {
                arrItems = new String[items.size()];
                for (int i = 0; i < items.size(); ++i)
                    arrItems[i] = items.get(i);
            }

            if (mode == POPUP_WINDOW) {
                if (null != adapter)
                    try {
                        // A ClassCastException here switches to dialog mode for later show calls.
                        adapter.setSourceData(items);
                    } catch (ClassCastException ce) {
                        mode = POPUP_DIALOG;
                    }
            }
        }

        void setPopupDefaultShowItemCount(int count) {
            showItemCount = count;
            // Sets the height at once, whatever the current item count; the next setSourceData
            // recomputes it.
            popHeight = itemMinHeight * count;
        }

        /**
         * Builds its rows in code instead of from a layout, using R.color.colorFontDark and
         * R.dimen.textMedium for color and size.
         */
        private class SpinnerAdapter extends SimpleBaseAdapter<String> {

            int itemMinHeight = 0;

            SpinnerAdapter(int itemMinHeight) {
                this.itemMinHeight = itemMinHeight;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView;
                // A new TextView is made only when there is no recycled row; recycled rows only
                // get new text.
                if (convertView == null) {
                    int padding = parent.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.common_text_item_spinner_padding_horizontal);
                    textView = new TextView(parent.getContext());
                    textView.setMinHeight(itemMinHeight);
                    textView.setPadding(padding, 0, padding, 0);
                    textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorFontDark));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.textMedium));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    convertView = textView;
                } else {
                    textView = (TextView) convertView;
                }
                textView.setText(getItem(position));

                return convertView;
            }
        }
    }

}
