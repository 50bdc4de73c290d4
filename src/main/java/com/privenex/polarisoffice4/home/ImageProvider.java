/*
 * Supplies bitmaps as carousel content. The constructor adds each bitmap of the given list, and a
 * null list leaves the provider empty. applyContent puts the bitmap at an index into a model's
 * image slot 0 and recycles it once the model accepts it.
 */
package com.privenex.polarisoffice4.home;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.TFContentProvider;
import com.prinedex.tiffany.world.TFModel;
import com.prinedex.tiffany.world.TFObject;

import java.util.ArrayList;

public class ImageProvider extends TFContentProvider<Bitmap> {

	
	public ImageProvider(ArrayList<Bitmap> a_oArrayList)
	{
		if (a_oArrayList != null) 
		{
			for (int i = 0; i < a_oArrayList.size(); i++) 
			{
				Bitmap oItem = a_oArrayList.get(i);
				addItem( oItem);
			}
		}
	}
	
	@Override
	protected void applyContent(TFObject a_oTFObject, int a_nIndex) {
		
		Bitmap oFrontBitmap = getItem(a_nIndex);
		if (oFrontBitmap != null)
		{
			// only the front image is sent to the engine
			if( ((TFModel)a_oTFObject).setImageResource(0, oFrontBitmap) )
			{
				oFrontBitmap.recycle();
			}
		}
	}
}
