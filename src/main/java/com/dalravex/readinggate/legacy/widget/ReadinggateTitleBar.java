/*
 * Title bar extension that finds its login button, profile area and study title in views the base
 * class provides. Login and profile are shown one at a time. While the study title is visible,
 * both title-text overrides write to it instead of the base title, and
 * setTitleBarStudyStyleDisabled copies its text back to the base title.
 */
package com.dalravex.readinggate.legacy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.util.LocalImageLoader;

import java.io.File;

public class ReadinggateTitleBar extends TitleBar {
	
	/**
	 * Fallback text used by findResourceText when a resource lookup throws.
	 */
	private String defaultTitle = "";

	private ImageButton ibtnTitleBarLogin;
	private View layoutTitleBarProfile;
	private ImageView imgTitleBarProfile;
	private TextView txtTitleBarUserName, txtTitleStudy;
	
	public ReadinggateTitleBar(Context context) {
		this(context, null, -1);
	}
	
	public ReadinggateTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ReadinggateTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		defaultTitle = context.getString(R.string.title_main);
		ibtnTitleBarLogin = (ImageButton)findViewById(R.id.ibtnTitleBarLogin);
		layoutTitleBarProfile = findViewById(R.id.layoutTitleBarProfile);
		imgTitleBarProfile = (ImageView)findViewById(R.id.imgTitleBarProfile);
		txtTitleBarUserName = (TextView)findViewById(R.id.txtTitleBarUserName);
		txtTitleStudy = (TextView)findViewById(R.id.action_txt_title_study);
	}
	
	public void setTitleBarActionRightPadding() {
		// INVISIBLE keeps the button's space on the right while hiding it.
		ibtnTitleBarLogin.setVisibility(View.INVISIBLE);
	}
	
	public void setTitleBarShowLoginButton(OnClickListener loginListener) {
		ibtnTitleBarLogin.setOnClickListener(loginListener);
		ibtnTitleBarLogin.setVisibility(View.VISIBLE);
		
		layoutTitleBarProfile.setOnClickListener(null);
		layoutTitleBarProfile.setVisibility(View.GONE);
	}
	
	public void setTitleBarHideProfile() {
		ibtnTitleBarLogin.setVisibility(View.GONE);
		layoutTitleBarProfile.setVisibility(View.GONE);
	}
	
	public void setTitleBarShowProfile(File profileImage, String userName, OnClickListener profileListener) {
		if(profileImage != null) {
			LocalImageLoader.init(profileImage)
			.shape(2)
			.load(imgTitleBarProfile);
		} else {
			imgTitleBarProfile.setImageResource(R.drawable.profile_default);
		}
		
		if(userName == null)
			userName = "";
		
		// Names longer than 4 characters are cut to 3 plus "...", so "abcdef" becomes "abc..."
		// while "abcd" is kept whole.
		if(userName.length() > 4)
			userName = userName.substring(0, 3) + "...";
		
		txtTitleBarUserName.setText(userName);
		
		layoutTitleBarProfile.setOnClickListener(profileListener);
		layoutTitleBarProfile.setVisibility(View.VISIBLE);
		
		ibtnTitleBarLogin.setOnClickListener(null);
		ibtnTitleBarLogin.setVisibility(View.GONE);
	}
	
	public void setTitleBarStudyStyle(Activity activity) {
		setActionButtonLeft(-1);
		// Runs before the study title is made visible, so it goes to the base title and clears it.
		setTitleBarTitleText("");
		setTitleTextGravity(Gravity.CENTER);
		setTitleTextColor(Color.WHITE);
		setBackgroundColor(Color.TRANSPARENT);
		
		// The status bar colour changes only when the activity is a ReadinggateActivity; otherwise
		// this step is skipped.
		if(activity instanceof ReadinggateActivity)
			((ReadinggateActivity)activity).changeStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
		
		txtTitleStudy.setVisibility(View.VISIBLE);
		txtTitleStudy.setTextColor(Color.WHITE);
	}
	
	public void setTitleBarStudyStyleDisabled() {
		txtTitleStudy.setVisibility(View.GONE);
		// Calls super directly, because the override would still route text to the study view,
		// which is now gone.
		super.setTitleBarTitleText(txtTitleStudy.getText().toString());
	}

	@Override
	public void setTitleBarTitleText(int textResId) {
		if(txtTitleStudy.getVisibility() != View.VISIBLE) {
			super.setTitleBarTitleText(textResId);
		} else {
			txtTitleStudy.setText(textResId);
		}
	}

	@Override
	public void setTitleBarTitleText(String title) {
		if (txtTitleStudy.getVisibility() != View.VISIBLE) {
			super.setTitleBarTitleText(title);
		} else {
			txtTitleStudy.setText(title);
		}
	}

	@Override
	public void setActionButtonLeft(int type, OnClickListener listener) {
		super.setActionButtonLeft(type, listener);
		
		View txtTitle = findViewById(TEXT_TITLE_ID);
		if(type == -1) {
			// With no left button (type -1) the title gets 15dp of padding on each side, for
			// example 30 px at a density of 2.0; with any other type the padding is removed.
			int padding = (int)(getResources().getDisplayMetrics().density * 15.0f);
			txtTitle.setPadding(padding, 0, padding, 0);
		} else {
			txtTitle.setPadding(0, 0, 0, 0);
		}
	}
	
	private String findResourceText(int resId) {
		String text = null;
		
		// Any failure, such as an unknown id, yields defaultTitle instead of throwing.
		try {
			text = getContext().getString(resId);
		} catch (Exception e) {
			text = defaultTitle;
		}
		
		return text;
	}
	
}
