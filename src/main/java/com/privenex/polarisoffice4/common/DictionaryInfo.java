package com.privenex.polarisoffice4.common;

/**
 * One dictionary the dictionary service offers: its name, its type code and its position in the
 * list the user picks from.
 */
public class DictionaryInfo
{
	public String dicName;
	public int dicType;
	public int index;
}
