/*
 * Represents one authentication record for a journal. It holds an auth type, an expiry flag, start
 * and end dates both as text and as millis, and comma-separated account names and vendor ids. It
 * is Parcelable, so it can be passed between Android components, and it writes and reads its
 * fields in one fixed order. Equality and hashing use only the auth type and journal id. Set
 * helpers split the comma lists into ordered sets without duplicates and merge the accounts of
 * every unexpired record for the same journal from a given list.
 */
package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Authentication implements Parcelable {
    /**
     * Public flag, false by default. It is not written to the parcel, so a copy rebuilt from a
     * parcel always has it false.
     */
    public boolean isToUpdate = false;
    private int authType,journalId;
    private long id;
    private String journalLegacyId;
    private String endDate,startDate;
    private long endDateMillis,startDateMillis;
    /**
     * The merge helpers compare this with 0, and only records whose value is 0 count as unexpired.
     */
    private int isAuthExpired;
    private String authAccountName,authAccountVendorId;


    public Authentication(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them: long id, int journalId, int
     * authType, int isAuthExpired, three strings, two longs, then two strings. Any change to one
     * side must be made to the other, or values land in the wrong fields.
     */
    protected Authentication(Parcel in) {
        id = in.readLong();
        journalId = in.readInt();
        authType = in.readInt();
        isAuthExpired = in.readInt();
        journalLegacyId = in.readString();
        endDate = in.readString();
        startDate = in.readString();
        endDateMillis = in.readLong();
        startDateMillis = in.readLong();
        authAccountName = in.readString();
        authAccountVendorId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(journalId);
        dest.writeInt(authType);
        dest.writeInt(isAuthExpired);
        dest.writeString(journalLegacyId);
        dest.writeString(endDate);
        dest.writeString(startDate);
        dest.writeLong(endDateMillis);
        dest.writeLong(startDateMillis);
        dest.writeString(authAccountName);
        dest.writeString(authAccountVendorId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild objects from a parcel, so it must
     * stay public, static and named this way.
     */
    public static final Creator<Authentication> CREATOR = new Creator<Authentication>() {
        @Override
        public Authentication createFromParcel(Parcel in) {
            return new Authentication(in);
        }

        @Override
        public Authentication[] newArray(int size) {
            return new Authentication[size];
        }
    };

    public void setId(long id) {
        this.id = id;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setJournalLegacyId(String journalLegacyId) {
        this.journalLegacyId = journalLegacyId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * The boxed Long is unboxed into the long field, so passing null throws NullPointerException;
     * a call with a primitive long instead picks the setEndDateMillis(long) overload further down,
     * which returns this.
     */
    public void setEndDateMillis(Long endDateMillis) {
        this.endDateMillis = endDateMillis;
    }

    public void setStartDateMillis(Long startDateMillis) {
        this.startDateMillis = startDateMillis;
    }

    public Authentication withId(long id) {
        this.id = id;
        return this;
    }

    public Authentication withAuthType(int authType) {
        this.authType = authType;
        return this;
    }

    public Authentication withJournalId(int journalId) {
        this.journalId = journalId;
        return this;
    }

    public Authentication withJournalLegacyId(String journalLegacyId) {
        this.journalLegacyId = journalLegacyId;
        return this;
    }

    public Authentication withEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public Authentication withStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public Authentication withEndDateMillis(Long endDateMillis) {
        this.endDateMillis = endDateMillis;
        return this;
    }

    public Authentication withStartDateMillis(Long startDateMillis) {
        this.startDateMillis = startDateMillis;
        return this;
    }

    public long getId() {
        return id;
    }

    public int getJournalId() {
        return journalId;
    }

    public int getAuthType() {
        return authType;
    }

    public String getJournalLegacyId() {
        return journalLegacyId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0 when unset.
     */
    public Long getEndDateMillis() {
        return endDateMillis;
    }

    public Long getStartDateMillis() {
        return startDateMillis;
    }

    public int getIsAuthExpired() {
        return isAuthExpired;
    }

    public Authentication setIsAuthExpired(int isAuthExpired) {
        this.isAuthExpired = isAuthExpired;
        return this;
    }

    public Authentication setEndDateMillis(long endDateMillis) {
        this.endDateMillis = endDateMillis;
        return this;
    }

    public Authentication setStartDateMillis(long startDateMillis) {
        this.startDateMillis = startDateMillis;
        return this;
    }

    public String getAuthAccountName() {
        return authAccountName;
    }

    public Authentication setAuthAccountName(String authAccountName) {
        this.authAccountName = authAccountName;
        return this;
    }

    public String getAuthAccountVendorId() {
        return authAccountVendorId;
    }

    public Authentication setAuthAccountVendorId(String authAccountVendorId) {
        this.authAccountVendorId = authAccountVendorId;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Authentication)
        {
            Authentication authentication = (Authentication)obj;
            // Two records are equal when authType and journalId match, whatever their dates, ids
            // or accounts; e.g. two type-1 records for journal 7 with different end dates are
            // equal, so a HashSet keeps only one of them.
            return authentication.getAuthType() == authType &&
                    authentication.getJournalId() == journalId;
        }
        // For anything that is not an Authentication, including null, Object.equals returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal records hash alike.
        return 31 * authType + journalId;
    }

    /**
     * Splits authAccountName on commas, trims each part, drops blank parts and duplicates, and
     * keeps first-seen order: " a, b,,a " gives [a, b]. A null or empty name gives an empty set.
     */
    public Set<String> getAccountAsSet()
    {
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(authAccountName)) {
            for (String s : authAccountName.split(",")) {
                if (!TextUtils.isEmpty(s.trim()))
                    set.add(s.trim());
            }
        }
        return set;
    }

    /**
     * Uses the same splitting as getAccountAsSet, applied to authAccountVendorId.
     */
    public Set<String> getAccountVendorIdAsSet()
    {
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(authAccountVendorId)) {
            for (String s : authAccountVendorId.split(",")) {
                if (!TextUtils.isEmpty(s.trim()))
                    set.add(s.trim());
            }
        }
        return set;
    }

    /**
     * Merges the account sets of every record in the list that has this record's journalId and
     * isAuthExpired 0; authType is not compared. E.g. for journal 5, an unexpired record "x,y" and
     * an expired record "z" give [x, y]. A null list throws NullPointerException.
     */
    public Set<String> getOldAccountInDb(ArrayList<Authentication> authenticationDbArrayList)
    {
        Set<String> sets = new LinkedHashSet<>();
        for (Authentication authentication : authenticationDbArrayList) {
            if (authentication.getJournalId() == journalId && authentication.getIsAuthExpired() == 0) {
                sets.addAll(authentication.getAccountAsSet());
            }
        }
        return sets;
    }

    /**
     * Does the same merge as getOldAccountInDb, but over the vendor-id sets.
     */
    public Set<String> getOldAccountSAMSInDb(ArrayList<Authentication> authenticationDbArrayList)
    {
        Set<String> sets = new LinkedHashSet<>();
        for (Authentication authentication : authenticationDbArrayList) {
            if (authentication.getJournalId() == journalId && authentication.getIsAuthExpired() == 0) {
                sets.addAll(authentication.getAccountVendorIdAsSet());
            }
        }
        return sets;
    }
}
