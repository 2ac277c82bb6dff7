/*
 * Shows each podcast as a row labelled Audio file followed by its 1-based position, and opens the
 * podcast's link in DoiWebActivity when the label is tapped. The label comes only from the
 * position; the Podcast list supplies the row count and, at tap time, the link.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.dataholder.Podcast;
import com.belvimex.android.fragments.PodcastListingFragment;

import java.util.ArrayList;

public class PodcastRecyclerAdapter extends RecyclerView.Adapter<PodcastRecyclerAdapter.PodcastViewHolder> {

    /**
     * Logcat Tag
     */
    public static final String TAG = PodcastListingFragment.class.getSimpleName();

    private final String STRING_AUDIO_FILE = "Audio file ";


    /**
     * The context
     */
    private Context mContext;

    /**
     * data
     */
    private ArrayList<Podcast> mPodcasts;

    public PodcastRecyclerAdapter(Context context, ArrayList<Podcast> podcasts) {
        mContext = context;
        mPodcasts = podcasts;
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_podcast_list, parent, false);

        return new PodcastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PodcastViewHolder holder, int position) {
        // Positions start at 0, so position 0 shows Audio file 1.
        holder.mPodCastText.setText(STRING_AUDIO_FILE + (position + 1));
    }

    @Override
    public int getItemCount() {
        return mPodcasts.size();
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {

        /* ButterKnife View bindings */

        /**
         * Link text view
         */
        @BindView(R.id.txt_podcast_text)
        public TextView mPodCastText;

        public PodcastViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The listener is set once per holder and reads getAdapterPosition at tap time, so a
            // recycled holder opens the podcast it currently shows.
            mPodCastText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            DoiWebActivity.class);
                    intent.setAction("com.belvimex.android.VIEW_LINK");
                    // The link comes from the Podcast at the tapped position, and it is sent along
                    // with the fixed calling_fragment value 1007 and a name matching the row's
                    // label.
                    intent.putExtra("doi_link_url", mPodcasts.get(getAdapterPosition()).getPodcastLink());
                    intent.putExtra("calling_fragment", 1007);
                    intent.putExtra("podcast_name", STRING_AUDIO_FILE + (getAdapterPosition() + 1));
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
