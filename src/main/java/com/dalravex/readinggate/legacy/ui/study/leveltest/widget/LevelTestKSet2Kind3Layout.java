/*
 * Shows a listening question whose text has one bracketed part drawn in red, with three picture
 * choices and a replay button, and reports the tapped picture. init inflates the layout, wires the
 * clicks and binds any quiz data that arrived earlier. bindQuizData fills the text and images and
 * ends by playing the sound. onClick routes each tap either to replay or to a choice index, and
 * resetView clears data, text and images.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.bumptech.glide.Glide;

public class LevelTestKSet2Kind3Layout extends LevelTestLayoutBase implements View.OnClickListener {

	// TextView
	private TextView txtQuizQuestion;
	private TextView txtQuizNumber;

	// ImageView
	private ImageView[] imgExample;
	/**
	 * Index i in imgExample, imgExamCheck and btnExamNumber refers to the same choice, and init
	 * gives all three length 3.
	 */
	private ImageView[] imgExamCheck;

	// Button
	private Button btnSoundPlay;
	private Button[] btnExamNumber;
	
	public LevelTestKSet2Kind3Layout(Context context) {
		super(context);
	}

	public LevelTestKSet2Kind3Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		
		inflate(context, R.layout.layout_leveltest_k_set2_kind3, this);

		// TextView
		txtQuizQuestion = (TextView) findViewById(R.id.txtQuizQuestion);
		txtQuizNumber = (TextView) findViewById(R.id.txtQuizNumber);

		// Button
		btnSoundPlay = (Button) findViewById(R.id.btnSoundPlay);
		// The replay button shares onClick with the choices and is told apart there by identity.
		btnSoundPlay.setOnClickListener(this);
		int btnExamCnt = 3;
		btnExamNumber = new Button[btnExamCnt];
		imgExample = new ImageView[btnExamCnt];
		imgExamCheck = new ImageView[btnExamCnt];
		btnExamNumber[0] = (Button) findViewById(R.id.btnExamNumber1);
		btnExamNumber[1] = (Button) findViewById(R.id.btnExamNumber2);
		btnExamNumber[2] = (Button) findViewById(R.id.btnExamNumber3);
		imgExamCheck[0] = (ImageView) findViewById(R.id.imgExamCheck1);
		imgExamCheck[1] = (ImageView) findViewById(R.id.imgExamCheck2);
		imgExamCheck[2] = (ImageView) findViewById(R.id.imgExamCheck3);
		imgExample[0] = (ImageView) findViewById(R.id.imgExample1);
		imgExample[1] = (ImageView) findViewById(R.id.imgExample2);
		imgExample[2] = (ImageView) findViewById(R.id.imgExample3);
		for (int i = 0; i < btnExamNumber.length; i++) {
			btnExamNumber[i].setOnClickListener(this);
			imgExample[i].setOnClickListener(this);
		}

		// Because bindQuizData ends with onPlaySound, building the view with pending data also
		// starts playback.
		if (quizData != null) {
			// Quiz 데이터가 이미 입력되어 있는 경우 UI에 출력
			bindQuizData(quizData, quizNumber);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (isClickLock()) return; 

		// Replay leaves the choices untouched and only plays the sound again.
		if (v == btnSoundPlay) {
			
			// 문제 재생 클릭 처리
			onPlaySound();
		} else {
			
			// 보기 클릭 처리
			for (int i = 0; i < btnExamNumber.length; i++) {
				// Either the number button or the picture selects choice i (0 to 2).
				if (v == btnExamNumber[i] || v == imgExample[i]) {
					btnExamNumber[i].setEnabled(false);
					imgExamCheck[i].setVisibility(View.VISIBLE);
					onAnswerSelected(i);
					return;
				}
			}
		}
	}

	@Override
	protected void bindQuizData(LevelTestQuizData quizData, int quizNumber) {
		
		// Layout이 아직 로딩되지 않은 상태에서 Quiz데이터를 Layout에 설정하려는 경우,
		// txtQuizNumber가 아직 null인 상태이므로
		// quizData를 프로퍼티로 저장해두고 init() 함수에서 데이터를 bind한다.
		if (txtQuizNumber == null) return;		


		// Question
		String question = quizData.getQuestion();
		// Every bracket is removed from the shown text, but span positions are taken from the
		// original question.
		String questionText = question.replace("[","");
		questionText = questionText.replace("]","");
		// 글자 색 변경 (괄호 위치는 원본 Question 기준)
		SpannableStringBuilder questionColor = new SpannableStringBuilder(questionText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// The index of '[' equals the red part's start in the stripped text, and the end is
		// shifted back one for the removed '['. For "c[a]t", '[' is at 1 and ']' at 3, so the span
		// covers 1 to 2 of "cat", the letter a. The question needs a '[' before a ']'; otherwise
		// the range is invalid and setSpan throws.
		questionColor.setSpan(colorSpan, question.indexOf("["), question.indexOf("]") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtQuizQuestion.setText(questionColor);

		// Quiz Number 설정
		txtQuizNumber.setText(String.valueOf(quizNumber));
		
		// Example 데이터 출력
		for (int examIndex = 0; examIndex < imgExample.length; examIndex++) {
			// Re-enables each choice and hides its check to undo the last selection. dontAnimate
			// makes the new picture appear at once, without a fade.
			btnExamNumber[examIndex].setEnabled(true);

			// Example Image
            Glide.with(getContext())
                    .load(quizData.getExampleImagePath(examIndex))
                    .override(415, 280)
                    .dontAnimate()
                    .into(imgExample[examIndex]);

            // Example Selected Mark Hide
			imgExamCheck[examIndex].setVisibility(View.INVISIBLE);
		}
		
		// 문제 재생
		onPlaySound();
	}

	/**
	 * quizData is cleared before the loaded check so a later init binds nothing, while checks and
	 * enabled states wait for the next bindQuizData.
	 */
	@Override
	public void resetView() {
		
		// Quiz Data를 초기화 시킴.
		quizData = null;

		// Layout이 아직 로딩되지 않은 경우 초기화할 View가 없음
		if (txtQuizNumber == null) return;		

		// Question, Quiz Number 초기화
		txtQuizQuestion.setText("");
		txtQuizNumber.setText("");

		// Example 데이터 초기화
		for (int examIndex = 0; examIndex < btnExamNumber.length; examIndex++) {
			// A null bitmap empties each picture at once.
			imgExample[examIndex].setImageBitmap(null);
		}
	}

	@Override
	public int getQuizSet() {
		return 2;
	}

	@Override
	public String getQuizKindCode() {
		// Kind code "3" is a String, so compare it with equals.
		return "3";
	}

	@Override
	public String getTestDescription() {
		return "Listen and click the picture with the same sound.";
	}

	@Override
	public int getTitleImageResource() {
		return R.drawable.leveltest_k_title_phonics;
	}

	@Override
	public boolean isPreK() {
		return true;
	}

}
