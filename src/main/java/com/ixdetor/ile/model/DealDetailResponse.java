/*
 * Holds a deal's write-up, fine print and pulled quote, plus a list of DealNotice entries. The
 * constructor creates the notice list empty, and it grows only through addNotice. getNotices
 * returns that same list, so callers can change it directly.
 */
package com.ixdetor.ile.model;

import java.util.ArrayList;
import java.util.List;

public class DealDetailResponse
{
    private String writeUp;

    private String finePrint;

    private String pulledQuote;

    private List<DealNotice> notices;

    public DealDetailResponse()
    {
        // Creating the list here means addNotice never meets a null list, even before any notice
        // arrives.
        this.notices = new ArrayList<DealNotice>();
    }
    
    public String getWriteUp()
    {
        return writeUp;
    }

    public void setWriteUp(String writeUp)
    {
        this.writeUp = writeUp;
    }

    public String getFinePrint()
    {
        return finePrint;
    }

    public void setFinePrint(String finePrint)
    {
        this.finePrint = finePrint;
    }

    public String getPulledQuote()
    {
        return pulledQuote;
    }

    public void setPulledQuote(String pulledQuote)
    {
        this.pulledQuote = pulledQuote;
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
