/*
 * Holds a podcast's name and link together with the journal, issue and article ids it belongs to,
 * and passes them between Android components as a Parcelable. Values are set through plain setters
 * or chained with* methods that return the same instance.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a Podcast entity
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Podcast implements Parcelable
{
	// Ids stay 0 and strings null until set; no setter checks its value.
	private int silverChairJournalId;
	private int silverchairIssueId;
	private String podcastName;
	private String podcastLink;
	private int silverchairArticleId;

	/**
	 * @return journal id
	 */
	public int getSilverChairJournalId() {
		return silverChairJournalId;
	}

	/**
	 * @param silverChairId journal id to store
	 */
	public void setSilverChairJournalId(int silverChairId) {
		this.silverChairJournalId = silverChairId;
	}

	/**
	 * @return issue id
	 */
	public int getSilverchairIssueId() {
		return silverchairIssueId;
	}

	/**
	 * @param silverChairId issue id to store
	 */
	public void setSilverchairIssueId(int silverChairId) {
		this.silverchairIssueId = silverChairId;
	}

	/**
	 * @return podcast name
	 */
	public String getPodcastName() {
		return podcastName;
	}

	/**
	 * @param podCastName podcast name to be stored
	 */
	public void setPodcastName(String podCastName) {
		this.podcastName = podCastName;
	}

	/**
	 * @return podcast link
	 */
	public String getPodcastLink() {
		return podcastLink;
	}

	/**
	 * @param PodLink set the podlink as dowloadable entity
	 */
	public void setPodcastLink(String PodLink) {
		this.podcastLink = PodLink;
	}
	/**
	 * @return get silverchair article Id
	 */
	public int getSilverchairArticleId() {
		return silverchairArticleId;
	}
	/**
	 * @param silverChairArticleId set silverchair Article Id
	 */
	public void setSilverchairArticleId(int silverChairArticleId) {
		this.silverchairArticleId = silverChairArticleId;
	}
	
	public Podcast withSilverChairJournalId(int silverChairId)
	{
		this.silverChairJournalId = silverChairId;
		return this;
	}

	public Podcast withSilverchairIssueId(int silverChairIssueId)
	{
		this.silverchairIssueId = silverChairIssueId;
		return this;
	}
	
	public Podcast withSilverChairArticleId(int silverChairArticleId)
	{
		this.silverchairArticleId = silverChairArticleId;
		return this;
	}

	public Podcast withPodcastName(String podCastName)
	{
		this.podcastName = podCastName;
		return this;
	}

	public Podcast withPodcastLink(String linkName)
	{
		this.podcastLink = linkName;
		return this;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The article id is written third, right after the issue id and not in field declaration
		// order; Podcast(Parcel) must read in this same sequence.
		dest.writeInt(silverChairJournalId);
		dest.writeInt(silverchairIssueId);
		dest.writeInt(silverchairArticleId);
		dest.writeString(podcastName);
		dest.writeString(podcastLink);
	}
	// Leaves every field at its default for callers that fill it through the setters or with*
	// methods.
	public Podcast() {}

	protected Podcast(Parcel in)
	{
		// Reads three ints, then two strings, matching writeToParcel; reading in declaration order
		// would put the article id into the wrong field.
		silverChairJournalId = in.readInt();
		silverchairIssueId = in.readInt();
		silverchairArticleId = in.readInt();
		podcastName = in.readString();
		podcastLink = in.readString();
	}

	// Android looks up this static field to rebuild Podcast objects and arrays from a Parcel.
	public static final Creator<Podcast> CREATOR = new Creator<Podcast>()
	{
		@Override
		public Podcast createFromParcel(Parcel in)
		{
			return new Podcast(in);
		}

		@Override
		public Podcast[] newArray(int size)
		{
			return new Podcast[size];
		}
	};

}
