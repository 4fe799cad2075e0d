/*
 * A placeholder pattern and its replacement text, used by StreamMessage.getContentCompat.
 */
package com.qualeno.meepo.bean.streamer;

public class ContentArgs {

    public String placeholder;
    public String content;

}
