/*
 * Holds four values, an int apiType, two int ids and a long updatedOn, in plain mutable fields.
 * Each value has a getter, a void setter and a withSet form that changes this same object and
 * returns it, so calls can be chained. toString joins all four values on one line.
 */
package com.belvimex.android.dataholder;

public class ApiRecord {
    /**
     * Fields that are never set read as 0.
     */
    private int apiType,silverChairIssueId,silverChairJournalId;
    private long updatedOn;

    public int getApiType() {
        return this.apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public ApiRecord withSetApiType(int apiType) {
        this.apiType = apiType;
        return this;
    }

    public int getSilverChairIssueId() {
        return this.silverChairIssueId;
    }

    public void setSilverChairIssueId(int silverChairIssueId) {
        this.silverChairIssueId = silverChairIssueId;
    }

    public ApiRecord withSetSilverChairIssueId(int silverChairIssueId) {
        this.silverChairIssueId = silverChairIssueId;
        return this;
    }

    public int getSilverChairJournalId() {
        return this.silverChairJournalId;
    }

    public void setSilverChairJournalId(int silverChairJournalId) {
        this.silverChairJournalId = silverChairJournalId;
    }

    public ApiRecord withSetSilverChairJournalId(int silverChairJournalId) {
        this.silverChairJournalId = silverChairJournalId;
        return this;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public ApiRecord withSetUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
        return this;
    }

    @Override
    public String toString() {
        String data1 = "Api Type : " + this.apiType;
        String data2 = "\tSilverChairIssueId : " + this.silverChairIssueId;
        String data3 = "\tSilverChairJournalId : " + this.silverChairJournalId;
        String data4 = "UpdatedOn : " + this.updatedOn;
        // data2 and data3 carry their own leading tab but data4 does not, so one is added here;
        // values 1, 2, 3 and 40 give "Api Type : 1\tSilverChairIssueId : 2\tSilverChairJournalId :
        // 3\tUpdatedOn : 40".
        return data1 + data2 + data3 + "\t" + data4;
    }
}
