/*
 * Lists the table of contents of one issue in a RecyclerView. Row 0 is an issue header built from
 * the launch Bundle and the local database. Each later row is one article, read from the adapter's
 * cursor at row position minus one, and while more data is loading an extra spinner row follows
 * the articles. Article rows draw nested section headings by comparing each article's type and
 * semicolon-separated subjects with those of the article above it, and hold collapsible author
 * lists whose expanded state is kept per article id. Clicks go through this adapter to a listener,
 * a web activity or an article swiping fragment, and a caller-managed scroll listener asks for
 * more items near the end.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.DownloadStatusBean;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.fragments.ArticleSwipingFragment;
import com.belvimex.android.listener.OnLoadMoreListener;
import com.belvimex.android.utils.ImageUtils;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class IssueTocListingRecyclerAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final String TAG = IssueListingRecyclerAdapter.class.getSimpleName();
    public static final int HEADER_VIEW_POSITION = 1;

    /**
     * Kept so the scroll listener can be attached to and detached from the same list, and so its
     * layout manager can be read.
     */
    private RecyclerView mRecyclerView;

    private Typeface typefaceSansProBold;
    private Typeface typefaceSansProRegular;
    /**
     * Left paddings in pixels for headings and article rows at indentation levels one to three;
     * level zero uses no padding.
     */
    private int marginLevel1;
    private int marginLevel2;
    private int marginLevel3;
    /**
     * Top margin in pixels placed above every heading and divider line that the article holder
     * builds.
     */
    private int dividerMargin;
    /**
     * Font sizes derived in the constructor and passed to TextView.setTextSize, which reads them
     * as scaled pixels.
     */
    private float headerTextsize;
    private float headerEditorChoice;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private HashMap<Integer, String> authorsFromCursor;
    /**
     * Maps an article id to true while that article's author list is expanded; it lives in the
     * adapter so a recycled row restores the state of whichever article it shows next.
     */
    private HashMap<Integer, Boolean> showMoreStatus;

    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = 2;
    /**
     * Issue details read once from the constructor's Bundle; they stay null, false or zero when no
     * Bundle is given.
     */
    private String extraVolume, extraIssueNo, extraIssueCover, extraIssueDate, extraIssueDateFromXml;
    private boolean isCurrentIssue;
    /**
     * Compared against article ids in binding and navigation code, and used to look up the
     * header's download state in the database.
     */
    private int extraIssueId;
    /**
     * Filled by the scroll listener on each scroll and only read there.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * A load is requested once the last visible position is within this many rows of the total.
     */
    private int visibleThreshold = 1;
    /**
     * True from the moment a load is requested until setLoaded() or removeScrollListener() runs;
     * while true, getItemCount() adds the spinner row and no further load is requested.
     */
    private boolean loading;
    private static final String HEADER_FRONT_MATTER = "Front Matter";
    private static final String HEADER_BACK_MATTER = "Back Matter";

    public IssueTocListingRecyclerAdapter(Context context, RecyclerView recyclerView, Bundle extras) {
        mContext = context;
        this.mRecyclerView = recyclerView;
        showMoreStatus = new HashMap<>();

        if (extras != null) {
            extraVolume = extras.getString("extraVolume");
            extraIssueNo = extras.getString("extraIssueNo");
            extraIssueCover = extras.getString("extraIssueCover");
            extraIssueDate = extras.getString("extraIssueDate");
            extraIssueDateFromXml = extras.getString("extraIssueDateFromXML");
            extraIssueId = extras.getInt("issue_id");
            isCurrentIssue = extras.getBoolean("current_issue");
        }

        // getDimension returns pixels; the cast to int drops any fraction.
        marginLevel1 = (int) mContext.getResources().getDimension(R.dimen.dimen_vertical_indentation_left_space_level_1);
        marginLevel2 = (int) mContext.getResources().getDimension(R.dimen.dimen_vertical_indentation_left_space_level_2);
        marginLevel3 = (int) mContext.getResources().getDimension(R.dimen.dimen_vertical_indentation_left_space_level_3);
        dividerMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_issue_listing_top_botton_padding);
        // Both typefaces are loaded once here and shared by every heading this adapter creates.
        typefaceSansProRegular = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/source_sans_pro_regular.ttf");
        typefaceSansProBold = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/source_sans_pro_bold.ttf");

        // Converts the dimension from pixels back to dp, e.g. 21 px on a 1.5 density screen gives
        // 14, which setTextSize then treats as sp.
        headerTextsize = mContext.getResources().getDimension(R.dimen.text_size_issue_listing_date) / mContext.getResources().getDisplayMetrics().density;
        headerEditorChoice = mContext.getResources().getDimension(R.dimen.text_size_issue_listing_editor_choice) / mContext.getResources().getDisplayMetrics().density;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Only article rows get this adapter as their click listener here; the header's download
        // button and the DOI link get it separately while binding.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issue_toc_recycler_view, parent, false);
            view.setOnClickListener(this);
            vh = new IssueListViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false);
            vh = new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_issue_toc_recycler_view, parent, false);
            vh = new HeaderViewHolder(view);
        }
        // Stays null for any other view type, but getItemViewType only produces these three.
        return vh;
    }

    /**
     * Left empty; rows are filled in onBindViewHolderPosition, which knows the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

    }

    @Override
    public void onBindViewHolderPosition(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolderPosition(viewHolder, position);

        // Position 0 is the issue header, so it keeps a null cursor; article row p reads cursor
        // row p - 1, e.g. adapter position 3 reads row 2.
        Cursor cursor = null;
        if (position > 0) {
            cursor = getItem(position - 1);
        }
        // Any exception during binding is printed and swallowed, leaving the row partly filled
        // rather than stopping the list.
        try {

            if (viewHolder instanceof IssueListViewHolder) {
                ((IssueListViewHolder) viewHolder).bindData(cursor);
            } else if (viewHolder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) viewHolder).bindData(cursor);
            } else if (viewHolder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) viewHolder).bindData(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when there is no cursor or it is empty, so not even the header appears; otherwise
     * the article rows plus one header, plus one spinner row while loading, e.g. 10 articles give
     * 11, or 12 with the spinner at position 11.
     */
    public int getItemCount() {
        int itemCount = 0;
        if (getCursor() != null) {
            if (loading) {
                if (getCursor().getCount() > 0)
                    itemCount = getCursor().getCount() + 2;

            } else {
                if (getCursor().getCount() > 0)
                    itemCount = getCursor().getCount() + 1;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        // Position count + 1 is the spinner slot; it only exists while loading, since otherwise
        // getItemCount stops at positions 0 to count. A non-null cursor is needed for every
        // position above 0.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (getCursor().getCount() + 1 == position)
            return VIEW_TYPE_LOADING;
        else
            return VIEW_TYPE_ITEM;

    }

    @Override
    public void onClick(View view) {

        // The view's id picks the action: the header's download button carries the issue id as its
        // tag, the DOI link carries its full URL, and any other view here is an article row root.
        switch (view.getId()) {
            case R.id.layout_download_issue:
                if (onItemClickListener != null) {
                    // Casting the tag relies on the header's bindData having set it to the issue
                    // id.
                    onItemClickListener.onDOwnloadClick((Integer) view.getTag());
                }

                break;

            case R.id.txt_link:
                // Opens the link with the VIEW_LINK action; openCMEScreen uses the same activity
                // and extra key with another action.
                Intent intent = new Intent(mContext, DoiWebActivity.class);
                intent.setAction("com.belvimex.android.VIEW_LINK");
                intent.putExtra("doi_link_url", (String) view.getTag());
                mContext.startActivity(intent);
                break;
            default:
                navigateToFullText(view);
                break;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HashMap<Integer, String> getAuthorsFromCursor() {
        return authorsFromCursor;
    }

    /**
     * The map is only stored here and handed back by the getter; setting it redraws every row
     * through notifyDataSetChanged.
     */
    public void setAuthorsFromCursor(HashMap<Integer, String> authorsFromCursor) {
        this.authorsFromCursor = authorsFromCursor;
        notifyDataSetChanged();
    }

    /**
     * Builds the section headers for the article at the given position, hiding those already shown for the previous article
     */
    private ArrayList<HeaderDetails> getHeaderDetailsNew(Cursor cursor, int position) {
        ArrayList<HeaderDetails> headerDetailsList = new ArrayList<>();
        headerDetailsList.clear();
        // Reads the current article's type, semicolon-separated subjects and topic type from the
        // cursor's current row, so the caller must already have moved it to position - 1.
        String articleType = cursor.getString(cursor.getColumnIndex("articleType"));
        String articleSubjects = cursor.getString(cursor.getColumnIndex("articleSubjects"));
        String articleTopicType = cursor.getString(cursor.getColumnIndex("articleTopicType"));
        // Position 1 is the first article, and 0 or -1 also land here, so every heading is built
        // with nothing to compare against.
        if (position <= 1) {
            // With no type, subjects or topic, a single hidden LEVEL_0 entry is returned, so the
            // caller still gets a non-empty list and pads the row at level 0.
            if (Utility.isEmpty(articleType) && Utility.isEmpty(articleSubjects) && Utility.isEmpty(articleTopicType)) {
                headerDetailsList.add(new HeaderDetails().withHeader(articleType).withIndentation(Indentation.LEVEL_0).withVisible(false));
                return headerDetailsList;
            }
            headerDetailsList.add(new HeaderDetails().withHeader(articleType).withIndentation(Indentation.LEVEL_0).withVisible(Utility.isNotEmpty(articleType)));
            Indentation indentation = Indentation.LEVEL_0;
            if (Utility.isNotEmpty(articleSubjects)) {
                // Subject i gets indentation level i + 1, so 'A;B' yields A at LEVEL_1 and B at
                // LEVEL_2; from a fourth subject on, getIndentationByLevel falls back to LEVEL_0.
                String[] subjects = getSubjectArray(articleSubjects);
                for (int i = 0; i < subjects.length; i++) {
                    String subject = subjects[i];
                    indentation = getIndentationByLevel(i + 1);
                    headerDetailsList.add(new HeaderDetails().withHeader(subject).withIndentation(indentation).withVisible(Utility.isNotEmpty(subject)));
                }
            }
            // The topic type sits at the indentation of the last subject, or at LEVEL_0 when there
            // are no subjects.
            if (Utility.isNotEmpty(articleTopicType)) {
                headerDetailsList.add(new HeaderDetails().withHeader(articleTopicType).withIndentation(indentation).withVisible(Utility.isNotEmpty(articleTopicType)));
            }
        } else {
            // Reads the previous article from row position - 2, then moves back to position - 1 so
            // the caller's later reads see the current article again.
            cursor.moveToPosition(position - 2);
            String previousArticleType = cursor.getString(cursor.getColumnIndex("articleType"));
            String previousArticleSubjects = cursor.getString(cursor.getColumnIndex("articleSubjects"));
            cursor.moveToPosition(position - 1);
            String[] previousSubjects = getSubjectArray(previousArticleSubjects);
            // The type heading is added only when it is not empty and differs, ignoring case, from
            // the previous article's; an unchanged type adds no entry at all.
            if (!previousArticleType.equalsIgnoreCase(articleType) && Utility.isNotEmpty(articleType)) {
                headerDetailsList.add(new HeaderDetails().withHeader(articleType).withIndentation(Indentation.LEVEL_0).withVisible(true));
            }
            Indentation indentation = Indentation.LEVEL_0;
            String[] subjects = getSubjectArray(articleSubjects);
            // Subjects are compared level by level with the previous article's, e.g. previous
            // 'A;B' and current 'A;C' give A hidden at LEVEL_1 and C shown at LEVEL_2.
            for (int i = 0; i < subjects.length; i++) {
                if (previousSubjects.length > i) {
                    indentation = getIndentationByLevel(i + 1);
                    boolean isSameSubject = subjects[i].equals(previousSubjects[i]);
                    // The visibility check looks at the list's last entry, which may be the type
                    // heading or the previous subject; with an empty list, only a changed subject
                    // counts.
                    if (i >= subjects.length - 1) {
                        // the last subject is also shown when the header above it is shown
                        boolean isVisible = headerDetailsList.size() > 0
                                ? !isSameSubject || headerDetailsList.get(headerDetailsList.size() - 1).isVisible()
                                : !isSameSubject;
                        headerDetailsList.add(new HeaderDetails().withVisible(isVisible).withIndentation(indentation).withHeader(subjects[i]));
                    } else {
                        // An earlier subject that matches the previous article's is kept but
                        // hidden, so the row still takes that subject's indentation.
                        headerDetailsList.add(new HeaderDetails().withHeader(subjects[i]).withIndentation(indentation).withVisible(!isSameSubject));
                    }
                } else {
                    // Once the current article has more subject levels than the previous one, all
                    // remaining subjects are shown, e.g. previous 'A' and current 'A;B;C' give A
                    // hidden, then B at LEVEL_2 and C at LEVEL_3.
                    for (int j = i; j < subjects.length; j++) {
                        indentation = getIndentationByLevel(j + 1);
                        headerDetailsList.add(new HeaderDetails().withHeader(subjects[j]).withIndentation(indentation).withVisible(true));
                    }
                    break;
                }
            }
            if (Utility.isNotEmpty(articleTopicType)) {
                // In this branch the topic type is shown whenever present, even if it matches the
                // previous article's, at the indentation of the last subject handled.
                headerDetailsList.add(new HeaderDetails().withHeader(articleTopicType).withIndentation(indentation).withVisible(true));
            }
        }
        return headerDetailsList;
    }

    private String[] getSubjectArray(String subjects) {
        // An empty or null value gives an empty array, so callers can loop without a null check.
        return Utility.isEmpty(subjects) ? new String[0] : subjects.split(";");
    }

    /**
     * Callbacks for this adapter; within this class, only the download and podcast methods are
     * called.
     */
    public interface OnItemClickListener {
        void onItemClicked(View itemView);

        void onPodcastClick(int articleId, int journalId);

        void onDOwnloadClick(int clickedIssueId);

        void onItemClicked(Cursor cursor);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_volume)
        public TextView mTextVolume;

        @BindView(R.id.txt_issue_no)
        public TextView mTextIssueNo;

        @BindView(R.id.txt_issue_date)

        public TextView mTextIssueDate;

        @BindView(R.id.img_issue_cover)

        public ImageView img_issue_cover;

        @BindView(R.id.download_button_progress_text)

        public TextView mDownloadTextView;

        @BindView(R.id.download_button_progress_bar)

        public ProgressBar mDownloadProgressBar;

        @BindView(R.id.layout_download_issue)

        public RelativeLayout mDownloadLayout;

        @BindView(R.id.download_badge_text_view)

        public TextView mDownloadBadgeTextView;

        @BindView(R.id.download_image_view)

        public ImageView mDownloadImageView;

        @BindView(R.id.img_current_issue)

        public ImageView img_current_issue;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Picks the progress drawable by a resource name built from the journal short name in
            // AppConfig, once per holder.
            mDownloadProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, Utility.getDrawableIdByName(mContext, String.format("dr_r_download_%s", AppConfig.getInstance().getJournalShortName()))));
        }

        public void bindData(Cursor cursor) {

            // With an issue number the volume text ends in a comma, e.g. 'Volume 12, ' beside
            // 'Issue 3'; without one it ends in a space.
            if (extraIssueNo != null && !extraIssueNo.isEmpty()) {
                mTextVolume.setText(String.format("Volume %s, ", extraVolume));
            } else {
                mTextVolume.setText(String.format("Volume %s ", extraVolume));
            }
            mTextIssueNo.setText(String.format("Issue %s", extraIssueNo));

            // A null volume is made INVISIBLE and keeps its space, while a null issue number is
            // removed with GONE, so the 'Issue null' text set above is not seen.
            mTextVolume.setVisibility(extraVolume == null ? View.INVISIBLE : View.VISIBLE);
            mTextIssueNo.setVisibility(extraIssueNo == null ? View.GONE : View.VISIBLE);
            // Prefers the date from the XML extra and falls back to the plain date extra when that
            // is null or empty.
            mTextIssueDate.setText(Utility.isEmpty(extraIssueDateFromXml) ? extraIssueDate : extraIssueDateFromXml);
            mDownloadLayout.setTag(extraIssueId);
            mDownloadLayout.setOnClickListener(IssueTocListingRecyclerAdapter.this);
            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
            if (isCurrentIssue) {
                img_current_issue.setVisibility(View.VISIBLE);
            } else {
                img_current_issue.setVisibility(View.GONE);
            }

            // The download controls follow the issue's stored state; when the database has no such
            // issue they keep what the view last showed, and only the cover is loaded.
            Issue issue = SilverChairDbManager.getIssueByIssueId(mContext, extraIssueId);

            if (issue != null) {
                int downloadStatus = issue.getDownloadStatus().getStatus();
                // The stored status number is turned into a status bean whose enum value picks the
                // branch and which supplies the button text and progress.
                DownloadStatusBean downloadStatusBean = Utility.getDownloadStatus(mContext, extraIssueId, downloadStatus);

                switch (downloadStatusBean.getDownloadStatus()) {
                    case DOWNLOAD_COMPLETE:
                        // Compares the articles saved locally with the issue's article list; these
                        // counts feed the badge and decide whether new articles are offered.
                        int downloadedArticleCountFromTable = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext, extraIssueId);
                        int downloadedArticleCountFromServer = issue.getArticles().size();
                        int batchStatusCount = SilverChairDbManager.getIssueBatchCount(mContext, extraIssueId);

                        updateBadgeCount(downloadedArticleCountFromServer, downloadStatus, downloadedArticleCountFromTable);
                        // The button is hidden when no batches are recorded or every listed
                        // article is stored; e.g. 25 listed and 20 stored with batches present
                        // shows 'download new' and, for status 1, a badge of 5.
                        if (batchStatusCount == 0 || downloadedArticleCountFromTable == downloadedArticleCountFromServer) {

                            mDownloadLayout.setVisibility(View.GONE);
                            updateBadgeCount(downloadedArticleCountFromServer, downloadStatus, downloadedArticleCountFromTable);
                        } else {
                            mDownloadLayout.setEnabled(true);
                            mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                            mDownloadImageView.setVisibility(View.VISIBLE);
                            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                            mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                            mDownloadLayout.setVisibility(View.VISIBLE);
                            updateBadgeCount(downloadedArticleCountFromServer, downloadStatus, downloadedArticleCountFromTable);
                        }

                        break;

                    // Not started, waiting and downloading all clear the badge through
                    // updateBadgeCount(0, 0, 0), since a status of 0 never shows it.
                    case DOWNLOAD_NOT_STARTED:
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        updateBadgeCount(0, 0, 0);
                        break;

                    case DOWNLOAD_RESUME:

                        int downloadedArticleCountRS = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext, extraIssueId);
                        int totalArticleCount = issue.getArticles().size();
                        int batchStatusCountRS = SilverChairDbManager.getIssueBatchCount(mContext, extraIssueId);


                        // With batches present and articles still missing, the resume state offers
                        // the new articles and passes 1 as the status, so the badge shows the
                        // missing count; otherwise the resume icon is shown.
                        if (batchStatusCountRS > 0 && downloadedArticleCountRS != totalArticleCount) {
                            mDownloadLayout.setEnabled(true);
                            mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                            mDownloadImageView.setVisibility(View.VISIBLE);
                            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                            mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                            mDownloadLayout.setVisibility(View.VISIBLE);
                            updateBadgeCount(totalArticleCount, 1, downloadedArticleCountRS);
                        } else {
                            mDownloadLayout.setEnabled(true);
                            mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                            mDownloadImageView.setVisibility(View.VISIBLE);
                            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_resume_%s", AppConfig.getInstance().getJournalShortName())));
                            mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                            mDownloadLayout.setVisibility(View.VISIBLE);
                            updateBadgeCount(totalArticleCount, downloadStatus, downloadedArticleCountRS);
                        }
                        break;
                    case DOWNLOAD_WAITING:
                        // While waiting or downloading, the button is disabled and its icon
                        // hidden, leaving only text and progress.
                        mDownloadLayout.setEnabled(false);
                        mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                        mDownloadImageView.setVisibility(View.GONE);
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        updateBadgeCount(0, 0, 0);
                        break;

                    case DOWNLOADING_NOW:
                        mDownloadLayout.setEnabled(false);
                        mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                        mDownloadImageView.setVisibility(View.GONE);
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        updateBadgeCount(0, 0, 0);
                        break;
                }
            }
            // The cover is loaded whatever the issue's state, even when the database lookup
            // returned null.
            ImageLoader.getInstance().displayImage(extraIssueCover, img_issue_cover, ImageUtils.getRegularOptions());
        }


        private void updateBadgeCount(int downloadStatusFromXml, int downloadSatatusFromCursor, int downloadedStatusFromTable) {
            // status 1 is a paused download
            if (downloadSatatusFromCursor == 1) {
                // Shows how many listed articles are not yet stored, e.g. 25 from the XML and 20
                // in the table give '5'; equal counts, or more stored than listed, hide it.
                if (downloadStatusFromXml != downloadedStatusFromTable && downloadedStatusFromTable < downloadStatusFromXml) {
                    mDownloadBadgeTextView.setVisibility(View.VISIBLE);
                    mDownloadBadgeTextView.setText(String.valueOf(downloadStatusFromXml - downloadedStatusFromTable));

                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout.
                    mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                    mDownloadBadgeTextView.setText("");
                }
            } else {
                mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                mDownloadBadgeTextView.setText("");
            }
        }

    }

    /**
     * One heading line for an article row: its text, whether it is drawn, and its indentation
     * level, set through chained with-methods that each return the same object.
     */
    static class HeaderDetails {
        private String Header;
        private boolean isVisible;
        private Indentation indentation;

        public boolean isVisible() {
            return isVisible;
        }

        public HeaderDetails withVisible(boolean visible) {
            isVisible = visible;
            return this;
        }

        public Indentation getIndentation() {
            return indentation;
        }

        public HeaderDetails withIndentation(Indentation indentation) {
            this.indentation = indentation;
            return this;
        }

        public String getHeader() {
            return Header;
        }

        public HeaderDetails withHeader(String header) {
            Header = header;
            return this;
        }


    }

    /**
     * Nesting depth of a heading; getMarginByIndentation maps it to the marginLevel paddings.
     */
    private enum Indentation {
        LEVEL_0,
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
    }

    public class IssueListViewHolder extends RecyclerView.ViewHolder {
        /**
         * A heading whose text contains this phrase is drawn as an upper-case label, and its
         * presence decides whether the row's header divider shows.
         */
        public static final String EDITOR_CHOICE = "Editor's Choice";
        @BindView(R.id.txt_editorial)
        public TextView mEditorial;

        @BindView(R.id.txt_author_name_expanded)
        public TextView mAuthorExpanded;

        @BindView(R.id.txt_author_name_collapsed)
        public TextView mAuthorCollapsed;

        @BindView(R.id.txt_link)
        public TextView mArticleDoi;

        @BindView(R.id.txt_link_level)
        public TextView mDoiLabel;


        @BindView(R.id.header_divider)
        public View headerDivider;

        @BindView(R.id.txt_podcast)
        public TextView mPodcast;

        @BindView(R.id.txt_cme)
        public TextView mCMETv;

        @BindView(R.id.ll_article_item)
        public LinearLayout itemAtricle;

        @BindView(R.id.ll_article_header_container)
        public LinearLayout headerContatiner;



        /**
         * One span shared by the collapsed and expanded author texts; the clicked view's id picks
         * the direction, and its tag, the article id, records the new state in showMoreStatus.
         */
        private ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_author_name_collapsed:
                        mAuthorCollapsed.setVisibility(View.GONE);
                        mAuthorExpanded.setVisibility(View.VISIBLE);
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
                // Sets only the link color without calling super, so the default span styling,
                // including its underline, is not applied.
                ds.setColor(ContextCompat.getColor(mContext, R.color.issue_toc_link_text_color));

            }
        };

        private View itemView;

        public IssueListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.itemView = itemView;
        }

        private void bindData(Cursor cursor) {
            // A null cursor leaves the row untouched.
            if (cursor == null) {
                return;
            }

            // Headings depend on the previous article, so they use the live adapter position; the
            // container is cleared first because a recycled row still holds headings from its last
            // article.
            ArrayList<HeaderDetails> headerDetailsList = getHeaderDetailsNew(cursor, getAdapterPosition());
            headerContatiner.removeAllViews();

            // The return value is false when a visible Editor's Choice heading was added, which
            // hides the row's header divider below.
            boolean isEditorChoiceVisible = addHeaderView(headerDetailsList, headerContatiner);

            if (headerDetailsList.size() > 0) {
                // The row's left padding follows the last heading's level, so the article lines up
                // under its deepest heading; with no headings it has no padding.
                HeaderDetails headerDetails = headerDetailsList.get(headerDetailsList.size() - 1);
                switch (headerDetails.getIndentation()) {
                    case LEVEL_0:
                        itemAtricle.setPadding(0, 0, 0, 0);
                        break;
                    case LEVEL_1:
                        itemAtricle.setPadding(marginLevel1, 0, 0, 0);
                        break;
                    case LEVEL_2:
                        itemAtricle.setPadding(marginLevel2, 0, 0, 0);
                        break;
                    case LEVEL_3:
                        itemAtricle.setPadding(marginLevel3, 0, 0, 0);
                        break;
                    default:
                        break;

                }

            } else {
                itemAtricle.setPadding(0, 0, 0, 0);
            }
            int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));

            // front matter and back matter use the issue id plus 101 and 102 as article id
            if (articleId != extraIssueId + 101 && articleId != extraIssueId + 102) {
                mEditorial.setText(Utility.getSpannedHTML(cursor.getString(cursor.getColumnIndex("title")).trim()));


                // Everything is made visible first and podcast and CME are then narrowed by the
                // cursor's count and URL, so a row recycled from front or back matter gets its
                // views back.
                mArticleDoi.setVisibility(View.VISIBLE);
                mAuthorCollapsed.setVisibility(View.VISIBLE);
                mDoiLabel.setVisibility(View.VISIBLE);
                mPodcast.setVisibility(View.VISIBLE);
                mCMETv.setVisibility(View.VISIBLE);
                int podcastCount = cursor.getInt(cursor.getColumnIndex("articlePodcastCount"));
                mPodcast.setVisibility(podcastCount > 0 ? View.VISIBLE : View.GONE);

                String cmeUrl = cursor.getString(cursor.getColumnIndex("articleCMEUrls"));

                mCMETv.setVisibility(!TextUtils.isEmpty(cmeUrl) ? View.VISIBLE : View.GONE);
                headerDivider.setVisibility(isEditorChoiceVisible ? View.VISIBLE : View.GONE);
            } else {


                // Front and back matter rows show a fixed title and hide the link, authors,
                // podcast and CME; only back matter shows the divider.
                mEditorial.setText(articleId == extraIssueId + 101 ? HEADER_FRONT_MATTER : HEADER_BACK_MATTER);
                mArticleDoi.setVisibility(View.GONE);
                mAuthorCollapsed.setVisibility(View.GONE);
                mDoiLabel.setVisibility(View.GONE);
                mPodcast.setVisibility(View.GONE);
                mCMETv.setVisibility(View.GONE);
                if (articleId == extraIssueId + 101)
                    headerDivider.setVisibility(View.GONE);
                else
                    headerDivider.setVisibility(View.VISIBLE);
            }
            // The DOI resolver prefix is added to the stored DOI, and the full link is both shown
            // and kept as the tag that onClick passes on.
            String doi = String.format("https://doi.org/%s", cursor.getString(cursor.getColumnIndex("doi")));
            mArticleDoi.setText(doi);
            mArticleDoi.setTag(doi);
            mArticleDoi.setOnClickListener(IssueTocListingRecyclerAdapter.this);
            // The listeners capture the shared cursor and move it at click time, because later
            // binds of other rows have moved it away from this article.
            mPodcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header row comes first, so the article's cursor row is one less than
                    // getAdapterPosition().
                    cursor.moveToPosition(getAdapterPosition() - 1);
                    if (onItemClickListener != null) {
                        onItemClickListener.onPodcastClick(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")), AppConfig.getInstance().getJournalId());
                    }
                }
            });
            mCMETv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor.moveToPosition(getAdapterPosition() - 1);
                    openCMEScreen(cursor.getString(cursor.getColumnIndex("articleCMEUrls")));
                }
            });


            // The article id as tag lets the shared clickable span record which article was
            // expanded or collapsed.
            mAuthorCollapsed.setTag(articleId);
            mAuthorExpanded.setTag(articleId);
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("authors")))) {
                mAuthorCollapsed.setVisibility(View.VISIBLE);
                mAuthorExpanded.setVisibility(View.GONE);
                updateAuthorTextView(cursor.getString(cursor.getColumnIndex("authors")));
                // A saved expanded state wins over the collapsed default set by
                // updateAuthorTextView; a missing or false entry leaves the list collapsed.
                if (showMoreStatus.get(articleId) != null && showMoreStatus.get(articleId)) {
                    mAuthorExpanded.setVisibility(View.VISIBLE);
                    mAuthorCollapsed.setVisibility(View.GONE);
                } else {
                    mAuthorExpanded.setVisibility(View.GONE);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                }
            } else {
                // Without authors, both texts are hidden and emptied so a recycled row shows no
                // stale names.
                mAuthorCollapsed.setVisibility(View.GONE);
                mAuthorExpanded.setVisibility(View.GONE);
                mAuthorCollapsed.setText("");
                mAuthorExpanded.setText("");
            }

        }

        private void updateAuthorTextView(String authors) {
            mAuthorCollapsed.setVisibility(!TextUtils.isEmpty(authors) ? View.VISIBLE : View.INVISIBLE);
            mAuthorExpanded.setVisibility(!TextUtils.isEmpty(authors) ? View.VISIBLE : View.INVISIBLE);
            // LinkMovementMethod makes the clickable span in each text respond to taps.
            mAuthorCollapsed.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorExpanded.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthorCollapsed.setVisibility(View.VISIBLE);
            mAuthorExpanded.setVisibility(View.GONE);

            String authorName = authors;
            if (authorName.length() > 0) {
                // The one-line character limit comes from the hosting activity, so mContext must
                // be a BaseActivity; a negative limit becomes 0, which skips truncation.
                int charLimitOfOneLine = ((BaseActivity) mContext).oneLineStringCount;
                if (charLimitOfOneLine <= 0) {
                    charLimitOfOneLine = 0;
                }
                if (authorName.length() > charLimitOfOneLine) {

                    //Collapsed String calculation
                    if (charLimitOfOneLine > 0) {
                        final String ellipsize = " " + mContext.getString(R.string.string_ellipsize);
                        // Room is left for a space, the ellipsis and the show-more label, then the
                        // cut moves back to the last semicolon past index 0, e.g. limit 60, a
                        // 3-character ellipsis and a 9-character label give 47, and a semicolon at
                        // 40 cuts at 40.
                        int breakEndPoint = charLimitOfOneLine - ellipsize.length();
                        String showMoreString = mContext.getString(R.string.show_more);
                        breakEndPoint = breakEndPoint - showMoreString.length();
                        int indexOfSemiColon = authorName.substring(0, breakEndPoint).lastIndexOf(";");
                        breakEndPoint = indexOfSemiColon > 0 ? indexOfSemiColon : breakEndPoint;
                        // If no usable cut point remains, the full text is shown with no toggle.
                        if (breakEndPoint > 0) {
                            String authorsNameCollapsed = authorName.substring(0, breakEndPoint);

                            // The expanded text keeps every name plus show-less; the collapsed one
                            // ends in the ellipsis and show-more.
                            mAuthorExpanded.setText(getSpannableString(false, authorName), TextView.BufferType.SPANNABLE);
                            mAuthorCollapsed.setText(getSpannableString(true, authorsNameCollapsed), TextView.BufferType.SPANNABLE);
                            mAuthorCollapsed.setVisibility(View.VISIBLE);
                            mAuthorExpanded.setVisibility(View.GONE);
                        } else {
                            mAuthorCollapsed.setText(authorName);
                            mAuthorCollapsed.setVisibility(View.VISIBLE);
                            mAuthorExpanded.setVisibility(View.GONE);

                        }
                    } else {
                        mAuthorCollapsed.setText(authorName);
                        mAuthorCollapsed.setVisibility(View.VISIBLE);
                        mAuthorExpanded.setVisibility(View.GONE);
                    }
                } else {
                    mAuthorCollapsed.setText(authorName);
                    mAuthorCollapsed.setVisibility(View.VISIBLE);
                    mAuthorExpanded.setVisibility(View.GONE);
                }
            }
        }

        private SpannableStringBuilder getSpannableString(boolean isCollapsed, String str) {
            // Collapsed gives the text, the ellipsis, two spaces and show-more; expanded gives the
            // text, two spaces and show-less.
            SpannableStringBuilder strCollapseSb = new SpannableStringBuilder(str, 0, str.length());
            if (isCollapsed)
                strCollapseSb.append(mContext.getString(R.string.string_ellipsize));
            strCollapseSb.append(isCollapsed ? "  " + mContext.getString(R.string.show_more) : "  " + mContext.getString(R.string.show_less));
            // In both modes the clickable span covers the last n characters, where n is the length
            // of the show-more string.
            strCollapseSb.setSpan(clickableSpan, strCollapseSb.length() - mContext.getString(R.string.show_more).length(), strCollapseSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return strCollapseSb;
        }



        /**
         * Walks the headings in order, adding a TextView for each visible one and divider lines
         * between them, and returns false once a visible Editor's Choice heading has been added.
         */
        public boolean addHeaderView(ArrayList<HeaderDetails> headerArrayList, LinearLayout linearLayout) {
            boolean isEditorChoice = true;
            // Stays true until a visible ordinary heading is added; only while it is true does an
            // Editor's Choice heading get a divider above it.
            boolean dividerRequired = true;
            for (int i = 0; i < headerArrayList.size(); i++) {
                HeaderDetails headerDetails = headerArrayList.get(i);

                if (headerDetails.isVisible()) {
                    if (headerDetails.getHeader().contains(EDITOR_CHOICE)) {
                        if (dividerRequired)
                            linearLayout.addView(getDividerView(getMarginByIndentation(headerDetails.getIndentation())));
                    } else {
                        dividerRequired = false;
                    }
                    linearLayout.addView(getHeaderView(headerDetails.getHeader(), getMarginByIndentation(headerDetails.getIndentation())));


                    if (headerDetails.getHeader().contains(EDITOR_CHOICE)) {
                        isEditorChoice = false;
                    }
                    // A divider follows each visible ordinary heading except the list's final
                    // entry, e.g. ['Research', 'Editor's Choice'] draws Research, a divider, then
                    // the label with no second divider.
                    if (i != headerArrayList.size() - 1 && !headerDetails.getHeader().contains(EDITOR_CHOICE))
                        linearLayout.addView(getDividerView(getMarginByIndentation(headerDetails.getIndentation())));
                }
            }
            return isEditorChoice;
        }

        public TextView getHeaderView(String name, int leftMargin) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each heading is indented by its level and spaced from the line above by
            // dividerMargin.
            layoutParams.setMargins(leftMargin, dividerMargin, 0, 0);
            textView.setLayoutParams(layoutParams);
            // Editor's Choice headings are upper-cased with the UK locale and drawn in the regular
            // face at their own size; other headings keep their text and use bold.
            if (name.contains(EDITOR_CHOICE)) {
                textView.setText(name.toUpperCase(Locale.UK));
                textView.setTypeface(typefaceSansProRegular);
                textView.setTextSize(headerEditorChoice);
            } else {
                textView.setTypeface(typefaceSansProBold);
                textView.setText(name);
                textView.setTextSize(headerTextsize);
            }
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.tab_layout_background));

            return textView;
        }

        public View getDividerView(int leftMargin) {
            View view = new View(mContext);
            // A full-width rule half a dp high, with the same left indent and top spacing as the
            // headings.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utility.dpToPixel(mContext, 0.5f));
            layoutParams.setMargins(leftMargin, dividerMargin, 0, 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.issue_toc_divider_color));
            return view;
        }
    }

    /**
     * The spinner row shown after the articles while loading; it never reads the cursor.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);


        }

        public void bindData(Cursor cursor) {
            progressBar.setIndeterminate(true);


        }


    }

    /**
     * Levels 1 to 3 map to their enum values; 0 and any other value give LEVEL_0.
     */
    private Indentation getIndentationByLevel(int level) {
        Indentation indentation;
        switch (level) {
            case 0:
                indentation = Indentation.LEVEL_0;
                break;
            case 1:
                indentation = Indentation.LEVEL_1;
                break;
            case 2:
                indentation = Indentation.LEVEL_2;
                break;
            case 3:
                indentation = Indentation.LEVEL_3;
                break;
            default:
                indentation = Indentation.LEVEL_0;
                break;

        }
        return indentation;
    }

    /**
     * Turns a level into the left padding loaded in the constructor; LEVEL_0 has none.
     */
    private int getMarginByIndentation(Indentation indentation) {
        int margin;
        switch (indentation) {
            case LEVEL_1:
                margin = marginLevel1;
                break;
            case LEVEL_2:
                margin = marginLevel2;
                break;
            case LEVEL_3:
                margin = marginLevel3;
                break;
            case LEVEL_0:
            default:
                margin = 0;
                break;

        }
        return margin;
    }

    /**
     * Lets the scroll listener request again and drops the spinner row from getItemCount.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Also resets loading, so a list re-attached with addScrollListener starts without a pending
     * load; the load-more listener must be set again.
     */
    public void removeScrollListener() {
        onLoadMoreListener = null;
        loading = false;
        if (mRecyclerView != null)
            mRecyclerView.removeOnScrollListener(scrollListener);
    }

    public void addScrollListener() {
        if (mRecyclerView != null)
            mRecyclerView.addOnScrollListener(scrollListener);

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Paging runs only with a LinearLayoutManager and while the network is available.
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager && Utility.isNetworkAvailable(mContext)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within one row of the end, e.g. 12 items
                // with position 11 visible gives 12 <= 12; loading then blocks repeats until
                // setLoaded().
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // getItemCount() > 0 keeps an empty list from asking for more, but loading is
                    // set either way.
                    if (onLoadMoreListener != null && getItemCount() > 0)
                        onLoadMoreListener.onLoadMore();
                    loading = true;
                }
            }
        }
    };

    /**
     * Opens the CME URL with the HTML-string action and the same extra key as the DOI link.
     */
    private void openCMEScreen(String cmeUrl) {
        Intent intent = new Intent(mContext, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("doi_link_url", cmeUrl);
        mContext.startActivity(intent);
    }

    /**
     * Open article swiping screen to show current article content
     */
    public void navigateToFullText(View view) {
        // The clicked view must be a direct child of the RecyclerView, as article row roots are;
        // the header at position 0 and NO_POSITION are ignored.
        int selectedItemPosition = ((RecyclerView) view.getParent()).getChildLayoutPosition(view);
        if (selectedItemPosition != RecyclerView.NO_POSITION && selectedItemPosition >= 1) {

            // The spinner row at count + 1 is not an article.
            if (loading && selectedItemPosition == getCursor().getCount() + 1)
                return;

            Cursor cursor = getItem(selectedItemPosition - 1);

            int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
            // Only rows whose download status column equals 1 open in the swiping fragment; any
            // other value shows a toast chosen below.
            if (cursor.getInt(cursor.getColumnIndex("downloadStatus")) == 1) {
                ArticleSwipingFragment articleSwipingFragment;
                try {
                    Bundle bundle = new Bundle();
                    // The fragment receives the issue id and article id, with 1001 passed as the
                    // calling fragment value.
                    bundle.putInt("calling_fragment", 1001);
                    bundle.putInt("issue_id", extraIssueId);
                    bundle.putInt("article_id", articleId);

                    articleSwipingFragment = new ArticleSwipingFragment();
                    articleSwipingFragment.setArguments(bundle);
                    // Front and back matter are opened without updating their last-seen time.
                    if ((articleId != (extraIssueId + 102)) && (articleId != (extraIssueId + 101)))
                        SilverChairDbManager.updateArticleLastSeenTimestamp(mContext, cursor.getInt(cursor.getColumnIndex("silverchairArticleId")));
                    // The fragment is only shown when the context is a HomeActivity; it replaces
                    // that activity's container and adds a back stack entry, so Back returns to
                    // this list.
                    if (mContext instanceof HomeActivity)
                        ((HomeActivity) mContext).getSupportFragmentManager().
                                beginTransaction()
                                .replace(R.id.container
                                        , articleSwipingFragment
                                        , articleSwipingFragment.getClass().getSimpleName())
                                .addToBackStack(ArticleSwipingFragment.TAG)
                                .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // If the download handler reports status 2 or 0 for this issue, the same 'article
                // in download' toast is shown; otherwise the toast names front matter, back matter
                // or a plain article.
                if (extraIssueId != 0 && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(extraIssueId)) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(extraIssueId)).getDownloadStatus().getStatus() == 2) {

                    Utility.showShortToast(mContext, mContext.getString(R.string.string_article_in_download));

                } else if (extraIssueId != 0 && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(extraIssueId)) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(extraIssueId)).getDownloadStatus().getStatus() == 0) {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_article_in_download));

                } else if (articleId == (extraIssueId + 101)) {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_front_matter_not_downloaded));
                } else if (articleId == (extraIssueId + 102)) {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_back_matter_downloaded));
                } else {
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_article_not_downloaded));
                }

            }
        }
    }


}
