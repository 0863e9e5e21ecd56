/*
 * Holds a title and a timestamp; the title can be read back, but the timestamp can only be set.
 */
package com.ixdetor.ile.model;

public class Curiosity
{
    private String title;

    private long timestamp;

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
