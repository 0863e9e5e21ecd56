package com.ixdetor.ile.model;

/**
 * Holder for city attributes. Every field has a setter, but only population, country and timezone
 * can be read back, so name, state, region, code and label are write-only here.
 */
public class City
{
    private String name;
    private String state;
    private int population;
    private String country;
    private String timezone;
    private String region;
    private String code;
    private String label;


    public void setName(String name)
    {
        this.name = name;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public int getPopulation()
    {
        return population;
    }

    public void setPopulation(int population)
    {
        this.population = population;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
