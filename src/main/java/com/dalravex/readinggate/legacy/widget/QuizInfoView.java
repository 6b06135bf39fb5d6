/*
 * Quiz header that inflates its layout once and caches the views. Its setters then show the quiz
 * number or a practice label, the remaining lives, a mm:ss timer and a page-working indicator.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;

public class QuizInfoView extends RelativeLayout {
	
	private ViewGroup layoutQuizIcon, layoutLife;
	private TextView txtNumber, txtLifeCount, txtTimer;
	private ImageView imgCheckPageWork;

	public QuizInfoView(Context context) {
		super(context);
		initView(context);
	}
	
	public QuizInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.layout_quiz_info, this);

		layoutQuizIcon = (ViewGroup)findViewById(R.id.layoutQuizIcon);
		txtNumber = (TextView)findViewById(R.id.txtNumber);
		layoutLife = (ViewGroup)findViewById(R.id.layoutLife);
		txtLifeCount = (TextView)findViewById(R.id.txtLifeCount);
		txtTimer = (TextView)findViewById(R.id.txtTimer);
		
		imgCheckPageWork = (ImageView)findViewById(R.id.imgCheckPageWork);
		imgCheckPageWork.setVisibility(View.INVISIBLE);
	}
	
	public void setTime(int secTime) {
		// For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; 6000 seconds
		// gives "100:00", because minutes are never capped.
		int min = secTime / 60;
		int sec = secTime % 60;

		String time = (min < 10 ? "0" + min : String.valueOf(min)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));

		txtTimer.setText(time);
	}
	
	public void setQuizNumber(int quizNumber) {
		layoutQuizIcon.setVisibility(View.VISIBLE);
		
		// A number of 0 or less still shows the icon but leaves the previous number text in place.
		if(quizNumber > 0)
			txtNumber.setText(quizNumber + ".");
	}
	
	public void setPractice() {
		layoutQuizIcon.setVisibility(View.GONE);
		txtNumber.setText("Practice");
		
		// Any negative count hides the lives area.
		setLifeCount(-1);
	}
	
	public void setLifeCount(int lifeCount) {
		if(lifeCount < 0) {
			// INVISIBLE rather than GONE keeps the space the lives area takes, so the rest of the
			// layout does not shift.
			layoutLife.setVisibility(View.INVISIBLE);
		} else {
			layoutLife.setVisibility(View.VISIBLE);
			txtLifeCount.setText(String.valueOf(lifeCount));
		}
	}
	
	public void setPageWorking(boolean isWorking) {
		if(isWorking) {
			imgCheckPageWork.setVisibility(View.VISIBLE);
		} else {
			imgCheckPageWork.setVisibility(View.INVISIBLE);
		}
	}
}
