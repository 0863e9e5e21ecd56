package com.ixdetor.ile.model;

/**
 * success and statusCode can be set but not read here, and errorText has no setter, so it always
 * stays null.
 */
public class RedeemDealResponse
{

    private long redeemedAt;

    private boolean success;

    private String message;

    private int statusCode;

    private String errorText;

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public long getRedeemedAt()
    {
        return redeemedAt;
    }

    public void setRedeemedAt(long redeemedAt)
    {
        this.redeemedAt = redeemedAt;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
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
