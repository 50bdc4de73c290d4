/*
 * Gives hover feedback on Polaris Office screens when CMModelDefine.B.USE_HOVERING reports
 * support. setHoveringButton matches the activity's runtime type and picks its toolbar,
 * find/replace or slide show controls. For each control it turns on the hover popup through
 * reflection and sets the content description that the popup can show. The list setters attach one
 * of five shared listeners, built once in static initializers at class load, that recolor a
 * TextView on hover enter and restore its usual color on hover exit. All public methods return
 * false when hovering is unsupported, and the two button methods also return false when any step
 * throws.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.ppt.PPTMainActivity;
import com.privenex.polarisoffice4.ppt.SlideShowActivity;
import com.privenex.polarisoffice4.ppt.dualview.SlideShowExternalDisplayActivity;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.viewer.PDFViewerActivity;
import com.privenex.polarisoffice4.viewer.ViewerActivity;
import com.privenex.polarisoffice4.word.WordEditorActivity;

/**
 * 공통으로 사용될 HoveringListener<br>
 * 공통 View의 Hover Popup 설정 및 List Title/Subtitle의 Hover 시 글자 색상 변경.
 */

public class HoveringManager {

    /**
     * Shared by every view it is attached to; the listener reads the view from its onHover
     * argument, so one instance serves all list rows. On enter it sets cm_menu_item_name_hovered,
     * and on exit it restores the cm_list_item_name color state list.
     */
    private static View.OnHoverListener m_TitleHoverListener = null;
    /**
     * Subtitle listener: color_white on enter; on exit it restores the cm_list_item_info color
     * state list.
     */
    private static View.OnHoverListener m_SubtitleHoverListener = null;
    /**
     * Text file subtitle listener: color_black on enter; on exit it restores the cm_list_item_info
     * color state list.
     */
    private static View.OnHoverListener m_TextFileSubtitleHoverListener = null;
    /**
     * Text file title listener: cm_menu_item_name_hovered on enter; on exit it restores the
     * te_foldername_color color state list.
     */
    private static View.OnHoverListener m_TextFileTitleHoverListener = null;
    /**
     * Text editor title listener: cm_menu_item_name_hovered on enter; on exit it sets plain
     * Color.BLACK, a single color rather than a state list.
     */
    private static View.OnHoverListener m_TextEditorTitleHoverListener = null;

    /**
     * Polariz Common View에 Hovering Method 설정
     * @param activity HoveringView를 설정할 Activity
     * @return Exception Catch 시 false
     */
    public static boolean setHoveringButton(Activity activity) {
        // Stays false if the hover check fails or any lookup, cast or call throws. It becomes true
        // once the matched branch finishes, and also when the activity matches none of the types
        // and nothing is configured.
        boolean bResult = false;
        if (!CMModelDefine.B.USE_HOVERING(activity))
            return bResult;
        // A view missing from the current layout comes back null from findViewById, and the first
        // call on it throws into the catch below. Controls configured before that point keep their
        // popup and description, and the rest are skipped.
        try {
            // The outer if/else chain stops at the first type that matches. So OfficeHomeActivity
            // is tested before FileBaseActivity, and an EvBaseViewerActivity never reaches the
            // TextEditorActivity or slide show branches.
            if (activity instanceof OfficeHomeActivity) {
                // Only the new-form button is configured for this activity type.
                ImageButton m_ibNewForm = (ImageButton) activity.findViewById(R.id.title_menu_new);
                setHoverPopupType(m_ibNewForm, 1);
                m_ibNewForm.setContentDescription(activity.getString(R.string.po_menu_item_new_form));
            } else if (activity instanceof FileBaseActivity) {
                // Six title bar buttons; each gets the popup first and its description afterwards,
                // so a failure partway leaves some with a popup but no description.
                ImageButton btnTitleMenuNew = (ImageButton)activity.findViewById(R.id.title_menu_new);
                ImageButton btnTitleMenuNewFolder = (ImageButton)activity.findViewById(R.id.title_menu_new_folder);
                ImageButton btnTitleMenuRefresh = (ImageButton)activity.findViewById(R.id.title_menu_refresh);
                ImageButton btnTitleMenuSearch = (ImageButton)activity.findViewById(R.id.title_menu_search);
                ImageButton btnTitleMenuSort = (ImageButton)activity.findViewById(R.id.title_menu_sort);
                ImageButton btnTitleMenuMore = (ImageButton)activity.findViewById(R.id.title_menu_more);
                setHoverPopupType(btnTitleMenuNew, 1);
                setHoverPopupType(btnTitleMenuNewFolder, 1);
                setHoverPopupType(btnTitleMenuRefresh, 1);
                setHoverPopupType(btnTitleMenuSearch, 1);
                setHoverPopupType(btnTitleMenuSort, 1);
                setHoverPopupType(btnTitleMenuMore, 1);

                btnTitleMenuNew.setContentDescription(activity.getString(R.string.po_menu_item_new_form));
                btnTitleMenuNewFolder.setContentDescription(activity.getString(R.string.cm_btn_new_folder));
                btnTitleMenuRefresh.setContentDescription(activity.getString(R.string.po_menu_item_refresh));
                btnTitleMenuSearch.setContentDescription(activity.getString(R.string.po_menu_item_search_file));
                btnTitleMenuSort.setContentDescription(activity.getString(R.string.po_menu_item_sort));
                btnTitleMenuMore.setContentDescription(activity.getString(R.string.popup_str_more));
            }else if (activity instanceof EvBaseViewerActivity) {
                // Set for every EvBaseViewerActivity. The type checks that follow are separate
                // ifs, not else-ifs, so one activity can collect buttons from several of them.
                ImageButton btnActionBarMenu = (ImageButton)activity.findViewById(R.id.actionbar_menu_image);
                ImageButton btnFindSetBtn = (ImageButton)activity.findViewById(R.id.find_match_button);
                ImageButton btnFindPrevBtn = (ImageButton)activity.findViewById(R.id.find_prev_button);
                ImageButton btnFindNextBtn = (ImageButton)activity.findViewById(R.id.find_next_button);

                setHoverPopupType(btnActionBarMenu, 1);
                setHoverPopupType(btnFindSetBtn, 1);
                setHoverPopupType(btnFindPrevBtn, 1);
                setHoverPopupType(btnFindNextBtn, 1);

                btnActionBarMenu.setContentDescription(activity.getString(R.string.popup_str_more));
                btnFindSetBtn.setContentDescription(activity.getString(R.string.po_menu_item_property));
                btnFindPrevBtn.setContentDescription(activity.getString(R.string.dm_previous));
                btnFindNextBtn.setContentDescription(activity.getString(R.string.dm_next));
                if(activity instanceof ViewerActivity) {
                    // The zoom and find buttons are added only for ViewerActivity.
                    ImageButton btnActionBarZoom = (ImageButton)activity.findViewById(R.id.actionbar_zoom_image);
                    ImageButton btnActionBarFind = (ImageButton)activity.findViewById(R.id.actionbar_find_image);
                    setHoverPopupType(btnActionBarZoom, 1);
                    setHoverPopupType(btnActionBarFind, 1);

                    btnActionBarZoom.setContentDescription(activity.getString(R.string.dm_zoom));
                    btnActionBarFind.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                }
                // Reached only when the activity is also an EvBaseViewerActivity, because this
                // test sits inside that branch. If an activity were both ViewerActivity and
                // EvBaseEditorActivity, the find button description set here would replace the one
                // set just above.
                if(activity instanceof EvBaseEditorActivity) {
                    ImageButton btnActionBarFind = (ImageButton)activity.findViewById(R.id.actionbar_find_image);
                    ImageButton btnActionBarSave = (ImageButton)activity.findViewById(R.id.actionbar_save);
                    ImageButton btnActionBarUndo = (ImageButton)activity.findViewById(R.id.actionbar_undo);
                    ImageButton btnActionBarRedo = (ImageButton)activity.findViewById(R.id.actionbar_redo);
                    ImageButton btnActionBarInsert = (ImageButton)activity.findViewById(R.id.actionbar_insert_image);
                    ImageButton btnActionBarProperty = (ImageButton) activity.findViewById(R.id.actionbar_property_image);
                    ImageButton btnReplaceNextBtn = (ImageButton)activity.findViewById(R.id.next_btn);
                    ImageButton btnReplaceBtn = (ImageButton)activity.findViewById(R.id.replace_btn);
                    // Cast to Button rather than ImageButton; a layout that declares this id with
                    // a different class throws ClassCastException, which the catch turns into
                    // false.
                    Button btnReplaceAllBtn = (Button)activity.findViewById(R.id.replaceall_btn);
                    ImageButton btnReplaceSetBtn = (ImageButton)activity.findViewById(R.id.replace_match_button);

                    setHoverPopupType(btnActionBarFind, 1);
                    setHoverPopupType(btnActionBarSave, 1);
                    setHoverPopupType(btnActionBarUndo, 1);
                    setHoverPopupType(btnActionBarRedo, 1);
                    setHoverPopupType(btnActionBarInsert, 1);
                    setHoverPopupType(btnActionBarProperty, 1);
                    setHoverPopupType(btnReplaceNextBtn, 1);
                    setHoverPopupType(btnReplaceBtn, 1);
                    setHoverPopupType(btnReplaceAllBtn, 1);
                    setHoverPopupType(btnReplaceSetBtn, 1);


                    btnActionBarFind.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                    btnActionBarSave.setContentDescription(activity.getString(R.string.dm_save));
                    btnActionBarUndo.setContentDescription(activity.getString(R.string.dm_undo));
                    btnActionBarRedo.setContentDescription(activity.getString(R.string.dm_redo));
                    btnActionBarInsert.setContentDescription(activity.getString(R.string.dm_insert));
                    btnActionBarProperty.setContentDescription(activity.getString(R.string.po_menu_item_property));
                    btnReplaceNextBtn.setContentDescription(activity.getString(R.string.dm_next));
                    btnReplaceBtn.setContentDescription(activity.getString(R.string.te_progressdialog_title_replacemode));
                    btnReplaceAllBtn.setContentDescription(activity.getString(R.string.dm_replaceall));
                    btnReplaceSetBtn.setContentDescription(activity.getString(R.string.po_menu_item_property));
                }
                if(activity instanceof WordEditorActivity) {

                }
                if(activity instanceof PPTMainActivity) {
                    // The slide show button is configured only for PPTMainActivity, on top of the
                    // shared viewer and editor sets.
                    ImageButton btnActionBarSlideShow = (ImageButton)activity.findViewById(R.id.actionbar_slideshow_image);
                    setHoverPopupType(btnActionBarSlideShow, 1);

                    btnActionBarSlideShow.setContentDescription(activity.getString(R.string.dm_slide_show));
                }
                if(activity instanceof SheetEditorActivity) {

                }
                if(activity instanceof PDFViewerActivity) {
                    // PDFViewerActivity adds its own insert and property buttons to the shared
                    // viewer set.
                    ImageButton btnActionBarInsert = (ImageButton)activity.findViewById(R.id.actionbar_insert_image);
                    ImageButton btnActionBarProperty = (ImageButton)activity.findViewById(R.id.actionbar_property_image);
                    setHoverPopupType(btnActionBarInsert, 1);
                    setHoverPopupType(btnActionBarProperty, 1);

                    btnActionBarInsert.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                    btnActionBarProperty.setContentDescription(activity.getString(R.string.string_title_tableofcontents));
                }

            } else if (activity instanceof TextEditorActivity) {
                // The toolbar items are looked up as ImageView, and the find and replace bar as
                // ImageButton plus one Button. setHoverPopupType accepts any View, so all of them
                // get the same treatment.
                ImageView btnSave = (ImageView)activity.findViewById(R.id.btnSave);
                ImageView btnUndo = (ImageView)activity.findViewById(R.id.btnUndo);
                ImageView btnRedo = (ImageView)activity.findViewById(R.id.btnRedo);
                ImageView btnFind = (ImageView)activity.findViewById(R.id.btnFind);
                ImageView btnProperties = (ImageView)activity.findViewById(R.id.btnProperties);
                ImageView btnMenu = (ImageView)activity.findViewById(R.id.btnMenu);

                ImageButton btnFindOption = (ImageButton)activity.findViewById(R.id.btnFindOption);
                ImageButton btnFindNextFind = (ImageButton)activity.findViewById(R.id.btnFindNextFind);
                ImageButton btnFindPrevFind = (ImageButton)activity.findViewById(R.id.btnFindPrevFind);
                ImageButton btnReplaceOption = (ImageButton)activity.findViewById(R.id.btnReplaceOption);
                ImageButton btnReplaceNextFind = (ImageButton)activity.findViewById(R.id.btnReplaceNextFind);
                ImageButton btnReplace = (ImageButton)activity.findViewById(R.id.btnReplace);
                Button btnReplaceAll = (Button)activity.findViewById(R.id.btnReplaceAll);

                setHoverPopupType(btnSave, 1);
                setHoverPopupType(btnUndo, 1);
                setHoverPopupType(btnRedo, 1);
                setHoverPopupType(btnFind, 1);
                setHoverPopupType(btnProperties, 1);
                setHoverPopupType(btnMenu, 1);
                setHoverPopupType(btnFindOption, 1);
                setHoverPopupType(btnFindNextFind, 1);
                setHoverPopupType(btnFindPrevFind, 1);
                setHoverPopupType(btnReplaceOption, 1);
                setHoverPopupType(btnReplaceNextFind, 1);
                setHoverPopupType(btnReplace, 1);
                setHoverPopupType(btnReplaceAll, 1);

                btnSave.setContentDescription(activity.getString(R.string.dm_save));
                btnUndo.setContentDescription(activity.getString(R.string.dm_undo));
                btnRedo.setContentDescription(activity.getString(R.string.dm_redo));
                btnFind.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                btnProperties.setContentDescription(activity.getString(R.string.te_preferences));
                btnMenu.setContentDescription(activity.getString(R.string.popup_str_more));

                btnFindOption.setContentDescription(activity.getString(R.string.po_menu_item_property));
                btnFindNextFind.setContentDescription(activity.getString(R.string.dm_next));
                btnFindPrevFind.setContentDescription(activity.getString(R.string.dm_previous));
                btnReplaceOption.setContentDescription(activity.getString(R.string.po_menu_item_property));
                btnReplaceNextFind.setContentDescription(activity.getString(R.string.dm_next));
                btnReplace.setContentDescription(activity.getString(R.string.te_progressdialog_title_replacemode));
                btnReplaceAll.setContentDescription(activity.getString(R.string.dm_replaceall));
            } else if (activity instanceof SlideShowActivity) {
                // Same three mode views and strings as the SlideShowExternalDisplayActivity branch
                // below; each activity type is matched by its own branch.
                ImageView viewSlideMode = (ImageView)activity.findViewById(R.id.slide_show_mode_slide);
                ImageView viewPointerMode = (ImageView)activity.findViewById(R.id.slide_show_mode_pointer);
                ImageView viewPenMode = (ImageView)activity.findViewById(R.id.slide_show_mode_marker);
                setHoverPopupType(viewSlideMode, 1);
                setHoverPopupType(viewPointerMode, 1);
                setHoverPopupType(viewPenMode, 1);

                viewSlideMode.setContentDescription(activity.getString(R.string.string_free_drawing_scroll_mode));
                viewPointerMode.setContentDescription(activity.getString(R.string.string_free_drawing_pointer));
                viewPenMode.setContentDescription(activity.getString(R.string.freedraw_mode_pen));

            } else if (activity instanceof SlideShowExternalDisplayActivity) {
                ImageView viewSlideMode = (ImageView)activity.findViewById(R.id.slide_show_mode_slide);
                ImageView viewPointerMode = (ImageView)activity.findViewById(R.id.slide_show_mode_pointer);
                ImageView viewPenMode = (ImageView)activity.findViewById(R.id.slide_show_mode_marker);
                setHoverPopupType(viewSlideMode, 1);
                setHoverPopupType(viewPointerMode, 1);
                setHoverPopupType(viewPenMode, 1);

                viewSlideMode.setContentDescription(activity.getString(R.string.string_free_drawing_scroll_mode));
                viewPointerMode.setContentDescription(activity.getString(R.string.string_free_drawing_pointer));
                viewPenMode.setContentDescription(activity.getString(R.string.freedraw_mode_pen));

            }

            // A false result therefore means an exception; an activity of an unlisted type still
            // returns true.
            bResult = true;
        } catch (Exception e) {
            // Catches every exception type, so a missing view or a wrong cast never reaches the
            // caller.
            bResult = false;
        }

        return bResult;

    }

    /**
     * Hovering된 ImageButton의 Hovering Popup 감추기
     * @param activity Hovering된 ImageButton을 가지고 있는 Activity
     * @param viewLayout Hovering된 ImageButton의 id
     * @return Exception Catch 시 false
     */
    public static boolean dismissImageButtonHover(Activity activity, int viewLayout) {

        boolean bResult = false;

        if (!CMModelDefine.B.USE_HOVERING(activity))
            return bResult;

        try {
            // The argument is a view id. If the id is absent, null causes a NullPointerException;
            // if the view is another class, a ClassCastException follows. Both are caught and
            // return false.
            ImageButton imageButton = (ImageButton) activity.findViewById(viewLayout);

            // The hovered flag is cleared only when it is set, so calling this on a button that is
            // not hovered changes nothing and still returns true.
            if(imageButton.isHovered()) {
                imageButton.setHovered(false);
            }

            bResult = true;
        }catch(Exception e) {
            bResult = false;
        }

        return bResult;
    }



    /**
     * List View Title에 Hovering Method 설정
     * @param tvTextview ListViewItemView 의 Title Object
     * @return 하나라도 조건에 맞지않으면 false, 모두 true여야 true
     */
    public static boolean setListTitleHoveringListener(TextView tvTextview) {
        // False only for a null view or missing hover support. In that case any hover listener
        // already on the view is left in place. Nothing is caught here, so those two cases are the
        // only false results.
        boolean bResult = false;

        // 기기가 Hovering 지원을 하는지 판단.
        if (tvTextview == null || !CMModelDefine.B.USE_HOVERING(tvTextview.getContext())) {
            return bResult;
        }

        // Title TextView에 HoverListener 색상 지정
        tvTextview.setOnHoverListener(m_TitleHoverListener);

        bResult = true;
        return bResult;
    }

    /**
     * List View Subtitle에 Hovering Method 설정
     * @param tvTextview ListViewItemView 의 Title Object
     * @return 하나라도 조건에 맞지않으면 false, 모두 true여야 true
     */
    public static boolean setListTextFileSubtitleHoveringListener(TextView tvTextview) {
        // Attaches the listener that turns text black on enter and restores cm_list_item_info on
        // exit.
        boolean bResult = false;

        // 기기가 Hovering 지원을 하는지 판단.
        if (tvTextview == null || !CMModelDefine.B.USE_HOVERING(tvTextview.getContext())) {
            return bResult;
        }

        // Title TextView에 HoverListener 색상 지정
        tvTextview.setOnHoverListener(m_TextFileSubtitleHoverListener);

        bResult = true;
        return bResult;
    }

    /**
     * List View Title에 Hovering Method 설정
     * @param tvTextview ListViewItemView 의 Title Object
     * @return 하나라도 조건에 맞지않으면 false, 모두 true여야 true
     */
    public static boolean setListTextFileTitleHoveringListener(TextView tvTextview) {
        // Attaches the listener that restores te_foldername_color on exit.
        boolean bResult = false;

        // 기기가 Hovering 지원을 하는지 판단.
        if (tvTextview == null || !CMModelDefine.B.USE_HOVERING(tvTextview.getContext())) {
            return bResult;
        }

        // Title TextView에 HoverListener 색상 지정
        tvTextview.setOnHoverListener(m_TextFileTitleHoverListener);


        bResult = true;
        return bResult;
    }

    /**
     * List View Subtitle에 Hovering Method 설정
     * @param tvTextview ListViewItemView 의 Title Object
     * @return 하나라도 조건에 맞지않으면 false, 모두 true여야 true
     */
    public static boolean setListSubtitleHoveringListener(TextView tvTextview) {
        // Attaches the listener that turns text white on enter.
        boolean bResult = false;

        // 기기가 Hovering 지원을 하는지 판단.
        if (tvTextview == null || !CMModelDefine.B.USE_HOVERING(tvTextview.getContext()))
            return bResult;

        // Title TextView에 HoverListener 색상 지정
        tvTextview.setOnHoverListener(m_SubtitleHoverListener);

        bResult = true;
        return bResult;
    }

    /**
     * Text Editor 용 List View Title에 Hovering Method 설정
     * @param tvTextview ListViewItemView 의 Title Object
     * @return 하나라도 조건에 맞지않으면 false, 모두 true여야 true
     */
    public static boolean setTextEditorListTitleHoveringListener(TextView tvTextview) {

        // Attaches the listener that restores plain black on exit, so any state-dependent text
        // color on this view is lost after the first hover.
        boolean bResult = false;

        // 기기가 Hovering 지원을 하는지 판단.
        if ( tvTextview == null || !CMModelDefine.B.USE_HOVERING(tvTextview.getContext()))
            return bResult;

        // Title TextView에 HoverListener 색상 지정
        tvTextview.setOnHoverListener(m_TextEditorTitleHoverListener);

        bResult = true;
        return bResult;
    }

    //단독 hovering 
    static {
        // Runs once at class load, which happens before any static setter can execute, so the
        // setters never attach a null listener.
        m_TitleHoverListener = new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent mEvent) {
                // Disabled views, and devices where hovering is off, keep their color; the early
                // false leaves the event unconsumed.
                if(!v.isEnabled() || !CMModelDefine.B.USE_HOVERING(v.getContext())) return false;
                // Only enter and exit change color; hover move events pass through untouched. The
                // cast requires a TextView, which the setters' parameter type guarantees.
                if(mEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    ((TextView)v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
                } else if(mEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    ((TextView)v).setTextColor(v.getResources().getColorStateList(R.color.cm_list_item_name));
                }
                // Returning false lets the view's own onHoverEvent still run, so its hovered state
                // and hover popup keep working alongside the color change.
                return false;
            }
        };
    }

    static {
        m_SubtitleHoverListener = new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent mEvent) {
                // Same enabled and hover support guard as the title listener.
                if(!v.isEnabled() || !CMModelDefine.B.USE_HOVERING(v.getContext())) return false;
                if(mEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    ((TextView)v).setTextColor(v.getResources().getColor(R.color.color_white));
                } else if(mEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    ((TextView)v).setTextColor(v.getResources().getColorStateList(R.color.cm_list_item_info));
                }
                // Not consumed, for the same reason as the title listener.
                return false;
            }
        };
    }


    static {
        m_TextFileSubtitleHoverListener = new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent mEvent) {
                // Same guard as the other listeners; a disabled text file subtitle never changes
                // color.
                if(!v.isEnabled() || !CMModelDefine.B.USE_HOVERING(v.getContext())) return false;
                if(mEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    ((TextView)v).setTextColor(v.getResources().getColor(R.color.color_black));
                } else if(mEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    ((TextView)v).setTextColor(v.getResources().getColorStateList(R.color.cm_list_item_info));
                }
                return false;
            }
        };
    }


    static {
        m_TextFileTitleHoverListener = new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent mEvent) {
                // Same guard; only the exit color, te_foldername_color, differs from the title
                // listener.
                if(!v.isEnabled() || !CMModelDefine.B.USE_HOVERING(v.getContext())) return false;
                if(mEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    ((TextView)v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
                } else if(mEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    ((TextView)v).setTextColor(v.getResources().getColorStateList(R.color.te_foldername_color));
                }
                return false;
            }
        };
    }

    static {
        m_TextEditorTitleHoverListener = new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent mEvent) {
                // Tests hover support before the enabled state; both must pass, so this order
                // gives the same result as the other listeners.
                if( !CMModelDefine.B.USE_HOVERING(v.getContext()) || !v.isEnabled())
                    return false;

                if(mEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    ((TextView)v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
                } else if(mEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    ((TextView)v).setTextColor(Color.BLACK);
                }
                // Not consumed, so the view's default hover handling still follows.
                return false;
            }
        };
    }



    /**
     * The hover popup setter exists only on devices with the hovering feature, so it is reached
     * by reflection; elsewhere the view is left as it is.
     */
    private static void setHoverPopupType(View view, int type) {
        try {
            // getMethod looks up a public View method that takes an int, once per call. Where no
            // such method exists, NoSuchMethodException is caught, and exceptions thrown by the
            // invoked method are swallowed too.
            View.class.getMethod("setHoverPopupType", int.class).invoke(view, type);
        } catch (Exception e) {
        }
    }
}
