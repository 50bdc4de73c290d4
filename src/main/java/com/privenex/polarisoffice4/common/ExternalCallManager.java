/*
 * Static helpers that turn a hyperlink, phone number, email address or the current text selection
 * into an Android intent and start it from the viewer activity. Link strings are split at colons,
 * and the selection comes from EvInterface.getInterface().IGetMarkString(). The lookup helpers
 * keep the last word, language and URL in static fields, so buildLookupUrl must run before
 * m_strLookupUrl is read, as runWikipediaSearch does.
 */
package com.privenex.polarisoffice4.common;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * <pre>
 *  External App 호출
 *  Polaris 에서 App을 호출 할 경우(ex 하이퍼링크), 특정 App에 대한 Intent가 필요하다
 * </pre>
 *
 */

public class ExternalCallManager
{
    // Constants
    private static final String Dictionary_URL_prefix_wiki = "http://";

    private static final String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/?search=";

    ExternalCallManager( EvBaseViewerActivity context, EV.HYPERLINK_INFO data )
    {
    }

    public static void runHyperlink( EvBaseViewerActivity context, String data)
    {
        int dotdot_index = data.indexOf(":");

        if (dotdot_index == -1) {
            CMLog.e("ExternalCallManager", "cannot run hyperlink - data: " + data);
            return;
        }

        String dataType = data.substring(0, dotdot_index);
        dataType = dataType.toLowerCase();
        String dataContent = data.substring(dotdot_index);

        String s = dataType + dataContent;

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
        }catch(ActivityNotFoundException e) {
            CMLog.e("ExternalCallManager", "cannot run hyperlink - data type: " + dataType +"data: " + s);
        }
    }

    /**
     * context must be an EvBaseEditorActivity, or the cast throws.
     */
    public static void editHyperlink( EvBaseViewerActivity context )
    {
        ((EvBaseEditorActivity)context).OnInsertHyperlinkActivity( "edit" );
    }

    public static void removeHyperlink( EvBaseViewerActivity context, EV.HYPERLINK_INFO data)
    {
        context.mEvInterface.IHyperlinkEditor(data.szHyperText, "");
    }

    /**
     * The whole string is passed as the URI; ACTION_DIAL opens the dialer prefilled and does not
     * place the call.
     */
    public static void runCall( EvBaseViewerActivity context, String data)
    {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(data)));
    }

    public static void runSMS( EvBaseViewerActivity context, String data)
    {
        // Keeps the text between the first and second colons, e.g. "sms:123" gives "123".
        String number = data.split(":")[1];

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));

        context.startActivity(sendIntent);
    }

    public static void run_addContact( EvBaseViewerActivity context, String data)
    {
        // select phone number only
        String number = data.split(":")[1];

        // create intent
        Intent intent = new Intent( Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI );

        // pass in data
        Bundle bundle = new Bundle();
        // The number fills the phone field of the new-contact form.
        bundle.putString(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtras(bundle);

        // run contact insert
        context.startActivity( intent );
    }

    public static void runShare( EvBaseViewerActivity context )
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String select = EvInterface.getInterface().IGetMarkString();

        // The selection is attached only when non-empty; the chooser is titled with
        // popup_str_share.
        if(select!=null&&select.length()>0) {
            intent.putExtra(Intent.EXTRA_TEXT, select);
        }
        context.startActivity( Intent.createChooser(intent, context.getResources().getString( R.string.popup_str_share )) );
    }

    public static void runGoogleSearch( EvBaseViewerActivity context )
    {
        boolean isIntentSafe = false;

        Intent intent2  = new Intent(Intent.ACTION_WEB_SEARCH);

        // Verify that the intent will resolve to an activity
        final PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> activities = mPackageManager.queryIntentActivities(intent2, 0);
        // If no activity handles web search, the method returns without doing anything.
        isIntentSafe = activities.size() > 0;

        if(isIntentSafe) {
            String select = EvInterface.getInterface().IGetMarkString();

            if( select == null || select.length() == 0 )
            {
                // A single space stands in for an empty selection, so the query extra is never
                // empty.
                select = " ";
            }

            intent2.putExtra(SearchManager.QUERY, select );

            context.startActivity(intent2);
        }
    }

    public static void runEmail( EvBaseViewerActivity context, String _Data)
    {
        String address = "";
        String[] data = null;

        try
        {
            // Any failure, including a string without a colon or no mail app, is silently
            // swallowed.
            data = _Data.split(":");
            address = data[1];

            Intent intent = new Intent(
                    android.content.Intent.ACTION_SENDTO,
                    Uri.parse("mailto:"+address));
            context.startActivity(intent);
        }
        catch( ActivityNotFoundException e )
        {
        }
        catch( Exception e )
        {
        }
    }

    // wikipedia search 관련
    private static String m_strLookupUrl;
    private static String m_strLookupWord;
    private static String m_strTargetLanguage;

    public static void buildLookupUrl( String strLookupWord, String strTargetLanguage )
    {
        m_strTargetLanguage = strTargetLanguage;
        m_strLookupWord = strLookupWord;
        try
        {
            // URLEncoder turns "ice cream" into "ice+cream", then the replaceAll below gives
            // "ice%20cream". A literal '+' in the word is already encoded as %2B, so it is
            // unaffected.
            m_strLookupUrl = Dictionary_URL_prefix_wiki + m_strTargetLanguage + Dictionary_URL_infix_wiki + URLEncoder.encode( m_strLookupWord, "UTF-8" );
            m_strLookupUrl = m_strLookupUrl.replaceAll( "\\+", "%20" );
        }
        catch( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
    }

    public static void runWikipediaSearch( EvBaseViewerActivity context, String locale)
    {
        String select = EvInterface.getInterface().IGetMarkString();

        // With no locale given, the English edition is searched.
        if(locale == null)
            locale = "en";

        // A null selection opens nothing; an empty string still opens a search with an empty term.
        if( select != null )
        {
            buildLookupUrl( select, locale );

            Uri uri = Uri.parse( m_strLookupUrl );
            Intent it = new Intent( Intent.ACTION_VIEW, uri );
            context.startActivity( it );
        }
    }

    public static void SplitCell( EvBaseViewerActivity context )
    {
        // Starts SplitCellActivity with no extras.
        Intent intent = new Intent( context, SplitCellActivity.class);
        context.startActivity(intent);
    }
}
