/*
 * Runs the presentation editor screen on top of the base editor. It keeps a slide thumbnail list,
 * shown either as a portrait overlay or a landscape side panel that share one adapter, plus a
 * slide-note editor, a layout popup for adding slides, slide-show launching and S Beam sharing.
 * Edits made in the list are replayed to the engine as 1-based page calls. Thumbnail bitmaps
 * handed over by the engine's bitmap callback are stored in the adapter. Thumbnails are filled in
 * passes queued on mHandler, and each pass starts the engine from the first page still needing a
 * picture. The adapter only exists after OnLoadComplete, so its uses are guarded by instanceof
 * checks, which also reject null.
 */
package com.privenex.polarisoffice4.ppt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.ppt.dualview.ExternalDisplayManager;
import com.privenex.polarisoffice4.ppt.dualview.SlideShowExternalDisplayActivity;
import com.privenex.polarisoffice4.ppt.dualview.SlideShowSettingsAdapter;

import java.io.File;

/**
 * Also acts as the scroll listener of both slide lists, so mListScrollState holds the last state
 * reported by whichever list scrolled.
 */
public class PPTMainActivity extends EvBaseEditorActivity implements EvListener.PptEditorListener, OnScrollListener, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, E.EV_MOVE_TYPE {
    private final String LOG_CAT = "PPTMainActivity";
    private static final String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";
    private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    /**
     * Portrait slide panel, an overlay in docViewLayout. It closes on back, on an action-bar click
     * or on a tap outside it.
     */
    private View mPSlideManage = null;
    /**
     * Landscape slide panel, added as the first child of docViewLayoutLeft. While it is visible,
     * the visible thumbnails are rechecked every mUpdateDelay ms.
     */
    private View mLSlideManage = null;

    private ImageView mPSlide_manage_add = null;
    private ImageView mLSlide_manage_add = null;
    private ImageView mLSlide_manage_add2 = null;
    private ImageView mLSlide_manage_slideshow = null;
    private ListView mPSlideList = null;
    private ListView mLSlideList = null;
    /**
     * Single adapter shared by both lists. It is created in onCreateSlideList once the document
     * has loaded, so it is null before that.
     */
    private SlideDragNDropAdapter mSlideDragNDropAdapter = null;

    /**
     * Duplicate/delete popup for a slide row. Its dismiss listener nulls this field, which is how
     * the rest of the class tells whether it is open.
     */
    private PopupWindow mPopupMenu = null;
    /**
     * Slide-layout popup opened by the add button. Its own dismiss listener nulls it.
     */
    private PopupWindow mPopupLayout = null;
    private View mSlideNote = null;
    private RelativeLayout mSlideNoteLayout = null;
    private EditText mSlideNoteEditText = null;
    private TextView mSlideNoteTextView = null;

    private ExternalDisplayManager mExternalDisplayManager = null;

    /**
     * Master slide picture drawn into the layout templates. OnPptGetSlidesBitmap fills it only
     * while mbMasterSlideImage is set.
     */
    private Bitmap mMasterSlideImage = null;
    /**
     * Note text as last loaded from the engine for mPageNum. setSlideNoteString compares the edit
     * box against it to decide whether anything must be written back.
     */
    private String mSlideNoteString = null;

    /**
     * Thumbnail size in pixels, converted from dp in onCreate and passed to every ISlideObjStartEx
     * request.
     */
    private int mSlideImageWidth = 0;
    private int mSlideImageHeight = 0;
    /**
     * Offset and size of the master picture inside each layout template view, also converted from
     * dp once.
     */
    private int mMasterSlideImageLeft = 0;
    private int mMasterSlideImageTop = 0;
    private int mMasterSlideImageWidth = 0;
    private int mMasterSlideImageHeight = 0;
    /**
     * Note body heights per orientation, applied by setSlideNoteBodyHeight.
     */
    private int mSlideNoteLayoutLandScapeHeight = 0;
    private int mSlideNoteLayoutPortraitHeight = 0;
    /**
     * Last scroll state from either list. Thumbnail passes are postponed by mAddDelay while it is
     * not SCROLL_STATE_IDLE.
     */
    private int mListScrollState = 0;
    /**
     * Page whose note is in the edit box. OnDrawBitmap compares it with the engine's current page
     * to notice a page change.
     */
    private int mPageNum = 0;

    /**
     * Pointer and marker settings. They are sent to both slide-show activities and read back from
     * their result, so a choice made during one show carries over to the next.
     */
    private int mPointerColor = 0;
    private int mMarkerType = 0;
    private int mMarkerThickness = 10;
    private int mMarkerColor = 0;

    /**
     * When non-zero, these pick which output flag the external-display show receives. HDMI is
     * checked first.
     */
    private int mHDMIResolution = 0;
    private int mWIFIDisplayResolution = 0;

    public static final int MSG_UPDATE_SLIDE_NOTE = 1;
    public static final int MSG_UPDATE_SLIDE_LIST = 2;
    public static final int MSG_ADD_THUMBNAIL = 3;
    public static final int MSG_ADD_THUMBNAIL_DELAYED = 4;

    private Button duplicateBtn = null;
    private Button deleteBtn = null;
    private View mItemView = null;

    /**
     * Period in ms of the self-repeating MSG_UPDATE_SLIDE_LIST check.
     */
    public static final int mUpdateDelay = 5000;
    /**
     * Delay in ms before a postponed thumbnail pass.
     */
    public static final int mAddDelay = 100;

    /**
     * Set only around IGetMasterSlideImage in onClickAdd. While it is set, OnPptGetSlidesBitmap
     * allocates the master picture instead of a list thumbnail.
     */
    private boolean mbMasterSlideImage = false;
    /**
     * Set once a whole-list scan finds no page left to draw, which ends the chain of postponed
     * passes. Adding, duplicating or showing the list clears it so scanning resumes.
     */
    private boolean mbDrawAllThumbnail = false;
    /**
     * Records that a thumbnail arrived during a drag animation, so onEndAnimation can run the list
     * refresh that was skipped.
     */
    private boolean mbUpdateThumbnail = false;
    /**
     * True between onStartAnimation and onEndAnimation. While it is set, list refreshes triggered
     * by new thumbnails are deferred.
     */
    private boolean mbStartAnimation = false;
    /**
     * Portrait view style: true is continuous scrolling (screen mode 0), false is one slide at a
     * time (mode 1). It is toggled only in portrait.
     */
    private boolean mbContinueMode = true;
    /**
     * Set by the popup dismiss listeners so that dispatchTouchEvent swallows the next ACTION_DOWN.
     * Button handlers clear it again after dismissing the popup themselves.
     */
    private boolean mbDismissPopup = false;

    private NfcAdapter mNfcAdapter = null;
    private NfcCallback mNfcCallback = null;
    /**
     * Save state of the open file, computed when an NDEF message is built and read and reset when
     * the push completes.
     */
    private SBeamUtils.NfcTransferedFileState mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
    private boolean mSBeamEnabled = false;
    private SbeamHelper mSbeamHelper = null;
    private BroadcastReceiver mSbeamBroadcastReceiver = null;

    private AlertDialog m_SlideShowSettingsDialog = null;

    /**
     * Main-thread queue for thumbnail, list-refresh and note work. Every thumbnail sender removes
     * both pending thumbnail messages first, so at most one thumbnail pass waits in the queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages may still arrive while the activity is finishing. They are dropped so no
            // engine call is made then.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
            // Pass over the rows currently on screen.
            case MSG_ADD_THUMBNAIL:
                getVisibleSlideImage();
                break;
            // Postponed pass that moves on to the whole list once the visible rows are done.
            case MSG_ADD_THUMBNAIL_DELAYED:
                getInvisibleSlideImage();
                break;
            case MSG_UPDATE_SLIDE_LIST:
                // Re-arms itself, so the visible thumbnails are rechecked every 5000 ms until a
                // hide method removes the message.
                mHandler.removeMessages(MSG_UPDATE_SLIDE_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SLIDE_LIST, mUpdateDelay);

                getVisibleSlideImage();
                break;
            case MSG_UPDATE_SLIDE_NOTE:
                // Order matters. The edit box still holds the previous page's text, which is saved
                // under the old mPageNum before the new page's note is loaded and mPageNum is
                // updated.
                setSlideNoteString();
                getSlideNoteString();// mPageNum 갱신
                break;
            }
        }
    };

    /**
     * Bridges drag-and-drop list gestures to the engine. Adapter positions are 0-based and engine
     * pages 1-based, hence the +1 on every page passed.
     */
    private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener() {

        @Override
        public void onStartAnimation() {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onStartAnimation");
            mbStartAnimation = true;
        }

        // from is a row to select after the animation. When from is -1, no selection change is
        // made, and a thumbnail refresh held back during the animation is applied instead.
        @Override
        public void onEndAnimation(int from) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onEndAnimation");
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                if (from != -1) {
                    mSlideDragNDropAdapter.setSelectedPosition(from, true);
                    // IMovePage(6, page) is the call used wherever a row is selected, always with
                    // the 1-based page.
                    mEvInterface.IMovePage(6, from + 1);
                } else {
                    if (mbUpdateThumbnail) {
                        mSlideDragNDropAdapter.notifyDataSetChanged();
                        CMLog.d(LOG_CAT, "notifyDataSetChanged");
                    }
                }
            }
            // Both flags are reset in every case, so the next thumbnail goes straight to
            // notifyDataSetChanged.
            mbStartAnimation = false;
            mbUpdateThumbnail = false;
        }

        @Override
        public void onDrop(int from, int to) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onDrop from:" + from + ", to:" + to);
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // The adapter is reordered first, then the move is replayed in the engine one page
                // per call. Example: from 4 to 1 (page 5 to page 2) sends code 4 for pages 5, 4
                // and 3. From 1 to 4 sends code 3 for pages 2, 3 and 4. When from equals to,
                // nothing is sent.
                mSlideDragNDropAdapter.onDrop(from, to);
                if (to < from) {
                    for (int i = from + 1; i > to + 1; i--) {
                        mEvInterface.ISlideAddMove(4, i, 1);
                    }
                } else if (to > from) {
                    for (int i = from + 1; i < to + 1; i++) {
                        mEvInterface.ISlideAddMove(3, i, 1);
                    }
                }
            }
        }

        @Override
        public void onSelect(View view, int pos) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onSelect index:" + pos);
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // A tap on the row already selected opens the duplicate/delete popup, but not for
                // encrypted documents. A tap on another row only selects it and jumps the engine
                // to that page.
                if (mSlideDragNDropAdapter.getSelectedPosition() == pos) {
                    if (getIsEncryptDoc() == false)
                        onCreatePopupMenu(view, pos);
                } else {
                    mSlideDragNDropAdapter.setSelectedPosition(pos, true);
                    mEvInterface.IMovePage(6, pos + 1);
                }
            }
        }

        @Override
        public boolean onMoveNext() {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // Returns false only when the last row is already selected. Every other case,
                // including a missing adapter, returns true. Example: with 10 rows and row 3
                // selected, row 4 is selected and page 5 is opened.
                if (mSlideDragNDropAdapter.getCount() - 1 > mSlideDragNDropAdapter.getSelectedPosition()) {
                    mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() + 1, true);
                    // Both lists are moved to the new row even if one is hidden, since they share
                    // the adapter.
                    if (mPSlideList != null) {
                        mPSlideList.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                    }
                    if (mLSlideList != null) {
                        mLSlideList.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                    }

                    mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                    return true;
                } else if (mSlideDragNDropAdapter.getCount() - 1 == mSlideDragNDropAdapter.getSelectedPosition()) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean onMovePrevious() {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // Nothing moves on the first row. Unlike onMoveNext, this always returns true.
                if (mSlideDragNDropAdapter.getCount() > 0) {
                    if (mSlideDragNDropAdapter.getSelectedPosition() > 0) {
                        mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() - 1, true);

                        if (mPSlideList != null) {
                            mPSlideList.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                        }
                        if (mLSlideList != null) {
                            mLSlideList.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                        }

                        mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                    }
                }
            }

            return true;
        }

        @Override
        public void moveLast() {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // Selects the final row and opens its page. The up key on the add buttons triggers
                // it.
                mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getCount() - 1, true);

                mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
            }
        }
    };

    private View.OnClickListener mDuplicateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // onDuplicate returns the source position. The engine copies that 1-based page
                // with code 0, then jumps to whatever row the adapter selected afterwards.
                // Clearing mbDrawAllThumbnail lets the new row receive a picture.
                int selectedPosition = mSlideDragNDropAdapter.onDuplicate();
                mEvInterface.ISlideAddMove(0, selectedPosition + 1, 1);
                mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
                mbDrawAllThumbnail = false;
            }
            // dismiss() runs the listener that nulls mPopupMenu and sets mbDismissPopup. The flag
            // is cleared afterwards so the next real touch is not swallowed.
            mPopupMenu.dismiss();
            mbDismissPopup = false;
        }
    };

    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                // Same pattern with engine code 2. The adapter decides which row stays selected
                // after the removal.
                int selectedPosition = mSlideDragNDropAdapter.onDelete();
                mEvInterface.ISlideAddMove(2, selectedPosition + 1, 1);
                mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
            }
            mPopupMenu.dismiss();
            mbDismissPopup = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content view is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        LayoutInflater inflater = LayoutInflater.from(this);

        // The list gets scroll, drag and indicator wiring only when the layout really inflates a
        // SlideDragNDropListView. The same holds for the landscape list below.
        mPSlideManage = inflater.inflate(R.layout.slide_manage_portrait, null);
        mPSlide_manage_add = (ImageView) mPSlideManage.findViewById(R.id.slide_manage_add);
        mPSlide_manage_add.setOnKeyListener(mAddbuttonListner);
        mPSlideList = (ListView) mPSlideManage.findViewById(R.id.slide_manage_list);
        if (mPSlideList instanceof SlideDragNDropListView) {
            mPSlideList.setOnScrollListener(this);
            ((SlideDragNDropListView) mPSlideList).setParent(this);
            ((SlideDragNDropListView) mPSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
            ((SlideDragNDropListView) mPSlideList).setSlideIndicatorView(mPSlideManage.findViewById(R.id.slide_manage_indicator));
        }
        RelativeLayout docViewLayout = (RelativeLayout) findViewById(R.id.docViewLayout);
        docViewLayout.addView(mPSlideManage);
        RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) mPSlideManage.getLayoutParams();
        // Both panels are 124.67 dp wide and fill the parent's height.
        pLayoutParams.width = Utils.dipToPixel(this, 124.67f);
        pLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPSlideManage.setLayoutParams(pLayoutParams);

        mLSlideManage = inflater.inflate(R.layout.slide_manage_landscape, null);
        mLSlide_manage_add = (ImageView) mLSlideManage.findViewById(R.id.slide_manage_add);
        mLSlide_manage_add.setOnKeyListener(mAddbuttonListner);

        mLSlide_manage_add2 = (ImageView) mLSlideManage.findViewById(R.id.slide_manage_add2);
        mLSlide_manage_add2.setOnKeyListener(mAddbuttonListner);

        mLSlide_manage_slideshow = (ImageView) mLSlideManage.findViewById(R.id.slide_manage_slideshow);
        mLSlide_manage_slideshow.setOnKeyListener(mAddbuttonListner);

        mLSlideList = (ListView) mLSlideManage.findViewById(R.id.slide_manage_list);
        if (mLSlideList instanceof SlideDragNDropListView) {
            mLSlideList.setOnScrollListener(this);
            ((SlideDragNDropListView) mLSlideList).setParent(this);
            ((SlideDragNDropListView) mLSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
            ((SlideDragNDropListView) mLSlideList).setSlideIndicatorView(mLSlideManage.findViewById(R.id.slide_manage_indicator));
        }

        RelativeLayout docViewLayoutLeft = (RelativeLayout) findViewById(R.id.docViewLayoutLeft);
        docViewLayoutLeft.addView(mLSlideManage, 0);
        RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) mLSlideManage.getLayoutParams();
        lLayoutParams.width = Utils.dipToPixel(this, 124.67f);
        lLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLSlideManage.setLayoutParams(lLayoutParams);

        // With the landscape action bar, the side panel keeps only the second add button.
        // Otherwise it keeps the slideshow and first add buttons, and add2 is hidden.
        if (CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
            mLSlide_manage_slideshow.setVisibility(View.GONE);
            mLSlide_manage_add.setVisibility(View.GONE);
        } else {
            mLSlide_manage_add2.setVisibility(View.GONE);
        }

        mSlideNote = findViewById(R.id.slide_note);
        mSlideNoteLayout = (RelativeLayout) findViewById(R.id.slide_note_layout);
        mSlideNoteEditText = (EditText) findViewById(R.id.slide_note_edittext);
        mSlideNoteTextView = (TextView) findViewById(R.id.slide_note_text);

        // Pixel sizes are computed once here. Later orientation changes reuse them.
        mSlideImageWidth = Utils.dipToPixel(this, 94.0f);
        mSlideImageHeight = Utils.dipToPixel(this, 70.67f);
        mMasterSlideImageLeft = Utils.dipToPixel(this, 3.33f);
        mMasterSlideImageTop = Utils.dipToPixel(this, 2.67f);
        mMasterSlideImageWidth = Utils.dipToPixel(this, 82.0f);
        mMasterSlideImageHeight = Utils.dipToPixel(this, 61.33f);
        mSlideNoteLayoutLandScapeHeight = Utils.dipToPixel(this, 76.0f);
        mSlideNoteLayoutPortraitHeight = Utils.dipToPixel(this, 177.33f);

        // Pointer and marker start with the same colour resource, which is also the default when a
        // slide show returns no extras.
        mPointerColor = getResources().getColor(R.color.marker_color01);
        mMarkerColor = mPointerColor;

        // Panel setup runs before super.onCreate, and mView is used only after it returns.
        super.onCreate(savedInstanceState);

        mView.setOnCreateContextMenuListener(this);
        mView.requestFocus();
        mExternalDisplayManager = new ExternalDisplayManager(this);
        mExternalDisplayManager.registerListener();

        // On Jelly Bean and later, a helper publishes the open file's URI and republishes it
        // whenever the status bar collapses. Older versions use the NfcCallback push path instead.
        if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
            if(Utils.isJB()) {
                mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("com.android.systemui.statusbar.COLLAPSED");
                mSbeamBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if(intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
                            final Uri[] uri = new Uri[]{Uri.fromFile(new File(mstrOpenFilePath))};
                            mSbeamHelper.setBeamUris(uri, PPTMainActivity.this, context);
                        }
                    }
                };
                registerReceiver(mSbeamBroadcastReceiver, intentfilter);
            } else {
                setNfcCallback();
            }
        }
        if (Utils.isICS()) {
            HoveringManager.setHoveringButton(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The beam URI is rebuilt from mstrOpenFilePath each time the activity returns to the
        // front.
        if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
            if(Utils.isJB()) {
                final Uri[] uri = new Uri[]{Uri.fromFile(new File(mstrOpenFilePath))};
                mSbeamHelper.setBeamUris(uri, PPTMainActivity.this, getBaseContext());
            }
        }

        // The screen mode is set only while the note is hidden, because the note forces mode 1
        // itself. Portrait continuous view uses mode 0 with scrolling; every other case uses mode
        // 1 without.
        if (mSlideNote.getVisibility() == View.GONE) {
            if (mbContinueMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mEvInterface.ISetScreenMode(0);
                setScroll(true);
            } else {
                mEvInterface.ISetScreenMode(1);
                setScroll(false);
            }
        }

        // Paired with unRegisterListener in onPause.
        if(mExternalDisplayManager != null)
            mExternalDisplayManager.registerListener();
    }

    @Override
    protected void onPause() {
        if(mExternalDisplayManager != null)
            mExternalDisplayManager.unRegisterListener();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(mSbeamBroadcastReceiver != null) {
            unregisterReceiver(mSbeamBroadcastReceiver);
            mSbeamBroadcastReceiver = null;
        }

        // Drops pending thumbnail, note and refresh messages so that none of them runs after
        // teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Registers this activity in the three listener slots it implements. onActivityResult repeats
     * the same call after a slide show.
     */
    @Override
    public void setEvListener() {
        mEvInterface.ISetListener(this, this, null, this, null, null);
    }

    @Override
    public void onChangeScreen(int iConfig) {
        // An active drag and both popups are ended before the base class reacts to the new screen,
        // so none of them keeps coordinates from the old layout.
        SlideDragNDropListView listView = (SlideDragNDropListView) getVisibleSlideList();
        if (listView != null)
            listView.onStopDrag();

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mbDismissPopup = false;
        }

        if (mPopupLayout != null) {
            mPopupLayout.dismiss();
            mbDismissPopup = false;
        }

        super.onChangeScreen(iConfig);

        // Posted so the screen mode is applied after the current change has been handled, using
        // the orientation reported at that point.
        Handler mHandler1 = new Handler();
        mHandler1.post(new Runnable() {
            @Override
            public void run() {
                if (mSlideNote.getVisibility() == View.GONE) {
                    if (mbContinueMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mEvInterface.ISetScreenMode(0);
                        setScroll(true);
                    } else {
                        mEvInterface.ISetScreenMode(1);
                        setScroll(false);
                    }
                }
            }
        });

        // Config 1 hides both panels. Any other value hides the portrait overlay and shows the
        // side panel.
        if (iConfig == 1) {
            onHidePSlideManage();
            onHideLSlideManage();
        } else {
            onHidePSlideManage();
            onShowLSlideManage();
        }
    }

    @Override
    public void onLocaleChange(int locale) {
        // Resource texts are reloaded so they appear in the new language.
        mSlideNoteEditText.setHint(R.string.dm_view_slide_note);
        mSlideNoteTextView.setText(R.string.dm_view_slide_note);

        // The size is resent with the orientation code used elsewhere in this class: 1 for
        // landscape, 0 otherwise.
        int iConfig = 0;
        if (mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iConfig = 1;
        }
        mEvInterface.IChangeScreen(iConfig, mView.getWidth() + 2, mView.getHeight());

        if (Utils.isICS()) {
            HoveringManager.setHoveringButton(this);
        }

        super.onLocaleChange(locale);

        // dismiss() nulls mPopupMenu through its listener, which lets onCreatePopupMenu rebuild
        // the popup with the new strings at the last row view.
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            onCreatePopupMenu(mItemView, 0);
        }
    }

    /**
     * Forward and backward send ISetObjPos 1 and 2 for the selected object. Other items go to the
     * base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean bRet = true;
        switch (item.getItemId()) {
        case R.id.forward_contextmenu:
            mEvInterface.ISetObjPos(1);
            break;

        case R.id.backward_contextmenu:
            mEvInterface.ISetObjPos(2);
            break;

        default:
            bRet = super.onContextItemSelected(item);
            break;
        }
        return bRet;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater menuInflater = getMenuInflater();
        // The selected object's control type picks the menu: 4 and 7 get the table menu, 5, 6 and
        // 10 the image menu, 9 the line menu. Other types fall back to the base menu.
        int objType = mView.GetObjCtrlType();
        switch (objType) {
        case 4:
        case 7:
            menuInflater.inflate(R.menu.table_slide_contextmenu, menu);
            break;
        case 5:
        case 6:
        case 10:
            menuInflater.inflate(R.menu.image_slide_contextmenu, menu);
            break;
        case 9:
            menuInflater.inflate(R.menu.line_slide_contextmenu, menu);
            break;
        default:
            super.onCreateContextMenu(menu, v, menuInfo);
            break;
        }
    }

    @Override
    public void OnUndoOrRedo(boolean bUndo, int nAction, int nParam1, int nParam2) {
        // Mirrors an engine undo or redo in the list. Engine pages are 1-based, so nParam1 = 3
        // means adapter position 2. For a move, nParam2 is the target page. Only an add starts a
        // new thumbnail pass.
        if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            switch (nAction) {
            case UnRedoActionMode.UNREDO_ACTION_ADD:
                mSlideDragNDropAdapter.onInsertAtLocation(nParam1 - 1);
                ListView slideList = getVisibleSlideList();
                if (slideList != null) {
                    ((SlideDragNDropListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                    mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
                    mbDrawAllThumbnail = false;
                }
                break;
            case UnRedoActionMode.UNREDO_ACTION_DELETE:
                mSlideDragNDropAdapter.onDeleteAtLocation(nParam1 - 1);
                break;
            case UnRedoActionMode.UNREDO_ACTION_MOVE:
                mSlideDragNDropAdapter.onDrop(nParam1 - 1, nParam2 - 1);
                break;
            case UnRedoActionMode.UNREDO_ACTION_NONE:
                break;
            default:
                break;
            }
        }

        super.OnUndoOrRedo(bUndo, nAction, nParam1, nParam2);
    }

    /**
     * These engine callbacks need no action on this screen.
     */
    @Override
    public void OnPptSlidenoteStart() {

    }

    @Override
    public void OnPptSlideexInsert() {

    }

    @Override
    public void OnPptSlideMovePrev() {

    }

    @Override
    public void OnPptSlideMoveNext() {

    }

    @Override
    public void OnPptSlideDelete() {

    }

    /**
     * Supplies the buffer the engine draws a page into. A zero width or height returns null and
     * changes nothing.
     */
    @Override
    public Bitmap OnPptGetSlidesBitmap(int kind, int pageNum, int width, int height, String str) {
        Bitmap bitmap = null;
        if (width == 0 || height == 0)
            return bitmap;

        // While mbMasterSlideImage is set, the request is for the master picture. The previous
        // picture is recycled and replaced by a fresh RGB_565 bitmap.
        if (mbMasterSlideImage) {
            if (mMasterSlideImage != null) {
                mMasterSlideImage.recycle();
                mMasterSlideImage = null;
            }
            mMasterSlideImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap = mMasterSlideImage;
        }
        else if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            CMLog.d(LOG_CAT, "OnPptGetSlidesBitmap pageNum:" + pageNum);
            // Otherwise the row's existing bitmap is reused when its size matches. A bitmap of a
            // different size is recycled and a new one is created.
            bitmap = mSlideDragNDropAdapter.getItemImage(pageNum - 1);
            if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            // Any kind other than 0 is stored in the row as true.
            mSlideDragNDropAdapter.changeListItems(pageNum - 1, kind == 0 ? false : true, bitmap);
            // During a drag animation the list is not refreshed. onEndAnimation does it later.
            if (mbStartAnimation) {
                mbUpdateThumbnail = true;
            } else {
                mSlideDragNDropAdapter.notifyDataSetChanged();
                CMLog.d(LOG_CAT, "notifyDataSetChanged");
            }

            // Each delivered thumbnail queues the next pass, right away when the list is idle and
            // after 100 ms while it scrolls. This keeps rendering going until a scan finds nothing
            // left.
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            if (mListScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_ADD_THUMBNAIL_DELAYED, mAddDelay);
            }
        }

        return bitmap;
    }

    @Override
    public Bitmap OnPptGetSlidenoteBitmap(int width, int height) {
        return null;
    }

    @Override
    public void OnPptOnDrawSlidenote(int a) {
    }

    @Override
    public Bitmap OnPptSlideShowGetBitmap(int width, int height) {
        return null;
    }

    @Override
    public void OnPptSlideShowDrawBitmap() {

    }

    @Override
    public void OnDrawBitmap(int a, int b) {
        // While the note is open, a redraw on a page other than mPageNum means the page changed.
        // The handler then saves the old note and loads the new one.
        if (mSlideNote.getVisibility() == View.VISIBLE) {
            if (mPageNum != mEvInterface.IGetConfig().nCurPage) {
                mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
            }
        }
        // 페이지가 바뀐 경우 슬라이드 목록 갱신
        if (a == 61) {
            onUpdateSlideListForMovePage();
        }

        super.OnDrawBitmap(a, b);
    }

    @Override
    public void OnLoadComplete() {

        // The list is built from the engine's total page count before the base completion handling
        // runs.
        onCreateSlideList();

        super.OnLoadComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11 is the request code of both slide-show activities.
        if (requestCode == 11) {
            mEvInterface.ISetListener(this, this, null, this, null, null);

            if (data != null) {
                Bundle bundle = data.getExtras();

                // Missing extras keep the defaults: colour marker_color01, type 0, thickness 10.
                int defaultColor = getResources().getColor(R.color.marker_color01);
                mPointerColor = bundle.getInt("POINTER_COLOR", defaultColor);
                mMarkerType = bundle.getInt("MARKER_TYPE", 0);
                mMarkerThickness = bundle.getInt("MARKER_THICKNESS", 10);
                mMarkerColor = bundle.getInt("MARKER_COLOR", defaultColor);
            }

            mEvInterface.ISlideShow(mView.getWidth(), mView.getHeight(), 0, 0, 0);

            // IChangeScreen is sent twice, first with the opposite code and swapped size, then
            // with the real one. Example in landscape at 1280x720: (0, 720, 1280) then (1, 1280,
            // 720).
            int changeScreenCode = 0;
            int reversedScreenCode = 0;
            int orientation = getOrientation();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeScreenCode = 1;
            } else {
                reversedScreenCode = 1;
            }
            mEvInterface.IChangeScreen(reversedScreenCode, mView.getHeight(), mView.getWidth());
            mEvInterface.IChangeScreen(changeScreenCode, mView.getWidth(), mView.getHeight());

            // The side list is resynced with the engine's current page.
            onUpdateSlideListForMovePage();
        }
        // Request 5 returning OK brings the soft keyboard back.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
            case 5:
                ImmManager.showDisposableIme(this);
                break;
            }
        }
    }

    /**
     * The result comes back under request code 9, which only the base class's onActivityResult
     * sees.
     */
    public void onSlideLayoutActivity() {
        Intent intent = new Intent(this, SlideLayoutActivity.class);
        startActivityForResult(intent, 9);
    }

    private void onSlideShowExternalDisplayActivity() {
        Intent intent = new Intent(this, SlideShowExternalDisplayActivity.class);

        // HDMI wins when both fields are set. For a Wi-Fi display, the chosen resolution is also
        // broadcast before launch. When both are 0, neither flag is put.
        if (mHDMIResolution != 0) {
            intent.putExtra("HDMI_RESOLUTION", true);
            intent.putExtra("WIFIDISPLAY_RESOLUTION", false);
        } else if (mWIFIDisplayResolution != 0) {
            intent.putExtra("HDMI_RESOLUTION", false);
            intent.putExtra("WIFIDISPLAY_RESOLUTION", true);

            Intent resSetActionIntent = new Intent("android.intent.action.WIFI_DISPLAY_REQ");
            resSetActionIntent.putExtra("res", mExternalDisplayManager.getExternalDisplayResolution());
            sendBroadcast(resSetActionIntent);
        }

        // Display size and drawing settings go in as extras. onActivityResult reads the settings
        // back under the same keys.
        intent.putExtra("WIDTH", mExternalDisplayManager.getExternalDisplayWidth());
        intent.putExtra("HEIGHT", mExternalDisplayManager.getExternalDisplayHeight());
        intent.putExtra("POINTER_COLOR", mPointerColor);
        intent.putExtra("MARKER_TYPE", mMarkerType);
        intent.putExtra("MARKER_THICKNESS", mMarkerThickness);
        intent.putExtra("MARKER_COLOR", mMarkerColor);
        intent.putExtra("PPT_FILEPATH", mstrOpenFilePath);

        startActivityForResult(intent, 11);
    }

    private void onSlideShowActivity() {
        // The dictionary panel is closed first. The in-app show then gets the same drawing extras
        // plus the engine interface handle, and also uses request 11.
        hideDictionaryPanel();

        Intent intent = new Intent(this, SlideShowActivity.class);
        intent.putExtra("POINTER_COLOR", mPointerColor);
        intent.putExtra("MARKER_TYPE", mMarkerType);
        intent.putExtra("MARKER_THICKNESS", mMarkerThickness);
        intent.putExtra("MARKER_COLOR", mMarkerColor);
        intent.putExtra("PPT_FILEPATH", mstrOpenFilePath);
        intent.putExtra("InterfaceHandleAddress", GetInterfaceHandle());

        startActivityForResult(intent, 11);
    }

    private void onShowPSlideManage() {
        // Action-bar panels and the inline popup are closed before the overlay appears.
        if (mMainActionBar != null) {
            mMainActionBar.hidePanel();
            if (mMainActionBar.mInlinePopupMenu.isShowing()) {
                mMainActionBar.mInlinePopupMenu.dismiss();
            }
        }

        // Only a hidden overlay is refreshed and shown. Calling this while it is visible does
        // nothing.
        if (mPSlideManage.getVisibility() == View.GONE) {
            onUpdateSlideListForShow(mPSlideList);
            mPSlideManage.setVisibility(View.VISIBLE);
            mPSlideManage.requestFocus();
         }
    }

    public void onShowLSlideManage() {
        // Showing the side panel also starts the 5000 ms refresh cycle, and asks the parent to
        // relayout for the changed child.
        if (mLSlideManage.getVisibility() == View.GONE) {
            onUpdateSlideListForShow(mLSlideList);
            mHandler.removeMessages(MSG_UPDATE_SLIDE_LIST);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SLIDE_LIST, mUpdateDelay);
            mLSlideManage.setVisibility(View.VISIBLE);
            mLSlideManage.getParent().requestLayout();
        }
    }

    /**
     * Returns whether it closed anything, which onBackPressed relies on. Hiding cancels every
     * pending thumbnail and refresh message.
     */
    private boolean onHidePSlideManage() {
        if (mPSlideManage.getVisibility() == View.VISIBLE) {
            mPSlideManage.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_UPDATE_SLIDE_LIST);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            return true;
        }
        return false;
    }

    public void onHideLSlideManage() {
        if (mLSlideManage.getVisibility() == View.VISIBLE) {
            mLSlideManage.setVisibility(View.GONE);
            mLSlideManage.getParent().requestLayout();
            mHandler.removeMessages(MSG_UPDATE_SLIDE_LIST);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
        }
    }

    private void onCreateSlideList() {
        mSlideDragNDropAdapter = new SlideDragNDropAdapter(this);
        if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            // Each row is inflated from this layout.
            mSlideDragNDropAdapter.initResources(R.layout.slide_listitem, new int[] { R.id.slide_listitem, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, });

            // One empty placeholder row per page. Pictures arrive later through the thumbnail
            // passes. With zero pages, the list stays empty.
            for (int i = 0; i < mEvInterface.IGetConfig().nTotalPages; i++) {
                mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
            }

            // Only the side panel is attached here. The portrait overlay attaches the adapter when
            // it is first shown.
            if (mLSlideManage.getVisibility() == View.VISIBLE) {
                onUpdateSlideListForShow(mLSlideList);
            }
        }
    }

    /**
     * Selects the engine's current page (page 1 is row 0), passing false where row taps pass true.
     * It then starts a fresh thumbnail pass and attaches the shared adapter to the given list.
     */
    private void onUpdateSlideListForShow(ListView slideList) {
        if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            mSlideDragNDropAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage - 1, false);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
            mbDrawAllThumbnail = false;
            if (slideList instanceof SlideDragNDropListView) {
                slideList.setAdapter(mSlideDragNDropAdapter);
                ((SlideDragNDropListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * Acts only while the side panel is visible. Example: row 2 selected gives prevPage 3. If the
     * engine is on page 5, row 4 is selected and the page label is updated. A thumbnail pass
     * starts only if the engine reports page 5 as modified.
     */
    public void onUpdateSlideListForMovePage() {
        if (mLSlideManage.getVisibility() == View.VISIBLE) {
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                int prevPage = mSlideDragNDropAdapter.getSelectedPosition() + 1;
                int currPage = mEvInterface.IGetConfig().nCurPage;
                if (prevPage != currPage) {
                    mView.setPageInfoText();
                    mSlideDragNDropAdapter.setSelectedPosition(currPage - 1, true);
                    // While this flag is false, thumbnail passes only reschedule themselves, and
                    // ActivityMsgProc code 45 answers 0.
                    mSlideDragNDropAdapter.setChangedDataSet(false);
                    if (mLSlideList instanceof SlideDragNDropListView) {
                        ((SlideDragNDropListView) mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                    }
                    if (mEvInterface.IPageModified_Editor(currPage)) {
                        mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                        mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                        mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
                        mbDrawAllThumbnail = false;
                    }
                }
            }
        }
    }

    /**
     * Loads the current page's note into the edit box with the cursor at the end. It also records
     * the page and the text for setSlideNoteString.
     */
    private void getSlideNoteString() {
        mPageNum = mEvInterface.IGetConfig().nCurPage;
        mSlideNoteString = mEvInterface.IGetSlideNoteString_Editor(mPageNum);

        mSlideNoteEditText.setText(mSlideNoteString);
        mSlideNoteEditText.setSelection(mSlideNoteEditText.length());
    }

    /**
     * Writes the box back only when it differs from the loaded text, and always under mPageNum. A
     * null loaded note counts as empty, so an untouched empty box sends nothing.
     */
    private void setSlideNoteString() {
        String strSlideNote = mSlideNoteEditText.getText().toString();
        if (mSlideNoteString == null)
            mSlideNoteString = "";
        if (mSlideNoteString != null) {
            if (mSlideNoteString.compareTo(strSlideNote) != 0) {
                if (strSlideNote == null)
                    mEvInterface.ISlideNoteInput(mPageNum, "", 1);
                else
                    mEvInterface.ISlideNoteInput(mPageNum, strSlideNote, strSlideNote.length());
            }
        }
    }

    private void onShowSlideNote() {
        if (mMainActionBar != null) {
            mMainActionBar.hidePanel();
            if (mMainActionBar.mInlinePopupMenu.isShowing()) {
                mMainActionBar.mInlinePopupMenu.dismiss();
            }
        }

        // Note editing always uses mode 1 without scrolling, whatever mbContinueMode says.
        setScroll(false);
        mEvInterface.ISetScreenMode(1);

        mSlideNote.setVisibility(View.VISIBLE);
        setSlideNoteBodyHeight(getResources().getConfiguration());
        getSlideNoteString();

        // Up, down and right focus all point back to the edit box, so d-pad navigation stays
        // inside the note.
        mSlideNoteEditText.requestFocus();
        mSlideNoteEditText.setNextFocusUpId(R.id.slide_note_edittext);
        mSlideNoteEditText.setNextFocusDownId(R.id.slide_note_edittext);
        mSlideNoteEditText.setNextFocusRightId(R.id.slide_note_edittext);

        // Action mode 9 is set back to 0 in onHideSlideNote.
        mView.setActionMode(9);
    }

    /**
     * Restores the view mode before hiding, saves the note and forces the keyboard closed. Returns
     * false when the note was not open, which lets onBackPressed fall through.
     */
    private boolean onHideSlideNote() {
        if (mSlideNote.getVisibility() == View.VISIBLE) {
            if (mbContinueMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mEvInterface.ISetScreenMode(0);
                setScroll(true);
            } else {
                mEvInterface.ISetScreenMode(1);
                setScroll(false);
            }
            mSlideNote.setVisibility(View.GONE);
            setSlideNoteString();

            new ImmManager(this).hideForcedIme();

            mView.setActionMode(0);
            return true;
        }
        return false;
    }

    public boolean getContinuMode() {
        return mbContinueMode;
    }

    // 세로 화면에서 연속 보기와 한 장 보기를 전환한다.
    private void onChangeScreenMode() {
        // Landscape is left unchanged; the other mode-setting code in this class uses mode 1
        // there.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (mbContinueMode) {
                mEvInterface.ISetScreenMode(1);
                mbContinueMode = false;
                setScroll(false);
            } else {
                mEvInterface.ISetScreenMode(0);
                mbContinueMode = true;
                setScroll(true);
            }
        }
    }

    @Override
    public int getFreeDrawOptionMargin() {
        // Margin for the free-draw options: 12 dp in portrait and 147.33 dp otherwise, truncated
        // to whole pixels.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) dipToPx(12.0f);
        } else {
            return (int) dipToPx(147.33f);
        }
    }

    @Override
    public int ActivityMsgProc(int nMsgType, int nParam1, int nParam2, int nParam3, int nParam4, Object obj) {
        // Codes handled here return 1 unless stated otherwise.
        int nRet = 1;
        switch (nMsgType) {
        // Code 45 answers 0 when the adapter exists and its changed-data flag is clear. It answers
        // 1 otherwise, including before the document has loaded.
        case 45:
            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter && mSlideDragNDropAdapter.isChangedDataSet() == false)
                nRet = 0;
            break;

        case 49:
            // Outside landscape, code 49 moves focus off the document view: to the title bar in
            // free-draw mode, otherwise to the main action bar unless find/replace is active.
            if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                if (isFreeDrawMode()) {
                    mActionTitleBar.setFocus();
                    mView.requestLayout();
                    mView.clearFocus();
                } else if (!isFindReplaceMode()) {
                    if (mMainActionBar != null) {
                        mView.requestLayout();
                        mView.clearFocus();
                        mMainActionBar.setFocus(true);
                    }
                }
            }
            break;
        case 9:
            // Code 9 closes the note and the action-bar panels before the base class handles it.
            // The base's return value is dropped and 1 is returned.
            onHideSlideNote();
            if (mMainActionBar != null) {
                if (mMainActionBar.hidePanel()) {
                    getScreenView().setChangekeyboradtoPanel(true);
                }
                if (mMainActionBar.mInlinePopupMenu.isShowing()) {
                    mMainActionBar.mInlinePopupMenu.dismiss();
                }
            }
            super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, obj);
            break;
        default:
            nRet = super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, obj);
            break;
        }

        return nRet;
    }

    /**
     * Each back press closes one layer, in this order: slide popup, layout popup, portrait list,
     * slide note. Only when none is open does the base class handle the press. Because of
     * short-circuiting, a press that hides the portrait list leaves the note open.
     */
    @Override
    public void onBackPressed() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mbDismissPopup = false;
        } else if (mPopupLayout != null) {
            mPopupLayout.dismiss();
            mbDismissPopup = false;
        } else if (onHidePSlideManage() || onHideSlideNote()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickActionBar() {
        super.onClickActionBar();
        // 슬라이드 목록이나 슬라이드 노트 화면이 열려 있는 상태에서 상단 메뉴 버튼을 누를 경우, 슬라이드 목록이나 슬라이드 노트 화면을 닫습니다.
        if (mPSlideManage.getVisibility() == View.VISIBLE) {
            onHidePSlideManage();
        }
        onHideSlideNote();

    }

    @Override
    public void OnActionBarEvent(int eEventType) {
        // Any open zoom popup is hidden before the event is handled.
        if ((mMainActionBar != null) && (mMainActionBar.mPopupZoom.isShown())) {
            mMainActionBar.mPopupZoom.hide();
        }

        // 39 starts a slide show, with a choice of target when an external display is present. 40
        // opens the portrait list, 41 toggles the portrait view mode and 48 opens the note.
        switch (eEventType) {
        case 39:
            if (mExternalDisplayManager.hasExternalDisplay()) {
                showSlideShowSettingsDialog();
            } else {
                onSlideShowActivity();
            }
            break;
        case 40:
            onShowPSlideManage();
            break;
        case 41:
            onChangeScreenMode();
            break;
        case 48:
            onShowSlideNote();
            break;
        default:
            super.OnActionBarEvent(eEventType);
            break;
        }
    }

    /**
     * Only the portrait add button and the second landscape add button are switched. The other
     * landscape buttons keep their state.
     */
    @Override
    protected void setButtonEnableOnFind(boolean isEnable) {
        if (mPSlide_manage_add != null) {
            mPSlide_manage_add.setEnabled(isEnable);
        }
        if (mLSlide_manage_add2 != null) {
            mLSlide_manage_add2.setEnabled(isEnable);
        }

    }

    private void showSlideShowSettingsDialog() {
        SlideShowSettingsAdapter adapter = new SlideShowSettingsAdapter(this);

        // -1 leaves no row checked.
        int checkItemCount = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dm_slide_show);
        builder.setSingleChoiceItems(adapter, checkItemCount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 starts the on-device show; any other row starts the external-display show.
                // A single-choice click does not close the dialog by itself, hence the explicit
                // dismiss.
                if (which == 0) {
                    onSlideShowActivity();
                } else {
                    onSlideShowExternalDisplayActivity();
                }
                m_SlideShowSettingsDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cm_btn_cancel, null);
        m_SlideShowSettingsDialog = builder.create();
        // A tap outside the dialog does not close it.
        m_SlideShowSettingsDialog.setCanceledOnTouchOutside(false);
        m_SlideShowSettingsDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = false;
        // Only ACTION_DOWN is filtered, so the rest of a gesture that already started still
        // reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 팝업이 닫힌 직후의 터치는 소비한다.
            if (mbDismissPopup) {
                mbDismissPopup = false;
                return true;
            }

            // A tap outside the portrait overlay closes it and is consumed, so it does not also
            // reach the document.
            if (mPSlideManage.getVisibility() == View.VISIBLE) {
                Rect srtSlideManage = new Rect();
                mPSlideManage.getGlobalVisibleRect(srtSlideManage);
                if (srtSlideManage.contains((int) ev.getX(), (int) ev.getY()) == false) {
                    onHidePSlideManage();
                    return true;
                }
            }
        }

        bRet = super.dispatchTouchEvent(ev);

        return bRet;
    }

    /**
     * When scrolling stops, a pass over the visible rows starts at once.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        CMLog.d(LOG_CAT, "onScrollStateChanged scrollState:" + scrollState);
        mListScrollState = scrollState;
        if (mListScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The portrait overlay wins if both panels are visible. Returns null when neither is shown or
     * the list is a plain ListView. Callers cast the result to SlideDragNDropListView.
     */
    private ListView getVisibleSlideList() {
        ListView listView = null;

        if (mPSlideManage.getVisibility() == View.VISIBLE && mPSlideList instanceof SlideDragNDropListView) {
            listView = mPSlideList;
        } else if (mLSlideManage.getVisibility() == View.VISIBLE && mLSlideList instanceof SlideDragNDropListView) {
            listView = mLSlideList;
        }

        return listView;
    }

    /**
     * The result is a 1-based page number, not a count. It is the first row, over the whole list,
     * that has no picture or whose page the engine reports as modified; 0 means none. Example:
     * rows 0 and 1 drawn, row 2 empty gives 3.
     */
    private int getHaveToDrawingPageCount() {
        int nHaveToDrawPage = 0;

        SlideDragNDropListView listView = (SlideDragNDropListView) getVisibleSlideList();
        if (listView != null) {
            for (int i = 0; i < listView.getCount(); i++) {
                SlideDragNDropListItem itemChild = (SlideDragNDropListItem) listView.getItemAtPosition(i);
                if (itemChild != null) {
                    if (!itemChild.getExistImage() || mEvInterface.IPageModified_Editor(i + 1)) {
                        nHaveToDrawPage = i + 1;
                        break;
                    }
                }
            }
        }

        return nHaveToDrawPage;
    }

    /**
     * Same search limited to the rows on screen, so visible thumbnails are drawn before the rest.
     */
    private int getHaveToDrawingPageCountInViewRect() {
        int nHaveToDrawPage = 0;

        SlideDragNDropListView listView = (SlideDragNDropListView) getVisibleSlideList();
        if (listView != null) {
            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                SlideDragNDropListItem itemChild = (SlideDragNDropListItem) listView.getItemAtPosition(i);
                if (itemChild != null && mEvInterface != null) {
                    if (!itemChild.getExistImage() || mEvInterface.IPageModified_Editor(i + 1)) {
                        nHaveToDrawPage = i + 1;
                        break;
                    }
                }
            }
        }
        return nHaveToDrawPage;
    }

    /**
     * With the adapter's changed-data flag set, this starts the engine at the first visible page
     * in need. If none is visible and the list is not known to be complete, a whole-list pass
     * follows after 100 ms. With the flag clear, it retries this pass every 100 ms.
     */
    private void getVisibleSlideImage() {
        if (mSlideDragNDropAdapter != null) {
            if (mSlideDragNDropAdapter.isChangedDataSet()) {
                int nHaveToDrawPage = getHaveToDrawingPageCountInViewRect();
                if (nHaveToDrawPage > 0) {
                    mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, nHaveToDrawPage);
                } else if (!mbDrawAllThumbnail) {
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                    mHandler.sendEmptyMessageDelayed(MSG_ADD_THUMBNAIL_DELAYED, mAddDelay);
                }
            } else {
                mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                mHandler.sendEmptyMessageDelayed(MSG_ADD_THUMBNAIL, mAddDelay);
            }
        }
    }

    /**
     * Visible rows are searched first, then the whole list. Finding nothing sets
     * mbDrawAllThumbnail, which stops the chain. While the list scrolls, or while the changed-data
     * flag is clear, the pass retries after 100 ms.
     */
    private void getInvisibleSlideImage() {
        if (mSlideDragNDropAdapter.isChangedDataSet()) {
            int nHaveToDrawPage = getHaveToDrawingPageCountInViewRect();
            if (nHaveToDrawPage == 0) {
                nHaveToDrawPage = getHaveToDrawingPageCount();
            }
            if (nHaveToDrawPage > 0) {
                if (mListScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, nHaveToDrawPage);
                } else {
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL);
                    mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
                    mHandler.sendEmptyMessageDelayed(MSG_ADD_THUMBNAIL_DELAYED, mAddDelay);
                }
            } else {
                mbDrawAllThumbnail = true;
            }
        } else {
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            mHandler.sendEmptyMessageDelayed(MSG_ADD_THUMBNAIL_DELAYED, mAddDelay);
        }
    }

    public void onCreatePopupMenu(View view, int pos) {
        // The row view is kept even when no popup is made, so onLocaleChange can rebuild the popup
        // at the same place.
        mItemView = view;
        // One menu at a time: nothing happens while mPopupMenu is set.
        if (view != null && mPopupMenu == null && mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            LinearLayout menuLayout = new LinearLayout(this);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            menuLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menuLayout.setGravity(Gravity.TOP | Gravity.LEFT);

            if (!CMModelDefine.B.USE_BUBBLE_POPUP()) {
                menuLayout.setBackgroundResource(R.drawable.popuptoast_bg);
            } else {
                menuLayout.setBackgroundResource(R.drawable.popuptoast_bg_down_left);
            }

            int btnMinWidth = Utils.dipToPixel(this, 58.0f);
            int btnHeight = Utils.dipToPixel(this, 35.33f);
            int btnPadding = Utils.dipToPixel(this, 8.0f);

            duplicateBtn = new Button(this);
            ViewGroup.LayoutParams duplicateLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
            duplicateBtn.setLayoutParams(duplicateLayout);
            duplicateBtn.setMinWidth(btnMinWidth);
            duplicateBtn.setText(R.string.dm_duplicate_slide);
            duplicateBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            duplicateBtn.setTextColor(getResources().getColorStateList(R.color.popuptoast_btn_text));
            duplicateBtn.setOnClickListener(mDuplicateClickListener);
            menuLayout.addView(duplicateBtn);
            // With a single slide, only Duplicate is offered, using the stand-alone background.
            // Otherwise a divider and a Delete button follow.
            if (mSlideDragNDropAdapter.getCount() == 1) {
                duplicateBtn.setBackgroundResource(R.drawable.popuptoast_selected_sel);
                duplicateBtn.setPadding(btnPadding, 0, btnPadding, 0);
            } else {
                duplicateBtn.setBackgroundResource(R.drawable.popuptoast_left_selected_sel);
                duplicateBtn.setPadding(btnPadding, 0, btnPadding, 0);

                ImageView line = new ImageView(this);
                line.setBackgroundResource(R.drawable.popuptoast_line);
                menuLayout.addView(line);

                deleteBtn = new Button(this);
                ViewGroup.LayoutParams deleteLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
                deleteBtn.setLayoutParams(deleteLayout);
                deleteBtn.setMinWidth(btnMinWidth);
                deleteBtn.setText(R.string.dm_slide_delete);
                deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                deleteBtn.setTextColor(getResources().getColorStateList(R.color.popuptoast_btn_text));
                deleteBtn.setBackgroundResource(R.drawable.popuptoast_right_selected_sel);
                deleteBtn.setPadding(btnPadding, 0, btnPadding, 0);
                deleteBtn.setOnClickListener(mDeleteClickListener);
                menuLayout.addView(deleteBtn);
            }

            // The layout is measured without constraints so the popup can be sized to its content.
            menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mPopupMenu = new PopupWindow(menuLayout, menuLayout.getMeasuredWidth(), menuLayout.getMeasuredHeight());
            // An empty background drawable is set so that outside touches can dismiss the popup.
            mPopupMenu.setBackgroundDrawable(new BitmapDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupMenu = null;
                    mbDismissPopup = true;
                }
            });

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int[] coords = new int[2];
            view.getLocationOnScreen(coords);
            // The menu goes below the row unless it would pass the display bottom; then it goes
            // above. Example: display 1280 px, menu 100 px, row top 1150 and 100 px high gives
            // 1250 > 1180, so the menu is placed at y 1050.
            if (coords[1] + view.getHeight() > display.getHeight() - menuLayout.getMeasuredHeight()) {
                if (!CMModelDefine.B.USE_BUBBLE_POPUP()) {
                    menuLayout.setBackgroundResource(R.drawable.popuptoast_bg);
                } else {
                    menuLayout.setBackgroundResource(R.drawable.popuptoast_bg_up_left);
                }
                mPopupMenu.showAtLocation(menuLayout, Gravity.TOP | Gravity.LEFT, 1, coords[1] - menuLayout.getMeasuredHeight());
            } else {
                mPopupMenu.showAtLocation(menuLayout, Gravity.TOP | Gravity.LEFT, 1, coords[1] + view.getHeight());
            }
        }
    }

    public void onClickSlideShow(View v) {
    }

    /**
     * Called by the escape key. It sets the swallow flag, as a touch dismissal would.
     */
    private void closeAddPopup() {
        if (mPopupLayout != null && mPopupLayout.isShowing()) {
            mPopupLayout.dismiss();
            mPopupLayout = null;
            mbDismissPopup = true;
        }
    }

    /**
     * Toggles the layout popup, so a second press closes it. Encrypted documents get a notice
     * instead of the popup.
     */
    public void onClickAdd(View v) {

        if (mPopupLayout != null && mPopupLayout.isShowing()) {
            mPopupLayout.dismiss();
            mPopupLayout = null;
            mbDismissPopup = true;
        } else if (mPopupLayout == null) {

            if (getIsEncryptDoc()) {
                Toast.makeText(getApplicationContext(), getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
                return;
            }
            ImmManager.hideDisposableIme(this);

            if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View menuLayout = null;

                int orientation = getOrientation();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    menuLayout = inflater.inflate(R.layout.slide_layout_popup_landscape, null);
                    mPopupLayout = new PopupWindow(menuLayout, Utils.dipToPixel(this, 391.33f), Utils.dipToPixel(this, 170.0f));
                } else {
                    menuLayout = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
                    mPopupLayout = new PopupWindow(menuLayout, Utils.dipToPixel(this, 209.33f), Utils.dipToPixel(this, 320.67f));
                }

                // The flag diverts the engine's bitmap request into mMasterSlideImage. It is
                // cleared right afterwards so later requests fill the list again. The templates
                // receive a master image only when one exists.
                mbMasterSlideImage = true;
                mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);

                if (mMasterSlideImage != null) {
                    SlideLayoutImageView template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template01);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template02);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template03);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template04);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template05);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template06);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template07);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                    template = (SlideLayoutImageView) menuLayout.findViewById(R.id.slide_layout_template08);
                    template.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
                }
                mbMasterSlideImage = false;

                mPopupLayout.setBackgroundDrawable(new BitmapDrawable());
                mPopupLayout.setFocusable(true);
                mPopupLayout.setTouchable(true);
                mPopupLayout.setOutsideTouchable(true);
                mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPopupLayout = null;
                        mbDismissPopup = true;
                    }
                });
                // Anchored at the bottom left, 32 dp up. It is inset 34.67 dp from the left in
                // landscape and 3.33 dp in portrait.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mPopupLayout.showAtLocation(menuLayout, Gravity.LEFT | Gravity.BOTTOM, Utils.dipToPixel(this, 34.67f), Utils.dipToPixel(this, 32.0f));
                } else {
                    mPopupLayout.showAtLocation(menuLayout, Gravity.LEFT | Gravity.BOTTOM, Utils.dipToPixel(this, 3.33f), Utils.dipToPixel(this, 32.0f));
                }
            }
        }
    }

    /**
     * Template views 01 to 08 map to layout types 1 to 8; any other id falls back to 1. The engine
     * adds the slide with code 1, the adapter inserts a row, and a thumbnail pass starts.
     */
    public void onClickLayout(View view) {
        int templaeType = 1;
        int viewId = view.getId();
        switch (viewId) {
        case R.id.slide_layout_template01:
            templaeType = 1;
            break;
        case R.id.slide_layout_template02:
            templaeType = 2;
            break;
        case R.id.slide_layout_template03:
            templaeType = 3;
            break;
        case R.id.slide_layout_template04:
            templaeType = 4;
            break;
        case R.id.slide_layout_template05:
            templaeType = 5;
            break;
        case R.id.slide_layout_template06:
            templaeType = 6;
            break;
        case R.id.slide_layout_template07:
            templaeType = 7;
            break;
        case R.id.slide_layout_template08:
            templaeType = 8;
            break;
        default:
            templaeType = 1;
            break;
        }

        mEvInterface.ISlideAddMove(1, 0, templaeType);
        if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
            mSlideDragNDropAdapter.onInsert();
            mHandler.removeMessages(MSG_ADD_THUMBNAIL);
            mHandler.removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
            mHandler.sendEmptyMessage(MSG_ADD_THUMBNAIL);
            mbDrawAllThumbnail = false;

            ListView slideList = getVisibleSlideList();
            if (slideList != null) {
                ((SlideDragNDropListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
            }
        }

        // The dismiss listener nulls mPopupLayout. The swallow flag is then cleared so the next
        // touch is handled normally.
        mPopupLayout.dismiss();
        mbDismissPopup = false;
    }

    public SlideDragNDropAdapter getSlideDragNDropAdapter() {
        return mSlideDragNDropAdapter;
    }

    /**
     * Used only before Jelly Bean. Without an NFC adapter nothing is registered. One object serves
     * both the message callback and the completion callback.
     */
    private void setNfcCallback() {
        if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

            if (mNfcAdapter != null) {
                mNfcCallback = new NfcCallback();
                mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
                mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
            }
        }
    }

    /**
     * Only the note body height depends on orientation. It is adjusted here while the note is
     * showing; onShowSlideNote sets it when the note opens.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mSlideNote.getVisibility() == View.VISIBLE) {
            setSlideNoteBodyHeight(newConfig);
        }
    }

    /**
     * With the landscape action bar in landscape, the side panel is shown exactly when the edit
     * panel is hidden. Other cases are left unchanged.
     */
    public void onLayoutChange() {
        int orientation = getOrientation();
        if (CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && mMainActionBar.mPanelEditMain != null) {
                if (mMainActionBar.mPanelEditMain.isShown())
                    onHideLSlideManage();
                else
                    onShowLSlideManage();
            }
        }
    }

    /**
     * createNdefMessage works out the file state and the record to send. onNdefPushComplete acts
     * on that state and then resets it.
     */
    private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
        @Override
        public NdefMessage createNdefMessage(NfcEvent event) {
            // The message stays null unless S Beam is enabled in the build and supported by the
            // device.
            NdefMessage result = null;
            if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
                boolean isSBeamSupportedDevice = SBeamUtils.isSBeamSupportedDevice(PPTMainActivity.this);
                if (isSBeamSupportedDevice) {
                    mSBeamEnabled = SBeamUtils.isSBeamEnabled(PPTMainActivity.this);
                    // A file that exists on disk counts as fully saved only if the engine reports
                    // no unsaved edits. An empty or missing path counts as not saved.
                    if (!TextUtils.isEmpty(mstrOpenFilePath) && FileManager.isExist(mstrOpenFilePath)) {
                        mNfcFileState = mEvInterface.IDocumentModified_Editor() ? SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED : SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
                    } else {
                        mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
                    }

                    NdefRecord sBeamDirectShareRecord = SBeamUtils.createSBeamNdefRecord(PPTMainActivity.this, new String[] { mstrOpenFilePath });
                    String message = new String(sBeamDirectShareRecord.getPayload());

                    // Error records replace the share record in priority order: S Beam off, then
                    // empty payload, then file not fully saved.
                    if (!mSBeamEnabled) {
                        sBeamDirectShareRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
                    } else if (message.equals("")) {
                        sBeamDirectShareRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
                    } else if (mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
                        sBeamDirectShareRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
                    }

                    result = SBeamUtils.createSBeamNdefMessage(sBeamDirectShareRecord);
                }
            }

            return result;
        }

        @Override
        public void onNdefPushComplete(NfcEvent event) {
            // Sharing starts only when S Beam is on and the file is fully saved; otherwise a popup
            // gives the reason. The state goes back to none after every push on a supported
            // device.
            if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
                boolean isSBeamSupportedDevice = SBeamUtils.isSBeamSupportedDevice(PPTMainActivity.this);
                if (isSBeamSupportedDevice) {
                    if (mSBeamEnabled && mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
                        SBeamUtils.startSBeamDirectShareService(PPTMainActivity.this);
                    } else if (!mSBeamEnabled) {
                        SBeamUtils.startSBeamPopupActivity(PPTMainActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
                    } else if (mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
                        SBeamUtils.startSBeamPopupActivity(PPTMainActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
                    }
                    mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
                }
            }
        }
    }

    /**
     * Portrait gets 177.33 dp and any other orientation 76 dp, set as LinearLayout params.
     */
    private void setSlideNoteBodyHeight(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSlideNoteLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSlideNoteLayoutPortraitHeight));
        } else {
            mSlideNoteLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSlideNoteLayoutLandScapeHeight));
        }
    }

    /**
     * Action codes OnUndoOrRedo receives as nAction.
     */
    public class UnRedoActionMode {
        public static final int UNREDO_ACTION_NONE = 0;
        public static final int UNREDO_ACTION_ADD = 1;
        public static final int UNREDO_ACTION_DELETE = 2;
        public static final int UNREDO_ACTION_MOVE = 3;
    }

    /**
     * Moves the selection one slide using the drag listener's own logic, so both lists and the
     * engine page stay in step. The return values are ignored.
     */
    public void updateVisibleSlideList(boolean bMoveNext) {
        if (mSlideDragNDropListener != null) {
            if (bMoveNext) {
                mSlideDragNDropListener.onMoveNext();
            } else {
                mSlideDragNDropListener.onMovePrevious();
            }
        }
    }

    /**
     * Attached to the add and slideshow buttons of both panels. On non-up key events, up selects
     * the last slide and escape closes the layout popup. Those two and enter return false so
     * normal handling continues; any other key is consumed. Key-up events are never consumed.
     */
    View.OnKeyListener mAddbuttonListner = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP)
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    mSlideDragNDropListener.moveLast();
                    return false;
                case KeyEvent.KEYCODE_ESCAPE:
                    closeAddPopup();
                    return false;
                case KeyEvent.KEYCODE_ENTER:
                    return false;
                default:
                    return true;
                }
            return false;
        }
    };

}
