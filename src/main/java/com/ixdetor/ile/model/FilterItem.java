/*
 * Pairs a text label with an integer count. The constructor sets both through the setters, and
 * either can be changed afterward.
 */
package com.ixdetor.ile.model;

public class FilterItem
{
    private String label;

    private int count;

    public FilterItem(String label, int count)
    {
        this.setLabel(label);
        this.setCount(count);
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
