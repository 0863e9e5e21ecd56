package com.ixdetor.ile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Deal model passed between Android components as a Parcelable. The default constructor starts an
 * empty tag list, so addTag works at once; restrictions and weights stay null until set.
 */
public class Deal implements Parcelable
{

    public static final Creator<Deal> CREATOR = new Creator<Deal>()
    {

        @Override
        public Deal createFromParcel(Parcel parcel)
        {
            return new Deal(parcel);
        }

        @Override
        public Deal[] newArray(int size)
        {
            return new Deal[size];
        }
    };

    /// ID of the deal
    private String dealId;

    private String type;

    private String address1;

    private String address2;

    private float latitude;

    private float longitude;

    private String mapUrl;

    private int timesRedeemed;

    private long updatedOn;

    private String neighborhood;

    /// Deals with this flag set get a boost in the score
    private boolean redeemed;

    private long startTime;

    private String businessName;

    private boolean mobileOnly;

    /// Weights used to compute the score of the deal
    private int[] weights;

    private String thumbnailUrl;

    private String discount;

    /// Unix timestamp when the deal expires
    private long expiresAt;

    private String phone;

    private boolean favorite;

    private String businessWebsite;

    /// List of Tags associated with the deal
    private List<String> tags;
    
    /// Distance in miles from the current location
    private double distance = -1;

    /// Restrictions associated with the deal: days of week on which it is valid
    private List<Restriction> restrictions;

    private String title;

    /// Cached score for the deal
    private double cachedScore;

    public Deal()
    {
        this.tags = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later read.
     */
    Deal(Parcel parcel)
    {
        // Booleans travel as one-element arrays; the same array is reused for each flag.
        boolean[] boolArray = new boolean[1];

        this.dealId = parcel.readString();
        this.type = parcel.readString();
        this.address1 = parcel.readString();
        this.address2 = parcel.readString();
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
        this.mapUrl = parcel.readString();
        this.timesRedeemed = parcel.readInt();
        this.updatedOn = parcel.readLong();
        this.neighborhood = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.redeemed = boolArray[0];

        this.startTime = parcel.readLong();
        this.businessName = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.mobileOnly = boolArray[0];

        // The length written first sizes the array, which readIntArray requires to match.
        this.weights = new int[parcel.readInt()];
        parcel.readIntArray(this.weights);

        this.thumbnailUrl = parcel.readString();
        this.discount = parcel.readString();
        this.expiresAt = parcel.readLong();
        this.phone = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.favorite = boolArray[0];

        this.businessWebsite = parcel.readString();

        this.tags = new ArrayList<>();
        parcel.readList(this.tags, String.class.getClassLoader());

        this.distance = parcel.readDouble();

        this.restrictions = new ArrayList<>();
        parcel.readList(this.restrictions, Restriction.class.getClassLoader());

        this.title = parcel.readString();
    }

    public String getDealId()
    {
        return this.dealId;
    }

    public void setDealId(String dealId)
    {
        this.dealId = dealId;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAddress1()
    {
        return this.address1;
    }

    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public String getAddress2()
    {
        return this.address2;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public float getLatitude()
    {
        return this.latitude;
    }

    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }

    public float getLongitude()
    {
        return this.longitude;
    }

    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }

    public void setMapUrl(String mapUrl)
    {
        this.mapUrl = mapUrl;
    }

    public void setTimesRedeemed(int timesRedeemed)
    {
        this.timesRedeemed = timesRedeemed;
    }

    public void setUpdatedOn(long updatedOn)
    {
        this.updatedOn = updatedOn;
    }

    public String getNeighborhood()
    {
        return this.neighborhood;
    }

    public void setNeighborhood(String neighborhood)
    {
        this.neighborhood = neighborhood;
    }

    public boolean getRedeemed()
    {
        return this.redeemed;
    }

    public void setRedeemed(boolean redeemed)
    {
        this.redeemed = redeemed;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public String getBusinessName()
    {
        return this.businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setMobileOnly(boolean mobileOnly)
    {
        this.mobileOnly = mobileOnly;
    }

    public void setWeights(int[] weights)
    {
        this.weights = weights;
    }

    public String getThumbnailUrl()
    {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDiscount()
    {
        return this.discount;
    }

    public void setDiscount(String discount)
    {
        this.discount = discount;
    }

    public long getExpiresAt()
    {
        return this.expiresAt;
    }

    public String getExpiryLabel()
    {
        // expiresAt is in Unix seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis()/1000;
        long expiresIn = getExpiresAt() - now;
        // Long division truncates to whole days: 129600 seconds (1.5 days) gives 1, and anything
        // under 86400, including a past expiry, gives 0 or less.
        float daysUntilExpiry = expiresIn / 86400;
        if (daysUntilExpiry < 1) {
            return "EXPIRES TODAY";
        } else if (daysUntilExpiry >= 1 && daysUntilExpiry <= 1.5) {
            return "EXPIRES TOMORROW";
        } else {
            // Reached only from 2 whole days upward, e.g. 3 gives EXPIRING IN 3 DAYS.
            return "EXPIRING IN " + (int) daysUntilExpiry + " DAYS";
        }
    }

    public void setExpiresAt(long expiresAt)
    {
        this.expiresAt = expiresAt;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public boolean getFavorite()
    {
        return this.favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public String getBusinessWebsite()
    {
        return this.businessWebsite;
    }

    public void setBusinessWebsite(String businessWebsite)
    {
        this.businessWebsite = businessWebsite;
    }
    public List<String> getTags()
    {
        return this.tags;
    }

    public void addTag(String tag)
    {
        this.tags.add(tag);
    }

    /**
     * Getter for the distance
     * @return distance of the deal in miles
     */
    public double getDistance()
    {
        return this.distance;
    }

    /**
     * Setter for distance
     * @param distance distance of the deal in miles
     */
    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    /**
     * Compute score based on the provided rank weights and weights
     *
     * @param rankWeights the array of rank weights to compute score based on
     * @param nearbyWeight starting value to which the rank weights are added for normalization
     * @param dealCount value by which the weights are divided
     */
    public double computeScore(float[] rankWeights, float nearbyWeight, int dealCount)
    {
        // if the score has been cached
        if (this.cachedScore > 0.0) {
            // Any positive score is reused whatever arguments come later; a score of 0 or below is
            // recomputed on every call.
            return this.cachedScore;
        }
        
        // add up the rank weights for normalization
        for (int i = 0; i < rankWeights.length; i++) {
            // The normalizer is nearbyWeight plus every rank weight, e.g. 3 plus {3} gives 6.
            nearbyWeight += rankWeights[i];
        }

        float score = 0;
        // weights must be non-null, and rankWeights must have at least as many entries as weights.
        for (int i = 0; i < this.weights.length; i++) {
            // weights[i] / dealCount is a float division, so 7 / 5 gives 1.4. Weight 10, dealCount
            // 5, rank weight 3, total 6 gives 2 * 0.5 = 1.0.
            score += ((float) this.weights[i] / dealCount) * (rankWeights[i] / nearbyWeight);
        }
        
        // redeemed deals always get a boost
        if (this.redeemed) {
            score += 2;
        }

        // With non-negative terms a redeemed deal scores at least 2, so its result is always
        // cached.
        this.cachedScore = score;
        return this.cachedScore;
    }


    public List<Restriction> getRestrictions()
    {
        return this.restrictions;
    }
    
    public void setRestrictions(List<Restriction> restrictions)
    {
        this.restrictions = restrictions;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        // Order must stay in step with Deal(Parcel).
        parcel.writeString(this.dealId);
        parcel.writeString(this.type);
        parcel.writeString(this.address1);
        parcel.writeString(this.address2);
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
        parcel.writeString(this.mapUrl);
        parcel.writeInt(this.timesRedeemed);
        parcel.writeLong(this.updatedOn);
        parcel.writeString(this.neighborhood);

        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.redeemed;
        parcel.writeBooleanArray(boolArray);

        parcel.writeLong(this.startTime);
        parcel.writeString(this.businessName);

        boolArray[0] = this.mobileOnly;
        parcel.writeBooleanArray(boolArray);

        // weights must be non-null here.
        parcel.writeInt(this.weights.length);
        parcel.writeIntArray(this.weights);

        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.discount);
        parcel.writeLong(this.expiresAt);
        parcel.writeString(this.phone);

        boolArray[0] = this.favorite;
        parcel.writeBooleanArray(boolArray);

        parcel.writeString(this.businessWebsite);

        parcel.writeList(this.tags);
        parcel.writeDouble(this.distance);
        parcel.writeList(this.restrictions);

        parcel.writeString(this.title);
    }

    @Override
    public boolean equals(Object obj)
    {
        // dealId must be non-null; deals are equal when their dealIds match, and nothing else
        // equals a deal.
        if (!(obj instanceof Deal)) {
            return false;
        }
        Deal alternative = (Deal) obj;
        return this.dealId.equals(alternative.getDealId());
    }

    @Override
    public int hashCode()
    {
        return this.dealId.hashCode();
    }
    
    /**
     * Method checks if this deal is a valid deal today
     */
    public boolean isValidToday()
    {
    	//deal is always valid if it does not have restrictions
    	if (this.restrictions == null || this.restrictions.isEmpty()) {
    		return true; 
    	}
    	
    	//determine first and last valid day
        int minValidDay = this.restrictions.get(0).getStart().getDay();
        
        // The range runs from the first restriction's start day to the last one's end day.
        int maxValidDay = this.restrictions.get(this.restrictions.size() - 1).getEnd().getDay();
        
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) in the default time zone; restriction days
        // must use the same numbering.
        int currentDay = now.get(Calendar.DAY_OF_WEEK);
        
        //deal is valid if today is within the days given by the restrictions
    	return currentDay >= minValidDay && currentDay <= maxValidDay;
    }
    
}
