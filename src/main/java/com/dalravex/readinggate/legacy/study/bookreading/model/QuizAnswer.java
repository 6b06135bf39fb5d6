/*
 * Holds one answer choice for display: whether it is checked, its text in raw and tag-stripped
 * forms, and a sound path.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

public class QuizAnswer {
    private boolean check;
    private String example;
    private String exampleUi;
    private String soundPath;

    public boolean isCheck() {
        return check;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getExample() {
        return example;
    }
    public String getExampleUi() {
        return exampleUi;
    }
    /**
     * Keeps the raw text in exampleUi and the version with italic tags stripped in example. For
     * instance, "<i>cat</i>" gives "cat", and null leaves both fields null.
     */
    public void setExample(String answer) {
        this.exampleUi = answer;
        example = exampleUi;
        if(exampleUi != null) {
            example = QuizData.removeTagString(exampleUi);
        }
    }

    public String getSoundPath() {
        return soundPath;
    }
    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }
}
