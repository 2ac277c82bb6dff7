/*
 * Holds one journal's metadata as read from JSON by Gson through the @SerializedName keys, and
 * copies it between Android components as a Parcelable. Plain setters return nothing, while the
 * with* methods and setCmeUrl set a field and return the same instance for chaining.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Journal implements Parcelable
{
	/**
	 * Fields are package-private, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	@SerializedName("ImageUrl")
	String mImageUrl;
	@SerializedName("JournalAccess")
	int mJournalAccess;
	@SerializedName("JournalName")
	String mJournalName;
	@SerializedName("LegacyJournalID")
	String mLegacyJournalID;
	@SerializedName("PodcastUrl")
	String mPodcastUrl;
	@SerializedName("ShortName")
	String mShortName;
	@SerializedName("SilverchairJournalID")
	int mSilverChairJournalID;
	@SerializedName("SiteID")
	int mSiteId;
	@SerializedName("CmeUrl")
	String mCmeUrl;

	// Parcelling part
	protected Journal(Parcel in)
	{
		// Reads in the exact order writeToParcel writes: image URL, access, name, legacy id,
		// podcast URL, short name, journal id, site id, CME URL; a change on one side must be made
		// on the other.
		mImageUrl = in.readString();
		mJournalAccess = in.readInt();
		mJournalName = in.readString();
		mLegacyJournalID = in.readString();
		mPodcastUrl = in.readString();
		mShortName = in.readString();
		mSilverChairJournalID = in.readInt();
		mSiteId = in.readInt();
		mCmeUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Six strings and three ints are interleaved with no labels, so this sequence is the only
		// schema the reader has.
		dest.writeString(mImageUrl);
		dest.writeInt(mJournalAccess);
		dest.writeString(mJournalName);
		dest.writeString(mLegacyJournalID);
		dest.writeString(mPodcastUrl);
		dest.writeString(mShortName);
		dest.writeInt(mSilverChairJournalID);
		dest.writeInt(mSiteId);
		dest.writeString(mCmeUrl);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Android looks up this static field to rebuild Journal objects and arrays from a Parcel.
	 */
	public static final Creator<Journal> CREATOR = new Creator<Journal>()
	{
		@Override
		public Journal createFromParcel(Parcel in)
		{
			return new Journal(in);
		}

		@Override
		public Journal[] newArray(int size)
		{
			return new Journal[size];
		}
	};

	/**
	 * Leaves strings null and ints 0; Gson uses this constructor and then fills the fields present
	 * in the JSON.
	 */
	public Journal()
	{
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.mImageUrl = imageUrl;
	}

	public int getJournalAccess()
	{
		return mJournalAccess;
	}

	public void setJournalAccess(int journalAccess)
	{
		this.mJournalAccess = journalAccess;
	}

	public String getJournalName()
	{
		return mJournalName;
	}

	public void setJournalName(String journalName)
	{
		this.mJournalName = journalName;
	}

	public String getLegacyJournalID()
	{
		return mLegacyJournalID;
	}

	public void setLegacyJournalID(String legacyJournalID)
	{
		this.mLegacyJournalID = legacyJournalID;
	}

	public String getPodcastUrl()
	{
		return mPodcastUrl;
	}

	public void setPodcastUrl(String podcastUrl)
	{
		this.mPodcastUrl = podcastUrl;
	}

	public String getShortName()
	{
		return mShortName;
	}

	public void setShortName(String shortName)
	{
		this.mShortName = shortName;
	}

	public int getSilverChairJournalID()
	{
		return mSilverChairJournalID;
	}

	public void setSilverChairJournalID(int silverChairJournalID)
	{
		this.mSilverChairJournalID = silverChairJournalID;
	}

	public int getSiteId()
	{
		return mSiteId;
	}

	public void setSiteId(int siteId)
	{
		this.mSiteId = siteId;
	}

	public Journal withImageUrl(String imageUrl)
	{
		this.mImageUrl = imageUrl;
		return this;
	}

	public Journal withJournalAccess(int journalAccess)
	{
		this.mJournalAccess = journalAccess;
		return this;
	}

	public Journal withJournalName(String journalName)
	{
		this.mJournalName = journalName;
		return this;
	}

	public Journal withLegacyJournalID(String legacyJournalID)
	{
		this.mLegacyJournalID = legacyJournalID;
		return this;
	}

	public Journal withPodcastUrl(String podcastUrl)
	{
		this.mPodcastUrl = podcastUrl;
		return this;
	}

	public Journal withShortName(String shortName)
	{
		this.mShortName = shortName;
		return this;
	}

	public Journal withSilverChairJournalID(int silverChairJournalID)
	{
		this.mSilverChairJournalID = silverChairJournalID;
		return this;
	}

	public Journal withSiteId(int siteId)
	{
		this.mSiteId = siteId;
		return this;
	}

	public String getCmeUrl()
	{
		return mCmeUrl;
	}

	/**
	 * Unlike the other setters this one returns this, so it can be chained like the with* methods.
	 */
	public Journal setCmeUrl(String mCmeUrl)
	{
		this.mCmeUrl = mCmeUrl;
		return this;
	}
}
