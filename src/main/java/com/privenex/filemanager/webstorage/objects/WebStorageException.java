package com.privenex.filemanager.webstorage.objects;

/**
 * A failed web storage request. The message, when set, is a WSMessage.Response code as text
 * (for example "4004" for a timeout).
 */
public class WebStorageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebStorageException() {
		super();
	}

	public WebStorageException(String message) {
		super(message);
	}

	public WebStorageException(Throwable cause) {
		super(cause);
	}
}
