/*
 * Links a comment to the resource it belongs to, and turns the numeric resource type into a name
 * string.
 */
package com.qualeno.meepo.bean.comment;

public class CommentExtra
{
    public @interface ExtraResourceType
    {
        int TYPE_MESSAGE = 101;
        int TYPE_PLATE = 102;
        int TYPE_STARK = 103;
    }

    public long resource_id;
    public int resource_type;

    public String getType()
    {
        // Any value other than 102 or 103 gives "message", including an unset 0. For example, 103
        // gives "stark_content" and 7 gives "message".
        switch (resource_type)
        {
            case ExtraResourceType.TYPE_MESSAGE:
                return "message";
            case ExtraResourceType.TYPE_PLATE:
                return "plate";
            case ExtraResourceType.TYPE_STARK:
                return "stark_content";
            default:
                return "message";
        }
    }
}
