package com.belvimex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.fragments.ArticleSwipingFragment;
import com.belvimex.android.utils.Utility;

import java.util.HashMap;

/**
 * Lists the advance access articles of the current journal from the cursor of
 * AdvancedAccessFragment, one row per article with no header row. A row click opens the
 * article in the swipe reader when it is downloaded; the DOI link opens in DoiWebActivity.
 */
public class AdvanceAccessListingAdapter extends RecyclerViewCursorAdapter<AdvanceAccessListingAdapter.AdvanceArticleViewHolder> implements View.OnClickListener {
    public static final String TAG = AdvanceAccessListingAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Keyed by article id; true means that row's author list is expanded.
     */
    private HashMap<Integer, Boolean> showMoreStatus;

    /**
     * The context must be a BaseActivity (its oneLineStringCount sizes the author line), and a
     * HomeActivity for articles to open.
     */
    public AdvanceAccessListingAdapter(Context context) {
        mContext = context;
        showMoreStatus = new HashMap<>();
    }

    @Override
    public AdvanceArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advance_access_recycler_view, parent, false);
        // The row root has no id that onClick matches, so row clicks take the default branch and
        // open the article.
        view.setOnClickListener(this);
        return new AdvanceArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdvanceArticleViewHolder holder, Cursor cursor) {
        if (cursor != null) {
            holder.bindData(cursor);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_link:
                Intent intent = new Intent(mContext, DoiWebActivity.class);
                // DoiWebActivity passes this action on to WebFragment as
                // "intent_action_to_fragment".
                intent.setAction("com.belvimex.android.VIEW_LINK");
                // The tag holds the full doi.org URL set in bindData.
                intent.putExtra("doi_link_url", (String) view.getTag());
                mContext.startActivity(intent);
                break;
            default:
                navigateToFullText(view);
                break;
        }
    }

    /**
     * Opens the article swiping screen on the clicked article when it is downloaded, otherwise
     * tells why it cannot be opened. The view must be a row attached to the RecyclerView.
     */
    public void navigateToFullText(View view) {
        // NO_POSITION when the row is not laid out, for example while it is being removed. Such a
        // click is ignored.
        int selectedItemPosition = ((RecyclerView) view.getParent()).getChildLayoutPosition(view);
        if (selectedItemPosition != RecyclerView.NO_POSITION) {
            Cursor cursor = getItem(selectedItemPosition);

            int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
            // Download status 1 means the article is stored and can be opened.
            if (cursor.getInt(cursor.getColumnIndex("downloadStatus")) == 1) {
                try {
                    // Mode 1004 pages through the downloaded advance articles, starting at this one.
                    Bundle bundle = new Bundle();
                    bundle.putInt("calling_fragment", 1004);
                    bundle.putInt("article_id", articleId);

                    ArticleSwipingFragment articleSwipingFragment = new ArticleSwipingFragment();
                    articleSwipingFragment.setArguments(bundle);
                    SilverChairDbManager.updateArticleLastSeenTimestamp(mContext, articleId);
                    // The article screen only opens when the context is a HomeActivity.
                    if (mContext instanceof HomeActivity)
                        ((HomeActivity) mContext).changeFragmentWithBackstackOption(articleSwipingFragment,
                                ArticleSwipingFragment.TAG, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Issue status 2 or 0: the advance articles are still being downloaded.
                Issue advanceIssue = DownloadDataHandler.getInstance().getRequiredIssueObject(
                        String.valueOf(SilverChairConstants.getAdvanceAccessIssueId()));
                if (advanceIssue != null && (advanceIssue.getDownloadStatus().getStatus() == 2
                        || advanceIssue.getDownloadStatus().getStatus() == 0)) {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_article_in_download));
                } else {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_advance_article_not_downloaded));
                }
            }
        }
    }

    public class AdvanceArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView mArticleDate;
        public TextView mArticleTitle;
        public TextView mAuthorCollapsed;
        public TextView mAuthorExpanded;
        public TextView mArticleDoi;

        /**
         * One span is shared by both author views; the article id in the view's tag keys the
         * expand state in showMoreStatus.
         */
        private ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_author_name_collapsed:
                        // The holder's own two views are toggled, and the tag of the clicked view
                        // keys the saved state.
                        mAuthorCollapsed.setVisibility(View.GONE);
                        mAuthorExpanded.setVisibility(View.VISIBLE);
                        // Relies on bindData having set an Integer article id as the tag.
                        showMoreStatus.put((Integer) view.getTag(), true);
                        break;

                    case R.id.txt_author_name_expanded:
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                        showMoreStatus.put((Integer) view.getTag(), false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so only the color is applied and the link is not
                // underlined.
                ds.setColor(ContextCompat.getColor(mContext, R.color.issue_toc_link_text_color));
            }
        };

        public AdvanceArticleViewHolder(View itemView) {
            super(itemView);
            mArticleDate = itemView.findViewById(R.id.txt_article_date);
            mArticleTitle = itemView.findViewById(R.id.txt_article_title);
            mAuthorCollapsed = itemView.findViewById(R.id.txt_author_name_collapsed);
            mAuthorExpanded = itemView.findViewById(R.id.txt_author_name_expanded);
            mArticleDoi = itemView.findViewById(R.id.txt_link);
        }

        private void bindData(Cursor cursor) {
            int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));

            // "title" must not be null, because trim on null throws.
            mArticleTitle.setText(Utility.getSpannedHTML(cursor.getString(cursor.getColumnIndex("title")).trim()));

            // articleDate is stored as yyyy/MM/dd; the row is left without a date when it is empty.
            String articleDate = cursor.getString(cursor.getColumnIndex("articleDate"));
            if (!TextUtils.isEmpty(articleDate)) {
                mArticleDate.setText(mContext.getString(R.string.string_article_published_online,
                        Utility.getSharingDateFormat(articleDate)));
                mArticleDate.setVisibility(View.VISIBLE);
            } else {
                // Cleared as well as hidden, so a recycled row keeps no old date.
                mArticleDate.setText("");
                mArticleDate.setVisibility(View.GONE);
            }

            String doi = String.format("https://doi.org/%s", cursor.getString(cursor.getColumnIndex("doi")));
            mArticleDoi.setText(doi);
            mArticleDoi.setTag(doi);
            mArticleDoi.setOnClickListener(AdvanceAccessListingAdapter.this);

            // Set on every bind because holders are recycled. The span reads these tags to key
            // showMoreStatus.
            mAuthorCollapsed.setTag(articleId);
            mAuthorExpanded.setTag(articleId);
            String authors = cursor.getString(cursor.getColumnIndex("authors"));
            if (!TextUtils.isEmpty(authors)) {
                updateAuthorTextView(authors);
                // Articles never toggled have no entry, and unboxing that null would throw.
                if (showMoreStatus.get(articleId) != null && showMoreStatus.get(articleId)) {
                    mAuthorExpanded.setVisibility(View.VISIBLE);
                    mAuthorCollapsed.setVisibility(View.GONE);
                } else {
                    mAuthorExpanded.setVisibility(View.GONE);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                }
            } else {
                // Hidden and cleared, so a recycled row shows no authors from another article.
                mAuthorCollapsed.setVisibility(View.GONE);
                mAuthorExpanded.setVisibility(View.GONE);
                mAuthorCollapsed.setText("");
                mAuthorExpanded.setText("");
            }
        }

        /**
         * Same cut as the table of contents: authors longer than the activity's
         * oneLineStringCount are cut at the last ";" before room for the ellipsis and "show
         * more", with the full list plus "show less" in the expanded view.
         */
        private void updateAuthorTextView(String authorName) {
            // Without LinkMovementMethod the ClickableSpan gets no clicks.
            mAuthorCollapsed.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorExpanded.setMovementMethod(LinkMovementMethod.getInstance());

            // A limit of 0 or less, not measured yet, shows the list uncut. Example: limit 60, "
            // …" 2 chars, "show more" 9 chars gives a cut at 49; the last ";" before 49, say at
            // 40, moves the cut to 40.
            int charLimitOfOneLine = ((BaseActivity) mContext).oneLineStringCount;
            if (charLimitOfOneLine > 0 && authorName.length() > charLimitOfOneLine) {
                final String ellipsize = " " + mContext.getString(R.string.string_ellipsize);
                int breakEndPoint = charLimitOfOneLine - ellipsize.length()
                        - mContext.getString(R.string.show_more).length();
                int indexOfSemiColon = authorName.substring(0, breakEndPoint).lastIndexOf(";");
                // lastIndexOf gives -1 when there is no ";", so the raw cut is kept.
                breakEndPoint = indexOfSemiColon > 0 ? indexOfSemiColon : breakEndPoint;
                // A cut at 0 leaves no room for names, so the full list is shown without a link.
                if (breakEndPoint > 0) {
                    mAuthorExpanded.setText(getSpannableString(false, authorName), TextView.BufferType.SPANNABLE);
                    mAuthorCollapsed.setText(getSpannableString(true, authorName.substring(0, breakEndPoint)),
                            TextView.BufferType.SPANNABLE);
                    return;
                }
            }
            // Short lists are plain text with no show-more link.
            mAuthorCollapsed.setText(authorName);
        }

        private SpannableStringBuilder getSpannableString(boolean isCollapsed, String str) {
            SpannableStringBuilder strCollapseSb = new SpannableStringBuilder(str, 0, str.length());
            if (isCollapsed)
                strCollapseSb.append(mContext.getString(R.string.string_ellipsize));
            // Two spaces separate the text from the label.
            strCollapseSb.append(isCollapsed ? "  " + mContext.getString(R.string.show_more) : "  " + mContext.getString(R.string.show_less));
            // show_more and show_less have the same length, so this range covers either label.
            strCollapseSb.setSpan(clickableSpan, strCollapseSb.length() - mContext.getString(R.string.show_more).length(),
                    strCollapseSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return strCollapseSb;
        }
    }
}
