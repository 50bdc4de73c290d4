package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.io.InputStream;

/**
 * Picks a picture from the gallery and puts it in the document through the engine. "type" 4
 * inserts it; 3 (replace) and 5 (fill a blank picture frame) put it in place of the selected
 * picture.
 */
public class InsertImageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			Bitmap bitmap = null;
			try
			{
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(), R.string.string_err_image_insert_fail, Toast.LENGTH_SHORT).show();
			}
			if (bitmap != null)
				EvInterface.getInterface().IImageInsert(null, bitmap, 0, 0, getIntent().getIntExtra("type", 4) != 4);
		}
		finish();
	}
}
