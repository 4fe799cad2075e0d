/*
 * Wraps a single speech synthesizer engine behind a lazily created, shared instance.
 * getsSpeechUtils builds that instance under a class lock. Construction configures the engine at
 * once: model files, credentials, speaker, mix mode and volume, then initTts. speak sends text of
 * up to 512 characters as one utterance and longer text as a batch of sentence bags. pause, resume
 * and stop pass straight to the engine. release frees the engine and clears the shared instance,
 * so the next getsSpeechUtils call builds and configures a fresh one.
 */
package com.qualeno.meepo.ui.index.live.tts

import android.content.Context
import android.util.Log
import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.data.getStreamFile
import com.qualeno.meepo.R

class SpeechUtils(context: Context) {

    /**
     * Becomes null after release; every public method uses safe calls, so after that they silently
     * do nothing.
     */
    private var mSpeechSynthesizer: SpeechSynthesizer? = null
    private val TAG = "SpeechUtils"
    private var ttsDirPath: String? = null
    private val TTS_DIR_NAME = "tts"
    private val SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat"
    private val SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat"
    private val TEXT_MODEL_NAME = "bd_etts_text.dat"

    companion object {
        /**
         * The shared instance handed out by getsSpeechUtils; release resets it to null only when
         * it still refers to the instance being released.
         */
        var sSpeechUtils: SpeechUtils? = null

        /**
         * Double-checked creation: the outer check skips locking once an instance exists, and the
         * inner check stops two threads that both saw null from each building an engine. On later
         * calls the context argument is ignored.
         */
        fun getsSpeechUtils(context: Context): SpeechUtils? {
            if (sSpeechUtils == null) {
                synchronized(SpeechUtils::class.java) {
                    if (sSpeechUtils == null) {
                        sSpeechUtils = SpeechUtils(context)
                    }
                }
            }
            return sSpeechUtils
        }
    }

    /**
     * Kept for the engine context, the model file lookups and the string resources read in
     * initialTts.
     */
    val context:Context

    init {
        this.context =context
        initialTts()
    }

    /**
     * 初始化语音合成
     */
    private fun initialTts(){
        mSpeechSynthesizer = SpeechSynthesizer.getInstance()
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer?.setContext(context)
            // The text model is looked up under voice/tts, and whether it exists is stored as
            // tts_enable before setup. Setup continues even when the file is missing.
            val textModelFile = getStreamFile(context, "voice/tts", TEXT_MODEL_NAME, AppProvider.getIsDebugDisabled())
            val autoFile = textModelFile.absolutePath
            //判断tts功能是否可用
            val enable = textModelFile.exists()
            LocalConfig.putBoolean("tts_enable", enable)

            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, getStreamFile(context, "voice/tts", TEXT_MODEL_NAME, AppProvider.getIsDebugDisabled()).absolutePath)
            // Only the female speech model is configured here.
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, getStreamFile(context, "voice/tts", SPEECH_FEMALE_MODEL_NAME, AppProvider.getIsDebugDisabled()).absolutePath) //语音合成与离线合成
            // The app id, API key and secret key come from string resources, not from code.
            mSpeechSynthesizer?.setAppId(context.getString(R.string.baidu_tts_id))
            mSpeechSynthesizer?.setApiKey(context.getString(R.string.baidu_tts_key), context.getString(R.string.baidu_tts_secret_key))
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK)
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, "15")
            // Every parameter above is set before initTts starts the engine in mixed mode.
            mSpeechSynthesizer?.initTts(TtsMode.MIX)
        }
    }

    /**
     * 语音合成
     */
    fun speak(str: String){

        Log.d("SpeechUtils speak", str)
        mSpeechSynthesizer?.let {
            // Over 512 characters the text goes through batchSpeak as sentence bags; otherwise it
            // is spoken whole. In both paths a negative return code is only logged.
            if (str.length > 512) {
                val ret = mSpeechSynthesizer?.batchSpeak(getTextBatchs(str))
                if (ret!! < 0) {
                    Log.e(TAG,ret.toString() + "=====")
                }
            } else {
                val ret = mSpeechSynthesizer?.speak(str)
                if (ret!! < 0) {
                    Log.e(TAG,ret.toString() + "=====")
                }
            }
        }
    }

    /**
     * Pairs one text segment with its utterance id for batchSpeak.
     */
    private fun getSpeechSynthesizeBag(`in`: String, utteranceId: String): SpeechSynthesizeBag {
        val speechSynthesizeBag = SpeechSynthesizeBag()
        speechSynthesizeBag.text = `in`
        speechSynthesizeBag.utteranceId = utteranceId
        return speechSynthesizeBag
    }


    /**
     * 将文本按句号进行分割
     */
    fun getTextBatchs(text: String):ArrayList<SpeechSynthesizeBag>{
        val start = System.currentTimeMillis()
        val speechSynthesizeBags = ArrayList<SpeechSynthesizeBag>()
        // Splits on the Chinese full stop, which is removed from each piece. dropLastWhile strips
        // only trailing empty pieces, so "A。B。" gives ["A","B"] with ids "0" and "1". "A。。B" keeps
        // its empty middle piece, and text with no full stop yields one bag.
        val split = text.split("。".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in split.indices) {
            speechSynthesizeBags.add(getSpeechSynthesizeBag(split[i], i.toString() + ""))

        }
        val end = System.currentTimeMillis()
        // Logs the elapsed milliseconds of the split.
        Log.e("mainactivity", (end-start).toString()+"")  //统计方法执行时间
        return speechSynthesizeBags
    }

    /**
     * 暂停播放
     */
    fun pause(){
        mSpeechSynthesizer?.pause()
    }

    /**
     * 继续播放
     */
    fun resume(){
        mSpeechSynthesizer?.resume()
    }

    /**
     * 停止播放
     */
    fun stop(){
        mSpeechSynthesizer?.stop()
    }

    /**
     * 释放引擎
     */
    fun release(){
        // The engine is released and nulled first; the shared reference is then cleared under the
        // same lock used for creation.
        mSpeechSynthesizer?.release()
        mSpeechSynthesizer = null
        synchronized(SpeechUtils::class.java) {
            // The identity check stops a stale instance from clearing a newer shared instance.
            if (sSpeechUtils === this) {
                sSpeechUtils = null
            }
        }
    }

}
