/*
 * Base activity that applies the locale in Session.locale to each subclass screen and offers
 * keyboard, orientation and status-bar helpers. attachBaseContext routes the incoming context
 * through createLanguageContext, and on older platforms onCreate then copies the application
 * configuration onto this activity's resources before the superclass runs. Starting another
 * activity or finishing calls the superclass first and then overrides the pending transition, so
 * every such navigation gets the same slide animations.
 */
package com.dalravex.readinggate.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.repository.Session;

import java.util.Locale;

abstract public class ReadinggateActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // Must precede super.attachBaseContext so the activity is built on the localized context.
        base = createLanguageContext(base);
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int apiVersion = Build.VERSION.SDK_INT;
        // Below N_MR1, createLanguageContext updated resources in place rather than returning a
        // new context, so the application configuration is reapplied here before super.onCreate
        // runs.
        if(apiVersion < Build.VERSION_CODES.N_MR1) {
            Configuration config = getApplicationContext().getResources().getConfiguration();
            Resources resources = getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }

    public void hideSoftKeyboard(View view){
        // 현재 포커스 있는 뷰의 키패드 내리는 메소드
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null && view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public Boolean isDefaultPortraitMode(){
        return this.getResources().getBoolean(R.bool.isDefaultScreenOrientationPortrait);
    }

    public void setStatusBarColor(int color) { // 스테이터스 바 컬러 변경
        if(getWindow() == null) {
            return;
        }

        int apiVersion = Build.VERSION.SDK_INT;
        // Above LOLLIPOP the given colour is used; on LOLLIPOP itself the argument is ignored and
        // the bar is set to opaque black; below it nothing changes, since the window call does not
        // exist there.
        if(apiVersion > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }else if(apiVersion == Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF000000);
        }
    }

    public void setTitleText(String title){ // 화면 타이틀 설정

    };

    Context createLanguageContext(Context context) {
        Locale locale = Session.locale;
        // Below N_MR1 the passed context's resources are updated in place and that same context is
        // returned; from N_MR1 a new context carrying only this locale override is returned.
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return context.createConfigurationContext(config);
        } else {
            Resources resources = context.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return context;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition takes effect only right after the start or finish call, hence
        // the order in these three overrides.
        setDefaultStartActivityAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        setDefaultStartActivityAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        setDefaultFinishAnimation();
    }

    public void setDefaultStartActivityAnimation(){
        overridePendingTransition(R.anim.translate_down_in, R.anim.translate_delay);
    }

    public void setDefaultFinishAnimation(){
        overridePendingTransition(R.anim.translate_delay, R.anim.translate_down_out);
    }
}
