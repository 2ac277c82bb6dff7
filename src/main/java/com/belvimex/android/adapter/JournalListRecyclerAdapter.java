/*
 * Shows journals from a database cursor as a list and acts on taps. The base cursor adapter moves
 * the cursor to each row before onBindViewHolder hands it to the holder's bindData, which fills
 * the name and cover and tags the row with its position. A tap on the row reads that tag back,
 * moves the adapter's shared cursor to it, stores the picked journal in AppConfig, logs the choice
 * and opens HomeActivity. The two link buttons open DoiWebActivity on a fixed journal link
 * instead.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvimex.android.R;
import com.belvimex.android.SilverChairAdsConstants;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.ImageUtils;

public class JournalListRecyclerAdapter extends RecyclerViewCursorAdapter<JournalListRecyclerAdapter.JournalListViewHolder> {


    /**
     * Used both as the Intent source and as the launcher for the activities a tap opens.
     */
    private Context mContext;


    /**
     * @param context Context used to launch the activities opened from a journal item
     */
    public JournalListRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public JournalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_journal_list_recycler_view_new, parent, false);


        return new JournalListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JournalListViewHolder holder, Cursor cursor) {

        if (holder instanceof JournalListViewHolder) {
            // The cursor arrives already moved to this row's position, so bindData reads the
            // current row.
            holder.bindData(cursor);

        }
    }

    /**
     * Holds the views of a single journal item and handles its clicks.
     */
    public class JournalListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /*
        ButterKnife bindings
         */
        @BindView(R.id.view_div)
        View itemDivider;

        @BindView(R.id.img_journal_cover)
        ImageView journalImage;

        @BindView(R.id.txt_jornal_name)
        TextView journalName;


        View itemView;

        public JournalListViewHolder(View itemView) {
            super(itemView);

            // Fills itemDivider, journalImage and journalName, which stay null until this runs.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
            // The holder handles clicks on the whole row and on both link buttons, and onClick
            // tells them apart by view ID.
            itemView.setOnClickListener(this);

            itemView.findViewById(R.id.btn_link_a).setOnClickListener(this);

            itemView.findViewById(R.id.btn_link_b).setOnClickListener(this);

            (itemView.findViewById(R.id.btn_link_a)).setVisibility(View.GONE);
            (itemView.findViewById(R.id.btn_link_b)).setVisibility(View.GONE);

        }

        public void bindData(Cursor cursor) {


            if (cursor == null) {
                return;
            }
            // The position is stored as the row's tag because onClick receives only the view and
            // uses this tag to move the cursor back to the row.
            int position = getAdapterPosition();
            itemView.setTag(position);


            journalName.setText(cursor.getString(cursor
                    .getColumnIndex("journalName")));

            String journalShortName = null;
            try {
                // A missing column or a null short name throws here and is caught below, so the
                // name is set but the cover is left as it was.
                journalShortName = cursor.getString(cursor.getColumnIndex("journalShortName"));

                // The IDSA build ships its journal covers as bundled drawables
                if (itemView.getContext().getString(R.string.app_name).equals("IDSA")) {
                    // Short names other than cid, jid and ofid set no image in this branch.
                    if (journalShortName.equalsIgnoreCase("cid"))
                        journalImage.setImageResource(R.drawable.ic_journal_cid);
                    else if (journalShortName.equalsIgnoreCase("jid"))
                        journalImage.setImageResource(R.drawable.ic_journal_jid);
                    else if (journalShortName.equalsIgnoreCase("ofid"))
                        journalImage.setImageResource(R.drawable.ic_journal_ofid);

                } else {
                    // Other builds load the cover from the row's journalImage URL using the shared
                    // regular display options.
                    ImageLoader.getInstance().displayImage(cursor.getString(cursor
                                    .getColumnIndex("journalImage")),
                            journalImage, ImageUtils.getRegularOptions());
                }

            } catch (Exception e) {
            }

        }

        /**
         * Called when a view has been clicked.
         *
         * @param view The view that was clicked.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.btn_link_a:
                    case R.id.btn_link_b: {
                        // Both link buttons open the same page: DoiWebActivity with the
                        // VIEW_HTML_STRING action and the fixed journal link.
                        final Intent intent = new Intent(mContext, DoiWebActivity.class);
                        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
                        intent.putExtra("doi_link_url", SilverChairAdsConstants.JOURNAL_LINK);
                        mContext.startActivity(intent);
                        break;
                    }

                    default: {

                        // Only the row view carries a tag, so this branch relies on every other
                        // clicked view having one of the button IDs above.
                        int position = (Integer) view.getTag();
                        // This is the adapter's shared cursor, so moving it here also moves it for
                        // everyone else; getItem moves it again before each bind.
                        final Cursor cursor = getCursor();
                        cursor.moveToPosition(position);
                        Journal journal = SilverChairDbManager.getJournalFromCursor(cursor);

                        // The selection is written to AppConfig before HomeActivity starts, so the
                        // journal ID, site ID, short name and image are already set when the
                        // activity opens.
                        AppConfig.getInstance().setJournalId(journal.getSilverChairJournalID());

                        AppConfig.getInstance().setSiteId(journal.getSiteId());

                        AppConfig.getInstance().setJournalShortName(journal.getShortName());

                        AppConfig.getInstance().setJournalImage(journal.getImageUrl());
                        AnalyticsHelper.logJournalSelectedEvent(journal.getShortName());

                        Intent intent = new Intent(mContext, HomeActivity.class);
                        mContext.startActivity(intent);
                    }


                    break;
                }
            } catch (Exception e) {
                // Any failure, such as a null cursor or a missing tag, is only logged and the tap
                // does nothing more.
                e.printStackTrace();
            }
        }
    }

}
