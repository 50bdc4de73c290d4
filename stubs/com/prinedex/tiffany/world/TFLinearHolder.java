// Stand-in for the 3D list library's straight-line holder; the line's geometry is not modelled.
package com.prinedex.tiffany.world;

public class TFLinearHolder extends TFSimpleHolder {
	public TFLinearHolder(float length) {
	}
}
