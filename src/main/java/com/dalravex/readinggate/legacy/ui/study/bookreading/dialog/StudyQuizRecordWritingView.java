/*
 * Shows a non-cancelable overlay for a quiz writing step, with a character image, step navigation,
 * a title line and a writing hint. The caller stores data through set() and setUnitImage() and
 * then calls show(), which pushes the data into the views cached by inflateView() and makes the
 * overlay visible. Step clicks from the navigation widget go to the caller's
 * OnStudyStepClickListener, and only when step movement is not locked. The back key hides the
 * overlay.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.widget.StudyStepNavigationView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StudyQuizRecordWritingView extends StudyHandleOverlayView {
	public interface OnStudyStepClickListener {
		void onStepClick(int step);
	}
	
	private StudyStepNavigationView stepNavView;
	private ImageView imgCharacter;
	private TextView txtBookTitle;
	private TextView txtWritingHint;
	
	private String levelName;
	private String stepTitle, bookTitle, stepName;
	private int currentStep;
	private OnStudyStepClickListener listener;
	private ArrayList<String> arrStepUri;
	private boolean isStepMoveLock;
	private String writingHint; 
	
	private String unitImage;

	public StudyQuizRecordWritingView(Context context) {
		super(context);
	}

	public StudyQuizRecordWritingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup viewGroup) {
		// Cancel is turned off before the layout is built. The child views are cached here, so
		// show() depends on this having run first.
		this.setCancelable(false);
		// Passing false for attachToRoot leaves the returned view for the base class to attach.
		View v = inflater.inflate(R.layout.layout_overlay_study_quiz_record_writing, viewGroup, false);
		stepNavView = (StudyStepNavigationView)v.findViewById(R.id.stepNavView);
		txtBookTitle = (TextView)v.findViewById(R.id.txtBookTitle);
		txtWritingHint = (TextView)v.findViewById(R.id.txtWritingHint);
		this.imgCharacter = (ImageView)v.findViewById(R.id.imgCharacter);
		return v;
	}
	
	/**
	 * Only stores values; nothing is drawn until show(). The step list is kept as the same
	 * reference the caller passed.
	 */
	public void set(String levelName, String bookTitle, int currentStep, String stepName, String stepTitle, ArrayList<String> arrStepUri, boolean isStepMoveLock, String writingHint) {
		this.levelName = levelName;
		this.stepTitle = stepTitle;
		this.bookTitle = bookTitle;
		this.currentStep = currentStep;
		this.stepName = stepName;
		this.arrStepUri = arrStepUri;
		this.writingHint = writingHint;
		this.isStepMoveLock = isStepMoveLock;
	}
	
	public void setOnStudyStepClickListener(OnStudyStepClickListener listener) {
		this.listener = listener;
	}
	
	public void setUnitImage(String unitImage){
		this.unitImage = unitImage;
	}
	
	@Override
	public void show() {
		Glide.with(imgCharacter.getContext()).load(unitImage).into(imgCharacter);
		stepNavView.setStep(arrStepUri, stepName, currentStep, isStepMoveLock);
		// With isStepMoveLock true no click listener is installed, so step taps are not forwarded.
		if(isStepMoveLock == false) {
			stepNavView.setOnStepClickListener(new StudyStepNavigationView.OnStepClickListener() {
				@Override
				public void onStepClick(int step) {
					if(listener != null) {
						listener.onStepClick(step);
					}
				}
			});
		}
		// The title view shows stepTitle, not bookTitle.
		txtBookTitle.setText(stepTitle);
		txtWritingHint.setText(writingHint);
		
		// The view takes focus and is made focusable in touch mode so that it receives key events.
		// The key listener returns true for every key, so all keys are consumed, but only
		// KEYCODE_BACK hides the overlay.
		this.requestFocus();
		this.setFocusableInTouchMode(true);
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					hide();
				}
				return true;
			}
		});
		// The base show() runs last, so the image, texts and listeners are all in place before the
		// overlay appears.
		super.show();
	}
}
