/*
 * Builds a marker settings panel from an inflated layout: a preview, a thickness bar, pen and
 * highlighter toggles and twelve colour swatches. The panel keeps the chosen type, thickness and
 * colour in its fields; each listener updates one of them and pushes it to the preview. The
 * selected swatch is never stored; getColorView finds it each time by comparing the current colour
 * with each swatch's colour, so the colour field doubles as the selection key. Call initOptions
 * after construction to load a starting state, then read the result back through the getters.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.polarisoffice4.R;

public class MarkerOptionsView extends LinearLayout {

    private MarkerPreviewImageView mPreview             = null;
    private SeekBar mThicknessBar                       = null;
    private ImageView mPenType                          = null;
    private ImageView mHighlighterType                  = null;
    private MarkerColorImageView mColor01               = null;
    private MarkerColorImageView mColor02               = null;
    private MarkerColorImageView mColor03               = null;
    private MarkerColorImageView mColor04               = null;
    private MarkerColorImageView mColor05               = null;
    private MarkerColorImageView mColor06               = null;
    private MarkerColorImageView mColor07               = null;
    private MarkerColorImageView mColor08               = null;
    private MarkerColorImageView mColor09               = null;
    private MarkerColorImageView mColor10               = null;
    private MarkerColorImageView mColor11               = null;
    private MarkerColorImageView mColor12               = null;

    /**
     * Alpha values sent to the preview; getTransparency returns the same two numbers as literals,
     * so a change here must be made there too.
     */
    private static final int PEN_TRANSPARENCY           = 255;
    private static final int HIGHLIGHTER_TRANSPARENCY   = 100;

    /**
     * Only 0 means pen; initOptions and getTransparency treat any other value as highlighter.
     */
    private int mType                                   = 0; // 0:pen 1:highlighter
    private int mThickness                              = 10;
    private int mColor                                  = 0xFFE60F0F;

    public MarkerOptionsView(Context context) {
        super(context);
        initResource();
    }

    public MarkerOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResource();
    }

    /**
     * The layout is inflated with no parent and then added as a child, so findViewById on this
     * view finds its views. Each cast requires that id to hold that exact type.
     */
    private void initResource() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.marker_options, null);
        addView(view);

        mPreview = (MarkerPreviewImageView) findViewById(R.id.marker_preview);

        mThicknessBar = (SeekBar) findViewById(R.id.marker_thickness);
        mThicknessBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        mPenType = (ImageView) findViewById(R.id.marker_pen_type);
        mPenType.setOnClickListener(mTypeClickListener);

        mHighlighterType = (ImageView) findViewById(R.id.marker_highlighter_type);
        mHighlighterType.setOnClickListener(mTypeClickListener);

        mColor01 = (MarkerColorImageView) findViewById(R.id.marker_color01);
        mColor01.setOnClickListener(mColorClickListener);

        mColor02 = (MarkerColorImageView) findViewById(R.id.marker_color02);
        mColor02.setOnClickListener(mColorClickListener);

        mColor03 = (MarkerColorImageView) findViewById(R.id.marker_color03);
        mColor03.setOnClickListener(mColorClickListener);

        mColor04 = (MarkerColorImageView) findViewById(R.id.marker_color04);
        mColor04.setOnClickListener(mColorClickListener);

        mColor05 = (MarkerColorImageView) findViewById(R.id.marker_color05);
        mColor05.setOnClickListener(mColorClickListener);

        mColor06 = (MarkerColorImageView) findViewById(R.id.marker_color06);
        mColor06.setOnClickListener(mColorClickListener);

        mColor07 = (MarkerColorImageView) findViewById(R.id.marker_color07);
        mColor07.setOnClickListener(mColorClickListener);

        mColor08 = (MarkerColorImageView) findViewById(R.id.marker_color08);
        mColor08.setOnClickListener(mColorClickListener);

        mColor09 = (MarkerColorImageView) findViewById(R.id.marker_color09);
        mColor09.setOnClickListener(mColorClickListener);

        mColor10 = (MarkerColorImageView) findViewById(R.id.marker_color10);
        mColor10.setOnClickListener(mColorClickListener);

        mColor11 = (MarkerColorImageView) findViewById(R.id.marker_color11);
        mColor11.setOnClickListener(mColorClickListener);

        mColor12 = (MarkerColorImageView) findViewById(R.id.marker_color12);
        mColor12.setOnClickListener(mColorClickListener);

        // Swatch colours must be set before initOptions, since getColorView matches against them.
        mColor01.initResourceMarker(getResources().getColor(R.color.marker_color01));
        mColor02.initResourceMarker(getResources().getColor(R.color.marker_color02));
        mColor03.initResourceMarker(getResources().getColor(R.color.marker_color03));
        mColor04.initResourceMarker(getResources().getColor(R.color.marker_color04));
        mColor05.initResourceMarker(getResources().getColor(R.color.marker_color05));
        mColor06.initResourceMarker(getResources().getColor(R.color.marker_color06));
        mColor07.initResourceMarker(getResources().getColor(R.color.marker_color07));
        mColor08.initResourceMarker(getResources().getColor(R.color.marker_color08));
        mColor09.initResourceMarker(getResources().getColor(R.color.marker_color09));
        mColor10.initResourceMarker(getResources().getColor(R.color.marker_color10));
        mColor11.initResourceMarker(getResources().getColor(R.color.marker_color11));
        mColor12.initResourceMarker(getResources().getColor(R.color.marker_color12));
    }

    /**
     * Expects all child views found; type, thickness and colour are copied as given before the
     * widgets are updated.
     */
    public void initOptions(int type, int thickness, int color) {

        mType = type;
        mThickness = thickness;
        mColor = color;

        mPreview.setThickness(mThickness);
        mPreview.setColor(mColor);

        // setProgress calls onProgressChanged when the value changes, and that writes the bar's
        // value back into mThickness, so a thickness outside the bar's range ends up clamped.
        mThicknessBar.setProgress(mThickness);

        // Only the chosen toggle is marked selected; the other is not cleared here.
        if (mType == 0) {
            mPreview.setTransparency(PEN_TRANSPARENCY);
            mPenType.setSelected(true);
        } else {
            mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
            mHighlighterType.setSelected(true);
        }

        // A colour that matches no swatch leaves every swatch unselected.
        MarkerColorImageView view = getColorView();
        if (view != null)
            view.setSelected(true);
    }

    public int getType() {
        return mType;
    }

    public int getThickness() {
        return mThickness;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * For example, type 1 or 7 both give 100.
     */
    public int getTransparency() {
        return (mType == 0) ? 255 : 100;
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so programmatic progress changes also update the thickness and
            // preview.
            mThickness = progress;
            mPreview.setThickness(mThickness);
        }
    };

    private View.OnClickListener mTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Matches by reference, so a click from any other view changes nothing.
            if (v == mPenType) {
                mPenType.setSelected(true);
                mHighlighterType.setSelected(false);
                mType = 0;
                mPreview.setTransparency(PEN_TRANSPARENCY);
            } else if (v == mHighlighterType) {
                mPenType.setSelected(false);
                mHighlighterType.setSelected(true);
                mType = 1;
                mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
            }
        }
    };

    private View.OnClickListener mColorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The old swatch must be looked up before mColor changes; after the change the lookup
            // would return the clicked swatch and the old one would stay selected.
            MarkerColorImageView view = getColorView();
            if (view != null)
                view.setSelected(false);

            v.setSelected(true);
            // The cast relies on this listener being attached only to the twelve swatches.
            mColor = ((MarkerColorImageView)v).getColor();
            mPreview.setColor(mColor);
        }
    };

    /**
     * Linear scan in swatch order; the first swatch with an equal colour wins, so if two share a
     * colour the earlier one is returned. Returns null when the colour matches none.
     */
    private MarkerColorImageView getColorView() {

        MarkerColorImageView view = null;

        if (mColor == mColor01.getColor())
            view = mColor01;
        else if (mColor == mColor02.getColor())
            view = mColor02;
        else if (mColor == mColor03.getColor())
            view = mColor03;
        else if (mColor == mColor04.getColor())
            view = mColor04;
        else if (mColor == mColor05.getColor())
            view = mColor05;
        else if (mColor == mColor06.getColor())
            view = mColor06;
        else if (mColor == mColor07.getColor())
            view = mColor07;
        else if (mColor == mColor08.getColor())
            view = mColor08;
        else if (mColor == mColor09.getColor())
            view = mColor09;
        else if (mColor == mColor10.getColor())
            view = mColor10;
        else if (mColor == mColor11.getColor())
            view = mColor11;
        else if (mColor == mColor12.getColor())
            view = mColor12;

        return view;
    }

    /**
     * Selects no swatch, even when the new colour equals one of the twelve.
     */
    public void setOtherColor(int color) {
        MarkerColorImageView view = getColorView();
        if (view != null)
           view.setSelected(false);

        mColor = color;
        mPreview.setColor(mColor);
    }

    /**
     * Drops pending redraw messages from every swatch; each null check skips a swatch that was
     * never found.
     */
    public void removeAllMessage() {
        if (mColor01 != null)
            mColor01.removeAllMessage();
        if (mColor02 != null)
            mColor02.removeAllMessage();
        if (mColor03 != null)
            mColor03.removeAllMessage();
        if (mColor04 != null)
            mColor04.removeAllMessage();
        if (mColor05 != null)
            mColor05.removeAllMessage();
        if (mColor06 != null)
            mColor06.removeAllMessage();
        if (mColor07 != null)
            mColor07.removeAllMessage();
        if (mColor08 != null)
            mColor08.removeAllMessage();
        if (mColor09 != null)
            mColor09.removeAllMessage();
        if (mColor10 != null)
            mColor10.removeAllMessage();
        if (mColor11 != null)
            mColor11.removeAllMessage();
        if (mColor12 != null)
            mColor12.removeAllMessage();
    }
}
