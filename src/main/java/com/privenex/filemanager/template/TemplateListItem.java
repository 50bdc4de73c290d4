package com.privenex.filemanager.template;

/** A template: the folder it is in and its file name. */
public class TemplateListItem
{
	public String	path;
	public String	name;

	public TemplateListItem( String path, String name )
	{
		this.path = path;
		this.name = name;
	}
}
