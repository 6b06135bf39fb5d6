/*
 * Quiz footer that inflates its layout and wires a step menu, a menu button, a progress bar and a
 * function button that takes the progress bar's place when shown. The function button's enabled
 * state comes from two inputs: the enabled flag requested by setFunctionButtonEnabled and the
 * page-working flag from setPageWorking.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;

public class QuizMenuView extends RelativeLayout {
	
	/**
	 * Stored by the setters; nothing else shown reads them.
	 */
	private int step, quizNumber;
	
	private Button btnStepMenu, btnFunction;
	private View btnMenu;
	private ProgressBar prbStudy;
	private ImageView imgStepMenu;
	/**
	 * Remembers the requested enabled state so that setPageWorking(false) can restore it.
	 */
	private boolean isFunctionButtonEnabled = true;
	private boolean isPageWorking;

	public QuizMenuView(Context context) {
		super(context);
		initView(context);
	}
	
	public QuizMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.layout_quiz_menu, this);
		
		btnStepMenu = (Button)findViewById(R.id.btnStepMenu);
		imgStepMenu = (ImageView)findViewById(R.id.imgStepMenu);
		prbStudy = (ProgressBar)findViewById(R.id.prbStudy);
		btnFunction = (Button)findViewById(R.id.btnFunction);
		btnMenu = findViewById(R.id.btnMenu);
		
		// The button starts hidden, so the progress bar is shown until showFunctionButton is
		// called.
		btnFunction.setVisibility(View.GONE);
	}
	
	public View getButton() {
		return btnFunction;
	}
	
	public void setStep(int stepNumber) {
		step = stepNumber;
		
		btnStepMenu.setText("Step" + stepNumber);
	}
	
	public void setQuizNumber(int quizNumber) {
		this.quizNumber = quizNumber;
		
		// ProgressBar keeps the value within 0 to the max set by setQuizMax, so, for example, quiz
		// 12 with a max of 10 shows a full bar.
		prbStudy.setProgress(quizNumber);
	}
	
	public void setProgressBarStyle(boolean isChallengeMode) {
		Drawable drawable;
		
		if (isChallengeMode) {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.quiz_footer_progress_blue);
		} else {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.quiz_footer_progress_gray);
		}
		
		prbStudy.setProgressDrawable(drawable);
	}
	@Deprecated
	public void setNextProgress() {
		
	}
	
	public void setQuizMax(int max) {
		prbStudy.setMax(max);
	}
	
	public void showFunctionButton() {
		btnFunction.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the bar's space, so the button appears where the bar was without the
		// layout moving.
		prbStudy.setVisibility(View.INVISIBLE);
	}
	
	public void hideFunctionButton() {
		btnFunction.setVisibility(View.GONE);
		prbStudy.setVisibility(View.VISIBLE);
	}
	
	public void hideFunctionButtonAndProgressBar() {
		btnFunction.setVisibility(View.GONE);
		prbStudy.setVisibility(View.GONE);
	}
	
	public void setFunctionButtonEnabled(boolean isEnable) {
		isFunctionButtonEnabled = isEnable;
		
		// While a page is working the button stays disabled whatever is requested; the request is
		// still saved in the field.
		if(isPageWorking) {
			btnFunction.setEnabled(false);
		} else {
			btnFunction.setEnabled(isEnable);
		}
	}
	
	public void setFunctionButton(String text, OnClickListener clickListener) {
		btnFunction.setText(text);
		btnFunction.setOnClickListener(clickListener);
	}
	
	public void setStepMenuClickListener(OnClickListener clickListener) {
		// Both the step text button and its image are given the same listener, so a tap on either
		// one does the same thing.
		if(btnStepMenu != null)
			btnStepMenu.setOnClickListener(clickListener);
		
		if(imgStepMenu != null)
			imgStepMenu.setOnClickListener(clickListener);
	}
	
	public void setMenuClickListener(OnClickListener clickListener) {
		if(btnMenu != null) {
			btnMenu.setOnClickListener(clickListener);
		}
	}
	
	public void setPageWorking(boolean isWorking) {
		isPageWorking = isWorking;
		
		if(isPageWorking) {
			btnFunction.setEnabled(false);
		} else {
			// Restores whatever setFunctionButtonEnabled last asked for, which is true if it was
			// never called.
			btnFunction.setEnabled(isFunctionButtonEnabled);
		}
	}
}
