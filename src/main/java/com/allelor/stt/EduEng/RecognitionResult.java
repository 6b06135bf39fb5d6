package com.allelor.stt.EduEng;

/**
 * Recognition result of one recording, filled by the native GetScore and by AllelorLibs when it
 * reads a reference file. The field names are also the JSON keys when Gson (de)serializes it.
 */
public class RecognitionResult {
    public int nInputLevel;
    public int nInputProfile;
    public int nInputPauseThreshold;
    public int iTextForm;
    public String szInputText;

    public int result_cnt;
    public String[] result_string;
    public int[] result_score;
    public int total_score;

    public int word_cnt;
    public String[] word;
    public int[] word_score;
    public int[][] word_position;
    public String[] phoneme_in_word;
    public int[] phoneme_cnt_in_word;
    public int[][] phoneme_score_in_word;
    public int[][] phoneme_position_in_word;
    public int[] word_stress;

    public int bEPD;
    public int[] EPD_position;
    public int wpm;
    public int nSNR;
    public int EPD_sample_cnt;

    public RecognitionResult() {
    }
}
