package com.belvimex.android.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * AsyncQueryHandler that hands the finished query to an AsyncQueryListener. The listener is held
 * weakly, so a pending query does not keep it alive; a result that arrives after it is gone is
 * closed.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * Only a weak reference is kept, so a query still in flight does not keep the listener
     * reachable.
     */
    private WeakReference<AsyncQueryListener> mListener;

    /**
     * Receives the result of a query started by this handler.
     */
    public interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
        super(resolver);
        mListener = new WeakReference<>(listener);
    }

    /**
     * Starts a query with no token and no cookie.
     */
    public void startQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // Every query started this way carries token -1 and a null cookie, so the listener cannot
        // tell such queries apart by token.
        startQuery(-1, null, uri, projection, selection, selectionArgs, orderBy);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Read once into a local, so the listener cannot be cleared between the null check and the
        // call.
        final AsyncQueryListener listener = mListener.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
