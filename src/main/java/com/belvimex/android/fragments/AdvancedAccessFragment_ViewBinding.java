/*
 * Finds fifteen views of an AdvancedAccessFragment inside a source View and assigns them to its
 * fields. It routes taps on the download and delete-all layouts to onDownloadClick and
 * onDeleteClick. The constructor performs every lookup and attaches both debounced listeners.
 * unbind nulls all fifteen fragment fields and removes the two listeners through views kept in
 * this object's own fields. It throws if the bindings were already cleared.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvimex.android.R;

@SuppressWarnings("ALL")
public class AdvancedAccessFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind. Null afterwards means the bindings are cleared.
     */
    private AdvancedAccessFragment target;

    /**
     * This view and the next are kept only so that unbind can remove their click listeners.
     */
    private View view2131296287;

    private View view2131296288;

    /**
     * Each lookup throws if the id is missing from source or has the wrong type. The quoted
     * strings name the field or method for that error.
     */
    public AdvancedAccessFragment_ViewBinding(final AdvancedAccessFragment target, View source) {
        this.target = target;

        View view;
        // The list, empty-state views, progress bars and download controls are plain fields with
        // no click handling.
        target.mIssueTocRecyclerView = Utils.findRequiredViewAsType(source, R.id.advance_access_recycler_view,
            "field 'mIssueTocRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view,
            "field 'mEmptyView'", RelativeLayout.class);
        target.mEmptyViewImageView = Utils.findRequiredViewAsType(source, R.id.img_container_imageview,
            "field 'mEmptyViewImageView'", ImageView.class);
        target.mEmptyViewTitle = Utils.findRequiredViewAsType(source, R.id.txt_message_title,
            "field 'mEmptyViewTitle'", TextView.class);
        target.mEmptyViewMessage = Utils.findRequiredViewAsType(source, R.id.txt_message_text,
            "field 'mEmptyViewMessage'", TextView.class);
        target.pbHeaderProgress = Utils.findRequiredViewAsType(source, R.id.pbHeaderProgress,
            "field 'pbHeaderProgress'", ProgressBar.class);
        target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_button_progress_bar,
            "field 'mDownloadProgressBar'", ProgressBar.class);
        target.mDownloadImageView = Utils.findRequiredViewAsType(source, R.id.download_image_view,
            "field 'mDownloadImageView'", ImageView.class);
        target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.bottom_button_advance_access,
            "field 'mButtonLayout'", LinearLayout.class);
        // The download layout is looked up once and used both as the mDownloadLayout field and as
        // the view whose taps call onDownloadClick.
        view = Utils.findRequiredView(source, R.id.rl_download_lay, "field 'mDownloadLayout' and method 'onDownloadClick'");
        target.mDownloadLayout = Utils.castView(view, R.id.rl_download_lay, "field 'mDownloadLayout'", RelativeLayout.class);
        view2131296287 = view;
        // Debouncing collapses a rapid double tap into one onDownloadClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onDownloadClick(p0);
          }
        });
        // The delete-all layout gets the same treatment, with taps going to onDeleteClick.
        view = Utils.findRequiredView(source, R.id.rl_delete_all_lay, "field 'mDeleteLayout' and method 'onDeleteClick'");
        target.mDeleteLayout = Utils.castView(view, R.id.rl_delete_all_lay, "field 'mDeleteLayout'", RelativeLayout.class);
        view2131296288 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onDeleteClick(p0);
          }
        });
        // The remaining text views and the badge margin layout are assigned after the two
        // clickable layouts but are not clickable themselves.
        target.mDownloadTextView = Utils.findRequiredViewAsType(source, R.id.download_button_progress_text,
            "field 'mDownloadTextView'", TextView.class);
        target.mDownloadBadgeTextView = Utils.findRequiredViewAsType(source, R.id.download_badge_text_view,
            "field 'mDownloadBadgeTextView'", TextView.class);
        target.mDeleteAllTextView = Utils.findRequiredViewAsType(source, R.id.tv_delete_advance_article,
            "field 'mDeleteAllTextView'", TextView.class);
        target.mBatchMarginLayout = Utils.findRequiredViewAsType(source, R.id.rl_batch_margin_layout,
            "field 'mBatchMarginLayout'", RelativeLayout.class);
      }

      @Override
      public void unbind() {
        // A second unbind is rejected, because this.target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment is taken into a local before this.target is cleared, so its fields can
        // still be reset below.
        AdvancedAccessFragment target = this.target;
        this.target = null;

        target.mIssueTocRecyclerView = null;
        target.mEmptyView = null;
        target.mEmptyViewImageView = null;
        target.mEmptyViewTitle = null;
        target.mEmptyViewMessage = null;
        target.pbHeaderProgress = null;
        target.mDownloadProgressBar = null;
        target.mDownloadImageView = null;
        target.mButtonLayout = null;
        target.mDownloadLayout = null;
        target.mDeleteLayout = null;
        target.mDownloadTextView = null;
        target.mDownloadBadgeTextView = null;
        target.mDeleteAllTextView = null;
        target.mBatchMarginLayout = null;

        // Removing both listeners drops the anonymous listeners' references to the fragment, and
        // the view fields are then nulled.
        view2131296287.setOnClickListener(null);
        view2131296287 = null;
        view2131296288.setOnClickListener(null);
        view2131296288 = null;
      }
    }
