/*
 * Shows a full-screen, non-cancelable loading dialog with a progress bar and a donation total
 * labelled with the current year. The total lives in a static field, so each new dialog shows the
 * last value set. Progress is either animated to full by fakeStartProgress or set directly by
 * updateProgress.
 */
package com.dalravex.readinggate.legacy.ui.intro;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.FullscreenDialog;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.Calendar;

public class LoadingDialog extends FullscreenDialog {
	/**
	 * Shared by every instance; onCreate applies it again so a newly created dialog keeps the last
	 * total.
	 */
	private static int totalDonation;
	private TextView txtDonation;
	private TextView txtDonationYear;
	private ProgressBar prbLoading;
	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setContentView(R.layout.dialog_loading);

		prbLoading = (ProgressBar) findViewById(R.id.prbLoading);
		prbLoading.setMax(100);
		prbLoading.setProgress(0);

		txtDonation = findViewById(R.id.txtDonation);
		txtDonationYear = findViewById(R.id.txtDonationYear);

		setDonation(totalDonation);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * time is the animation length in milliseconds. show() creates the dialog on first use, so
	 * prbLoading is set before the delayed runnable reads it; after 500 ms the bar animates from
	 * its current progress to 100.
	 */
	public void fakeStartProgress(final int time) {
		show();
		prbLoading.postDelayed(new Runnable() {
			@Override
			public void run() {
                final ObjectAnimator animation = ObjectAnimator.ofInt(prbLoading, "progress", 100);
                animation.setDuration(time);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.start();
			}
		}, 500L);

	}
	public void updateProgress(int max, int value) {
		prbLoading.setMax(max);
		prbLoading.setProgress(value);
	}
	/**
	 * Writes to views looked up in onCreate, so it must only be called after the dialog has been
	 * created.
	 */
	public void setDonation(int total) {
		totalDonation = total;
		String amountMoneyToDonate = Util.toNumber1000Comma(total);
		txtDonation.setText(amountMoneyToDonate);
		Calendar currentCalendar = Calendar.getInstance();
		int year = currentCalendar.get(Calendar.YEAR);
		String yearToDonation = year + " Accumulated Amount";
		txtDonationYear.setText(yearToDonation);
	}
}
