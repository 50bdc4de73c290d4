/*
 * Shows eight slide-layout thumbnails and reports the one the user taps. When started with INTCMD
 * 1 (a new document), the choice is passed on to PPTMainActivity together with the file name.
 * Otherwise the activity registers as the engine's PPT editor listener, asks for the master slide
 * image, and returns the choice to the caller as an activity result. The bitmap created in
 * OnPptGetSlidesBitmap is laid behind every thumbnail. The content view is rebuilt from onCreate
 * and on each screen change, using the landscape or portrait layout to match the current
 * orientation.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;

public class SlideLayoutActivity extends BaseActivity implements EvListener.PptEditorListener, E.EV_SLIDE_TEMPLATE_TYPE {
	private EvInterface mEvInterface = null;
	
	/**
	 * Created once, by OnPptGetSlidesBitmap, at the size the engine requests; it stays null for
	 * new documents, so their thumbnails show no master image.
	 */
	private Bitmap mMasterSlideImage = null;
	/**
	 * Set only when launched with INTCMD 1; onClick uses it to choose between starting the editor
	 * and returning a result.
	 */
	private boolean mbNewDocument = false;
	
	/**
	 * Position and size of the master image inside each thumbnail, converted from dip in onCreate
	 * so they scale with screen density.
	 */
	private int mLeft;
	private int mTop;
	private int mWidth;
	private int mHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEvInterface = EvInterface.getInterface();
		
		mLeft = Utils.dipToPixel(this, 5.33f);
		mTop = Utils.dipToPixel(this, 4f);
		mWidth = Utils.dipToPixel(this, 123.33f);
		mHeight = Utils.dipToPixel(this, 92f);
		
		// The -1 default sends a launch without an INTCMD extra down the existing-document path.
		if(getIntent().getIntExtra("INTCMD",-1) == 1)
		{
			mbNewDocument = true;
		}
		else
		{
			// The listener slot filled here is the one whose OnPptGetSlidesBitmap supplies the
			// bitmap for this request, sized mWidth by mHeight.
			mEvInterface.ISetListener(null, null, null, this, null, null);
			mEvInterface.IGetMasterSlideImage(mWidth, mHeight);	
		}

		onLayoutChange();
	}
	
	/**
	 * Re-inflates the whole content view, so the title bar and master images must be set again on
	 * the new views each time it runs.
	 */
	private void onLayoutChange() {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				setContentView(R.layout.slide_layout_landscape);
		else	
				setContentView(R.layout.slide_layout_portrait);
		
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_slide_layout);
		mActionTitleBar.show();



 		// Skipped while no master bitmap exists; all eight views share the same bitmap object.
 		if(mMasterSlideImage != null) {
 			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template01) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template02) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template03) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template04) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template05) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template06) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template07) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			( (SlideLayoutImageView) findViewById(R.id.slide_layout_template08) ).setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);	
 		}
	}
	
	@Override
	public void onLocaleChange( int nLocale ) {
		
	}

	@Override
	public void onChangeScreen(int nType) {
		// The layout is rebuilt before the base class handles the change.
		onLayoutChange();
		super.onChangeScreen(nType);
	}
	
	//------------------------------------------------------------------------------
	// UI
	//------------------------------------------------------------------------------

	public void onClick( View v ) {
		
		int TemplateType;
		
		// Maps the eight thumbnail ids to layout numbers 1 to 8, so template05 gives 5; any other
		// view falls back to 1.
		switch( v.getId() ) {
		case R.id.slide_layout_template01: TemplateType = 1; 		break;
		case R.id.slide_layout_template02: TemplateType = 2; 		break;
		case R.id.slide_layout_template03: TemplateType = 3; 		break;
		case R.id.slide_layout_template04: TemplateType = 4; 		break;
		case R.id.slide_layout_template05: TemplateType = 5; 		break;
		case R.id.slide_layout_template06: TemplateType = 6; 		break;
		case R.id.slide_layout_template07: TemplateType = 7; 		break;
		case R.id.slide_layout_template08: TemplateType = 8; 		break;
		default:				TemplateType = 1;								break;
		}
		
		// New document: open the editor with the chosen layout under key_ppt_template, forward the
		// file name unchanged and suppress the transition animation.
		if( mbNewDocument )
		{
			Intent intent = new Intent(this, PPTMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(0x04000000);
			intent.putExtra("INTCMD", 1);
			intent.putExtra("key_filename", getIntent().getStringExtra("key_filename"));
			intent.putExtra("key_ppt_template", TemplateType);
			
			startActivity(intent);
	        
	        overridePendingTransition(0,0);
		}
		else
		{
			// The launching intent is reused as the result data, so its original extras go back to
			// the caller along with TEMPLATE_TYPE.
			Intent intent = getIntent();
			
			intent.putExtra( "TEMPLATE_TYPE", TemplateType );
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapIamge, int nPageNum, int w, int h, String strSlideTitle) 
	{
		// Hands out a bitmap only on the first call with a non-zero size; later calls, and calls
		// where w or h is 0, get null. RGB_565 takes 2 bytes per pixel, so 200 by 150 uses 60,000
		// bytes.
		if(mMasterSlideImage == null && w != 0 && h != 0)
		{
			mMasterSlideImage = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			return mMasterSlideImage;
		}
		
		return null;
	}

	/**
	 * The remaining editor callbacks are not used by this screen: they do nothing or return null.
	 */
	@Override public void OnPptSlidenoteStart() {}
	@Override public void OnPptSlideexInsert() {}
	@Override public void OnPptSlideMovePrev() {}
	@Override public void OnPptSlideMoveNext() {}
	@Override public void OnPptSlideDelete() {}
	@Override public Bitmap OnPptGetSlidenoteBitmap(int w, int h) { return null; }
	@Override public void OnPptOnDrawSlidenote(int pageNum) {}
	@Override public Bitmap OnPptSlideShowGetBitmap(int w, int h) { return null; }
	@Override public void OnPptSlideShowDrawBitmap() {}

}
