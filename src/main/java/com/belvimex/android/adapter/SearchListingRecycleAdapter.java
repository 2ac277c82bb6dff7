/*
 * Binds a cursor of search results to list rows. Each row shows the journal, volume and issue, the
 * title with the search term highlighted, a DOI link, and an author line that can be expanded or
 * collapsed. onCreateViewHolder inflates a row and makes the adapter its click listener.
 * onBindViewHolder passes the cursor to the holder's bindData, which looks up the issue in the
 * database and fills the views. A click on the DOI view opens the link in a web activity. A click
 * on the row passes that row's cursor to the registered listener. The expanded or collapsed state
 * of each article's authors is kept in one map shared by all holders, and the context must be a
 * BaseActivity because bindData casts it.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.utils.Utility;

import java.util.HashMap;

public class SearchListingRecycleAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final String TAG = SearchListingRecycleAdapter.class.getSimpleName();
    private Cursor mCursor;
    private Context mContext;
    private SearchListOnItemClickListener mSearchedItemClick;
    /**
     * Maps an article id to true when its author list is expanded. It outlives individual holders,
     * so a recycled row bound to the same article shows the same state. An absent key means
     * collapsed.
     */
    private HashMap<Integer, Boolean> showMoreStatus;
    /**
     * When true, rows show the journal short name before the volume.
     */
    private boolean isJournalScreen;

    public SearchListingRecycleAdapter(Context context, boolean isJournalScreen) {
        this.mContext = context;
        this.showMoreStatus = new HashMap<>();
        this.isJournalScreen = isJournalScreen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recycler_view, parent, false);
        // The same adapter instance also listens on each row's DOI view through bindData, so
        // onClick tells the two apart by view id.
        view.setOnClickListener(this);
        return new SearchedListViewHolder(view);
    }

    @Override
    public void onClick(View v) {

        // The DOI view's tag holds the full link that bindData built, so no cursor lookup is
        // needed here.
        if (v.getId() == R.id.txt_link) {
            Intent intent = new Intent(mContext, DoiWebActivity.class);
            intent.setAction("com.belvimex.android.VIEW_LINK");
            intent.putExtra("doi_link_url", (String) v.getTag());
            mContext.startActivity(intent);
        } else {
            if (mSearchedItemClick != null) {
                // The row's layout position in the RecyclerView parent selects the cursor row; -1
                // means the view has no position, and the click is ignored.
                int position = ((RecyclerView) v.getParent()).getChildLayoutPosition(v);
                if (position != -1) {
                    Cursor cursor = getItem(position);
                    mSearchedItemClick.onItemClick(cursor);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (cursor != null) {
            SearchListingRecycleAdapter.SearchedListViewHolder mSearchHolder = (SearchListingRecycleAdapter.SearchedListViewHolder) holder;
            mSearchHolder.bindData(cursor);
        }
    }

    public void setOnItemClickListner(SearchListOnItemClickListener onItemClickListner) {
        this.mSearchedItemClick = onItemClickListner;
    }

    public class SearchedListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_volume)
        public TextView mTextVolume;
        @BindView(R.id.txt_journal_short_name)
        public TextView mTextJournal;
        @BindView(R.id.txt_issue_no)
        public TextView mTextIssueNo;
        @BindView(R.id.txt_author_name_expanded)
        public TextView mAuthorExpanded;
        @BindView(R.id.txt_author_name_collapsed)
        public TextView mAuthorCollapsed;
        @BindView(R.id.txt_link)
        public TextView mArticleDoi;
        @BindView(R.id.txt_article_title)
        public TextView mArticleTitleTextView;
        /**
         * One span per holder colours the show-more and show-less labels and swaps which author
         * view is visible. The tapped view's tag is the article id set in bindData, and the new
         * state goes into showMoreStatus so a later bind restores it.
         */
        private ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.issue_toc_link_text_color));
            }

            @Override
            public void onClick(View widget) {
                switch (widget.getId()) {
                    case R.id.txt_author_name_collapsed:
                        mAuthorCollapsed.setVisibility(View.GONE);
                        mAuthorExpanded.setVisibility(View.VISIBLE);
                        showMoreStatus.put((Integer) widget.getTag(), true);
                        break;

                    case R.id.txt_author_name_expanded:
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                        showMoreStatus.put((Integer) widget.getTag(), false);
                        break;
                }
            }
        };

        public SearchedListViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the generated binding class.
            ButterKnife.bind(this, view);

        }

        /**
         * Fills both author views from a non-empty string. oneLineStringCount from the activity is
         * how many characters fit on one line, and values of 0 or less are treated as 0. Text
         * longer than that is cut to leave room for " " plus the ellipsis string and the show-more
         * label. For example, with a count of 50, an ellipsis string of length 1 and a label of
         * length 9, the cut is at 50 - 2 - 9 = 39 characters.
         */
        private void updateAuthorTextView(String authors) {

            mAuthorCollapsed.setVisibility(TextUtils.isEmpty(authors) ? View.INVISIBLE : View.VISIBLE);
            mAuthorExpanded.setVisibility(TextUtils.isEmpty(authors) ? View.INVISIBLE : View.VISIBLE);
            // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick.
            mAuthorCollapsed.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorExpanded.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorCollapsed.setVisibility(View.VISIBLE);
            mAuthorExpanded.setVisibility(View.GONE);
            if (authors.length() > 0) {
                int oneLineStringCount = 0;
                if (((BaseActivity) mContext).oneLineStringCount > 0) {
                    oneLineStringCount = ((BaseActivity) mContext).oneLineStringCount;
                }
                // Text that fits needs no toggle, so only the collapsed view gets it.
                if (authors.length() <= oneLineStringCount) {
                    mAuthorCollapsed.setText(authors);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);
                } else {
                    // If the line is too short to hold the label and ellipsis, including the
                    // default count of 0, the full text is shown without a toggle.
                    if ((oneLineStringCount - (" " + mContext.getString(R.string.string_ellipsize)).length()) - mContext.getString(R.string.show_more).length() > 0) {

                        String newAuthorName = authors.substring(0, (oneLineStringCount - (" " + mContext.getString(R.string.string_ellipsize)).length()) - mContext.getString(R.string.show_more).length());
                        // The expanded view gets the full text plus show-less; the collapsed view
                        // gets the cut text plus the ellipsis and show-more.
                        mAuthorExpanded.setText(getSpannableString(false, authors), TextView.BufferType.SPANNABLE);
                        mAuthorCollapsed.setText(getSpannableString(true, newAuthorName), TextView.BufferType.SPANNABLE);
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                    } else {
                        mAuthorCollapsed.setText(authors);
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Appends the toggle label to the author text and attaches clickableSpan over the last
         * characters, as many as the show-more string is long.
         */
        private SpannableStringBuilder getSpannableString(boolean showMore, String authors) {
            SpannableStringBuilder builder = new SpannableStringBuilder(authors, 0, authors.length());
            if (showMore) {
                builder.append(mContext.getString(R.string.string_ellipsize));
            }

            builder.append(showMore ? mContext.getString(R.string.show_more) : "  " + mContext.getString(R.string.show_less));
            builder.setSpan(clickableSpan, builder.length() - mContext.getString(R.string.show_more).length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        private void bindData(Cursor cursor) {
            if (cursor == null) {
                return;
            }
            // The volume, issue and journal views are filled from the issue, and cleared when it
            // is not found, so a recycled row keeps nothing of the previous one.
            Issue mIssueModel = SilverChairDbManager.getIssueByIssueId(mContext, cursor.getInt(cursor.getColumnIndex("silverchairIssueId")));
            if (mIssueModel != null) {
                if (isJournalScreen) {
                    String shortName = cursor.getString(cursor.getColumnIndex("journalShortname"));
                    if (!TextUtils.isEmpty(shortName)) {
                        // Upper-cases the first character and ends with ", " so the volume text
                        // runs on after it.
                        mTextJournal.setText(shortName.substring(0, 1).toUpperCase() + shortName.substring(1) + ", ");
                        mTextJournal.setVisibility(View.VISIBLE);
                    } else {
                        mTextJournal.setVisibility(View.GONE);
                    }
                } else {
                    mTextJournal.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mIssueModel.getVolume())) {
                    mTextVolume.setText(TextUtils.isEmpty(mIssueModel.getIssueNo()) ? String.format("Volume %s", mIssueModel.getVolume()) : String.format("Volume %s", mIssueModel.getVolume()));
                } else {
                    // Rows whose issue has no volume are labelled as advance articles.
                    mTextVolume.setText(R.string.advance_articles_listing);
                }
                if (!TextUtils.isEmpty(mIssueModel.getIssueNo())) {
                    mTextIssueNo.setText(String.format(", Issue %s", mIssueModel.getIssueNo()));
                    mTextIssueNo.setVisibility(View.VISIBLE);
                } else {
                    mTextIssueNo.setVisibility(View.GONE);
                }
            } else {
                mTextJournal.setVisibility(View.GONE);
                mTextVolume.setText("");
                mTextIssueNo.setVisibility(View.GONE);
            }
            mArticleTitleTextView.setText(Utility.getSpannedHTML(cursor.getString(cursor.getColumnIndex("title")).trim()));
            // The activity's current search text is highlighted inside the title.
            String searchedString = ((BaseActivity) mContext).mSearchEditText.getText().toString().trim();

            //replace single quite when search string contains single quites
            Utility.setSpecificTextColorBackground(mArticleTitleTextView, searchedString.replace("'", "\u2019"));
            // The DOI is turned into a doi.org link, shown as text, and stored in the tag that
            // onClick reads.
            String doiLink = String.format("https://doi.org/%s", cursor.getString(cursor.getColumnIndex("doi")));
            mArticleDoi.setText(doiLink);
            mArticleDoi.setTag(doiLink);
            // This is set on every bind so the DOI view, not only the row, routes clicks to the
            // adapter.
            mArticleDoi.setOnClickListener(SearchListingRecycleAdapter.this);
            int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
            // Both author views carry the article id so the span's click can key showMoreStatus.
            mAuthorCollapsed.setTag(articleId);
            mAuthorExpanded.setTag(articleId);

            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("authors")))) {
                mAuthorCollapsed.setVisibility(View.VISIBLE);
                mAuthorExpanded.setVisibility(View.GONE);
                // updateAuthorTextView leaves the collapsed view showing; the saved state below
                // then decides the final visibility.
                updateAuthorTextView(cursor.getString(cursor.getColumnIndex("authors")));

                // The null check is needed because get returns null for articles never toggled,
                // and unboxing null would throw.
                if (showMoreStatus.get(articleId) != null && showMoreStatus.get(articleId)) {
                    mAuthorExpanded.setVisibility(View.VISIBLE);
                    mAuthorCollapsed.setVisibility(View.GONE);
                } else {
                    mAuthorExpanded.setVisibility(View.GONE);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                }
            } else {
                // Hiding and clearing both views keeps a recycled row from showing the previous
                // article's authors.
                mAuthorCollapsed.setVisibility(View.GONE);
                mAuthorExpanded.setVisibility(View.GONE);
                mAuthorCollapsed.setText("");
                mAuthorExpanded.setText("");
            }
        }
    }

    /**
     * Receives the cursor that getItem returns for the clicked row's position.
     */
    public interface SearchListOnItemClickListener {
        void onItemClick(Cursor cursor);
    }
}
