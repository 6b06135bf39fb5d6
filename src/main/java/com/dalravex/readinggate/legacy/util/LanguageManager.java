/*
 * Holds one process-wide language choice as a code plus a matching Locale, and builds Contexts
 * whose resources use that Locale. Callers set the language, and any unknown code falls back to
 * Korean. They then wrap contexts with createLanguageContext, which reads the Locale stored at
 * that moment.
 */
package com.dalravex.readinggate.legacy.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.dalravex.readinggate.legacy.common.Util;

import java.util.Locale;

public class LanguageManager {

    public static final String KOREAN = "ko";
    public static final String ENGLISH = "en";
    public static final String VIETNAMESE = "vi";

    private static LanguageManager instances;
    /**
     * Lazily creates the single instance with double-checked locking; the constructor starts with
     * no language code and the Korean Locale.
     */
    public static LanguageManager getInstance() {
        if ( instances == null ) {
            synchronized ( LanguageManager.class ) {
                if ( instances == null ) {
                    instances = new LanguageManager();
                }
            }
        }
        return instances;
    }

    private Locale locale;
    private String language;

    private LanguageManager() {
        setLanguage(null);
    }

    /**
     * Matching ignores case, so "EN" selects English. Null clears the code but keeps a Korean
     * Locale, while a non-null unknown code such as "fr" stores "ko".
     */
    public void setLanguage(String language) {
        if(language == null) {
            this.language = null;
            this.locale = Locale.KOREAN;
        } else {
            language = language.toLowerCase();
            switch(language) {
                case ENGLISH:
                    this.language = ENGLISH;
                    this.locale = Locale.ENGLISH;
                    break;
                case VIETNAMESE:
                    this.language = VIETNAMESE;
                    this.locale = new Locale(VIETNAMESE);
                    break;
                case KOREAN:
                default:
                    this.language = KOREAN;
                    this.locale = Locale.KOREAN;
                    break;
            }
        }
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The stored code can only be null, "en", "vi" or "ko", so this reports "ko" exactly when no
     * language is set, matching the default Korean Locale.
     */
    public String getLanguageIfNullDefaultKo() {
        String lang = getLanguage();
        return (Util.isEmpty(lang) ? KOREAN : lang);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * On API 17 and later this returns a new Context and leaves baseContext untouched. On older
     * versions it changes the application's shared Resources in place and returns the same
     * baseContext, so every user of those Resources sees the new locale.
     */
    public Context createLanguageContext(Context baseContext) {
        Configuration configuration = new Configuration();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // createConfigurationContext 는 뭔가 context오 res가 격리되는 느낌
        // 그래서 실제 시스템 설정에 영향이 생기지 않음.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            baseContext = baseContext.createConfigurationContext(configuration);
        } else {
            Resources resources = baseContext.getApplicationContext().getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return baseContext;
    }
}
