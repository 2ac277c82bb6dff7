/*
 * An EditText that applies one of nine bundled asset fonts chosen by an integer index. The index
 * comes either from the customTypeface XML attribute or from setFontTypeface. Each font is loaded
 * from the assets folder on first use and kept in a static field shared by every instance, so
 * later views reuse the loaded Typeface. An index that matches no case leaves the current typeface
 * unchanged. It also has small helpers for text size and a vertical gradient text shader.
 */
package com.belvimex.android.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belvimex.android.R;

public class CustomTypefaceEditText extends EditText {

    /**
     * These values are the indices switched on in setTypefaceByIndex; 0 to 8 cover the nine fonts.
     */
    public static final int FIRA_SANS_REGULAR = 0;
    public static final int FIRA_SANS_BOLD = 1;
    public static final int FIRA_SANS_MEDIUM = 2;

    public static final int MERRIWEATHER_BOLD = 3;
    public static final int MERRIWEATHER_ITALIC = 4;
    public static final int MERRIWEATHER_LIGHT = 5;
    public static final int MERRIWEATHER_REGULAR = 6;

    public static final int SOURCE_SANS_PRO_REGULAR = 7;
    public static final int SOURCE_SANS_PRO_BOLD = 8;

    /**
     * Static caches, null until first requested, then shared by all instances for the life of the
     * process.
     */
    private static Typeface typefaceFiraSansRegular;
    private static Typeface typefaceFiraSansBold;
    private static Typeface typefaceFiraSansMedium;

    private static Typeface typefaceMerriweatherBold;
    private static Typeface typefaceMerriweatherItalic;
    private static Typeface typefaceMerriweatherLight;
    private static Typeface typefaceMerriweatherRegular;

    private static Typeface typefaceSourceSansProBold;
    private static Typeface typefaceSourceSansProRegular;

    /**
     * This constructor reads no attributes, so the view keeps its default typeface until
     * setFontTypeface is called.
     */
    public CustomTypefaceEditText( Context context) {
        super(context);
    }

    public CustomTypefaceEditText( Context context, AttributeSet attrs) throws InvalidFontException {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.customTypefaceText);
        init(a, attrs);
    }

    public CustomTypefaceEditText( Context context, AttributeSet attrs, int defStyleAttr) throws InvalidFontException {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customTypefaceText, defStyleAttr, -1);
        init(a, attrs);
    }

    private void init( TypedArray a,  AttributeSet attrs) throws InvalidFontException {
        // When the attribute is absent the index is -1, which matches no case, so no typeface is
        // applied.
        int typefaceIndex = a.getInt(R.styleable.customTypefaceText_customTypeface, -1);
        // In the layout editor's edit mode no asset font is loaded, so the preview shows the
        // default font.
        if (!isInEditMode()) {
            setTypefaceByIndex(typefaceIndex);
        }

        // The TypedArray is returned to the system once the index is read; it must not be used
        // after this.
        a.recycle();
    }

    private void setTypefaceByIndex(int typefaceIndex) throws InvalidFontException {
        // Each case overwrites fontPath before loading, so an InvalidFontException message names
        // the file that failed.
        String fontPath = "fonts/FiraSansRegular.ttf";


        AssetManager assetManager = getResources().getAssets();
        Typeface typeface = null;
        try {

            switch (typefaceIndex) {
                case FIRA_SANS_REGULAR:
                    fontPath = "fonts/FiraSansRegular.ttf";

                    // Example: the first view asking for index 0 loads the file; every later
                    // request for index 0 reuses this same Typeface without touching assets.
                    if (typefaceFiraSansRegular == null) {
                        typefaceFiraSansRegular = Typeface.createFromAsset(assetManager, fontPath);
                    }

                    typeface = typefaceFiraSansRegular;
                    break;

                case FIRA_SANS_BOLD:
                    fontPath = "fonts/FiraSansBold.ttf";
                    if (typefaceFiraSansBold == null) {
                        typefaceFiraSansBold = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceFiraSansBold;
                    break;

                case FIRA_SANS_MEDIUM:
                    fontPath = "fonts/FiraSansMedium.ttf";
                    if (typefaceFiraSansMedium == null) {
                        typefaceFiraSansMedium = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceFiraSansMedium;
                    break;

                case MERRIWEATHER_BOLD:
                    fontPath = "fonts/MerriweatherBold.ttf";
                    if (typefaceMerriweatherBold == null) {
                        typefaceMerriweatherBold = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceMerriweatherBold;
                    break;

                case MERRIWEATHER_ITALIC:
                    fontPath = "fonts/MerriweatherItalic.ttf";
                    if (typefaceMerriweatherItalic == null) {
                        typefaceMerriweatherItalic = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceMerriweatherItalic;
                    break;

                case MERRIWEATHER_LIGHT:
                    fontPath = "fonts/MerriweatherLight.ttf";
                    if (typefaceMerriweatherLight == null) {
                        typefaceMerriweatherLight = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceMerriweatherLight;
                    break;

                case MERRIWEATHER_REGULAR:
                    fontPath = "fonts/MerriweatherRegular.ttf";
                    if (typefaceMerriweatherRegular == null) {
                        typefaceMerriweatherRegular = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceMerriweatherRegular;
                    break;

                case SOURCE_SANS_PRO_REGULAR:
                    fontPath = "fonts/source_sans_pro_regular.ttf";
                    if (typefaceSourceSansProRegular == null) {
                        typefaceSourceSansProRegular = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceSourceSansProRegular;
                    break;

                case SOURCE_SANS_PRO_BOLD:
                    fontPath = "fonts/source_sans_pro_bold.ttf";
                    if (typefaceSourceSansProBold == null) {
                        typefaceSourceSansProBold = Typeface.createFromAsset(assetManager, fontPath);
                    }
                    typeface = typefaceSourceSansProBold;
                    break;
            }
        } catch (NullPointerException ne) {
            // A NullPointerException is only printed. typeface keeps whatever value it had, so
            // nothing is applied if the load itself threw.
            ne.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as Typeface.createFromAsset failing on a missing asset, is
            // rethrown as InvalidFontException.
            throw new InvalidFontException(fontPath + " file not found in assest folder");
        }

        // A null typeface covers both an unknown index and a swallowed NullPointerException; in
        // either case the current font stays.
        if(typeface != null){
            setTypeface(typeface);
        }
    }

    public void setFontTypeface(int texttypeface) {
        // Uses the same lookup and static caching as the XML attribute and takes effect
        // immediately.
        setTypefaceByIndex(texttypeface);
    }

    public void setFontTypeface(int texttypeface, int style) {
        setTypefaceByIndex(texttypeface);
    }

    public void setFontSize(int fontSize) {
        // TextView.setTextSize with one argument reads the value in scaled pixels (sp).
        setTextSize(fontSize);
    }

    public void setGradientShadow(int[] colorArray, float[] positionArray) {
        // The gradient runs vertically from y 0 to y 100 in the text's drawing coordinates, and
        // CLAMP extends the end colours beyond that span. LinearGradient needs at least two
        // colours and a position array that is null or of the same length.
        Shader gradientShader = new LinearGradient(0, 0, 0, 100, colorArray, positionArray, Shader.TileMode.CLAMP);
        this.getPaint().setShader(gradientShader);
    }
}
