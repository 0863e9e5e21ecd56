package com.ixdetor.ile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail payload for one deal. The notice list starts empty rather than null, so getNotices can be
 * iterated without a null check.
 */
public class DealDetailResponse
{
    private String title;

    private String summary;

    private String imageUrl;

    private List<DealNotice> notices;

    public DealDetailResponse()
    {
        this.notices = new ArrayList<DealNotice>();
    }
    
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public List<DealNotice> getNotices()
    {
        return notices;
    }

    public void addNotice(DealNotice notice)
    {
        this.notices.add(notice);
    }
}
