/*
 * One playback frame: the bubble entities and plates parsed for a single timestamp.
 */
package com.qualeno.meepo.bubble.bean;

import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;

import java.util.List;

public class BubblePlayBack {
    public List<BubbleDataEntity> entities;
    public List<BubblePlates> plates;
}
