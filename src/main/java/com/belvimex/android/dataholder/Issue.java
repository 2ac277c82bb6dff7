/*
 * Holds one issue of a journal as read from JSON by Gson through the @SerializedName keys,
 * together with its list of Article objects and a DownloadStatus, and passes it between Android
 * components as a Parcelable. Plain setters return nothing, while the with* methods set a field
 * and return the same instance so calls can be chained. Several methods walk the shared articles
 * list to count or rewrite each article's download status, and withDownloadStatus(3) pushes the
 * issue's status down to its articles. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Issue implements Parcelable
{
	// The same list object is returned by getArticles and walked by every status method below, so
	// a change made through any of them is seen by all.
	@SerializedName("Articles")
	@Expose
	private List<Article> articles;
	// Comes from the JSON as its own value and is not derived from articles.size() anywhere here,
	// so the two can differ.
	@SerializedName("ArticleCount")
	@Expose
	private int articleCount;
	@SerializedName("IssueUrl")
	@Expose
	private String issueUrl;
	@SerializedName("IssueCoverImageUrl")
	@Expose
	private String issueCoverUrl;
	@SerializedName("PublicationYear")
	@Expose
	private int publicationYear;
	@SerializedName("PublisherIssueID")
	@Expose
	private String publisherIssueID;
	@SerializedName("PublicationDate")
	@Expose
	private String publicationDate;
	@SerializedName("PublicationDateMilli")
	@Expose
	private long publicationDateMilli;
	// Has a getter but no setter and is not part of the parcel, so it is filled only by Gson and
	// reads as null on an Issue rebuilt from a Parcel.
	@SerializedName("PublicationDateFromXml")
	@Expose
	private String publicationDateFromXml;
	@SerializedName("FrontMatterUrl")
	@Expose
	private String issueFrontMatter;
	@SerializedName("BackMatterUrl")
	@Expose
	private String issueBackMatter;
	@SerializedName("IssueClosed")
	@Expose
	private boolean issueClosed;
	@SerializedName("IssueNo")
	@Expose
	private String issueNo;
	@SerializedName("SilverchairJournalID")
	@Expose
	private int silverchairJournalID;
	@SerializedName("SilverchairIssueID")
	@Expose
	private int silverchairIssueID;
	@SerializedName("Description")
	@Expose
	private String description;
	@SerializedName("Volume")
	@Expose
	private String volume;
	@SerializedName("Title")
	@Expose
	private String title;

	// This field and downloadStatus carry no Gson annotations and travel only through the parcel;
	// equals and hashCode use articleBadgeCount but not downloadStatus.
	private int articleBadgeCount;
	private DownloadStatus downloadStatus;

	// Starts with an empty list and a fresh DownloadStatus so the status methods can run on a new
	// Issue; Gson builds through this no-arg constructor, so fields absent from the JSON keep
	// these values.
	public Issue()
	{
		articles = new ArrayList<>();
		downloadStatus = new DownloadStatus();
	}

	protected Issue(Parcel in)
	{
		// Reads fields in the same order writeToParcel writes them; adding or moving a field on
		// one side without the other shifts every later read. Articles are rebuilt with
		// Article.CREATOR and the status with DownloadStatus's class loader.
		articleCount = in.readInt();
		articleBadgeCount = in.readInt();
		articles = in.createTypedArrayList(Article.CREATOR);
		description = in.readString();
		issueNo = in.readString();
		issueUrl = in.readString();
		issueCoverUrl = in.readString();
		publicationDate = in.readString();
		publicationDateMilli = in.readLong();
		publicationYear = in.readInt();
		publisherIssueID = in.readString();
		silverchairIssueID = in.readInt();
		silverchairJournalID = in.readInt();
		title = in.readString();
		volume = in.readString();
		issueFrontMatter = in.readString();
		issueBackMatter = in.readString();
		issueClosed = in.readByte() != 0;
		downloadStatus = in.readParcelable(DownloadStatus.class.getClassLoader());
	}

	// Android looks up this static field to rebuild Issue objects and arrays from a Parcel.
	public static final Creator<Issue> CREATOR = new Creator<Issue>()
	{
		@Override
		public Issue createFromParcel(Parcel in)
		{
			return new Issue(in);
		}

		@Override
		public Issue[] newArray(int size)
		{
			return new Issue[size];
		}
	};

	public String getIssueFrontMatter()
	{
		return issueFrontMatter;
	}

	public void setIssueFrontMatter(String issueFrontMatter)
	{
		this.issueFrontMatter = issueFrontMatter;
	}

	public boolean issueClosed()
	{
		return issueClosed;
	}

	public void setIssueClosed(boolean issueClosed)
	{
		this.issueClosed = issueClosed;
	}

	public String getIssueBackMatter()
	{
		return issueBackMatter;
	}

	public void setIssueBackMatter(String issueBackMatter)
	{
		this.issueBackMatter = issueBackMatter;
	}

	public Issue withIssueBackMatter(String issueBackMatter)
	{
		this.issueBackMatter = issueBackMatter;
		return this;
	}

	public Issue withIssueClosed(boolean issueClosed)
	{
		this.issueClosed = issueClosed;
		return this;
	}

	public Issue withIssueFrontMatter(String issueFrontMatter)
	{
		this.issueFrontMatter = issueFrontMatter;
		return this;
	}

	public int getArticleCount()
	{
		return articleCount;
	}

	public void setArticleCount(int articleCount)
	{
		this.articleCount = articleCount;
	}

	public Issue withArticleCount(int articleCount)
	{
		this.articleCount = articleCount;
		return this;
	}

	public int getArticleBadgeCount()
	{
		return articleBadgeCount;
	}

	public void setArticleBadgeCount(int articleBadgeCount)
	{
		this.articleBadgeCount = articleBadgeCount;
	}

	public Issue withArticleBadgeCount(int articleBadgeCount)
	{
		this.articleBadgeCount = articleBadgeCount;
		return this;
	}

	// Returns the live list, not a copy; changing it changes this issue's state and its equals and
	// hashCode results.
	public List<Article> getArticles()
	{
		return articles;
	}

	public void setArticles(List<Article> articles)
	{
		this.articles = articles;
	}

	public Issue withArticles(List<Article> articles)
	{
		this.articles = articles;
		return this;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Issue withDescription(String description)
	{
		this.description = description;
		return this;
	}

	public String getIssueNo()
	{
		return issueNo;
	}

	public void setIssueNo(String issueNo)
	{
		this.issueNo = issueNo;
	}

	public Issue withIssueNo(String issueNo)
	{
		this.issueNo = issueNo;
		return this;
	}

	public String getIssueUrl()
	{
		return issueUrl;
	}

	public void setIssueUrl(String issueUrl)
	{
		this.issueUrl = issueUrl;
	}

	public Issue withIssueUrl(String issueUrl)
	{
		this.issueUrl = issueUrl;
		return this;
	}

	public String getIssueCoverUrl()
	{
		// Falls back to "" whenever Utility.isNotEmpty rejects the stored URL, so in that case
		// callers get "" instead of the stored value.
		return (Utility.isNotEmpty(this.issueCoverUrl) ? this.issueCoverUrl : "");
	}

	public void setIssueCoverUrl(String issueCoverUrl)
	{
		this.issueCoverUrl = issueCoverUrl;
	}

	public Issue withIssueCoverUrl(String issueCoverUrl)
	{
		this.issueCoverUrl = issueCoverUrl;
		return this;
	}

	public String getPublicationDate()
	{
		return publicationDate;
	}

	public String getPublicationDateFromXml()
	{
		return publicationDateFromXml;
	}

	public void setPublicationDate(String publicationDate)
	{
		this.publicationDate = publicationDate;
	}

	public Issue withPublicationDate(String publicationDate)
	{
		this.publicationDate = publicationDate;
		return this;
	}

	public long getPublicationDateInMilli()
	{
		// Recomputes the value from publicationDate with the pattern MM/dd/yyyy on every call and
		// overwrites the field, so a value from setPublicationDateMilli, the JSON or the parcel is
		// replaced once this runs.
		this.publicationDateMilli = Utility.getTimeMillisecond(this.publicationDate, "MM/dd/yyyy");
		return publicationDateMilli;
	}

	public void setPublicationDateMilli(long publicationDateMilli)
	{
		this.publicationDateMilli = publicationDateMilli;
	}

	public Issue withPublicationDateMilli(long publicationDateMilli)
	{
		this.publicationDateMilli = publicationDateMilli;
		return this;
	}

	public int getPublicationYear()
	{
		int year = 0;
		try
		{
			// Takes the text after the last '/' instead of returning the stored field:
			// "03/15/2020" gives lastIndexOf 5, substring(6) = "2020", result 2020. With no '/',
			// lastIndexOf is -1 and the whole string is parsed.
			year = Integer.parseInt(this.publicationDate.substring(this.publicationDate.lastIndexOf("/") + 1));
			this.publicationYear = year;
		}
		catch(NumberFormatException e)
		{
			// On a non-numeric tail the trace is printed, 0 is returned and the cached
			// publicationYear keeps its previous value.
			e.printStackTrace();
		}
		return year;
	}

	public void setPublicationYear(int publicationYear)
	{
		this.publicationYear = publicationYear;
	}

	public Issue withPublicationYear(int publicationYear)
	{
		this.publicationYear = publicationYear;
		return this;
	}

	public String getPublisherIssueID()
	{
		return publisherIssueID;
	}

	public void setPublisherIssueID(String publisherIssueID)
	{
		this.publisherIssueID = publisherIssueID;
	}

	public Issue withPublisherIssueID(String publisherIssueID)
	{
		this.publisherIssueID = publisherIssueID;
		return this;
	}

	public int getSilverchairIssueID()
	{
		return silverchairIssueID;
	}

	public void setSilverchairIssueID(int silverchairIssueID)
	{
		this.silverchairIssueID = silverchairIssueID;
	}

	public Issue withSilverchairIssueID(int silverchairIssueID)
	{
		this.silverchairIssueID = silverchairIssueID;
		return this;
	}

	public int getSilverchairJournalID()
	{
		return silverchairJournalID;
	}

	public void setSilverchairJournalID(int silverchairJournalID)
	{
		this.silverchairJournalID = silverchairJournalID;
	}

	public Issue withSilverchairJournalID(int silverchairJournalID)
	{
		this.silverchairJournalID = silverchairJournalID;
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Issue withTitle(String title)
	{
		this.title = title;
		return this;
	}

	public String getVolume()
	{
		return volume;
	}

	public void setVolume(String volume)
	{
		this.volume = volume;
	}

	public DownloadStatus getDownloadStatus()
	{
		// Returns the shared DownloadStatus instance, so calling setStatus on it changes this
		// issue directly.
		return downloadStatus;
	}

	public void setDownloadStatus(int status)
	{
		// Changes only the issue's own status and never the articles, unlike withDownloadStatus;
		// it has the same effect as setIssueStatus.
		this.downloadStatus.setStatus(status);
	}

	public Issue withDownloadStatus(int status)
	{
		this.downloadStatus.setStatus(status);
		// Status 3 is the only value that also cascades: articles are set to 3 through
		// setIssueArticlesStatus, which leaves any article already at 1 unchanged.
		if(status == 3)
		{
			setIssueArticlesStatus(3);
		}
		return this;
	}

	public Issue withVolume(String volume)
	{
		this.volume = volume;
		return this;
	}

	public int getArticlesCountForStatus(int status)
	{
		// Counts articles whose status equals the argument; e.g. article statuses [1, 3, 1] with
		// status 1 give 2, and an empty list gives 0.
		int count = 0;
		for(Article article : articles)
		{
			if(article.getDownloadStatus().getStatus() == status)
			{
				count++;
			}
		}
		return count;
	}

	public void setIssueArticlesStatus(int status)
	{
		for(Article article : getArticles())
		{
			// Only articles not at status 1 change; e.g. [1, 2, 3] with status 3 becomes [1, 3,
			// 3].
			if(article.getDownloadStatus().getStatus() != 1)
			{
				article.setDownloadStatus(status);
			}
		}
	}

	public List<String> getIssueArticleIds()
	{
		// Builds a new list of ids as strings in the articles' order, so repeated articles give
		// repeated ids.
		List<String> ids = new ArrayList<String>();
		for(Article article : articles)
		{
			ids.add(String.valueOf(article.getSilverchairArticleId()));
		}
		return ids;
	}

	public void setIssueFailedArticlesStatus(int status)
	{
		for(Article article : getArticles())
		{
			// Skips articles at status 1 or 3 and sets the rest; e.g. [1, 2, 3, 4] with status 5
			// becomes [1, 5, 3, 5]. It writes through each article's DownloadStatus object rather
			// than Article.setDownloadStatus.
			if(article.getDownloadStatus().getStatus() != 1 &&
				article.getDownloadStatus().getStatus() != 3)
			{
				article.getDownloadStatus().setStatus(status);
			}
		}
	}

	public void setIssueArticlesStatusExcludingCancelled(int status)
	{
		for(Article article : getArticles())
		{
			// Same skip rule and effect as setIssueFailedArticlesStatus: only articles whose
			// status is neither 1 nor 3 change.
			if(article.getDownloadStatus().getStatus() != 1 &&
				article.getDownloadStatus().getStatus() != 3)
			{
				article.getDownloadStatus().setStatus(status);
			}
		}
	}

	public void setIssueStatus(int status)
	{
		this.downloadStatus.setStatus(status);
	}

	@Override
	public String toString()
	{
		// Reflection prints every field, including the whole articles list through each Article's
		// toString.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Uses the same fourteen fields as equals, so equal issues hash alike; the cover URL,
		// front and back matter, closed flag, download status and XML date are ignored by both.
		// getPublicationYear and getPublicationDateInMilli overwrite two of these fields, so
		// calling them can change the hash of an issue held in a HashSet or HashMap key.
		return new HashCodeBuilder().append(articleCount).append(articleBadgeCount).append(articles).append(description).append(issueNo).append(issueUrl).append(publicationDate).append(publicationYear).append(publicationDateMilli).append(publisherIssueID).append(silverchairIssueID).append(silverchairJournalID).append(title).append(volume).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if((other instanceof Issue) == false)
		{
			return false;
		}
		Issue rhs = ((Issue)other);
		// Articles are compared with List.equals, so the same articles in another order make two
		// issues unequal, and the result depends on Article.equals.
		return new EqualsBuilder().append(articleCount, rhs.articleCount).append(articleBadgeCount, rhs.articleBadgeCount).append(articles, rhs.articles).append(description, rhs.description).append(issueNo, rhs.issueNo).append(issueUrl, rhs.issueUrl).append(publicationDate, rhs.publicationDate).append(publicationYear, rhs.publicationYear).append(publicationDateMilli, rhs.publicationDateMilli).append(publisherIssueID, rhs.publisherIssueID).append(silverchairIssueID, rhs.silverchairIssueID).append(silverchairJournalID, rhs.silverchairJournalID).append(title, rhs.title).append(volume, rhs.volume).isEquals();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the wire format that Issue(Parcel) reads back; keep both in step.
		dest.writeInt(articleCount);
		dest.writeInt(articleBadgeCount);
		dest.writeTypedList(articles);
		dest.writeString(description);
		dest.writeString(issueNo);
		dest.writeString(issueUrl);
		dest.writeString(issueCoverUrl);
		dest.writeString(publicationDate);
		dest.writeLong(publicationDateMilli);
		dest.writeInt(publicationYear);
		dest.writeString(publisherIssueID);
		dest.writeInt(silverchairIssueID);
		dest.writeInt(silverchairJournalID);
		dest.writeString(title);
		dest.writeString(volume);
		dest.writeString(issueFrontMatter);
		dest.writeString(issueBackMatter);
		// The boolean goes out as one byte, 1 or 0, which the reader turns back with != 0.
		dest.writeByte((byte) (issueClosed ? 1 : 0));
		// The flags are passed on so DownloadStatus is written in the same context as the issue.
		dest.writeParcelable(this.downloadStatus, flags);
	}

	@Override
	public int describeContents()
	{
		// 0 declares that the parcelled data holds no special objects such as file descriptors.
		return 0;
	}
}
