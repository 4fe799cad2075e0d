/*
 * Plain holder for the id, image URL, title and author name of related content.
 */
package com.qualeno.meepo.bean.comment;

public class ReplyToStarkContent
{
    public long id;
    public String image_url;
    public String title;
    public String author_name;
}
