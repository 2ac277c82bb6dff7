/*
 * Holds one semantic tag, made of a display term, a float score and an int term id, filled from
 * JSON through Gson annotations and passed between Android components as a Parcelable. The only
 * constructor takes a Parcel and is used by CREATOR. writeToParcel writes the fields in the same
 * order that constructor reads them.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SemanticTag implements Parcelable {

	/**
	 * The JSON keys "DisplayTerm", "Score" and "TermId" map onto these three fields.
	 */
	@SerializedName("DisplayTerm")
	@Expose
	private String displayTerm;
	@SerializedName("Score")
	@Expose
	private float score;
	@SerializedName("TermId")
	@Expose
	private int termId;

	/**
	 * @return The displayTerm
	 */
	public String getDisplayTerm() {
		return displayTerm;
	}

	/**
	 * @param displayTerm The DisplayTerm
	 */
	public void setDisplayTerm(String displayTerm) {
		this.displayTerm = displayTerm;
	}

	public SemanticTag withDisplayTerm(String displayTerm) {
		this.displayTerm = displayTerm;
		return this;
	}

	/**
	 * @return The score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @param score The Score
	 */
	public void setScore(float score) {
		this.score = score;
	}

	public SemanticTag withScore(float score) {
		this.score = score;
		return this;
	}

	/**
	 * @return The termId
	 */
	public int getTermId() {
		return termId;
	}

	/**
	 * @param termId The TermId
	 */
	public void setTermId(int termId) {
		this.termId = termId;
	}

	public SemanticTag withTermId(int termId) {
		this.termId = termId;
		return this;
	}

	//Hash code, equals and toString implementation method by apache common library
	
	@Override
   public String toString() {
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // HashCodeBuilder hashes the float through its bit pattern, the same way EqualsBuilder
       // compares it, so equal tags always hash alike.
       return new HashCodeBuilder().append(displayTerm).append(score).append(termId).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       if ((other instanceof SemanticTag) == false) {
           return false;
       }
       SemanticTag rhs = ((SemanticTag) other);
       // Scores are compared by bit pattern, not with ==, so two NaN scores count as equal, while
       // 0.0f and -0.0f count as different.
       return new EqualsBuilder().append(displayTerm, rhs.displayTerm).append(score, rhs.score).append(termId, rhs.termId).isEquals();
   }
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order string, float, int must match the reads in the Parcel constructor, or the
		// score and term id would come back wrong.
		dest.writeString(displayTerm);
		dest.writeFloat(score);
		dest.writeInt(termId);
	}
	
	protected SemanticTag(Parcel in){
		this.displayTerm = in.readString();
  	  	this.score = in.readFloat();
  	  	this.termId = in.readInt();
	}

	/**
	 * Android uses CREATOR to rebuild SemanticTag objects from a Parcel.
	 */
	public static final Parcelable.Creator<SemanticTag> CREATOR = new Parcelable.Creator<SemanticTag>(){

	    @Override
	    public SemanticTag createFromParcel(Parcel source) {

	        return new SemanticTag(source);
	    }

	    @Override
	    public SemanticTag[] newArray(int size) {

	        return new SemanticTag[size];
	    }
	};
}
