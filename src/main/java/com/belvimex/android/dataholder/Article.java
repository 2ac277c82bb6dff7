/*
 * Holds one article's metadata as Gson reads it from JSON through the @Expose and @SerializedName
 * mappings. It also keeps some device-side values that have no JSON key: a download status object,
 * a PDF download status, note and podcast counts, an author string, and access and favorite
 * timestamps. Articles move between Android components as Parcelables: writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR connects the two.
 * Nearly every field has a getter, a void setter and a with-style setter that returns this.
 * copyOf, equals, hashCode and the Parcel code each cover their own hand-picked set of fields.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Article implements Parcelable{

    //***** Download Status *****
    private int pdfDownloadStatus = 0;
    /**
     * The two counters below follow the same rules as pdfDownloadStatus: they have no JSON
     * mapping, they survive a Parcel round trip, and they play no part in copyOf, equals or
     * hashCode.
     */
    private int addedNoteCount = 0;
    private int addedPodcastCount = 0;
    /**
     * Created eagerly so setDownloadStatus can call setStatus without a null check.
     * getDownloadStatus hands out this same object, so a caller that changes it changes this
     * article's state. After copyOf, two articles share one instance.
     */
    private DownloadStatus downloadStatus = new DownloadStatus();
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }
    /**
     * Updates the existing DownloadStatus in place instead of replacing it. Anyone holding the
     * object from getDownloadStatus, or any article that shares it through copyOf, sees the new
     * status too.
     */
    public void setDownloadStatus(int status) {
        this.downloadStatus.setStatus(status);
    }
    /**
     * Performs the same in-place update as setDownloadStatus but returns this, so it can end a
     * chain such as new Article().withTitle(t).withDownloadStatus(s).
     */
    public Article withDownloadStatus(int status) {
        this.downloadStatus.setStatus(status);
        return this;
    }


    @Expose
    @SerializedName("ArticleAbstractTeaser")
    private String articleAbstractTeaser;
    @Expose
    @SerializedName("ArticleActiveDate")
    private String articleActiveDate;
    @Expose
    @SerializedName("ArticleDate")
    private String articleDate;
    @Expose
    @SerializedName("ArticleIssueTheme")
    private String articleIssueTheme;
    @Expose
    @SerializedName("ArticlePdfUrl")
    private String articlePdfUrl;
    /**
     * Starts as an empty list, but Gson overwrites it with whatever the JSON holds, including null
     * for an explicit JSON null; getArticleSubjects repairs the null case. This list is not
     * written to the Parcel, so an unparcelled article always has it empty.
     */
    @Expose
    @SerializedName("ArticleSubjects")
    private List<String> articleSubjects = new ArrayList<String>();
    @Expose
    @SerializedName("ArticleType")
    private String articleType;
    /**
     * Mapped from JSON but absent from copyOf, equals, hashCode and the Parcel. copyOf leaves the
     * target's own value in place, and an unparcelled article has it null.
     */
    @Expose
    @SerializedName("ArticleTopicType")
    private String articleTopicType;
    @Expose
    @SerializedName("ArticleTypeCategoryDisplayName")
    private String articleTypeCategoryDisplayName;
    @Expose
    @SerializedName("ArticleUrl")
    private String articleUrl;
    /**
     * The Java name differs from the JSON key: Gson fills this list from "PodcastUrls", while the
     * code and the Parcel use audioUrls.
     */
    @Expose
    @SerializedName("PodcastUrls")
    private List<String> audioUrls = new ArrayList<String>();
    /**
     * Structured author list from JSON, kept apart from the plain author string. This list is not
     * parcelled, so only the string survives a Parcel round trip.
     */
    @Expose
    @SerializedName("Authors")
    private List<Author> authors = new ArrayList<Author>();
    @Expose
    @SerializedName("Blurb")
    private String blurb;
    @Expose
    @SerializedName("CmeUrls")
    private List<String> cmeUrls = new ArrayList<String>();
    /**
     * Gson fills this int from a JSON number. A JSON null or a missing key leaves the default 0,
     * because Gson does not assign null to primitive fields.
     */
    @Expose
    @SerializedName("ConferenceVolumeName")
    private int conferenceVolumeName;
    @Expose
    @SerializedName("ConferenceVolumeNumber")
    private int conferenceVolumeNumber;
    /**
     * Nested object held by reference. It is not written to the Parcel, so an unparcelled article
     * has content null.
     */
    @Expose
    @SerializedName("Content")
    private Content content;
    @Expose
    @SerializedName("Doi")
    private String doi;
    @Expose
    @SerializedName("EndPage")
    private String endPage;
    /**
     * The primitive booleans default to false when the JSON key is missing or null.
     */
    @Expose
    @SerializedName("IsArticleFeatured")
    private boolean isArticleFeatured;
    @Expose
    @SerializedName("IsUserLoggedIn")
    private boolean isUserLoggedIn;
    @Expose
    @SerializedName("IssueNo")
    private String issueNo;
    /**
     * Mapped from JSON only: it is not parcelled, copied by copyOf or compared in equals. Its
     * setter returns this, like the with-methods.
     */
    @Expose
    @SerializedName("IssueDate")
    private String issueDate;
    @Expose
    @SerializedName("JournalShortname")
    private String journalShortname;
    /**
     * Parcelled as the very last value and copied by copyOf, but left out of equals and hashCode.
     */
    @Expose
    @SerializedName("JournalCitename")
    private String journalCitename;
    /**
     * Not parcelled. After unparcelling, links, topics, semanticTags and authors are the empty
     * lists from their initializers.
     */
    @Expose
    @SerializedName("Links")
    private List<Link> links = new ArrayList<Link>();
    @Expose
    @SerializedName("Ordinal")
    private int ordinal;
    @Expose
    @SerializedName("PublisherArticleId")
    private String publisherArticleId;
    @Expose
    @SerializedName("ResourceAccessType")
    private String resourceAccessType;
    @Expose
    @SerializedName("RightsUrl")
    private String rightsUrl;
    @Expose
    @SerializedName("SemanticTags")
    private List<SemanticTag> semanticTags = new ArrayList<SemanticTag>();
    @Expose
    @SerializedName("SemanticTagsLastUpdateDate")
    private String semanticTagsLastUpdateDate;
    /**
     * The integer ids below default to 0 when absent from the JSON.
     */
    @Expose
    @SerializedName("SilverchairAID")
    private int silverchairAID;
    @Expose
    @SerializedName("SilverchairArticleId")
    private int silverchairArticleId;
    /**
     * Parcelled and copied by copyOf, but ignored by equals and hashCode, so two articles that
     * differ only here compare equal.
     */
    @Expose
    @SerializedName("SilverchairJournalId")
    private int silverchairJournalId;
    /**
     * Parcelled, but skipped by copyOf, equals and hashCode.
     */
    @Expose
    @SerializedName("SilverchairIssueId")
    private int silverchairIssueId;
    @Expose
    @SerializedName("SilverchairConferenceSessionId")
    private int silverchairConferenceSessionId;
    @Expose
    @SerializedName("SilverchairConferenceVolumeID")
    private int silverchairConferenceVolumeID;
    @Expose
    @SerializedName("StartPage")
    private String startPage;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Topics")
    private List<Topic> topics = new ArrayList<Topic>();
    @Expose
    @SerializedName("UserHasAccess")
    private boolean userHasAccess;
    @Expose
    @SerializedName("VideoMultimediaUrlResponse")
    private String videoMultimediaUrlResponse;
    @Expose
    @SerializedName("Volume")
    private String volume;

    /**
     * Device-side fields with no JSON mapping. The two timestamps count toward equals and
     * hashCode, so changing lastAccessTimeStamp makes an article unequal to an earlier snapshot
     * with the old value.
     */
    private String author;
    private long lastAccessTimeStamp;
    private long favoriteTimeStamp;

    /**
     * Gson builds instances through this no-arg constructor. As a result the field initializers
     * run, and JSON keys that are absent keep their defaults, such as empty lists.
     */
    public Article() {
    }

    /**
     * Overwrites this article's fields with obj's values. Lists, content and downloadStatus are
     * assigned by reference: after a.copyOf(b), mutating a.getAuthors() also changes b's list, and
     * setDownloadStatus on either article changes both. Fields not assigned here keep this
     * article's own values: articleTopicType, silverchairIssueId, issueDate, both timestamps,
     * pdfDownloadStatus and the two counts. A null obj throws NullPointerException on the first
     * read.
     */
    public void copyOf(Article obj) {
        this.articleAbstractTeaser = obj.articleAbstractTeaser;
        this.articleActiveDate = obj.articleActiveDate;
        this.articleDate = obj.articleDate;
        this.articleIssueTheme = obj.articleIssueTheme;
        this.articlePdfUrl = obj.articlePdfUrl;
        this.articleSubjects = obj.articleSubjects;
        this.articleType = obj.articleType;
        this.articleTypeCategoryDisplayName = obj.articleTypeCategoryDisplayName;
        this.articleUrl = obj.articleUrl;
        this.audioUrls = obj.audioUrls;
        this.authors = obj.authors;
        this.blurb = obj.blurb;
        this.cmeUrls = obj.cmeUrls;
        this.conferenceVolumeName = obj.conferenceVolumeName;
        this.conferenceVolumeNumber = obj.conferenceVolumeNumber;
        this.content = obj.content;
        this.doi = obj.doi;
        this.endPage = obj.endPage;
        this.isArticleFeatured = obj.isArticleFeatured;
        this.isUserLoggedIn = obj.isUserLoggedIn;
        this.issueNo = obj.issueNo;
        this.journalShortname = obj.journalShortname;
        this.links = obj.links;
        this.ordinal = obj.ordinal;
        this.publisherArticleId = obj.publisherArticleId;
        this.resourceAccessType = obj.resourceAccessType;
        this.rightsUrl = obj.rightsUrl;
        this.semanticTags = obj.semanticTags;
        this.semanticTagsLastUpdateDate = obj.semanticTagsLastUpdateDate;
        this.silverchairAID = obj.silverchairAID;
        this.silverchairArticleId = obj.silverchairArticleId;
        this.silverchairJournalId = obj.silverchairJournalId;
        this.silverchairConferenceSessionId = obj.silverchairConferenceSessionId;
        this.silverchairConferenceVolumeID = obj.silverchairConferenceVolumeID;
        this.startPage = obj.startPage;
        this.title = obj.title;
        this.topics = obj.topics;
        this.userHasAccess = obj.userHasAccess;
        this.videoMultimediaUrlResponse = obj.videoMultimediaUrlResponse;
        this.volume = obj.volume;
        this.author = obj.author;
        this.downloadStatus = obj.downloadStatus;
        this.journalCitename = obj.journalCitename;
    }

    /**
     * Rebuilds an article by reading values in exactly the sequence writeToParcel wrote them.
     * Parcel values carry no names, so adding, removing or reordering one read without the
     * matching write shifts every later value into the wrong field. Field initializers run first,
     * so any field not read here keeps its initial value.
     */
    protected Article(Parcel in) {
        articleAbstractTeaser = in.readString();
        articleActiveDate = in.readString();
        articleDate = in.readString();
        articleIssueTheme = in.readString();
        articlePdfUrl = in.readString();
        articleType = in.readString();
        articleTypeCategoryDisplayName = in.readString();
        articleUrl = in.readString();
        // createStringArrayList builds a new ArrayList, pairing with writeStringList. audioUrls
        // must come before cmeUrls on both sides.
        audioUrls = in.createStringArrayList();
        cmeUrls = in.createStringArrayList();
        blurb = in.readString();
        conferenceVolumeName = in.readInt();
        conferenceVolumeNumber = in.readInt();
        doi = in.readString();
        endPage = in.readString();
        // Each boolean was written as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isArticleFeatured = in.readByte() != 0;
        isUserLoggedIn = in.readByte() != 0;
        issueNo = in.readString();
        journalShortname = in.readString();
        ordinal = in.readInt();
        publisherArticleId = in.readString();
        resourceAccessType = in.readString();
        rightsUrl = in.readString();
        semanticTagsLastUpdateDate = in.readString();
        silverchairAID = in.readInt();
        silverchairArticleId = in.readInt();
        silverchairJournalId = in.readInt();
        silverchairIssueId = in.readInt();
        silverchairConferenceSessionId = in.readInt();
        silverchairConferenceVolumeID = in.readInt();
        startPage = in.readString();
        title = in.readString();
        userHasAccess = in.readByte() != 0;
        videoMultimediaUrlResponse = in.readString();
        volume = in.readString();
        author = in.readString();
        // favoriteTimeStamp is read before lastAccessTimeStamp, matching the write order, which is
        // the reverse of their declaration order.
        favoriteTimeStamp = in.readLong();
        lastAccessTimeStamp = in.readLong();
        pdfDownloadStatus = in.readInt();
        addedNoteCount = in.readInt();
        addedPodcastCount = in.readInt();
        // The DownloadStatus class loader is passed so the nested Parcelable's class can be
        // resolved. The result replaces the instance created by the field initializer.
        downloadStatus = in.readParcelable(DownloadStatus.class.getClassLoader());
        journalCitename = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this public static field by name. createFromParcel
     * rebuilds one article through the Parcel constructor, and newArray returns an array of nulls
     * for the caller to fill.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public String getArticleAbstractTeaser() {
        return articleAbstractTeaser;
    }

    public void setArticleAbstractTeaser(String articleAbstractTeaser) {
        this.articleAbstractTeaser = articleAbstractTeaser;
    }

   /**
    * With-style setter: it makes the same assignment as the void setter but returns this, so
    * several fields can be set in one expression, e.g. new Article().withTitle(t).withDoi(d).
    */
   public Article withArticleAbstractTeaser(String articleAbstractTeaser) {
        this.articleAbstractTeaser = articleAbstractTeaser;
        return this;
    }

    public String getArticleActiveDate() {
        return articleActiveDate;
    }

    public void setArticleActiveDate(String articleActiveDate) {
        this.articleActiveDate = articleActiveDate;
    }

   public Article withArticleActiveDate(String articleActiveDate) {
        this.articleActiveDate = articleActiveDate;
        return this;
    }

    public String getArticleDate() {
        return articleDate;
    }

    public void setArticleDate(String articleDate) {
        this.articleDate = articleDate;
    }

   public Article withArticleDate(String articleDate) {
        this.articleDate = articleDate;
        return this;
    }

    public String getArticleIssueTheme() {
        return articleIssueTheme;
    }

    public void setArticleIssueTheme(String articleIssueTheme) {
        this.articleIssueTheme = articleIssueTheme;
    }

   public Article withArticleIssueTheme(String articleIssueTheme) {
        this.articleIssueTheme = articleIssueTheme;
        return this;
    }

    public String getArticlePdfUrl() {
        return articlePdfUrl;
    }

    public void setArticlePdfUrl(String articlePdfUrl) {
        this.articlePdfUrl = articlePdfUrl;
    }

   public Article withArticlePdfUrl(String articlePdfUrl) {
        this.articlePdfUrl = articlePdfUrl;
        return this;
    }

    /**
     * Replaces a null list, left by setArticleSubjects(null) or a JSON null, with a new empty list
     * and stores it, so callers can iterate or add without a null check. The stored list itself is
     * returned, so additions change this article.
     */
    public List<String> getArticleSubjects() {
        if(this.articleSubjects == null){
            this.articleSubjects = new ArrayList<String>();
        }
        return articleSubjects;
    }

    public void setArticleSubjects(List<String> articleSubjects) {
        this.articleSubjects = articleSubjects;
    }

   public Article withArticleSubjects(List<String> articleSubjects) {
        this.articleSubjects = articleSubjects;
        return this;
    }

    /**
     * Converts a null type to "" and stores it, so this getter changes state. Before the first
     * call, an article with a null type is unequal under equals to one whose type was already
     * converted; after the call they compare equal on this field.
     */
    public String getArticleType() {
        if(this.articleType ==null){
            this.articleType="";
        }
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

   public Article withArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    public String getArticleTopicType() {return articleTopicType; }

    public void setArticleTopicType(String articleTopicType) {this.articleTopicType = articleTopicType; }

   public Article withArticleTopicType(String articleTopicType) {
        this.articleTopicType = articleTopicType;
        return this;
    }

    public String getArticleTypeCategoryDisplayName() {
        return articleTypeCategoryDisplayName;
    }

    public void setArticleTypeCategoryDisplayName(String articleTypeCategoryDisplayName) {
        this.articleTypeCategoryDisplayName = articleTypeCategoryDisplayName;
    }

   public Article withArticleTypeCategoryDisplayName(String articleTypeCategoryDisplayName) {
        this.articleTypeCategoryDisplayName = articleTypeCategoryDisplayName;
        return this;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

   public Article withArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
        return this;
    }

    /**
     * Unlike getArticleSubjects, this returns the field as it is, which may be null after
     * setAudioUrls(null) or a JSON null.
     */
    public List<String> getAudioUrls() {
        return audioUrls;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes the caller makes to that list
     * show up in this article and in the next writeToParcel.
     */
    public void setAudioUrls(List<String> audioUrls) {
        this.audioUrls = audioUrls;
    }

   public Article withAudioUrls(List<String> audioUrls) {
        this.audioUrls = audioUrls;
        return this;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

   public Article withAuthors(List<Author> authors) {
        this.authors = authors;
        return this;
    }

    public String getBlurb() {
        return blurb;
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
    }

   public Article withBlurb(String blurb) {
        this.blurb = blurb;
        return this;
    }

    public List<String> getCmeUrls() {
        return cmeUrls;
    }

    public void setCmeUrls(List<String> cmeUrls) {
        this.cmeUrls = cmeUrls;
    }

   public Article withCmeUrls(List<String> cmeUrls) {
        this.cmeUrls = cmeUrls;
        return this;
    }

    public int getConferenceVolumeName() {
        return conferenceVolumeName;
    }

    public void setConferenceVolumeName(int conferenceVolumeName) {
        this.conferenceVolumeName = conferenceVolumeName;
    }

   public Article withConferenceVolumeName(int conferenceVolumeName) {
        this.conferenceVolumeName = conferenceVolumeName;
        return this;
    }

    public int getConferenceVolumeNumber() {
        return conferenceVolumeNumber;
    }

    public void setConferenceVolumeNumber(int conferenceVolumeNumber) {
        this.conferenceVolumeNumber = conferenceVolumeNumber;
    }

   public Article withConferenceVolumeNumber(int conferenceVolumeNumber) {
        this.conferenceVolumeNumber = conferenceVolumeNumber;
        return this;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

   public Article withContent(Content content) {
        this.content = content;
        return this;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

   public Article withDoi(String doi) {
        this.doi = doi;
        return this;
    }

    public String getEndPage() {
        return endPage;
    }

    public void setEndPage(String endPage) {
        this.endPage = endPage;
    }

   public Article withEndPage(String endPage) {
        this.endPage = endPage;
        return this;
    }

    public boolean isIsArticleFeatured() {
        return isArticleFeatured;
    }

    public void setIsArticleFeatured(boolean isArticleFeatured) {
        this.isArticleFeatured = isArticleFeatured;
    }

   public Article withIsArticleFeatured(boolean isArticleFeatured) {
        this.isArticleFeatured = isArticleFeatured;
        return this;
    }

    public boolean isIsUserLoggedIn() {
        return isUserLoggedIn;
    }

    public void setIsUserLoggedIn(boolean isUserLoggedIn) {
        this.isUserLoggedIn = isUserLoggedIn;
    }

   public Article withIsUserLoggedIn(boolean isUserLoggedIn) {
        this.isUserLoggedIn = isUserLoggedIn;
        return this;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public Article withIssueNo(String issueNo) {
        this.issueNo = issueNo;
        return this;
    }

    public String getJournalShortname() {
        return journalShortname;
    }

    public void setJournalShortname(String journalShortname) {
        this.journalShortname = journalShortname;
    }

   public Article withJournalShortname(String journalShortname) {
        this.journalShortname = journalShortname;
        return this;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

   public Article withLinks(List<Link> links) {
        this.links = links;
        return this;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

   public Article withOrdinal(int ordinal) {
        this.ordinal = ordinal;
        return this;
    }

    public String getPublisherArticleId() {
        return publisherArticleId;
    }

    public void setPublisherArticleId(String publisherArticleId) {
        this.publisherArticleId = publisherArticleId;
    }

   public Article withPublisherArticleId(String publisherArticleId) {
        this.publisherArticleId = publisherArticleId;
        return this;
    }

    public String getResourceAccessType() {
        return resourceAccessType;
    }

    public void setResourceAccessType(String resourceAccessType) {
        this.resourceAccessType = resourceAccessType;
    }

   public Article withResourceAccessType(String resourceAccessType) {
        this.resourceAccessType = resourceAccessType;
        return this;
    }

    public String getRightsUrl() {
        return rightsUrl;
    }

    public void setRightsUrl(String rightsUrl) {
        this.rightsUrl = rightsUrl;
    }

   public Article withRightsUrl(String rightsUrl) {
        this.rightsUrl = rightsUrl;
        return this;
    }

    public List<SemanticTag> getSemanticTags() {
        return semanticTags;
    }

    public void setSemanticTags(List<SemanticTag> semanticTags) {
        this.semanticTags = semanticTags;
    }

   public Article withSemanticTags(List<SemanticTag> semanticTags) {
        this.semanticTags = semanticTags;
        return this;
    }

    public String getSemanticTagsLastUpdateDate() {
        return semanticTagsLastUpdateDate;
    }

    public void setSemanticTagsLastUpdateDate(String semanticTagsLastUpdateDate) {
        this.semanticTagsLastUpdateDate = semanticTagsLastUpdateDate;
    }

   public Article withSemanticTagsLastUpdateDate(String semanticTagsLastUpdateDate) {
        this.semanticTagsLastUpdateDate = semanticTagsLastUpdateDate;
        return this;
    }

    public int getSilverchairAID() {
        return silverchairAID;
    }

    public void setSilverchairAID(int silverchairAID) {
        this.silverchairAID = silverchairAID;
    }

   public Article withSilverchairAID(int aID) {
        this.silverchairAID = aID;
        return this;
    }

    public int getSilverchairJournalId() {
        return silverchairJournalId;
    }

    public void setSilverchairJournalId(int silverchairJournalId) {
        this.silverchairJournalId = silverchairJournalId;
    }

   public Article withSilverchairJournalId(int silverchairJournalId) {
        this.silverchairJournalId = silverchairJournalId;
        return this;
    }

    public int getSilverchairIssueId() {
        return silverchairIssueId;
    }

    public void setSilverchairIssueId(int silverchairIssueId) {
        this.silverchairIssueId = silverchairIssueId;
    }

    public Article withSilverchairIssueId(int silverchairIssueId) {
        this.silverchairIssueId = silverchairIssueId;
        return this;
    }

    public int getSilverchairArticleId() {
        return silverchairArticleId;
    }

    public void setSilverchairArticleId(int silverchairArticleId) {
        this.silverchairArticleId = silverchairArticleId;
    }

   public Article withSilverchairArticleId(int silverchairArticleId) {
        this.silverchairArticleId = silverchairArticleId;
        return this;
    }

    public int getSilverchairConferenceSessionId() {
        return silverchairConferenceSessionId;
    }

    public void setSilverchairConferenceSessionId(int silverchairConferenceSessionId) {
        this.silverchairConferenceSessionId = silverchairConferenceSessionId;
    }

   public Article withSilverchairConferenceSessionId(int silverchairConferenceSessionId) {
        this.silverchairConferenceSessionId = silverchairConferenceSessionId;
        return this;
    }

    public int getSilverchairConferenceVolumeID() {
        return silverchairConferenceVolumeID;
    }

    public void setSilverchairConferenceVolumeID(int silverchairConferenceVolumeID) {
        this.silverchairConferenceVolumeID = silverchairConferenceVolumeID;
    }

   public Article withSilverchairConferenceVolumeID(int silverchairConferenceVolumeID) {
        this.silverchairConferenceVolumeID = silverchairConferenceVolumeID;
        return this;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

   public Article withStartPage(String startPage) {
        this.startPage = startPage;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

   public Article withTitle(String title) {
        this.title = title;
        return this;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

   public Article withTopics(List<Topic> topics) {
        this.topics = topics;
        return this;
    }

    public boolean isUserHasAccess() {
        return userHasAccess;
    }

    public void setUserHasAccess(boolean userHasAccess) {
        this.userHasAccess = userHasAccess;
    }

   public Article withUserHasAccess(boolean userHasAccess) {
        this.userHasAccess = userHasAccess;
        return this;
    }

    public String getVideoMultimediaUrlResponse() {
        return videoMultimediaUrlResponse;
    }

    public void setVideoMultimediaUrlResponse(String videoMultimediaUrlResponse) {
        this.videoMultimediaUrlResponse = videoMultimediaUrlResponse;
    }

   public Article withVideoMultimediaUrlResponse(String videoMultimediaUrlResponse) {
        this.videoMultimediaUrlResponse = videoMultimediaUrlResponse;
        return this;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

   public Article withVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

   public Article withAuthor(String author) {
        this.author = author;
        return this;
    }

   /**
    * Returns 0 until set, because the field has no JSON mapping and copyOf does not copy it. A
    * Parcel round trip keeps it.
    */
   public long getLastAccessTimeStamp() {
        return this.lastAccessTimeStamp;
    }

    /**
     * This value feeds hashCode, so an article used as a HashMap key or HashSet element must be
     * removed before the update and re-added after it, or later lookups miss it.
     */
    public void setLastAccessTimeStamp(long lastAccessTimeStamp) {
        this.lastAccessTimeStamp = lastAccessTimeStamp;
    }

    public Article withLastAccessTimeStamp(long lastAccessTimeStamp) {
        this.lastAccessTimeStamp = lastAccessTimeStamp;
        return this;
    }

    public long getFavoriteTimeStamp() {
        return this.favoriteTimeStamp;
    }

    /**
     * Also part of equals and hashCode, so the same rule about hash-based collections applies as
     * for lastAccessTimeStamp.
     */
    public void setFavoriteTimeStamp(long favoriteTimeStamp) {
        this.favoriteTimeStamp = favoriteTimeStamp;
    }

    public Article withFavoriteTimeStamp(long favoriteTimeStamp) {
        this.favoriteTimeStamp = favoriteTimeStamp;
        return this;
    }
   public int getPDFDownloadStatus() {
        return pdfDownloadStatus;
    }
    public void setPdfDownloadStatus(int pdfDownloadStatus) {
        this.pdfDownloadStatus = pdfDownloadStatus;
    }

    public Article withPdfDownloadStatus(int pdfDownloadStatus) {
        this.pdfDownloadStatus = pdfDownloadStatus;
        return this;
    }
   /**
    * The counts are stored exactly as given. Nothing here keeps them non-negative or ties them to
    * any list.
    */
   public int getAddedNoteCount() {
        return addedNoteCount;
    }
    public void setAddedNoteCount(int addedNoteCount) {
        this.addedNoteCount = addedNoteCount;
    }

    public Article withAddedNoteCount(int addedNoteCount) {
        this.addedNoteCount = addedNoteCount;
        return this;
    }
    public int getAddedPodcastCount() {
        return this.addedPodcastCount;
    }
    public void setAddedPodcastCount(int addedPodcastCount) {
        this.addedPodcastCount = addedPodcastCount;
    }

    public Article withAddedPodcastCount(int addedPodcastCount) {
        this.addedPodcastCount = addedPodcastCount;
        return this;
    }

    public String getIssueDate() {
        return this.issueDate;
    }
    /**
     * Returns this despite the set- prefix, so it chains like the with-methods. In this class it
     * is the only way besides Gson to change issueDate.
     */
    public Article setIssueDate(String issueDate) {
        this.issueDate =  issueDate;
        return this;
    }

    public String getJournalCitename() {
        return this.journalCitename;
    }
    /**
     * Also returns this for chaining. The value travels in the Parcel and through copyOf.
     */
    public Article setJournalCitename(String journalCitename) {
        this.journalCitename =  journalCitename;
        return this;
    }

    @Override
    public String toString() {
        // reflectionToString lists every non-static field, including the unmapped ones, and prints
        // nested objects and lists through their own toString, so the output grows with the
        // article's lists and content.
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
       // Combines the same fields that equals compares, so equal articles hash alike as long as
       // the nested types keep their own equals and hashCode consistent. silverchairJournalId,
       // silverchairIssueId, articleTopicType, issueDate, journalCitename and all download and
       // count state never affect the result.
       return new org.apache.commons.lang3.builder.HashCodeBuilder()
               .append(articleAbstractTeaser)
               .append(articleActiveDate)
               .append(articleDate)
               .append(articleIssueTheme)
               .append(articlePdfUrl)
               .append(articleSubjects)
               .append(articleType)
               .append(articleTypeCategoryDisplayName)
               .append(articleUrl)
               .append(audioUrls)
               .append(authors)
               .append(blurb)
               .append(cmeUrls)
               .append(conferenceVolumeName)
               .append(conferenceVolumeNumber)
               .append(content)
               .append(doi)
               .append(endPage)
               .append(isArticleFeatured)
               .append(isUserLoggedIn)
               .append(issueNo)
               .append(journalShortname)
               .append(links)
               .append(ordinal)
               .append(publisherArticleId)
               .append(resourceAccessType)
               .append(rightsUrl)
               .append(semanticTags)
               .append(semanticTagsLastUpdateDate)
               .append(silverchairAID)
               .append(silverchairArticleId)
               .append(silverchairConferenceSessionId)
               .append(silverchairConferenceVolumeID)
               .append(startPage)
               .append(title)
               .append(topics)
               .append(userHasAccess)
               .append(videoMultimediaUrlResponse)
               .append(volume)
               .append(author)
               .append(lastAccessTimeStamp)
               .append(favoriteTimeStamp)
               .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The identity check skips comparing dozens of fields when an article is compared with
        // itself.
        if (other == this) {
            return true;
        }
        // instanceof also rejects null, and it accepts subclasses of Article.
        if (!(other instanceof Article)) {
            return false;
        }
        Article rhs = ((Article) other);
        // Objects are compared with equals and primitives with ==. Lists compare element by
        // element in order, so subjects [a, b] against [b, a] make two articles unequal.
        // EqualsBuilder stops comparing after the first mismatch.
        return new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(articleAbstractTeaser, rhs.articleAbstractTeaser)
                .append(articleActiveDate, rhs.articleActiveDate)
                .append(articleDate, rhs.articleDate)
                .append(articleIssueTheme, rhs.articleIssueTheme)
                .append(articlePdfUrl, rhs.articlePdfUrl)
                .append(articleSubjects, rhs.articleSubjects)
                .append(articleType, rhs.articleType)
                .append(articleTypeCategoryDisplayName, rhs.articleTypeCategoryDisplayName)
                .append(articleUrl, rhs.articleUrl)
                .append(audioUrls, rhs.audioUrls)
                .append(authors, rhs.authors)
                .append(blurb, rhs.blurb)
                .append(cmeUrls, rhs.cmeUrls)
                .append(conferenceVolumeName, rhs.conferenceVolumeName)
                .append(conferenceVolumeNumber, rhs.conferenceVolumeNumber)
                .append(content, rhs.content)
                .append(doi, rhs.doi)
                .append(endPage, rhs.endPage)
                .append(isArticleFeatured, rhs.isArticleFeatured)
                .append(isUserLoggedIn, rhs.isUserLoggedIn)
                .append(issueNo, rhs.issueNo)
                .append(journalShortname, rhs.journalShortname)
                .append(links, rhs.links)
                .append(ordinal, rhs.ordinal)
                .append(publisherArticleId, rhs.publisherArticleId)
                .append(resourceAccessType, rhs.resourceAccessType)
                .append(rightsUrl, rhs.rightsUrl)
                .append(semanticTags, rhs.semanticTags)
                .append(semanticTagsLastUpdateDate, rhs.semanticTagsLastUpdateDate)
                .append(silverchairAID, rhs.silverchairAID)
                .append(silverchairArticleId, rhs.silverchairArticleId)
                .append(silverchairConferenceSessionId, rhs.silverchairConferenceSessionId)
                .append(silverchairConferenceVolumeID, rhs.silverchairConferenceVolumeID)
                .append(startPage, rhs.startPage)
                .append(title, rhs.title)
                .append(favoriteTimeStamp, rhs.favoriteTimeStamp)
                .append(lastAccessTimeStamp, rhs.lastAccessTimeStamp)
                .append(topics, rhs.topics)
                .append(userHasAccess, rhs.userHasAccess)
                .append(videoMultimediaUrlResponse, rhs.videoMultimediaUrlResponse)
                .append(volume, rhs.volume)
                .append(author, rhs.author)
                .isEquals();
    }



    /**
     * Returning 0 declares that the written content contains no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values in a fixed sequence that the Parcel constructor reads back one for one.
     * articleSubjects, articleTopicType, authors, content, links, semanticTags, topics and
     * issueDate are not transferred. A new parcelled field needs a write here and a read at the
     * same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleAbstractTeaser);
        dest.writeString(articleActiveDate);
        dest.writeString(articleDate);
        dest.writeString(articleIssueTheme);
        dest.writeString(articlePdfUrl);
        dest.writeString(articleType);
        dest.writeString(articleTypeCategoryDisplayName);
        dest.writeString(articleUrl);
        // writeStringList pairs with createStringArrayList on the read side.
        dest.writeStringList(audioUrls);
        dest.writeStringList(cmeUrls);
        dest.writeString(blurb);
        dest.writeInt(conferenceVolumeName);
        dest.writeInt(conferenceVolumeNumber);
        dest.writeString(doi);
        dest.writeString(endPage);
        // Each boolean becomes one byte, 1 for true and 0 for false, matching readByte() != 0 when
        // read.
        dest.writeByte((byte) (isArticleFeatured ? 1 : 0));
        dest.writeByte((byte) (isUserLoggedIn ? 1 : 0));
        dest.writeString(issueNo);
        dest.writeString(journalShortname);
        dest.writeInt(ordinal);
        dest.writeString(publisherArticleId);
        dest.writeString(resourceAccessType);
        dest.writeString(rightsUrl);
        dest.writeString(semanticTagsLastUpdateDate);
        dest.writeInt(silverchairAID);
        dest.writeInt(silverchairArticleId);
        dest.writeInt(silverchairJournalId);
        dest.writeInt(silverchairIssueId);
        dest.writeInt(silverchairConferenceSessionId);
        dest.writeInt(silverchairConferenceVolumeID);
        dest.writeString(startPage);
        dest.writeString(title);
        dest.writeByte((byte) (userHasAccess ? 1 : 0));
        dest.writeString(videoMultimediaUrlResponse);
        dest.writeString(volume);
        dest.writeString(author);
        // favoriteTimeStamp is written before lastAccessTimeStamp. Both are longs, so swapping
        // them on one side only would silently exchange the two values without any read failing.
        dest.writeLong(favoriteTimeStamp);
        dest.writeLong(lastAccessTimeStamp);
        dest.writeInt(pdfDownloadStatus);
        dest.writeInt(addedNoteCount);
        dest.writeInt(addedPodcastCount);
        // writeParcelable passes flags on to the nested DownloadStatus, which is read back with
        // readParcelable and DownloadStatus's class loader.
        dest.writeParcelable(downloadStatus, flags);
        // journalCitename is written last, after the nested DownloadStatus, and the constructor
        // reads it last as well.
        dest.writeString(journalCitename);
    }
}
