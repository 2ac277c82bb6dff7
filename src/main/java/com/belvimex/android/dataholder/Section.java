/*
 * Holds one section record, read from JSON keys like "Content" and "Ordinal" through Gson
 * annotations, and carried between Android components as a Parcelable. Callers fill it with plain
 * setters or with the chainable with-methods. All eight fields feed equals, hashCode and the
 * parcel. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with the same types.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Section implements Parcelable {

	/**
	 * The JSON key in SerializedName is what maps the payload onto this field; Expose marks the
	 * field for Gson setups that only handle exposed fields.
	 */
	@SerializedName("Content")
	@Expose
	private String content;
	@SerializedName("LegacySectionId")
	@Expose
	private String legacySectionId;
	@SerializedName("Ordinal")
	@Expose
	private int ordinal;
	@SerializedName("SectionType")
	@Expose
	private String sectionType;
	@SerializedName("Sections")
	@Expose
	private String sections;
	@SerializedName("Title")
	@Expose
	private String title;
	@SerializedName("HeadLevel")
	@Expose
	private int headLevel;
	@SerializedName("SectionTypeName")
	@Expose
	private String sectionTypeName;
	
	/**
	 * @return The content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content The Content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Each with-method sets its field and returns this same instance, so calls chain, e.g. new
	 * Section().withTitle("A").withOrdinal(2) yields one object with both values set.
	 */
	public Section withContent(String content) {
		this.content = content;
		return this;
	}

	/**
	 * @return The legacySectionId
	 */
	public String getLegacySectionId() {
		return legacySectionId;
	}

	/**
	 * @param legacySectionId The LegacySectionId
	 */
	public void setLegacySectionId(String legacySectionId) {
		this.legacySectionId = legacySectionId;
	}

	public Section withLegacySectionId(String legacySectionId) {
		this.legacySectionId = legacySectionId;
		return this;
	}

	/**
	 * @return The ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * @param ordinal The Ordinal
	 */
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public Section withOrdinal(int ordinal) {
		this.ordinal = ordinal;
		return this;
	}

	/**
	 * @return The sectionType
	 */
	public String getSectionType() {
		return sectionType;
	}

	/**
	 * @param sectionType The SectionType
	 */
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public Section withSectionType(String sectionType) {
		this.sectionType = sectionType;
		return this;
	}

	/**
	 * @return The sections
	 */
	public String getSections() {
		return sections;
	}

	/**
	 * @param sections The Sections
	 */
	public void setSections(String sections) {
		this.sections = sections;
	}

	public Section withSections(String sections) {
		this.sections = sections;
		return this;
	}

	/**
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title The Title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public Section withTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * @return The sectionTypeName
	 */
	public String getSectionTypeName() {
		return sectionTypeName;
	}

	/**
	 * @param sectionTypeName The SectionTypeName
	 */
	public void setSectionTypeName(String sectionTypeName) {
		this.sectionTypeName = sectionTypeName;
	}

	public Section withSectionTypeName(String sectionTypeName) {
		this.sectionTypeName = sectionTypeName;
		return this;
	}

	/**
	 * @return The headLevel
	 */
	public int getHeadLevel() {
		return headLevel;
	}

	/**
	 * @param headLevel The HeadLevel
	 */
	public void setHeadLevel(int headLevel) {
		this.headLevel = headLevel;
	}

	public Section withHeadLevel(int headLevel) {
		this.headLevel = headLevel;
		return this;
	}

	@Override
   public String toString() {
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // Uses the same eight fields as equals, so two equal sections always give the same hash
       // code.
       return new HashCodeBuilder().append(content).append(legacySectionId).append(ordinal).append(sectionType).append(sections).append(title).append(headLevel).append(sectionTypeName).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       // instanceof is false for null and for unrelated classes, so both return false here;
       // subclasses of Section pass the check.
       if ((other instanceof Section) == false) {
           return false;
       }
       Section rhs = ((Section) other);
       // Compares field by field, so two sections that differ only in ordinal, say 1 against 2,
       // are unequal.
       return new EqualsBuilder().append(content, rhs.content).append(legacySectionId, rhs.legacySectionId).append(ordinal, rhs.ordinal).append(sectionType, rhs.sectionType).append(sections, rhs.sections).append(title, rhs.title).append(headLevel, rhs.headLevel).append(sectionTypeName, rhs.sectionTypeName).isEquals();
   }

	
	@Override
	public int describeContents() {
		// Zero because the parcel holds only strings and ints, and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here (content, legacySectionId, ordinal, sectionType, sections, title,
		// headLevel, sectionTypeName) must match the read order in the Parcel constructor;
		// swapping two writes would put values into the wrong fields when read back.
		dest.writeString(content);
		dest.writeString(legacySectionId);
		dest.writeInt(ordinal);
		dest.writeString(sectionType);
		dest.writeString(sections);
		dest.writeString(title);
		dest.writeInt(headLevel);
		dest.writeString(sectionTypeName);
	}
	
	/**
	 * Rebuilds an instance from a parcel by reading fields in the exact order writeToParcel wrote
	 * them; CREATOR calls it.
	 */
	protected Section(Parcel in){
		this.content = in.readString();
  	  	this.legacySectionId = in.readString();
  	  	this.ordinal = in.readInt();
  	  	this.sectionType = in.readString();
  	  	this.sections = in.readString();
  	  	this.title = in.readString();
  	  	this.headLevel = in.readInt();
  	  	this.sectionTypeName = in.readString();
	}
	
	/**
	 * Creates an empty instance for the setters or with-methods to fill.
	 */
	public Section() {}

	/**
	 * Android needs this static CREATOR to rebuild Section objects from a Parcel; newArray returns
	 * an array of the given size with every slot null.
	 */
	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>(){

	    @Override
	    public Section createFromParcel(Parcel source) {

	        return new Section(source);
	    }

	    @Override
	    public Section[] newArray(int size) {

	        return new Section[size];
	    }
	};
}
