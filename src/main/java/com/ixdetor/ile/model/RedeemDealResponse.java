package com.ixdetor.ile.model;

/**
 * returnPerk and statusCode can be set but not read here, and errorText has no setter, so it always
 * stays null.
 */
public class RedeemDealResponse
{

    private long redeemedAt;

    private boolean returnPerk;

    private String code;

    private int statusCode;

    private String errorText;

    public void setReturnPerk(boolean returnPerk)
    {
        this.returnPerk = returnPerk;
    }

    public long getRedeemedAt()
    {
        return redeemedAt;
    }

    public void setRedeemedAt(long redeemedAt)
    {
        this.redeemedAt = redeemedAt;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getErrorText()
    {
        return errorText;
    }

}
