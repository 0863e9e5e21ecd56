package com.ixdetor.ile.model;

/**
 * Holder for city attributes. Every field has a setter, but only id, name and path can be
 * read back, so state, status, twitterHandle, timezone and abbrev are write-only here.
 */
public class City
{
    private String state;
    private String status;
    private int id;
    private String name;
    private String path;
    private String twitterHandle;
    private String timezone;
    private String abbrev;


    public void setState(String state)
    {
        this.state = state;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setTwitterHandle(String twitterHandle)
    {
        this.twitterHandle = twitterHandle;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public void setAbbrev(String abbrev)
    {
        this.abbrev = abbrev;
    }
}
