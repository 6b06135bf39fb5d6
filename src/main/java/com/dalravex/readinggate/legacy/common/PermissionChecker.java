/*
 * Tracks whether each permission in a fixed list is granted, asks the platform for the missing
 * ones through an Activity or Fragment, and reports the outcome to one listener. A request method
 * stores the request code and re-reads grant and rationale state into parallel arrays, then either
 * reports success at once or starts the system request. The host must forward its permission
 * callback to onRequestPermissionsResult, which matches the stored code, re-reads the state and
 * reports either success or the denied permissions. The listener must be set before any request,
 * because every result path calls it directly.
 */
package com.dalravex.readinggate.legacy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The Class of Permission Checker
 */
public class PermissionChecker {

	/**
	 * The two flag arrays are sized to this array and indexed in step with it; a null list gives
	 * zero-length arrays, so every check then counts as granted.
	 */
	private String[] requiredPermissions;
	private ArrayList<String> deniedPermissions;
	/**
	 * Refreshed by isGrantedPermission; checkDeniedPermissions reads it, so it must be refreshed
	 * first.
	 */
	private boolean[] isPermissionsGrant;
	private boolean[] isPermissionRationale;
	private Activity activity;
	private int requestCode;
	private OnPermissionCheckListener listener;

	public interface OnPermissionCheckListener {
		void onResult(PermissionChecker request, boolean result, String[] permissions);
	}

	/**
	 * Opens this app's system details page, where the user can change permissions by hand; the URI
	 * has the form package: followed by the package name.
	 */
	public static Intent getAppSetttingIntent(Context context)
	{
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
	}

	public PermissionChecker(Activity activity, String[] requiredPermissions) {
		this.activity = activity;
		this.requiredPermissions = requiredPermissions;
		if (requiredPermissions != null) {
			isPermissionsGrant = new boolean[requiredPermissions.length];
			isPermissionRationale = new boolean[requiredPermissions.length];
			for(int i = 0; i < isPermissionsGrant.length; i++) {
				isPermissionsGrant[i] = false;
				isPermissionRationale[i] = false;
			}
		}else {
			isPermissionsGrant = new boolean[0];
			isPermissionRationale = new boolean[0];
		}
	}

	public void setOnPermissionCheckListener(OnPermissionCheckListener listener)
	{
		this.listener = listener;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	/**
	 * The rationale call's return value is not used here; the call only refreshes the
	 * per-permission rationale flags.
	 */
	public void requestCheckPermission(int requestCode)
	{
		this.requestCode = requestCode;
		boolean isGranted = isGrantedPermission();
		isShowRequestPermissionRationale();
		if(isGranted)
		{
			listener.onResult(this, true, new String[0]);
		}else {
			// On API 23 and later the Activity's own requestPermissions is called; older versions
			// go through ActivityCompat.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				activity.requestPermissions(requiredPermissions, requestCode);
			}else {
				ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
			}
		}
	}
	public void requestCheckPermission(Fragment fragment, int requestCode)
	{
		this.requestCode = requestCode;
		boolean isGranted = isGrantedPermission();
		isShowRequestPermissionRationale();
		if(isGranted)
		{
			listener.onResult(this, true, new String[0]);
		}else {
			fragment.requestPermissions(requiredPermissions, requestCode);
		}
	}

	/**
	 * Returns true only when the code matches this checker's last request, so a host can offer the
	 * callback to several checkers. Grant state is re-read from the system, not taken from
	 * grantResults. Example: required {CAMERA, RECORD_AUDIO} with only CAMERA granted gives
	 * onResult(false, {RECORD_AUDIO}).
	 */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		boolean isRequestResult = (this.requestCode == requestCode);
		if(isRequestResult)
		{
			boolean isGranted = isGrantedPermission();
			isShowRequestPermissionRationale();
			checkDeniedPermissions();

			if(isGranted)
			{
				listener.onResult(this, true, new String[0]);
			}else {
				String[] denied = new String[deniedPermissions.size()];
				for(int i = 0; i < denied.length; i++)
				{
					denied[i] = deniedPermissions.get(i);
				}
				listener.onResult(this, false, denied);
			}

		}
		return isRequestResult;
	}

	/**
	 * Checks every permission even after a denial so that each flag stays current; the result is
	 * true only if all are granted, and true for an empty list.
	 */
	public boolean isGrantedPermission() {
		boolean result = true;
		for (int i = 0; i < isPermissionsGrant.length; i++) {
			String permission = requiredPermissions[i];
			isPermissionsGrant[i] = (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
			if (!isPermissionsGrant[i] && result)
				result = false;
		}
		return result;
	}

	private boolean isShowRequestPermissionRationale() {
		boolean result = false;
		for (int i = 0; i < isPermissionRationale.length; i++) {
			String permission = requiredPermissions[i];
			isPermissionRationale[i] = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
			if (isPermissionRationale[i] && !result)
				result = true;
		}
		return result;
	}

	/**
	 * Rebuilds the denied list in the order of requiredPermissions from the current grant flags.
	 */
	private void checkDeniedPermissions()
	{
		deniedPermissions = new ArrayList<>();
		for(int i = 0; i < isPermissionsGrant.length; i++)
		{
			boolean isAdd = !isPermissionsGrant[i];
			if(isAdd)
				deniedPermissions.add(requiredPermissions[i]);
		}
	}
}
