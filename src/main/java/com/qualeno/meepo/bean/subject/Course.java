/*
 * Plain data holder for one lesson: an id, a title and its attached media list.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.message.MessageMedia;

import java.util.List;

public class Course {

    public String id;

    public String title;

    public List<MessageMedia> medias;

}
