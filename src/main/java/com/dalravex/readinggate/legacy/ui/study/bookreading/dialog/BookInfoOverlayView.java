/*
 * Shows a book's cover, title, author, synopsis and summary boxes in an overlay. The caller passes
 * a BookInfo to setBookInfo, may call setOrientation to pick a layout, and then calls show, which
 * fills every view from those stored values before it calls OverlayView.show. initView inflates
 * the layout, caches the child views, and wires the close button to hide.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.text.DecimalFormat;

public class BookInfoOverlayView extends OverlayView {

    private ImageView imgBookCover;
    private TextView txtBookTitle;
    private TextView txtAuthor;
    private TextView txtStory;
    private TextView txtInfoBox1;
    private TextView txtInfoBox2;
    private TextView txtInfoBox3;

    /**
     * Must be set before show, which reads it with no null check; getGenre and getRecommendedAge
     * must also be non-null because show calls equals on them.
     */
    private BookInfo bookInfo;
    /**
     * Chooses between the two-box portrait text and the three-box landscape text; it starts as
     * true.
     */
    private boolean isDefaultPortraitMode = true;

    public BookInfoOverlayView(Context context) {
        super(context);
    }

    public BookInfoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Inflating into this view comes first so the findViewById lookups below can find the
        // layout's children.
        inflate(context, R.layout.layout_overlay_bookinfo, this);
        setShowDirection(4);

        findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        imgBookCover = (ImageView) findViewById(R.id.imgBookCover);

        txtBookTitle = (TextView) findViewById(R.id.txtBookTitle);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtStory = (TextView) findViewById(R.id.txtStory);

        txtInfoBox1 = (TextView) findViewById(R.id.txtInfoBox1);
        txtInfoBox2 = (TextView) findViewById(R.id.txtInfoBox2);
        txtInfoBox3 = (TextView) findViewById(R.id.txtInfoBox3);
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Only stores the flag; it takes effect on the next show.
     */
    public void setOrientation(boolean isDefaultPortraitMode){
        this.isDefaultPortraitMode = isDefaultPortraitMode;
    }

    @Override
    public void show() {

        // Converts 10 dp to pixels, so a density of 2.0 gives a 20 px corner radius.
        final int imageCornerRadius = (int) (getResources().getDisplayMetrics().density * 10);

        // Transformations run in the given order: the image is center-cropped to the view first,
        // and then its corners are rounded, so the rounding falls on the final cropped edges.
        Glide.with(getContext())
                .load(bookInfo.getSurfaceImage())
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(imageCornerRadius)
                )
                .into(imgBookCover);

        // Title and synopsis pass through Util.UrlDecoding; the author is shown as given after a
        // "By " prefix.
        txtBookTitle.setText(Util.UrlDecoding(bookInfo.getTitle()));
        txtAuthor.setText("By " + bookInfo.getAuthor());
        txtStory.setText(Util.UrlDecoding(bookInfo.getSynopsis()));

        // "F" and "NF" map to labels; any other genre code leaves the label empty.
        String genre = "";
        if (bookInfo.getGenre().equals("F")) {
            genre = "Fiction";
        } else if (bookInfo.getGenre().equals("NF")) {
            genre = "Non-Fiction";
        }

        // "B" maps to Teen and "C" to Adult; any other code keeps "All".
        String recommendedAge = "All";
        if (bookInfo.getRecommendedAge().equals("B")) {
            recommendedAge = "Teen";
        } else if (bookInfo.getRecommendedAge().equals("C")) {
            recommendedAge = "Adult";
        }

        // Shows at most two decimals and drops trailing zeros: 3.5 becomes "3.5", 2.0 becomes "2",
        // and 1.256 becomes "1.26".
        DecimalFormat df = new DecimalFormat("#.##");
        // Portrait puts four lines into each of two boxes and does not touch txtInfoBox3.
        // Landscape spreads the same fields over three boxes. Passed is always shown out of a
        // fixed 2.
        if (isDefaultPortraitMode) {
            txtInfoBox1.setText(
                    "Level: " + bookInfo.getBookLevel() + "\n" +
                            "Code: " + bookInfo.getBookCode() + "\n" +
                            "Pages: " + bookInfo.getPages() + "\n" +
                            "Points: " + df.format(bookInfo.getRgPoint()) + "/" + df.format(bookInfo.getEasyRgPoint())
            );
            txtInfoBox2.setText(
                    "Grade: " + recommendedAge + "\n" +
                            "Genre: " + genre + "\n" +
                            "Words: " + bookInfo.getWordCount() + "\n" +
                            "Passed: " + bookInfo.getPassCount() + "/2"
            );
        } else {
            txtInfoBox1.setText(
                    "Level: " + bookInfo.getBookLevel() + "\n" +
                            "Genre: " + genre + "\n" +
                            "Points: " + df.format(bookInfo.getRgPoint()) + "/" + df.format(bookInfo.getEasyRgPoint())
            );
            txtInfoBox2.setText(
                    "Grade: " + recommendedAge + "\n" +
                            "Pages: " + bookInfo.getPages() + "\n" +
                            "Passed: " + bookInfo.getPassCount() + "/2"
            );
            txtInfoBox3.setText(
                    "Code: " + bookInfo.getBookCode() + "\n" +
                            "Words: " + bookInfo.getWordCount()
            );
        }

        // Called last so the overlay appears already filled.
        super.show();
    }

}
