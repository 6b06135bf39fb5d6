/*
 * A deprecated non-cancelable dialog that shows a title, an italic sentence, a close button with
 * caller-supplied text and a speak button. Both buttons route through onClick to separate
 * DialogInterface listeners, each called with 0 as the which argument. Neither button dismisses
 * the dialog itself, so closing is left to the close listener. setPageWorking enables or disables
 * the speak button.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateDialog;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;

@Deprecated
public class StudyQuizSoundDialog extends ReadinggateDialog implements View.OnClickListener {
	private Button btnSpeak;
	
	private String title, sentence, buttonText;
	private DialogInterface.OnClickListener soundClickListener;
	private DialogInterface.OnClickListener closeClickListener;
	
	public StudyQuizSoundDialog(Context context, String title, String sentence, String buttonText) {
		super(context);
		this.title = title;
		this.sentence = sentence;
		this.buttonText = buttonText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any lookups, and the base dialog's own close control is hidden
		// so that only this layout's buttons remain.
		setContentView(R.layout.layout_overlay_study_quiz_sound);
		this.setCancelable(false);
		this.hideCloseButton();
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		TextView txtSentence = (TextView)findViewById(R.id.txtSentence);
		TextViewItalicUtil.setItalicFont(txtSentence, sentence);
		
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnClose.setText(buttonText);
		btnSpeak = (Button)findViewById(R.id.btnSpeak);
		btnSpeak.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		// The window is adjusted after the base onStart, giving a transparent background, full
		// width and height that wraps the content.
		super.onStart();
		if(getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on other ids are ignored. Neither branch calls dismiss().
		int id = v.getId();
		if(id == R.id.btnClose) {
			if(closeClickListener != null) {
				closeClickListener.onClick(this, 0);
			}
		} else if(id == R.id.btnSpeak) {
			if(soundClickListener != null) {
				soundClickListener.onClick(this, 0);
			}
		}
	}
	
	public void setOnSoundClickListener(DialogInterface.OnClickListener listener) {
		this.soundClickListener = listener;
	}
	
	public void setOnCloseClickListener(DialogInterface.OnClickListener listener) {
		this.closeClickListener = listener;
	}
	
	public void setPageWorking(boolean pageWorking) {
		// btnSpeak is only assigned in onCreate, so a call made before the dialog is created does
		// nothing and is not applied later.
		if(btnSpeak != null) {
			btnSpeak.setEnabled(!pageWorking);
		}
	}
}
