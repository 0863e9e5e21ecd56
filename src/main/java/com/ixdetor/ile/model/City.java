package com.ixdetor.ile.model;

/**
 * Holder for city attributes. Every field has a setter, but only cityId, name and shortName can be
 * read back, so state, status, twitterHandle, timezone and abbrev are write-only here.
 */
public class City
{
    private String state;
    private String status;
    private int cityId;
    private String name;
    private String shortName;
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

    public int getCityId()
    {
        return cityId;
    }

    public void setCityId(int cityId)
    {
        this.cityId = cityId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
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
