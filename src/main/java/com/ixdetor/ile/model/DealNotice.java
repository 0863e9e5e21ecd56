package com.ixdetor.ile.model;

/**
 * One title and body pair; DealDetailResponse keeps a list of these.
 */
public class DealNotice
{

    private String title;

    private String body;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }
}
