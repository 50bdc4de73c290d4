/*
 * Holds fixed public static constants and no methods: a licensee name, several product and device
 * fields left empty, a file path, a comma-separated package list and a signed byte array.
 */
package com.prinedex.tiffany.world;

public class TFLicense {
	public final static String Licensee = "licensee.example";
	public final static String BuildProduct = "";
	public final static String ExpireDate = "";
	public final static String ProductName = "";
	public final static String ProductBrand = "";
	public final static String ProductDevice = "";
	public final static String ProductModel = "";
	public final static String ProductManufacturer = "";
	public final static String Hardware = "";
	public final static String BoardPlatform = "";
	public final static String License = "/home/user/Devlopement/Project/Tiffany/TiffanyWorld/signgen/privenex.license";
	/**
	 * Entries are separated by commas with no spaces, and some end in ".*" instead of naming one
	 * package, so any code splitting this list must handle both forms.
	 */
	public final static String PackageList = "com.skt.skaf.OA00050017,com.privenex.*,co.kr.privenex.*,com.prinedex.tiffany,com.pantech.app.mybook,com.pantech.app.skybook";
	public final static byte[] Sign = { 96, 97, -96, -42, 19, -31, -78, -46, 99,
			0, 93, 23, -3, -97, -87, -126, 52, 113, 114, 81, -112, -54, -41,
			-42, 31, -46, 51, -106, 84, 47, -19, 29, 42, -35, 84, -86, -95,
			-104, -108, 6, 11, 43, 114, 44, -112, 123, 88, -34, -31, -74, -4,
			55, 97, -6, -14, -77, -19, -31, -86, 104, 123, 99, -100, -31 };
}
