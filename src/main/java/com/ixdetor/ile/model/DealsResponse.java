package com.ixdetor.ile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The deal list starts empty, while distances stays null until setDistances is called. The
 * timestamp can be set but not read back.
 */
public class DealsResponse
{
    private float maxDistance;

    private float[] distances;

    private List<Deal> deals;

    private long timestamp;

    public DealsResponse()
    {
        this.deals = new ArrayList<Deal>();
    }

    public float getMaxDistance()
    {
        return maxDistance;
    }

    public void setMaxDistance(float maxDistance)
    {
        this.maxDistance = maxDistance;
    }

    public float[] getDistances()
    {
        return distances;
    }

    public void setDistances(float[] distances)
    {
        this.distances = distances;
    }

    public List<Deal> getDeals()
    {
        return deals;
    }

    public void addDeal(Deal deal)
    {
        this.deals.add(deal);
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
    
}
