/*
 * Shows text in one of nine font files from the app assets, picked by an integer index that comes
 * from the customTypeface layout attribute or from setFontTypeface. Each Typeface is loaded on
 * first use and cached in a static field that all instances share, so each file is read at most
 * once per process. The constructors that take attributes read the index and apply it outside the
 * layout editor. It can also paint the text with a vertical linear gradient.
 */
package com.belvimex.android.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvimex.android.R;

public class CustomTypefaceText extends TextView {

	/**
	 * Static caches, one per font file, each null until the first view asks for that font.
	 */
	private static Typeface typefaceFiraSansRegular = null;
	private static Typeface typefaceFiraSansBold = null;
	private static Typeface typefaceFiraSansMedium = null;
	private static Typeface typefaceMerriweatherBold = null;
	private static Typeface typefaceMerriweatherItalic = null;
	private static Typeface typefaceMerriweatherLight = null;
	private static Typeface typefaceMerriweatherRegular = null;
	private static Typeface typefaceSourceSansProBold = null;
	private static Typeface typefaceSourceSansProRegular = null;

	/**
	 * Index values that setTypefaceByIndex switches on; any other value leaves the current
	 * typeface unchanged.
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
	 * No attribute set is read here, so the default TextView font stays until setFontTypeface is
	 * called.
	 */
	public CustomTypefaceText(final Context context) {
		super(context);
	}

	public CustomTypefaceText(final Context context, final AttributeSet attr) throws InvalidFontException {
		super(context, attr);
		// The styled array is recycled inside init once the index has been read.
		final TypedArray arra = context.obtainStyledAttributes(attr, R.styleable.customTypefaceText);
		init(arra, attr);
	}

	public CustomTypefaceText(final Context context, final AttributeSet attr, final int defStyle) throws InvalidFontException {
		super(context, attr, defStyle);
		final TypedArray arra = context.obtainStyledAttributes(attr, R.styleable.customTypefaceText, defStyle, -1);
		init(arra, attr);
	}

	private void init(final TypedArray arra, final AttributeSet attr) throws InvalidFontException {
		// When the attribute is absent this yields -1, which matches no case, so the view keeps
		// its default typeface.
		final int typefaceValue = arra.getInt(R.styleable.customTypefaceText_customTypeface, -1);
		// In the layout editor no asset is loaded, but the array is still recycled below.
		if (!isInEditMode()) {
			setTypefaceByIndex(typefaceValue);
		}
		arra.recycle();
	}

	/**
	 * Maps an index to its font file, loads and caches it if needed, then applies it; loading
	 * failures other than a NullPointerException surface as InvalidFontException.
	 */
	private void setTypefaceByIndex(int typefaceValue) throws InvalidFontException{
		Typeface typeface = null;
		final AssetManager mngr = getResources().getAssets();
		// Set before loading so the exception message can name the file that failed, e.g.
		// "fonts/FiraSansBold.ttf file not found in assest folder".
		String fontFamilyName = null;
		try {
			switch (typefaceValue) {
				case FIRA_SANS_REGULAR:
					fontFamilyName = "fonts/FiraSansRegular.ttf";
					// After the first load every later call, on any instance, reuses the cached
					// Typeface.
					if (typefaceFiraSansRegular == null) {
						typefaceFiraSansRegular = Typeface.createFromAsset(mngr, "fonts/FiraSansRegular.ttf");
					}
					typeface = typefaceFiraSansRegular;
					break;
				case FIRA_SANS_BOLD:
					fontFamilyName = "fonts/FiraSansBold.ttf";
					if (typefaceFiraSansBold == null) {
						typefaceFiraSansBold = Typeface.createFromAsset(mngr, "fonts/FiraSansBold.ttf");
					}
					typeface = typefaceFiraSansBold;
					break;
				case FIRA_SANS_MEDIUM:
					fontFamilyName = "fonts/FiraSansMedium.ttf";
					if (typefaceFiraSansMedium == null) {
						typefaceFiraSansMedium = Typeface.createFromAsset(mngr, "fonts/FiraSansMedium.ttf");
					}
					typeface = typefaceFiraSansMedium;
					break;
				case MERRIWEATHER_BOLD:
					fontFamilyName = "fonts/MerriweatherBold.ttf";
					if (typefaceMerriweatherBold == null) {
						typefaceMerriweatherBold = Typeface.createFromAsset(mngr, "fonts/MerriweatherBold.ttf");
					}
					typeface = typefaceMerriweatherBold;
					break;
				case MERRIWEATHER_ITALIC:
					fontFamilyName = "fonts/MerriweatherItalic.ttf";
					if (typefaceMerriweatherItalic == null) {
						typefaceMerriweatherItalic = Typeface.createFromAsset(mngr, "fonts/MerriweatherItalic.ttf");
					}
					typeface = typefaceMerriweatherItalic;
					break;
				case MERRIWEATHER_LIGHT:
					fontFamilyName = "fonts/MerriweatherLight.ttf";
					if (typefaceMerriweatherLight == null) {
						typefaceMerriweatherLight = Typeface.createFromAsset(mngr, "fonts/MerriweatherLight.ttf");
					}
					typeface = typefaceMerriweatherLight;
					break;
				case MERRIWEATHER_REGULAR:
					fontFamilyName = "fonts/MerriweatherRegular.ttf";
					if (typefaceMerriweatherRegular == null) {
						typefaceMerriweatherRegular = Typeface.createFromAsset(mngr, "fonts/MerriweatherRegular.ttf");
					}
					typeface = typefaceMerriweatherRegular;
					break;
				case SOURCE_SANS_PRO_REGULAR:
					fontFamilyName = "fonts/source_sans_pro_regular.ttf";
					if (typefaceSourceSansProRegular == null) {
						typefaceSourceSansProRegular = Typeface.createFromAsset(mngr, "fonts/source_sans_pro_regular.ttf");
					}
					typeface = typefaceSourceSansProRegular;
					break;
				case SOURCE_SANS_PRO_BOLD:
					fontFamilyName = "fonts/source_sans_pro_bold.ttf";
					if (typefaceSourceSansProBold == null) {
						typefaceSourceSansProBold = Typeface.createFromAsset(mngr, "fonts/source_sans_pro_bold.ttf");
					}
					typeface = typefaceSourceSansProBold;
					break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			throw new InvalidFontException(fontFamilyName + " file not found in assest folder");
		}
		// Still null when the index matched no case, so an unknown index changes nothing.
		if (typeface != null)
		setTypeface(typeface);
	}

	public void setFontTypeface(int fontType) {
		setTypefaceByIndex(fontType);
	}

	public void setFontTypeface(int fontType, int fontWeitht) {
		setTypefaceByIndex(fontType);
	}

	/**
	 * TextView.setTextSize(float) treats the value as scaled pixels (sp).
	 */
	public void setFontSize(int textSize) {
		setTextSize(textSize);
	}
	
	public void setGradientShadow(int[] colors, float[] positions){
		// Gradient runs from y=0 to y=100 pixels in the text's drawing coordinates; CLAMP repeats
		// the end colours past 100, and positions may be null to spread the colours evenly,
		// otherwise it must match colors in length.
		LinearGradient linearGradient = new LinearGradient(0,0,0,100,colors,positions,Shader.TileMode.CLAMP);
		getPaint().setShader(linearGradient);
	}
}
