/*
 * Abstract base for fragments that share a progress dialog, a local broadcast receiver for sync
 * results, login and storage-permission request handling, and a subscription-expired alert.
 * onActivityCreated captures the host activity, builds the progress dialog and registers a
 * ServerResponseReceiver for three sync actions. The receiver routes each broadcast by its
 * api_type extra, updates download state in the database and calls the subclass's
 * syncSuccessCallback. Login is started with request code 205, and its outcome returns through
 * onActivityResult to loginCallBack or notifyOnLoginDialogCancelled. mActivity is set in
 * onActivityCreated and cleared in onDetach, so helpers that use it need the fragment attached.
 */
package com.belvimex.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Host activity, captured in onActivityCreated and set to null in onDetach; it is the Context
     * for dialogs, broadcasts and database calls made from this class.
     */
    protected Activity mActivity;
    protected ServerResponseReceiver mReceiver;
    /**
     * Shared progress dialog, built by initProgress and shown or hidden through showDialog and
     * dismissDialog; it is null until onActivityCreated has run.
     */
    public ProgressDialog mProgressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The receiver holds this fragment, so it must be unregistered in onDestroy, or it would
        // keep delivering callbacks to a destroyed fragment. A recreated view replaces the one
        // registered before, which is unregistered first.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        }
        mReceiver =  new ServerResponseReceiver(this);
        // The dialog is built here because it needs the activity captured above as its context.
        initProgress();
        //Register broadcast receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(mActivity);
        // Only these three actions reach the receiver, and onReceive compares getAction against
        // the same strings, so a new action must be added in both places.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_successful");
        intentFilter.addAction("sync_failed");
        intentFilter.addAction("no_data_availble_for_sync");

        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null && mActivity != null){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                    .getInstance(mActivity);
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        // Dismisses a dialog still showing, so its window goes with the activity.
        dismissDialog();
    }

    /**
     * Called by the receiver with true when a recognised sync_successful broadcast arrives, and
     * with false for no_data_availble_for_sync and sync_failed; the intent carries the api_type
     * and any issue_id extra.
     */
    public abstract void syncSuccessCallback(boolean isSuccess, Intent intent);

    /**
     * Hook for subclasses, run when the login screen opened by ShowLoginAlertDialog returns
     * RESULT_OK; empty by default.
     */
    public void loginCallBack(int resultCode){

    }

    /**
     * Hook for subclasses, run when login returns any other result or when the
     * expired-subscription alert closes without opening login; empty by default.
     */
    public void notifyOnLoginDialogCancelled() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 205 is the request code ShowLoginAlertDialog passes to startActivityForResult; results
        // for any other request code get only the superclass handling.
        if (requestCode == 205) {
            if (resultCode == Activity.RESULT_OK) {
                loginCallBack(resultCode);
            }else {
                notifyOnLoginDialogCancelled();
            }
        }
    }

    /**
     * Only the storage group is handled, asking for write and read external storage together; any
     * other group name makes no request. The code passed in comes back in
     * onRequestPermissionsResult.
     */
    public void requestForPermission(String permissionGroup,int permissionCode){
        if(permissionGroup.equalsIgnoreCase(Manifest.permission_group.STORAGE)){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, permissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is acted on, so callers of requestForPermission must pass 101 for
        // onPermissionRecieved to run.
        if(requestCode == 101){
            try{
                // Both grants, in the order they were requested (write, then read), must be
                // granted for the result to count as granted; a single denial reports
                // PERMISSION_DENIED.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                 onPermissionRecieved(requestCode,PackageManager.PERMISSION_GRANTED);
                }
                else{
                    onPermissionRecieved(requestCode,PackageManager.PERMISSION_DENIED);
                }
            }catch (IndexOutOfBoundsException e){
                // An interrupted request gives empty results: it counts as not granted.
                e.printStackTrace();
                onPermissionRecieved(requestCode,PackageManager.PERMISSION_DENIED);
            }

        }
    }

    /**
     * Subclass hook given the request code and one PERMISSION_GRANTED or PERMISSION_DENIED outcome
     * for the whole pair.
     */
    abstract void onPermissionRecieved(int permissionCode, int result);


/*
    * Check if activity attached or not
    *
    * @return true if activity is attached false otherwise
    */
    protected boolean assertActivity() {

        // Sanity check.
        if (this.isAdded() && mActivity != null) {
                return true;


        } else {

            return false;
        }
    }


    /**
     * Finishes the host activity when the fragment back stack is empty, otherwise pops the top
     * entry; it uses mActivity, so it is meant for an attached fragment.
     */
    public void onBackPressed() {
        if(this.getFragmentManager().getBackStackEntryCount()==0){
            mActivity.finish();
        }
        else
            this.getFragmentManager().popBackStack();
    }

    /**
     * Opens AccountsActivity for a personal-subscriber login under request code 205 when a network
     * is available; without one it only shows a toast, and no login callback follows.
     */
    protected void ShowLoginAlertDialog(){
        if(Utility.isNetworkAvailable(mActivity)){
            Intent intent = new Intent(getActivity(), AccountsActivity.class);
            intent.putExtra("login_type", "login_personal_subscriber");
            startActivityForResult(intent, 205);
        }
        else{
            Utility.showToast(mActivity,getString(R.string.message_error_no_network));
        }


    }

    /**
     * For authType 2 the alert shows subs_expired_message with Ok and Cancel: Ok clears the
     * journal's stored auth and opens login, Cancel clears it and calls
     * notifyOnLoginDialogCancelled. Any other authType shows subs_expired_message_ip with only Ok,
     * which clears the auth and calls notifyOnLoginDialogCancelled.
     */
    protected void showAuthExpiredAlert(final int authType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setMessage(
                authType == 2 ? R.string.subs_expired_message
                : R.string.subs_expired_message_ip);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The auth for the current journal is deleted first on every button;
                            // if the delete throws CursorIndexOutOfBoundsException, the dialog is
                            // not dismissed here and no callback runs.
                            SilverChairDbManager.deleteAuthInfoForJournal(mActivity, AppConfig.getInstance()
                                    .getJournalId());
                            dialog.dismiss();
                            if (authType == 2) {
                                ShowLoginAlertDialog();
                            } else {
                                notifyOnLoginDialogCancelled();
                            }

                        } catch (CursorIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                });
        if (authType == 2) {
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                SilverChairDbManager.deleteAuthInfoForJournal(mActivity, AppConfig.getInstance()
                                        .getJournalId());
                                dialog.dismiss();
                                notifyOnLoginDialogCancelled();
                            } catch (CursorIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not cancel it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Static nested class holding an explicit fragment reference, so it keeps no hidden link to an
     * outer instance; each one calls back only the fragment it was built with.
     */
    private static class ServerResponseReceiver extends  BroadcastReceiver {

        private BaseFragment fragment;

        public ServerResponseReceiver(BaseFragment m) {
            this.fragment = m;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // api_type is used as an index into the enum's values, with 0 when the extra is
            // missing; the same value steers all three action branches.
            ApiConstant.SilverChairApiTypes mApiId = ApiConstant.SilverChairApiTypes
                    .values()[intent.getIntExtra("api_type",
                    0)];

            if (intent.getAction().equals("sync_successful")) {
                // On success only the listed api types are acted on; a success broadcast without
                // api_type, or with another type, is ignored.
                if (intent.hasExtra("api_type")) {
                    if (mApiId == ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE) {
                        if (fragment != null) {
                            Logger.d(TAG,"Run sync success broadcast : "+fragment);
                            fragment.syncSuccessCallback(true,intent);
                        }

                    } else if (mApiId == ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC) {
                        if (fragment != null) {
                            Logger.d(TAG,"Run sync success broadcast : "+fragment);
                            fragment.syncSuccessCallback(true,intent);
                        }
                    } else if (mApiId == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                        if (fragment != null) {
                            Logger.d(TAG,"Run sync success broadcast : "+fragment);
                            fragment.syncSuccessCallback(true,intent);
                        }
                    }
                    else if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
                        // The issue is looked up only for a positive issue_id; with no extras, no
                        // key or an id of 0 or less, the whole branch, including the callback and
                        // the follow-up broadcast, is skipped.
                        if (intent.getExtras() != null && intent.getExtras().containsKey("issue_id") && intent.getExtras().getInt("issue_id", 0) > 0) {
                            Issue selectedIssue = SilverChairDbManager.getIssueByIssueId(context, intent.getIntExtra("issue_id", 0));
                            /*Queue the issue for download only if it has articles */
                            if(selectedIssue != null && selectedIssue.getArticles().size() > 0)
                                Utility.addIssueTodownload(context, selectedIssue);
                            Logger.d(TAG,"Selected issue is "+selectedIssue);
                            if (fragment != null) {
                                Logger.d(TAG,"Run sync success broadcast : "+fragment);
                                fragment.syncSuccessCallback(true,intent);
                            }
                            // A global broadcast, sent through the context rather than the local
                            // manager, carries DOWNLOAD_COMPLETE_ARTICLE_CONTENT once the issue
                            // has been handled.
                            Intent mIntent = new Intent();
                            mIntent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
                            context.sendBroadcast(mIntent);
                        }
                    }
                    else if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                        // The advance-access issue id comes from SilverChairConstants rather than
                        // from the intent, so this branch needs no issue_id extra.
                        Issue selectedIssue = SilverChairDbManager.getAdvanceAccessIssue(context, SilverChairConstants.getAdvanceAccessIssueId());
                        /*Queue the issue for download only if it has articles */
                        if(selectedIssue != null && selectedIssue.getArticles().size() > 0)
                            Utility.addIssueTodownload(context, selectedIssue);
                        Logger.d(TAG,"Selected issue is "+selectedIssue);
                        if (fragment != null) {
                            Logger.d(TAG,"Run sync success broadcast : "+fragment);
                            fragment.syncSuccessCallback(true,intent);
                        }
                        Intent mIntent = new Intent();
                        mIntent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
                        context.sendBroadcast(mIntent);
                    }
                }
            } else if (intent.getAction().equals("no_data_availble_for_sync")) {
                if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey("issue_id") && intent.getExtras().getInt("issue_id", 0) > 0) {
                        // Writes download status 0 through a bare Issue that carries only the id
                        // and the status.
                        SilverChairDbManager.updateIssueDownloadStatus(context, new Issue().withSilverchairIssueID(intent.getIntExtra("issue_id", 0)).withDownloadStatus(0));
                    }
                } else if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                    // Here the id is read from the intent without the positive-id check used
                    // above, so a missing issue_id gives 0.
                    SilverChairDbManager.updateIssueDownloadStatus(context, new Issue().withSilverchairIssueID(intent.getIntExtra("issue_id", 0)).withDownloadStatus(0));
                }
                fragment.syncSuccessCallback(false,intent);
            } else if (intent.getAction().equals("sync_failed")) {
                // Every sync_failed broadcast shows this toast first, whatever its api type.
                Utility.showShortToast(context, context.getString(R.string.error_api_not_responded));
                if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey("issue_id") && intent.getExtras().getInt("issue_id", 0) > 0) {
                        SilverChairDbManager.updateIssueDownloadStatus(context, new Issue().withSilverchairIssueID(intent.getIntExtra("issue_id", 0)).withDownloadStatus(0));
                    }
                }
                else if (mApiId == ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                    SilverChairDbManager.updateIssueDownloadStatus(context, new Issue().withSilverchairIssueID(intent.getIntExtra("issue_id", 0)).withDownloadStatus(0));
                }
                fragment.syncSuccessCallback(false,intent);
            }
        }
    }

    /**
     * The dialog can't be cancelled by back or by an outside touch, so it stays up until
     * dismissDialog is called.
     */
    private void initProgress() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.please_wait));
    }

    /**
     * Does nothing when the dialog has not been built or is not showing.
     */
    public void dismissDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Does nothing before onActivityCreated has built the dialog.
     */
    public void showDialog(){
        if (mProgressDialog != null){
            mProgressDialog.show();
        }
    }
}
