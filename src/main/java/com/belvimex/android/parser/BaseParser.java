/*
 * Shared helpers for parsers: one announces a sync outcome through a local broadcast, the other
 * records in the API record table when an API type was last updated.
 */
package com.belvimex.android.parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.ApiRecord;
import com.belvimex.android.utils.Logger;

import java.util.Calendar;

public class BaseParser {

    public static final String TAG = BaseParser.class.getSimpleName();

    /**
     * Receivers identify the API by the "api_type" extra, which holds the enum ordinal, so
     * reordering SilverChairApiTypes changes what existing values mean; extras from data are added
     * afterwards and can replace it.
     */
    protected void sendSyncStatusBroadCast(Context context, String sysAction, ApiConstant.SilverChairApiTypes type, Bundle data) {
        final Intent localIntent = new Intent();
        localIntent.setAction(sysAction);
        localIntent.putExtra("api_type", type.ordinal());
        if (data != null) {
            localIntent.putExtras(data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        Logger.i(TAG, "Broadcast is sent for action : " + sysAction + "\tapiTypes : " + type);
    }

    protected void updateApiRecordHistoryTable(Context context, ApiConstant.SilverChairApiTypes type,
                                               int articleDbAutoGenId, int journalDbAutoGenId, long lastUpdatedTime) {
        // A lastUpdatedTime of zero or less falls back to the current time, so callers can pass 0
        // to mean now; articleDbAutoGenId goes into the issue-id field.
        Uri apiRecordUri = SilverChairDbManager.updateApiRecordTable(context, new ApiRecord()
                .withSetApiType(type.ordinal())
                .withSetSilverChairJournalId(journalDbAutoGenId)
                .withSetSilverChairIssueId(articleDbAutoGenId)
                .withSetUpdatedOn((lastUpdatedTime <= 0) ? Calendar.getInstance().getTimeInMillis() : lastUpdatedTime));
        Logger.i(TAG, "inserted uri : " + apiRecordUri.toString());
    }
}
