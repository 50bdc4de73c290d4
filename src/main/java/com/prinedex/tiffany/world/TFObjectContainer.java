/*
 * Wraps a single TFObject and keeps a two-way link, so the object's wrapper always points back to
 * whichever container currently holds it.
 */
package com.prinedex.tiffany.world;

import java.util.Comparator;

public class TFObjectContainer implements Cloneable{

	/**
	 * Sorts ascending by matrix element 14; e.g. values 2.0 and 5.0 give -3, returned as -1.
	 */
	static final Comparator<TFObjectContainer> compareAxisZ = new Comparator<TFObjectContainer>() {
		@Override
		public int compare(TFObjectContainer obj1, TFObjectContainer obj2) {
			// Mapping only the sign avoids truncating small gaps such as 0.3 to zero.
			float rst = obj1.getObject().mMatrix[14] - obj2.getObject().mMatrix[14];
			if (rst > 0)
				return 1;
			else if (rst == 0)
				return 0;
			return -1;
		}
	};
	
	private TFObject mObject = null;
	
	public TFObjectContainer() {
		mObject = null;
	}

	public TFObjectContainer(TFObject object) {
		setObject(object);
	}

	@Override
	public Object clone() {
		TFObjectContainer oc;
		try {
			// The shallow copy still shares mObject, so it is replaced below.
			oc = (TFObjectContainer)super.clone();
			
			if (mObject != null) {
				oc.mObject = (TFObject)mObject.clone();
				// Points the copied object back to the new container rather than the original.
				oc.mObject.setWrapperObject(oc);
			} else {
				oc.mObject = null;
			}
					
			return oc;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public TFObject getObject() {
		return mObject;
	}
	
	public void setObject(TFObject object) {
		if (object != null) {
			// Re-setting the same object skips the unlink and simply re-links it.
			if (mObject != null && mObject != object) {
				mObject.setWrapperObject(null);
			}
			mObject = object;
			mObject.setWrapperObject(this);
		} else {
			// A null argument empties the container.
			clearObject();
		}
	}
	
	public void clearObject() {
		if (mObject != null) {
			mObject.setWrapperObject(null);
			mObject = null;
		}
	}
}
