package com.allelor.stt.eng.audio;

/**
 * Recorder parameters by key (1: leading blocks to skip, 2: microphone gain multiplier).
 * Set and reset return 1 when applied, 0 otherwise.
 */
public interface IParamSetter {
    int SetParameter(int key, int value);
    int ReSetParameterDefault(int key);
    int GetParameter(int key);
}
