/*
 * Holds a day and a time as two int fields filled through setters, with the day readable back
 * through getDay.
 */
package com.ixdetor.ile.model;

/**
 * One end of a deal restriction. The day uses Calendar's DAY_OF_WEEK numbering (1 is Sunday).
 */
public class DayTimeData
{
    private int day;
    private int time;

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public void setTime(int time)
    {
        this.time = time;
    }
}
