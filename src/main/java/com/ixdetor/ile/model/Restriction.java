/*
 * Holds a start and an end DayTimeData. Deal.isValidToday reads the day of the first restriction's
 * start and of the last restriction's end.
 */
package com.ixdetor.ile.model;

/**
 * Class holds information about restrictions for a deal.
 */
public class Restriction
{
    private DayTimeData start;
    private DayTimeData end;

    public DayTimeData getStart()
    {
        return start;
    }
    
    public void setStart(DayTimeData start)
    {
        this.start = start;
    }
    
    public DayTimeData getEnd()
    {
        return end;
    }
    
    public void setEnd(DayTimeData end)
    {
        this.end = end;
    }

}
