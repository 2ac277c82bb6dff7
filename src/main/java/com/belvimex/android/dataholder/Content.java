package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a downloaded article: its list of sections. The list is sorted in place by
 * ordinal before the HTML is built, so it is kept mutable.
 */
public class Content {

	/**
	 * The initial empty list stands when the key is absent, because Gson only sets the fields
	 * present in the JSON.
	 */
	@SerializedName("Sections")
	@Expose
	private List<Section> sections = new ArrayList<Section>();

	/**
	 * @return The sections; an empty list when the JSON has none
	 */
	public List<Section> getSections() {
		if (sections == null) {
			// An explicit null in the JSON replaces the initial list.
			sections = new ArrayList<Section>();
		}
		return sections;
	}

	@Override
   public String toString() {
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // A list's hash depends on the order of its elements, so reordering the sections changes
       // this value, as it does for equals.
       return new HashCodeBuilder().append(sections).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       if ((other instanceof Content) == false) {
           return false;
       }
       Content rhs = ((Content) other);
       // Section order matters, as for any List.equals.
       return new EqualsBuilder().append(sections, rhs.sections).isEquals();
   }
}
