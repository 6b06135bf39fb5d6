/*
 * Shows a non-cancelable quiz result overlay. set() and setUnitImage() store the score, the answer
 * records and the finish button label, and show() then counts correct and incorrect records, fills
 * the views, wires the buttons and calls the base show(). The finish button notifies its listener
 * and then hides the overlay. The detail button only notifies its listener, so the overlay stays
 * open.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StudyQuizResultView extends OverlayView {
	private ImageView imgCharacter;
	private TextView txtScore;
	private TextView txtCorrectCount;
	private TextView txtIncorrectCount;
	private Button btnFinish;
	private Button btnDetail;
	
	private String levelName;
	private String buttonText;
	private float score, passPoint;
	private ArrayList<QuizRecord> arrRecord;
	private OnClickListener clickListener;
	private int answerMax;
	private OnClickListener detailClickListener;

	private String unitImage;
	
	public StudyQuizResultView(Context context) {
		super(context);
	}

	public StudyQuizResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView(Context context) {
		// Calling inflate with this as the root attaches the layout to this view, so the
		// findViewById calls below search the overlay's own children.
		super.initView(context);
		setShowDirection(4);
		inflate(context, R.layout.layout_overlay_study_quiz_result, this);
		this.setCancelable(false);
		imgCharacter = (ImageView)findViewById(R.id.imgCharacter);
		txtScore = (TextView)findViewById(R.id.txtScore);
		txtCorrectCount = (TextView)findViewById(R.id.txtCorrectCount);
		txtIncorrectCount = (TextView)findViewById(R.id.txtIncorrectCount);
		btnFinish = (Button)findViewById(R.id.btnFinish);
		btnDetail = (Button)findViewById(R.id.btnDetail);
	}
	
	/**
	 * Stores the values only; they are read when show() runs.
	 */
	public void set(String levelName, String buttonText, float score, ArrayList<QuizRecord> arrRecord, int answerMax,
			float passPoint) {
		this.levelName = levelName;
		this.buttonText = buttonText;
		this.score = score;
		this.arrRecord = arrRecord;
		this.passPoint = passPoint;
		this.answerMax = answerMax;
	}
	
	public void setOnFinishClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}
	
	public void setOnDetailClickListener(OnClickListener listener){
		this.detailClickListener = listener;
	}

	public void setUnitImage(String unitImage){
		this.unitImage = unitImage;
	}
	
	@Override
	public void show() {
		Glide.with(imgCharacter.getContext()).load(unitImage).into(imgCharacter);

		int correctCount = 0;
		int incorrectCount = 0;

		// A null list leaves both counts at 0. Each record whose isOX() is true counts as correct
		// and every other record counts as incorrect; for example, records true, false, true give
		// 2 correct and 1 incorrect.
		if(arrRecord != null) {
			for(QuizRecord record : arrRecord) {
				if(record.isOX()) {
					correctCount++;
				}else {
					incorrectCount++;
				}
			}

		}

		// The cast truncates rather than rounds, so a score of 87.9 displays as "87%".
		txtScore.setText((int)score + "%");
		txtCorrectCount.setText(String.valueOf(correctCount));
		txtIncorrectCount.setText(String.valueOf(incorrectCount));
		
		
		btnFinish.setText(buttonText);
		// The caller's listener runs while the overlay is still showing, and hide() runs whether
		// or not a listener was set.
		btnFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onClick(v);
				}
				hide();
			}
		});
		
		// No hide() call here, so the result overlay stays visible after the detail click.
		btnDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detailClickListener != null){
					detailClickListener.onClick(v);
				}
			}
		});
		super.show();
	}
}
