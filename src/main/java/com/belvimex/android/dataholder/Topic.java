package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One entry of an article's Topics list, stored as a row of the topic table. The TopicType of
 * the first "OUPSeries" topic picks the article's topic type.
 */
public class Topic {

	/**
	 * Stays 0 when TopicId is absent from the JSON.
	 */
	@SerializedName("TopicId")
	@Expose
	private int topicId;
	@SerializedName("Topic")
	@Expose
	private String topic;
	/**
	 * A float like SemanticTag's Score, so a fractional score in the JSON still parses.
	 */
	@SerializedName("Score")
	@Expose
	private float score;
	@SerializedName("TopicType")
	@Expose
	private String topicType;

	/**
	 * @return The topicId
	 */
	public int getTopicId() {
		return topicId;
	}

	/**
	 * @return The topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @return The score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @return The topicType
	 */
	public String getTopicType() {
		return topicType;
	}

	@Override
   public String toString() {
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // The float score is hashed by its bit pattern, the same way EqualsBuilder compares it, so
       // equal topics hash alike.
       return new HashCodeBuilder().append(topicId).append(topic).append(score).append(topicType).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       if ((other instanceof Topic) == false) {
           return false;
       }
       Topic rhs = ((Topic) other);
       // Floats are compared by bit pattern here: NaN equals NaN, and 0.0 differs from -0.0.
       return new EqualsBuilder().append(topicId, rhs.topicId).append(topic, rhs.topic).append(score, rhs.score).append(topicType, rhs.topicType).isEquals();
   }
}
