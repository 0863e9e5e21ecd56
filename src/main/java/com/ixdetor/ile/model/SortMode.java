package com.ixdetor.ile.model;

/**
 * Sorting modes supported by the application
 */
public enum SortMode
{
    /**
     * Reordering these constants changes their ordinal values and values() order.
     */
    COMPASS, NEARBY, NEW, EXPIRING, MYSTASH
}
