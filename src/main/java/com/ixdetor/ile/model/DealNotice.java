package com.ixdetor.ile.model;

/**
 * One message and color pair; DealDetailResponse keeps a list of these.
 */
public class DealNotice
{

    private String message;

    private String color;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }
}
