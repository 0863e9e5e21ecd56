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

    private String title;

    private String description;

    private String merchant;

    private float price;

    private float savings;

    private String imageUrl;

    private int quantity;

    private long createdAt;

    private String category;

    /// Deals with this flag set get a boost in the score
    private boolean premium;

    private long startTime;

    private String location;

    private boolean active;

    /// Weights used to compute the score of the deal
    private int[] weights;

    private String thumbnailUrl;

    private String detailUrl;

    /// Unix timestamp when the deal expires
    private long expiresAt;

    private String subtitle;

    private boolean available;

    private String barcode;

    /// List of Tags associated with the deal
    private List<String> tags;
    
    /// Rating associated with this deal
    private double rating = -1;

    /// Restrictions associated with the deal: days of week on which it is valid
    private List<Restriction> restrictions;

    private String notes;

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
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.merchant = parcel.readString();
        this.price = parcel.readFloat();
        this.savings = parcel.readFloat();
        this.imageUrl = parcel.readString();
        this.quantity = parcel.readInt();
        this.createdAt = parcel.readLong();
        this.category = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.premium = boolArray[0];

        this.startTime = parcel.readLong();
        this.location = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.active = boolArray[0];

        // The length written first sizes the array, which readIntArray requires to match.
        this.weights = new int[parcel.readInt()];
        parcel.readIntArray(this.weights);

        this.thumbnailUrl = parcel.readString();
        this.detailUrl = parcel.readString();
        this.expiresAt = parcel.readLong();
        this.subtitle = parcel.readString();

        parcel.readBooleanArray(boolArray);
        this.available = boolArray[0];

        this.barcode = parcel.readString();

        this.tags = new ArrayList<>();
        parcel.readList(this.tags, String.class.getClassLoader());

        this.rating = parcel.readDouble();

        this.restrictions = new ArrayList<>();
        parcel.readList(this.restrictions, Restriction.class.getClassLoader());

        this.notes = parcel.readString();
    }

    public String getDealId()
    {
        return this.dealId;
    }

    public void setDealId(String dealId)
    {
        this.dealId = dealId;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getMerchant()
    {
        return this.merchant;
    }

    public void setMerchant(String merchant)
    {
        this.merchant = merchant;
    }

    public float getPrice()
    {
        return this.price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public float getSavings()
    {
        return this.savings;
    }

    public void setSavings(float savings)
    {
        this.savings = savings;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public void setCreatedAt(long createdAt)
    {
        this.createdAt = createdAt;
    }

    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public boolean getPremium()
    {
        return this.premium;
    }

    public void setPremium(boolean premium)
    {
        this.premium = premium;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public String getLocation()
    {
        return this.location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getNotes()
    {
        return this.notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public void setActive(boolean active)
    {
        this.active = active;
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

    public String getDetailUrl()
    {
        return this.detailUrl;
    }

    public void setDetailUrl(String detailUrl)
    {
        this.detailUrl = detailUrl;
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

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public boolean getAvailable()
    {
        return this.available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public String getBarcode()
    {
        return this.barcode;
    }

    public void setBarcode(String barcode)
    {
        this.barcode = barcode;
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
     * Getter for the rating
     * @return rating of the deal
     */
    public double getRating()
    {
        return this.rating;
    }

    /**
     * Setter for rating
     * @param rating rating of the deal
     */
    public void setRating(double rating)
    {
        this.rating = rating;
    }

    /**
     * Compute score based on the provided distances and weights
     *
     * @param distances the array of distances to compute score based on
     * @param maxDistance starting value to which the distances are added for normalization
     * @param maxValue value by which the weights are divided
     */
    public double computeScore(float[] distances, float maxDistance, int maxValue)
    {
        // if the score has been cached
        if (this.cachedScore > 0.0) {
            // Any positive score is reused whatever arguments come later; a score of 0 or below is
            // recomputed on every call.
            return this.cachedScore;
        }
        
        // add up the distances for normalization
        for (int i = 0; i < distances.length; i++) {
            // The normalizer is maxDistance plus every distance, e.g. 3 plus {3} gives 6.
            maxDistance += distances[i];
        }

        float score = 0;
        // weights must be non-null, and distances must have at least as many entries as weights.
        for (int i = 0; i < this.weights.length; i++) {
            // weights[i] / maxValue is a float division, so 7 / 5 gives 1.4. Weight 10, maxValue
            // 5, distance 3, total 6 gives 2 * 0.5 = 1.0.
            score += ((float) this.weights[i] / maxValue) * (distances[i] / maxDistance);
        }
        
        // premium deals always get a boost
        if (this.premium) {
            score += 2;
        }

        // With non-negative terms a premium deal scores at least 2, so its result is always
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
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.merchant);
        parcel.writeFloat(this.price);
        parcel.writeFloat(this.savings);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.quantity);
        parcel.writeLong(this.createdAt);
        parcel.writeString(this.category);

        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.premium;
        parcel.writeBooleanArray(boolArray);

        parcel.writeLong(this.startTime);
        parcel.writeString(this.location);

        boolArray[0] = this.active;
        parcel.writeBooleanArray(boolArray);

        // weights must be non-null here.
        parcel.writeInt(this.weights.length);
        parcel.writeIntArray(this.weights);

        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.detailUrl);
        parcel.writeLong(this.expiresAt);
        parcel.writeString(this.subtitle);

        boolArray[0] = this.available;
        parcel.writeBooleanArray(boolArray);

        parcel.writeString(this.barcode);

        parcel.writeList(this.tags);
        parcel.writeDouble(this.rating);
        parcel.writeList(this.restrictions);

        parcel.writeString(this.notes);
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
