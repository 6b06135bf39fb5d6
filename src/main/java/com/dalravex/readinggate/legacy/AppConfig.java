/*
 * Process-wide debug configuration held in two static fields: a build Level and an Option bag of
 * flags plus the page host. Either install overload replaces part of that state and then hands the
 * logging flag to Logg and the host to ReadinggateNetConfig, so later edits to option fields reach
 * those two only through another install call. The static query methods read whichever values were
 * installed last.
 */
package com.dalravex.readinggate.legacy;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.network.ReadinggateNetConfig;

public class AppConfig {
    public enum Level {
        Publish,
        Publish_Test,
        Develop_Test,
        Develop,
    }

    private static Option option = new Option();
    private static Level level = Level.Publish;

    public static class Option {
        public boolean CONFIG_CHANGE_ENABLED = false;
        public boolean LOG_PRINTING = false;
        public boolean MUTE_SOUND = false;
        public boolean QUIZ_DONT_SHUFFLE = false;
        public boolean STUDY_TEST_MENU = false;
        public boolean STOP_CHECK_SESSION = false;
        public boolean RESOURCE_CHECK_LOG_PRINT = false;
        public boolean NOT_USE_FIREBASE_ANALYTICS = false;

        public String PAGE_HOST = "http://app.service-host.example:8080/";
    }

    static void install(Level level) {
        AppConfig.level = level;

        // Cases have no break, so Develop also runs the Develop_Test and Publish_Test assignments,
        // while Publish only reaches the default break; all assignments write into the shared
        // option object.
        switch (level) {
            case Develop:
                option.MUTE_SOUND = false;
                option.QUIZ_DONT_SHUFFLE = false;
                option.STUDY_TEST_MENU = false;
                option.STOP_CHECK_SESSION = false;
                option.RESOURCE_CHECK_LOG_PRINT = false;
            case Develop_Test:
            case Publish_Test:
                option.LOG_PRINTING = false;
                option.NOT_USE_FIREBASE_ANALYTICS = false;
            default:
                break;
        }

        Logg.init("Readinggate", option.LOG_PRINTING);
        ReadinggateNetConfig.updateDomain(option.PAGE_HOST);
    }

    static void install(Option option) {
        // Replaces the flag object outright but leaves level unchanged, so isDebug and checkLevel
        // still reflect the last level install.
        AppConfig.option = option;

        Logg.init("Readinggate", option.LOG_PRINTING);
        ReadinggateNetConfig.updateDomain(option.PAGE_HOST);
    }

    /**
     * Lower values mean a more development-oriented level; Publish maps to 400.
     */
    private static int getLevelValue(final Level level) {
        switch (level) {
            case Develop:
                return 100;
            case Develop_Test:
                return 200;
            case Publish_Test:
                return 300;
            case Publish:
            default:
                return 400;
        }
    }

    public static boolean isDebug() {
        return checkLevel(Level.Develop_Test);
    }

    /**
     * True when the installed level is at or below lv on this scale: with Develop (100) installed,
     * checkLevel(Develop_Test) compares 100 <= 200 and returns true, while with Publish (400)
     * installed it returns false.
     */
    public static boolean checkLevel(final Level lv) {
        return (getLevelValue(level) <= getLevelValue(lv)) ? true : false;
    }

    public static boolean isDebugStudyTestMenu() {
        return option.STUDY_TEST_MENU;
    }

    public static boolean isDebugMuteSound() {
        return option.MUTE_SOUND;
    }

    public static boolean isDebugQuizDontShuffle() {
        return option.QUIZ_DONT_SHUFFLE;
    }

    public static boolean isDebugStopCheckSession() {
        return option.STOP_CHECK_SESSION;
    }

    public static boolean isDebugResourceCheckLogPrint() {
        return option.RESOURCE_CHECK_LOG_PRINT;
    }

    public static boolean isDebugNotUseFirebaseAnalytics() {
        return option.NOT_USE_FIREBASE_ANALYTICS;
    }
}
