package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One entry of an article's Authors list. Gson fills the fields from the capitalised JSON keys;
 * the values are stored as rows of the author table.
 */
public class Author {

	/**
	 * A String field stays null when its key is absent or null in the JSON.
	 */
	@SerializedName("Affiliation")
	@Expose
	private String affiliation;
	@SerializedName("AuthorTypeId")
	@Expose
	private int authorTypeId;
	@SerializedName("Credentials")
	@Expose
	private String credentials;
	@SerializedName("FirstName")
	@Expose
	private String firstName;
	@SerializedName("FullName")
	@Expose
	private String fullName;
	@SerializedName("LastName")
	@Expose
	private String lastName;
	@SerializedName("Location")
	@Expose
	private String location;
	/**
	 * An int field, like authorTypeId, stays 0 when its key is absent from the JSON.
	 */
	@SerializedName("Ordinal")
	@Expose
	private int ordinal;
	@SerializedName("Prefix")
	@Expose
	private String prefix;
	@SerializedName("Role")
	@Expose
	private String role;
	@SerializedName("Suffix")
	@Expose
	private String suffix;

	/**
	 * @return The affiliation
	 */
	public String getAffiliation() {
		return affiliation;
	}

	/**
	 * @return The authorTypeId
	 */
	public int getAuthorTypeId() {
		return authorTypeId;
	}

	/**
	 * @return The credentials
	 */
	public String getCredentials() {
		return credentials;
	}

	/**
	 * @return The firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return The fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @return The lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return The location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return The ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * @return The prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return The role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @return The suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	@Override
   public String toString() {
       // Reflection lists every field, so a field added later shows up here without a change.
       return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public int hashCode() {
       // Hashes the same fields, in the same order, that equals compares.
       return new HashCodeBuilder().append(affiliation).append(authorTypeId).append(credentials).append(firstName).append(fullName).append(lastName).append(location).append(ordinal).append(prefix).append(role).append(suffix).toHashCode();
   }

   @Override
   public boolean equals(Object other) {
       if (other == this) {
           return true;
       }
       // instanceof also admits subclasses, which are then compared on these fields alone.
       if ((other instanceof Author) == false) {
           return false;
       }
       Author rhs = ((Author) other);
       // Compares every field, with null equal to null. Keep this list in step with hashCode so
       // that equal authors hash alike.
       return new EqualsBuilder().append(affiliation, rhs.affiliation).append(authorTypeId, rhs.authorTypeId).append(credentials, rhs.credentials).append(firstName, rhs.firstName).append(fullName, rhs.fullName).append(lastName, rhs.lastName).append(location, rhs.location).append(ordinal, rhs.ordinal).append(prefix, rhs.prefix).append(role, rhs.role).append(suffix, rhs.suffix).isEquals();
   }
}
