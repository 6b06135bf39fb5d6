/*
 * Base class for presenters. It keeps the Android context, a view of type T that is set later
 * through setView, and a second context that LanguageManager builds once in the constructor. Both
 * getString overloads read from that second context, not from context.
 */
package com.dalravex.readinggate.legacy.common.mvppattern;

import android.content.Context;

import com.dalravex.readinggate.legacy.util.LanguageManager;

public abstract class BasePresenter<T extends BaseView>  {

    public BasePresenter(Context context) {
        this.context = context;
        this.languageContext = LanguageManager.getInstance().createLanguageContext(context);
    }

    protected T view;
    protected Context context;
    protected Context languageContext;
    
    public void setView(T view){
        // view stays null until this is called, so subclasses cannot use it in the constructor.
        this.view = view;
    }

    /**
     * 언어별 문자열 가져오기 (Context 생성 없이)
     */
    public String getString(int resId) {
        return languageContext.getString(resId);
    }

    /**
     * 언어별 문자열 가져오기 (포맷팅 지원)
     */
    public String getString(int resId, Object... formatArgs) {
        return languageContext.getString(resId, formatArgs);
    }
}
