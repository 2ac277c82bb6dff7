package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One entry of an article's Links list. The keys are the ones ArticleDownloadService walks by
 * hand in the raw JSON: figure and table links carry an image URL, correction links the id of
 * the corrected article.
 */
public class Link {

	@SerializedName("LinkType")
	@Expose
	private String linkType;
	@SerializedName("LinkUrl")
	@Expose
	private String linkUrl;
	/**
	 * Stays 0 when ObjectId is absent from the JSON.
	 */
	@SerializedName("ObjectId")
	@Expose
	private int objectId;

	@Override
   public String toString() {
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // Hashes the same three fields that equals compares.
       return new HashCodeBuilder().append(linkType).append(linkUrl).append(objectId).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       if ((other instanceof Link) == false) {
           return false;
       }
       Link rhs = ((Link) other);
       // Two links are equal when their type, URL and object id all match.
       return new EqualsBuilder().append(linkType, rhs.linkType).append(linkUrl, rhs.linkUrl).append(objectId, rhs.objectId).isEquals();
   }
}
