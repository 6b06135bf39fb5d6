package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;

/**
 * Listening quiz: the question is played as sound and the three choices are word buttons.
 */
public class LevelTestKSet2Kind2Layout extends LevelTestLayoutBase implements View.OnClickListener {

	// TextView	
	private TextView txtQuizNumber;

	// ImageView
	private ImageView[] imgExamCheck;

	// Button
	private Button btnSoundPlay;
	private Button[] btnExamNumber, btnExam;
	
	public LevelTestKSet2Kind2Layout(Context context) {
		super(context);
	}

	public LevelTestKSet2Kind2Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void init(Context context) {
		
		// This reuses the set 1 kind 1 layout file, so every id looked up below must exist in it.
		inflate(context, R.layout.layout_leveltest_k_set1_kind1, this);

		// TextView
		txtQuizNumber = (TextView) findViewById(R.id.txtQuizNumber);

		// Button
		btnSoundPlay = (Button) findViewById(R.id.btnSoundPlay);
		btnSoundPlay.setOnClickListener(this);		
		int btnExamCnt = 3;
		btnExamNumber = new Button[btnExamCnt];
		btnExam = new Button[btnExamCnt];
		imgExamCheck = new ImageView[btnExamCnt];
		btnExamNumber[0] = (Button) findViewById(R.id.btnExamNumber1);
		btnExamNumber[1] = (Button) findViewById(R.id.btnExamNumber2);
		btnExamNumber[2] = (Button) findViewById(R.id.btnExamNumber3);
		imgExamCheck[0] = (ImageView) findViewById(R.id.imgExamCheck1);
		imgExamCheck[1] = (ImageView) findViewById(R.id.imgExamCheck2);
		imgExamCheck[2] = (ImageView) findViewById(R.id.imgExamCheck3);
		btnExam[0] = (Button) findViewById(R.id.btnExample1);
		btnExam[1] = (Button) findViewById(R.id.btnExample2);
		btnExam[2] = (Button) findViewById(R.id.btnExample3);
		// 보기 버튼 글자 크기 조정		
		float examTextSize = getResources().getDimensionPixelSize(R.dimen.leveltest_k_set2_kind2_example_text_size);
		for (int i = 0; i < btnExamNumber.length; i++) {
			btnExamNumber[i].setOnClickListener(this);
			btnExam[i].setOnClickListener(this);

			// The dimension is already converted to pixels, so the unit is given as PX. The
			// one-argument setTextSize would treat the value as sp and scale it again.
			btnExam[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, examTextSize);
		}

		if (quizData != null) {
			// Quiz 데이터가 이미 입력되어 있는 경우 UI에 출력
			bindQuizData(quizData, quizNumber);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (isClickLock()) return; 

		// The sound button only replays the question and never selects a choice.
		if (v == btnSoundPlay) {
			
			// 문제 재생 클릭 처리
			onPlaySound();
		} else {
			
			// 보기 클릭 처리
			for (int i = 0; i < btnExamNumber.length; i++) {
				// Tapping the number button or the word of a choice counts as the same answer.
				// Index i matches across all three arrays.
				if (v == btnExamNumber[i] || v == btnExam[i]) {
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
		

		// Quiz Number 설정
		txtQuizNumber.setText(String.valueOf(quizNumber));
		
		// Example 데이터 출력
		for (int examIndex = 0; examIndex < btnExam.length; examIndex++) {
			// A click on the previous quiz disabled this button, so it is enabled again for the
			// new one.
			btnExamNumber[examIndex].setEnabled(true);

			// Example Text
			btnExam[examIndex].setText(quizData.getExample(examIndex));

			// Example Selected Mark Hide
			imgExamCheck[examIndex].setVisibility(View.INVISIBLE);
		}
		
		// 문제 재생
		onPlaySound();
	}

	@Override
	public void resetView() {
		
		// Quiz Data를 초기화 시킴.
		quizData = null;

		// Layout이 아직 로딩되지 않은 경우 초기화할 View가 없음
		if (txtQuizNumber == null) return;		

		// Quiz Number 설정
		txtQuizNumber.setText("");

		// Example 데이터 초기화
		for (int examIndex = 0; examIndex < btnExamNumber.length; examIndex++) {			
			btnExam[examIndex].setText("");
		}
	}

	@Override
	public int getQuizSet() {
		return 2;
	}

	@Override
	public String getQuizKindCode() {
		return "2";
	}

	@Override
	public String getTestDescription() {
		return "Listen and click the correct word.";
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
