/*
 * Shows a list of articles, or of articles that have notes, from a database cursor, grouped under
 * sticky date headers. As each row is bound, onBindViewHolderPosition records in two maps which
 * cursor row the position shows and which header group it belongs to. It starts a new group
 * whenever the formatted date label changes. getHeaderId and onBindHeaderViewHolder read those
 * maps, so a position must be bound before its header is requested. ArticleViewHolder fills a row
 * from the cursor and the database; a row tap reports the article id to the listener, and a DOI
 * link tap opens DoiWebActivity.
 */
package com.belvimex.android.stickyheader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.adapter.RecyclerViewCursorAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.fragments.ArticleViewFragment;
import com.belvimex.android.utils.Utility;

import java.util.HashMap;

/**
 * •	header position needs to be calculated incrementally as per the access date.
 * •	HashMaps store, per adapter position, the index of data in the cursor and the incremented header position
 */

public class ArticleHistoryStickyHeaderRecyclerAdapter extends RecyclerViewCursorAdapter<ArticleHistoryStickyHeaderRecyclerAdapter.ArticleViewHolder> implements
        View.OnClickListener, StickyHeaderAdapter<ArticleHistoryStickyHeaderRecyclerAdapter.HeaderViewHolder> {
    public static final String TAG = ArticleHistoryStickyHeaderRecyclerAdapter.class.getSimpleName();
    /**
     * Maps each adapter position to a header group index, counting up from 0. Positions with equal
     * values share one sticky header. Only onBindViewHolderPosition writes to it.
     */
    public HashMap<Integer, Integer> adapterPositionToHeaderPositionMapping;
    /**
     * Maps each adapter position to a cursor row. After position 0, each entry is the previous
     * entry plus one, so the value equals the position itself.
     */
    public HashMap<Integer, Integer> adapterPositionToCursorPositionMapping;
    private OnClickListener onClickListener;
    private Context mContext;
    /**
     * Chooses the date column read by rows and headers (noteAddedOn or articleLastAccessed) and
     * which of the two branches bindData takes.
     */
    private boolean isNotesArticle = false;
    private View itemView;
    /**
     * Suffix added after the note count, giving for example "2 Note(s)".
     */
    private final String notes = " Note(s)";
    /**
     * The notes and favourites lists use the "last added" label string; every other type uses
     * "last accessed".
     */
    private ArticleViewFragment.ArticleType articleType;
    /**
     * When true, rows show the journal short name in front of the volume.
     */
    private boolean isFromJournalList;
    /**
     * Expanded state of the author text, keyed by article id. It is kept in the adapter so that a
     * recycled holder restores the right collapsed or expanded view; a missing key counts as
     * collapsed.
     */
    private HashMap<Integer, Boolean> showMoreStatus;

    public ArticleHistoryStickyHeaderRecyclerAdapter(Context context, ArticleViewFragment.ArticleType articleType, boolean isFromJournalList) {
        mContext = context;
        showMoreStatus = new HashMap<>();
        isNotesArticle = articleType == ArticleViewFragment.ArticleType.NOTES_ARTICLE;
        this.articleType = articleType;
        this.isFromJournalList = isFromJournalList;
        adapterPositionToHeaderPositionMapping = new HashMap<>();
        adapterPositionToCursorPositionMapping = new HashMap<>();
    }

    /**
     * Does nothing; rows are filled by onBindViewHolderPosition below.
     */
    @Override
    public void onBindViewHolder(ArticleViewHolder holder, Cursor cursor) {

    }

    /**
     * Extends the two position maps up to this position, then binds the row. For position p, it
     * compares the date label of the cursor row mapped to p-1 with the label of the next row.
     * Equal labels keep the header index of p-1; different labels add one. Example with rows dated
     * A, A, B: position 0 gets header 0; position 1 compares rows 0 and 1 (A, A) and stays in
     * header 0; position 2 compares rows 1 and 2 (A, B) and gets header 1.
     */
    @Override
    public void onBindViewHolderPosition(ArticleViewHolder holder, int position) {

        Cursor cursor = getCursor();

        // Position 0 always opens the first group, with header 0 and cursor row 0.
        if (position == 0) {
            adapterPositionToCursorPositionMapping.put(position, 0);
            adapterPositionToHeaderPositionMapping.put(position, 0);

        } else {

            if (adapterPositionToCursorPositionMapping != null) {

                String dateFormat = "d MMM yyyy";
                String currentTopLabel;
                String nextTopLabel;
                String formattedDate;

                // A row bound before the row above it (a list restored or jumped far down) first
                // maps the rows above it, without binding them.
                if (!adapterPositionToCursorPositionMapping.containsKey(position - 1)) {
                    onBindViewHolderPosition(null, position - 1);
                }
                int currentListPosition = adapterPositionToCursorPositionMapping.get(position - 1);
                // The cursor is moved here only to read the previous row's date.
                cursor.moveToPosition(currentListPosition);
                if (isNotesArticle) {
                    formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("noteAddedOn")), dateFormat);
                } else {
                    formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), dateFormat);
                }
                // Whole formatted labels are compared, not raw timestamps. Two times on the same
                // calendar day therefore give equal strings and fall into one group.
                currentTopLabel = (isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? String.format(mContext.getString(R.string.string_article_last_added), formattedDate) : String.format(mContext.getString(R.string.string_article_last_accessed), formattedDate);

                // The next cursor row is the row that this position displays.
                int nextListPosition = currentListPosition + 1;
                cursor.moveToPosition(nextListPosition);
                if (isNotesArticle) {
                    formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("noteAddedOn")), dateFormat);
                } else {
                    formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), dateFormat);
                }
                nextTopLabel = (isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? String.format(mContext.getString(R.string.string_article_last_added), formattedDate) : String.format(mContext.getString(R.string.string_article_last_accessed), formattedDate);

                // Returns the cursor to the previous row after reading ahead.
                cursor.moveToPosition(currentListPosition);

                if (currentTopLabel.equalsIgnoreCase(nextTopLabel)) {
                    adapterPositionToHeaderPositionMapping.put(position, adapterPositionToHeaderPositionMapping.get(position - 1));
                    adapterPositionToCursorPositionMapping.put(position, adapterPositionToCursorPositionMapping.get(position - 1) + 1);
                } else {
                    adapterPositionToHeaderPositionMapping.put(position, adapterPositionToHeaderPositionMapping.get(position - 1) + 1);
                    adapterPositionToCursorPositionMapping.put(position, adapterPositionToCursorPositionMapping.get(position - 1) + 1);
                }
            } else {
                adapterPositionToCursorPositionMapping.put(position, 0);
                adapterPositionToHeaderPositionMapping.put(position, 0);
            }

        }

        // Row data is read at the adapter position, which equals the cursor row recorded in the
        // map.
        cursor.moveToPosition(position);
        // The holder is null when this method is called recursively above only to fill the maps.
        if (holder != null) {
            holder.bindData(cursor);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves both row taps and DOI link taps, told apart by the view id.
        if (view.getId() != R.id.txt_link) {
            try {
                if (onClickListener != null) {
                    // The row view's parent is the RecyclerView, so its layout position is used as
                    // the cursor row index.
                    RecyclerView listView = (RecyclerView) view.getParent();
                    final int adapterPosition = listView.getChildLayoutPosition(view);
                    Cursor cursor = getCursor();
                    cursor.moveToPosition(adapterPosition);
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // The listener receives the article id, not the position.
                        onClickListener.onItemClicked(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")));
                    }
                }
            } catch (Exception e) {
                // Any failure while resolving the row is printed, and the tap is dropped.
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(mContext, DoiWebActivity.class);
            intent.setAction("com.belvimex.android.VIEW_LINK");
            // The DOI URL comes from the tag that bindData stored on the link view.
            intent.putExtra("doi_link_url", (String) view.getTag());
            mContext.startActivity(intent);
        }

    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_history_recycler_view, parent, false);
        itemView = view;
        return new ArticleViewHolder(view);
    }


    /**
     * Returns the header group index recorded for this position. The map value is unboxed, so the
     * position must already have passed through onBindViewHolderPosition.
     */
    @Override
    public long getHeaderId(int position) {
        return adapterPositionToHeaderPositionMapping.get(position);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_article_history_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Takes the header date from the cursor row mapped to this position. Every row of a group has
     * the same date label, so any of them yields the same header text.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
        int cursorPosition = adapterPositionToCursorPositionMapping.get(position);
        Cursor cursor = getCursor();
        cursor.moveToPosition(cursorPosition);
        viewholder.onBind(cursor);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holder for one list row. As an inner class, it reads the adapter's mode flags, context and
     * showMoreStatus.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_volume)
        public TextView mTextVolume;

        @BindView(R.id.txt_article_access_date)
        public TextView mArticleAccessDate;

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

        @BindView(R.id.txt_article_note_count)
        public TextView mArticleNoteCount;

        @BindView(R.id.layout_article_doi)
        public RelativeLayout mlayoutArticleDoi;

        @BindView(R.id.header_divider)
        public View mHeaderDivider;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Row taps go to the adapter's onClick, which reports the article id.
            itemView.setOnClickListener(ArticleHistoryStickyHeaderRecyclerAdapter.this);
        }

        /**
         * Fills the row in one of two modes. Notes rows load their article and issue from the
         * database and show a note count. Article rows read most fields from the cursor and add
         * the DOI link and the author text. The cursor must already be on this row.
         */
        public void bindData(Cursor cursor) {
            if (cursor == null) return;

            if (isNotesArticle) {

                // Notes rows hide the DOI block and both author views and show the note count
                // instead.
                mlayoutArticleDoi.setVisibility(View.GONE);
                mAuthorCollapsed.setVisibility(View.GONE);
                mAuthorExpanded.setVisibility(View.GONE);
                mArticleNoteCount.setVisibility(View.VISIBLE);
                // The article details come from a database lookup by id, not from this cursor.
                Article article = SilverChairDbManager.getArticleByArticleId(mContext, cursor.getInt(cursor.getColumnIndex("silverchairArticleId")));
                String formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("noteAddedOn")), "d MMM yyyy");
                String accessDate = String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), formattedDate);

                mArticleAccessDate.setText(String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), formattedDate));
                // The date inside the row stays hidden because the sticky header shows it. The
                // divider appears only when the previous row has the same label, which means
                // between two rows of one group.
                mHeaderDivider.setVisibility(View.GONE);
                if (getAdapterPosition() > 0) {
                    cursor.moveToPosition(getAdapterPosition() - 1);
                    String previousFormattedDate = isNotesArticle ? Utility.getDate(cursor.getLong(cursor.getColumnIndex("noteAddedOn")), "d MMM yyyy") : Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), "d MMM yyyy");
                    String previousDate = String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), previousFormattedDate);
                    mArticleAccessDate.setVisibility(View.GONE);
                    mHeaderDivider.setVisibility(accessDate.equalsIgnoreCase(previousDate) ? View.VISIBLE : View.GONE);
                    // Moves the cursor back so that the reads below use this row.
                    cursor.moveToPosition(getAdapterPosition());
                } else {
                    mHeaderDivider.setVisibility(View.GONE);
                    mArticleAccessDate.setVisibility(View.GONE);
                }

                // When issue is null, the volume and issue fields are cleared, so a recycled view
                // keeps nothing of its last row.
                Issue issue = SilverChairDbManager.getIssueByIssueId(mContext, article.getSilverchairIssueId());
                if (issue != null) {
                    if (!TextUtils.isEmpty(issue.getVolume())) {
                        // The trailing comma appears only when an issue number follows, giving for
                        // example "Volume 12, Issue 3".
                        String volume = String.format(!TextUtils.isEmpty(issue.getIssueNo()) ? "Volume %s, " : "Volume %s", issue.getVolume());
                        mTextVolume.setText(volume);
                    } else {
                        // Without a volume, the row shows the advance-articles text instead.
                        mTextVolume.setText(R.string.advance_articles_listing);
                    }
                    if (!TextUtils.isEmpty(issue.getIssueNo())) {
                        mTextIssueNo.setVisibility(View.VISIBLE);
                        mTextIssueNo.setText(String.format("Issue %s", issue.getIssueNo()));
                    } else {
                        mTextIssueNo.setVisibility(View.GONE);
                    }
                } else {
                    mTextVolume.setText("");
                    mTextIssueNo.setVisibility(View.GONE);
                }
                if (isFromJournalList) {
                    String journalShortName = SilverChairDbManager.getJournalShortNameByArticleId(mContext, cursor.getInt(cursor.getColumnIndex("silverchairArticleId")));
                    mTextJournal.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(journalShortName)) {
                        // Notes rows show the whole short name in upper case, followed by a comma.
                        mTextJournal.setText(journalShortName.toUpperCase() + ", ");
                    } else {
                        mTextJournal.setVisibility(View.GONE);
                    }
                } else {
                    mTextJournal.setVisibility(View.GONE);
                }
                Spanned articleTitle = Utility.getSpannedHTML(article.getTitle());
                mArticleTitleTextView.setText(articleTitle);

                mArticleNoteCount.setText(article.getAddedNoteCount() + notes);


            } else {
                //Article bind
                String formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), "d MMM yyyy");
                String accessDate = String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), formattedDate);

                mArticleAccessDate.setText(String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), formattedDate));
                // Same divider rule as in the notes branch: visible only when the previous row's
                // label is equal.
                mHeaderDivider.setVisibility(View.GONE);
                if (getAdapterPosition() > 0) {
                    cursor.moveToPosition(getAdapterPosition() - 1);
                    String previousFormattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), "d MMM yyyy");
                    String previousDate = String.format(mContext.getString((isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) ? R.string.string_article_last_added : R.string.string_article_last_accessed), previousFormattedDate);
                    mArticleAccessDate.setVisibility(View.GONE);
                    mHeaderDivider.setVisibility(accessDate.equalsIgnoreCase(previousDate) ? View.VISIBLE : View.GONE);
                    // Puts the cursor back on this row before the column reads below.
                    cursor.moveToPosition(getAdapterPosition());
                } else {
                    mHeaderDivider.setVisibility(View.GONE);
                    mArticleAccessDate.setVisibility(View.GONE);
                }

                // The issue is looked up by the issue id column of this cursor row.
                Issue issue = SilverChairDbManager.getIssueByIssueId(mContext, cursor.getInt(cursor.getColumnIndex("silverchairIssueId")));
                if (issue != null) {
                    if (!TextUtils.isEmpty(issue.getVolume())) {
                        String volume = String.format(!TextUtils.isEmpty(issue.getIssueNo()) ? "Volume %s, " : "Volume %s", issue.getVolume());
                        mTextVolume.setText(volume);
                    } else {
                        mTextVolume.setText(R.string.advance_articles_listing);

                    }
                    if (!TextUtils.isEmpty(issue.getIssueNo())) {
                        mTextIssueNo.setVisibility(View.VISIBLE);
                        mTextIssueNo.setText(String.format("Issue %s", issue.getIssueNo()));
                    } else {
                        mTextIssueNo.setVisibility(View.GONE);
                    }
                } else {
                    mTextVolume.setText("");
                    mTextIssueNo.setVisibility(View.GONE);
                }


                if (isFromJournalList) {
                    String journalShortName = cursor.getString(cursor.getColumnIndex("journalShortname"));
                    mTextJournal.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(journalShortName)) {
                        // This branch upper-cases only the first letter. An empty name hides the
                        // view.
                        mTextJournal.setText(journalShortName.substring(0, 1).toUpperCase() + journalShortName.substring(1) + ", ");
                    } else {
                        mTextJournal.setVisibility(View.GONE);
                    }
                } else {
                    mTextJournal.setVisibility(View.GONE);
                }
                // The title is trimmed and then converted to a Spanned by Utility.getSpannedHTML
                // before it is set.
                Spanned articleTitle = Utility.getSpannedHTML(cursor.getString(cursor.getColumnIndex("title")).trim());
                mArticleTitleTextView.setText(articleTitle);

                // The link is built from the doi column. The same string is stored as the view's
                // tag, and onClick reads it from there.
                String doiLink = String.format("https://doi.org/%s", cursor.getString(cursor.getColumnIndex("doi")));
                mArticleDoi.setText(doiLink);
                mArticleDoi.setTag(doiLink);
                mArticleDoi.setOnClickListener(ArticleHistoryStickyHeaderRecyclerAdapter.this);
                int silverchairArticleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
                // Both author views carry the article id, so the clickable span can key
                // showMoreStatus by it.
                mAuthorCollapsed.setTag(silverchairArticleId);
                mAuthorExpanded.setTag(silverchairArticleId);

                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("authors")))) {
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);

                    updateAuthorTextView(cursor.getString(cursor.getColumnIndex("authors")));
                    // A null entry means the article was never toggled, and it is shown collapsed.
                    if ((showMoreStatus.get(silverchairArticleId)) != null && showMoreStatus.get(silverchairArticleId)) {
                        mAuthorExpanded.setVisibility(View.VISIBLE);
                        mAuthorCollapsed.setVisibility(View.GONE);
                    } else {
                        mAuthorExpanded.setVisibility(View.GONE);
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAuthorCollapsed.setVisibility(View.GONE);
                    mAuthorExpanded.setVisibility(View.GONE);
                    mAuthorCollapsed.setText("");
                    mAuthorExpanded.setText("");
                }

            }
        }

        /**
         * Sets the collapsed author text and, when the text is too long for one line, adds a
         * truncated version with a show-more link and a full version with a show-less link. The
         * later visibility settings override the earlier ones, so the method always leaves the
         * collapsed view visible and the expanded view gone.
         */
        private void updateAuthorTextView(String text) {
            mAuthorCollapsed.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            mAuthorExpanded.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);

            // LinkMovementMethod is what makes the ClickableSpan respond to taps in these views.
            mAuthorCollapsed.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorExpanded.setMovementMethod(LinkMovementMethod.getInstance());

            mAuthorCollapsed.setVisibility(View.VISIBLE);
            mAuthorExpanded.setVisibility(View.GONE);
            if (text.length() > 0) {
                // Number of characters that fit on one line, read from the hosting BaseActivity,
                // so the context must be a BaseActivity. Negative values count as 0.
                int oneLineStringCount = ((BaseActivity) mContext).oneLineStringCount >= 0 ? ((BaseActivity) mContext).oneLineStringCount : 0;
                if (text.length() <= oneLineStringCount) {
                    mAuthorCollapsed.setText(text);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);
                } else if (oneLineStringCount - (" " + mContext.getString(R.string.string_ellipsize)).length() - mContext.getString(R.string.show_more).length() > 0) {
                    String mShortText = text.substring(0, oneLineStringCount -
                            (" " + mContext.getString(R.string.string_ellipsize)).length() -
                            mContext.getString(R.string.show_more).length());
                    mAuthorExpanded.setText(getSpannableString(false, text), TextView.BufferType.SPANNABLE);
                    mAuthorCollapsed.setText(getSpannableString(true, mShortText), TextView.BufferType.SPANNABLE);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);
                } else {
                    // There is no room for a link, so the full text is shown as it is.
                    mAuthorCollapsed.setText(text);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shared by both author views of this holder. The tapped view's id decides whether to
         * expand or collapse, and its tag (the article id) records the choice in showMoreStatus.
         */
        private ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switch (widget.getId()) {

                    case R.id.txt_author_name_collapsed: {
                        mAuthorCollapsed.setVisibility(View.GONE);
                        mAuthorExpanded.setVisibility(View.VISIBLE);
                        showMoreStatus.put((Integer) widget.getTag(), true);
                    }
                    break;
                    case R.id.txt_author_name_expanded: {
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                        showMoreStatus.put((Integer) widget.getTag(), false);
                    }
                    break;

                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, and the base method is not called, so the link text
                // takes this colour without the default underline.
                ds.setColor(ContextCompat.getColor(mContext, R.color.issue_toc_link_text_color));
            }
        };

        /**
         * Builds text plus ellipsis, two spaces and the show-more text when showMore is true, or
         * text plus two spaces and the show-less text otherwise. The clickable span covers the
         * last characters of the builder, as many as the show-more string has.
         */
        private SpannableStringBuilder getSpannableString(boolean showMore, String text) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text, 0, text.length());
            if (showMore)
                ssb.append(mContext.getString(R.string.string_ellipsize));
            ssb.append((showMore) ? ("  " + mContext.getString(R.string.show_more)) : ("  " + mContext.getString(R.string.show_less)));
            ssb.setSpan(clickableSpan, ssb.length() - mContext.getString(R.string.show_more).length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

    }

    /**
     * Holder for a sticky header, which shows only the group's date label.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_article_access_date)
        public TextView mArticleAccessDate;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The label follows the same rules as the rows: noteAddedOn for notes and
         * articleLastAccessed otherwise, with the "last added" string for notes and favourites.
         */
        public void onBind(Cursor cursor) {

            String formattedDate = "";
            if (isNotesArticle) {
                formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("noteAddedOn")), "d MMM yyyy");
            } else {
                formattedDate = Utility.getDate(cursor.getLong(cursor.getColumnIndex("articleLastAccessed")), "d MMM yyyy");
            }

            if (isNotesArticle || articleType == ArticleViewFragment.ArticleType.FAVORITE_ARTICLES) {
                mArticleAccessDate.setText(String.format(mContext.getString(R.string.string_article_last_added), formattedDate));
            } else {
                mArticleAccessDate.setText(String.format(mContext.getString(R.string.string_article_last_accessed), formattedDate));
            }
        }
    }

    /**
     * Receives the silverchairArticleId of the tapped row.
     */
    public interface OnClickListener {
        void onItemClicked(int articleId);
    }
}
