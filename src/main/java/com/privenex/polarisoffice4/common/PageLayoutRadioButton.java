/*
 * A radio button whose text shadow follows its state: before each normal draw it sets the shadow's
 * vertical offset and color, taken from resources, from whether it is pressed or checked.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.polarisoffice4.R;

public class PageLayoutRadioButton extends RadioButton
{
    public PageLayoutRadioButton(Context context)
    {
        super(context);
    }

    public PageLayoutRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public PageLayoutRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas)
    {
        if( isPressed() || isChecked() )
        {
            // The blur radius is fixed at 0.5 and only the offset and color change; the shadow is
            // set on every draw, so a state change shows at the next redraw.
            setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_page_layout_radio_button_pressed), getResources().getColor(R.color.po_page_layout_radio_button_pressed_shadow_color));
        }
        else
        {
            setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_page_layout_radio_button_unpressed), getResources().getColor(R.color.po_page_layout_radio_button_unpressed_shadow_color));            
        }
        super.onDraw(canvas);
    }
}
