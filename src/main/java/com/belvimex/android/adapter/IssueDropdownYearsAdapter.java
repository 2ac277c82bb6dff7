/*
 * Supplies year rows for a dropdown, with each row a TextView showing one year from the given list
 * in a font loaded once from assets. Rows are recycled through the convert view. A small holder is
 * kept as the row's tag, so the TextView is looked up only when a row is first inflated.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.android.R;

import java.util.ArrayList;

public class IssueDropdownYearsAdapter extends BaseAdapter {

    public static final String TAG = IssueDropdownYearsAdapter.class.getSimpleName();
    private Context mContext;
    private Typeface mTypeface;
    private ArrayList<Integer> mYearsArray;
    /**
     * One inflater per adapter, from the context it was created with.
     */
    private LayoutInflater inflater = null;

    public IssueDropdownYearsAdapter(Context context, ArrayList<Integer> yearsArray) {
        mContext = context;
        mYearsArray = yearsArray;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSansMedium.ttf");
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mYearsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mYearsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order, not the year values.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = null;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_issue_years_list_view, null);
            holder.text = rowView.findViewById(R.id.years_text_view);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }
        // Typeface and text are set on every call, since a reused row still shows the year it was
        // last given.
        holder.text.setTypeface(mTypeface);
        holder.text.setText(String.valueOf(mYearsArray.get(position)));
        return rowView;
    }

    private static final class Holder {
        TextView text;
    }
}
