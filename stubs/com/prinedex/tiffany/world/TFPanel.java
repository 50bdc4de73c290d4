// Stand-in for the 3D list library's flat panel model: created in a holder, it takes the next
// slot there. Face settings only concern drawing, which the stand-in does not do.
package com.prinedex.tiffany.world;

public class TFPanel extends TFModel {
	public TFPanel(TFHolder holder, float width, float height) {
		holder.addModel(this, holder.getSlotCount());
	}

	public void setFaceFront(boolean front) {
		// drawing only
	}

	public void setBackFaceVisibility(boolean visible) {
		// drawing only
	}
}
