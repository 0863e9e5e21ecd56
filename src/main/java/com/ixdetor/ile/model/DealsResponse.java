package com.ixdetor.ile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The deal list starts empty, while rankWeights stays null until setRankWeights is called. The
 * timestamp can be set but not read back.
 */
public class DealsResponse
{
    private float nearbyWeight;

    private float[] rankWeights;

    private List<Deal> deals;

    private long timestamp;

    public DealsResponse()
    {
        this.deals = new ArrayList<Deal>();
    }

    public float getNearbyWeight()
    {
        return nearbyWeight;
    }

    public void setNearbyWeight(float nearbyWeight)
    {
        this.nearbyWeight = nearbyWeight;
    }

    public float[] getRankWeights()
    {
        return rankWeights;
    }

    public void setRankWeights(float[] rankWeights)
    {
        this.rankWeights = rankWeights;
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
