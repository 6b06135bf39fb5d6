/*
 * Base fragment that forwards keyboard, orientation and status-bar requests to its host when the
 * host is a ReadinggateActivity and skips them otherwise, and builds simple alert dialogs. Once
 * the activity is created it colours the status bar through initTitleBar, which subclasses may
 * override. Every helper checks getActivity first, so calls made while detached do nothing or
 * return null or a default.
 */
package com.dalravex.readinggate.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalravex.readinggate.R;

public class ReadinggateFragment extends Fragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof ReadinggateActivity){
            initTitleBar();
        }
    }

    protected void initTitleBar(){
        if(getActivity() != null) {
            int statusBarColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public Context getApplicationContext(){
        Context context = null;
        if(getActivity() != null){
            context = getActivity().getApplicationContext();
        }
        return context;
    }

    public void hideSoftKeyboard(View target){
        if(getActivity() instanceof ReadinggateActivity){
            ReadinggateActivity readinggateActivity = (ReadinggateActivity)getActivity();
            readinggateActivity.hideSoftKeyboard(target);
        }
    }

    public Boolean isDefaultPortraitMode(){
        if(getActivity() instanceof ReadinggateActivity){
            ReadinggateActivity readinggateActivity = (ReadinggateActivity)getActivity();
            return readinggateActivity.isDefaultPortraitMode();
        }
        // With no ReadinggateActivity host the answer defaults to portrait.
        return true;
    }

    public void setStatusBarColor(int color){
        if(getActivity() instanceof ReadinggateActivity){
            ReadinggateActivity readinggateActivity = (ReadinggateActivity)getActivity();
            readinggateActivity.setStatusBarColor(color);
        }
    }

    public void onShowAlert(String message){
        // Shorthand for a cancelable dialog with a single OK button and no listener, so tapping OK
        // only dismisses it.
        onShowAlert(message, true, null);
    }

    public void onShowAlert(String message, boolean cancelable, DialogInterface.OnClickListener listener){
        onShowAlert(message, cancelable , false, listener);
    }

    public void onShowAlert(String message, boolean cancelable, boolean isConfirm, DialogInterface.OnClickListener listener) {
        if(getActivity() == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(cancelable);
        // In confirm mode the listener is bound to the yes button only; no gets a null listener
        // and just closes the dialog.
        if(isConfirm){
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.no, null);
        }else {
            builder.setPositiveButton(R.string.ok, listener);
        }
        builder.create().show();
    }

    public AlertDialog.Builder getDialogBuilder(String message){
        if(getActivity() == null){
            // Callers must null-check: a detached fragment yields no builder.
            return null;
        }
        return new AlertDialog.Builder(getActivity()).setMessage(message);
    }
}
