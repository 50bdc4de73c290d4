// Stand-in for the 3D list library's carousel holder; the circle's geometry is not modelled.
package com.prinedex.tiffany.world;

public class TFCircularHolder extends TFSimpleHolder {
	public TFCircularHolder(float radius) {
	}
}
