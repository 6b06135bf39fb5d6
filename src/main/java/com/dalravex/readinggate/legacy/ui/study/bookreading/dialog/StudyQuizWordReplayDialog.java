/*
 * Shows a non-cancelable yes/no dialog with a character image chosen by the level name. Each
 * button calls its listener with 0 as the which argument, and the dialog is then dismissed. Since
 * cancel is off and the base close control is hidden, only these buttons close the dialog.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateDialog;
import com.dalravex.readinggate.legacy.model.LevelCode;
import com.dalravex.readinggate.legacy.widget.ImageWebView;

public class StudyQuizWordReplayDialog extends ReadinggateDialog implements View.OnClickListener {
	private String levelName;
	private DialogInterface.OnClickListener yesClickListener, noClickListener;
	
	public StudyQuizWordReplayDialog(Context context, String levelName) {
		super(context);
		this.levelName = levelName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_study_quiz_word_replay);
		this.setCancelable(false);
		this.hideCloseButton();
		ImageWebView imgCharacter = (ImageWebView)findViewById(R.id.imgCharacter);
		// The image URL comes from LevelCode for the level name passed to the constructor.
		imgCharacter.setImageUrl(LevelCode.getStudyVocaburayImageUrl(levelName));
		((Button)findViewById(R.id.btnYes)).setOnClickListener(this);
		((Button)findViewById(R.id.btnNo)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnYes) {
			if(this.yesClickListener != null) this.yesClickListener.onClick(this, 0);
		} else if(id == R.id.btnNo) {
			if(this.noClickListener != null) this.noClickListener.onClick(this, 0);
		}
		// Dismissal follows the listener call and happens for any click routed here, even when no
		// listener is set.
		dismiss();
	}
	
	public void setOnYesClickListener(DialogInterface.OnClickListener listener) {
		this.yesClickListener = listener;
	}
	
	public void setOnNoClickListener(DialogInterface.OnClickListener listener) {
		this.noClickListener = listener;
	}
}
