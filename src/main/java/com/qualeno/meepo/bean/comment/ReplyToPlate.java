/*
 * A plate that a comment relates to, adding an image and a title kept in step with the base name.
 */
package com.qualeno.meepo.bean.comment;

import com.qualeno.meepo.bean.plate.BasePlate;

public class ReplyToPlate extends BasePlate
{
    public String image;

    private String title;

    public void setTitle(String title)
    {
        // Stores the title here and also through setName, so the name from BasePlate reads the
        // same text.
        this.title = title;
        setName(title);
    }
}
