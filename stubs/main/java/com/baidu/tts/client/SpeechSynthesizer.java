// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (SDK not served by any
// registry). Speaks nothing: it keeps the parameters and the texts it was asked to speak, and every
// call answers 0 (success).
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final List<String> spoken = new ArrayList<>();
    private Context context;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) { this.context = context; }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) { return 0; }

    /**
     * Both keys are dropped here. The Baidu SDK uses them to authorize online synthesis, so no
     * call here can fail for want of them.
     */
    public int setApiKey(String apiKey, String secretKey) { return 0; }

    public int initTts(TtsMode mode) { return 0; }

    public int speak(String text) {
        spoken.add(text);
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            spoken.add(bag.getText());
        }
        return 0;
    }

    public int pause() { return 0; }

    public int resume() { return 0; }

    public int stop() { return 0; }

    public int release() {
        instance = null;
        return 0;
    }

    /** Texts passed to speak/batchSpeak so far (for tests). */
    public List<String> getSpoken() { return spoken; }
}
