/*
 * A menu row view that inflates a layout holding one title text view, sets a bundled font on it,
 * and gives it a state-dependent background. The title's enabled flag serves as the row's
 * selection mark: setSelected toggles it, and the selector paints a theme color unless the title
 * is both unpressed and disabled.
 */
package com.belvimex.android.sidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvimex.android.R;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.Utility;

public class ResideMenuItem extends LinearLayout {

    /** menu item  title */
    private TextView menuTitle;
    /**
     * Kept so makeSelector can resolve the theme after construction.
     */
    private Context context;

    public ResideMenuItem(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public ResideMenuItem(Context context, String title) {
        super(context);
        this.context = context;
        initViews(context);
        menuTitle.setText(title);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu_item, this);
        menuTitle = findViewById(R.id.tv_title);
        // Starting disabled makes a new row look unselected, since the unpressed and disabled
        // state maps to transparent.
        menuTitle.setEnabled(false);
        menuTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MerriweatherRegular.ttf"));

        StateListDrawable drawable = makeSelector();
        menuTitle.setBackground(drawable);
    }

    /**
     * Super is not called, so only the title's enabled flag changes, which switches its
     * background.
     */
    @Override
    public void setSelected(boolean selected){
        menuTitle.setEnabled( selected );
    }

    public String getMenuTitle() {
        return menuTitle.getText().toString();
    }

    public StateListDrawable makeSelector() {

        int[] attrs = new int[]{R.attr.AppColorDark};
        AppConfig appConfig = AppConfig.getInstance();
        String journalShortName = appConfig.getJournalShortName();
        // The theme is picked by the journal short name from the app config, so the color follows
        // that journal's theme.
        TypedArray appAttributes = context.obtainStyledAttributes(Utility.getThemeIdByName(this.context, journalShortName), attrs);
        // Falls back to black when the theme lacks the attribute.
        int color=appAttributes.getColor(0, Color.BLACK);
        appAttributes.recycle();
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        // An alpha of 45 out of 255 leaves the color faint.
        res.setAlpha(45); //Transparency
        // The four state sets cover every pressed and enabled combination, so each state matches
        // exactly one entry.
        res.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_enabled}, new ColorDrawable(color));
        res.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, new ColorDrawable(color));
        res.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new ColorDrawable(color));
        res.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));

        return res;
    }
}
