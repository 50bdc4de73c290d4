package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice4.R;

/**
 * Holds a single length-limiting filter for an EditText and shows a toast whenever input gets cut
 * to fit.
 */
public class EditInputFilter
{
    private InputFilter[] filters = null;
    private Context context = null;
    private Toast m_ToastMsg = null;

    private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

    public EditInputFilter( Context context )
    {
        filters = new InputFilter[1];
        this.context = context;

        filters[0] = new InputFilter()
        {
            public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
            {
                CharSequence sequence = null;

                // Room left once the replaced span is removed. For example, with a limit of 10, 8
                // chars present and 2 being replaced, 10-(8-2)=4, so a 6-char paste keeps its
                // first 4. When the text is already over the limit (negative room), input passes
                // unchanged.
                int nRest = m_nMaxLength - ( dest.length() - ( dend - dstart ) );

                if( nRest >= 0 && source.length() > nRest )
                {
                    onToastMessage();
                    sequence = source.subSequence( 0, nRest );
                }

                // Null tells the framework to accept the source as typed.
                return sequence;
            }
        };
    }

    public InputFilter[] getFilters()
    {
        return filters;
    }

    /**
     * The filter reads this field on every call, so a new limit takes effect on the next edit and
     * appears in the toast text.
     */
    public void setMaxLength( int maxLength )
    {
        m_nMaxLength = maxLength;
    }

    private void onToastMessage()
    {
        String formattedString =context.getResources().getString( R.string.dm_edittext_maxlength);
        String errMsg = String.format(
                formattedString, m_nMaxLength);

        // 이미 만든 toast가 있으면 재사용한다. 그렇지 않으면 toast팝업이 여러개 보인다.
        if(m_ToastMsg==null)
        {
        	m_ToastMsg = Toast.makeText(context.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
        }else
        {
        	m_ToastMsg.setText(errMsg);
        }

        m_ToastMsg.show();
    }
}
