/*
 * Removes the text shadow while the button is pressed and restores it otherwise, with the vertical
 * offset and colour read from resources on each draw.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.privenex.polarisoffice4.R;

public class MarkerColorPickerButton extends Button {

    public MarkerColorPickerButton(Context context) {
        super(context);
    }

    public MarkerColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerColorPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A zero radius clears the shadow. The shadow is set before super.onDraw so the text drawn
        // in this same pass already uses it.
        if (isPressed())
            this.setShadowLayer(0, 0, 0, 0);
        else {
            this.setShadowLayer( 1,
                    0,
                    this.getResources().getInteger(R.integer.po_shadow_dy_market_color_picker_button),
                    this.getResources().getColor(R.color.po_market_color_picker_button_shdow_color));
        }

        super.onDraw(canvas);
    }
}
