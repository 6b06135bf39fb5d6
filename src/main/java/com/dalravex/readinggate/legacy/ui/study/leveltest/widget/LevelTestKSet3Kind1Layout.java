/*
 * Shows a look-and-choose word question with a picture and three text choices, and reports which
 * choice is tapped. init inflates the layout, fills three index-aligned view arrays and binds any
 * quiz data set before inflation. bindQuizData shows the number, loads the picture and fills the
 * choices. onClick maps a tap to a choice index, and resetView clears data and text.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.bumptech.glide.Glide;

public class LevelTestKSet3Kind1Layout extends LevelTestLayoutBase implements View.OnClickListener {

	// TextView	
	private TextView txtQuizNumber;

	// ImageView
	private ImageView imgQuestion;	
	private ImageView[] imgExamCheck;

	// Button
	private Button[] btnExamNumber;
	
	/**
	 * Entry i here matches entry i of btnExamNumber and imgExamCheck, and init gives all three
	 * length 3.
	 */
	private TextView[] txtExample;
	
	public LevelTestKSet3Kind1Layout(Context context) {
		super(context);
	}

	public LevelTestKSet3Kind1Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		
		inflate(context, R.layout.layout_leveltest_k_set3_kind1, this);

		// TextView
		txtQuizNumber = (TextView) findViewById(R.id.txtQuizNumber);

		// ImageView
		imgQuestion = (ImageView) findViewById(R.id.imgQuestion);

		// Button
		int btnExamCnt = 3;
		btnExamNumber = new Button[btnExamCnt];
		txtExample = new TextView[btnExamCnt];
		imgExamCheck = new ImageView[btnExamCnt];
		btnExamNumber[0] = (Button) findViewById(R.id.btnExamNumber1);
		btnExamNumber[1] = (Button) findViewById(R.id.btnExamNumber2);
		btnExamNumber[2] = (Button) findViewById(R.id.btnExamNumber3);
		imgExamCheck[0] = (ImageView) findViewById(R.id.imgExamCheck1);
		imgExamCheck[1] = (ImageView) findViewById(R.id.imgExamCheck2);
		imgExamCheck[2] = (ImageView) findViewById(R.id.imgExamCheck3);
		txtExample[0] = (TextView) findViewById(R.id.txtExample1);
		txtExample[1] = (TextView) findViewById(R.id.txtExample2);
		txtExample[2] = (TextView) findViewById(R.id.txtExample3);
		for (int i = 0; i < btnExamNumber.length; i++) {
			btnExamNumber[i].setOnClickListener(this);
			// Choice text is clickable as well as its number button, and both lead to the same
			// index.
			txtExample[i].setOnClickListener(this);
		}

		if (quizData != null) {
			// Quiz 데이터가 이미 입력되어 있는 경우 UI에 출력
			bindQuizData(quizData, quizNumber);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Taps are dropped while the inherited click lock is set.
		if (isClickLock()) return; 

		// 보기 클릭 처리
		for (int i = 0; i < btnExamNumber.length; i++) {
			// i runs 0 to 2; the first matching choice is reported and the loop ends.
			if (v == btnExamNumber[i] || v == txtExample[i]) {
				// Only the number button is disabled, and bindQuizData re-enables it for the next
				// question.
				btnExamNumber[i].setEnabled(false);
				imgExamCheck[i].setVisibility(View.VISIBLE);
				onAnswerSelected(i);
				return;
			}
		}
	}

	@Override
	protected void bindQuizData(LevelTestQuizData quizData, int quizNumber) {
		// Layout이 아직 로딩되지 않은 상태에서 Quiz데이터를 Layout에 설정하려는 경우,
		// txtQuizNumber가 아직 null인 상태이므로
		// quizData를 프로퍼티로 저장해두고 init() 함수에서 데이터를 bind한다.
		if (txtQuizNumber == null) return;		
		
		// Quiz Number 설정
		txtQuizNumber.setText(String.valueOf(quizNumber));
		// Question Image
		Glide.with(getContext())
                .load(quizData.getQuestionImagePath())
                .override(415, 280)
                .into(imgQuestion);

		// Example 데이터 출력
		for (int examIndex = 0; examIndex < txtExample.length; examIndex++) {
			// Resets enabled states and check marks so each new question starts with nothing
			// selected.
			btnExamNumber[examIndex].setEnabled(true);

			// Example Text
			txtExample[examIndex].setText(quizData.getExample(examIndex));

			// Example Selected Mark Hide
			imgExamCheck[examIndex].setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * quizData is cleared before the loaded check, so a later init has nothing to bind, while
	 * checks and enabled states stay until the next bind.
	 */
	@Override
	public void resetView() {
		
		// Quiz Data를 초기화 시킴.
		quizData = null;

		// Layout이 아직 로딩되지 않은 경우 초기화할 View가 없음
		if (txtQuizNumber == null) return;		

		// Quiz Number 설정
		txtQuizNumber.setText("");
		// A null bitmap empties the picture without waiting for a new load.
		imgQuestion.setImageBitmap(null);

		// Example 데이터 초기화
		for (int examIndex = 0; examIndex < btnExamNumber.length; examIndex++) {			
			txtExample[examIndex].setText("");
		}
	}

	@Override
	public int getQuizSet() {
		// Set 3 with kind code "1"; compare the String code with equals.
		return 3;
	}

	@Override
	public String getQuizKindCode() {
		return "1";
	}

	@Override
	public String getTestDescription() {
		return "Look and click the correct word.";
	}

	@Override
	public int getTitleImageResource() {
		return R.drawable.leveltest_k_title_word;
	}

	@Override
	public boolean isPreK() {
		return true;
	}

}
