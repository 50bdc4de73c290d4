package com.privenex.filemanager.porting;

import android.content.Context;
import android.content.Intent;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;

/**
 * Questions about DRM-protected (OMA DRM) files, answered by the platform's DRM framework.
 * Content types: 0 other, 1 image, 2 audio, 3 video.
 */
public class DRM
{
	private static final String[] DRM_EXT = { "dcf", "dm", "odf", "o4a", "o4v" };
	private static DRM s_oInstance = null;

	private DrmManagerClient m_oClient = null;
	private String m_strPath = null;	// file of the last isDRM call, which the other questions are about

	public static synchronized DRM getInstance()
	{
		if (s_oInstance == null)
			s_oInstance = new DRM();
		return s_oInstance;
	}

	public static boolean isDRMExt(String strExt)
	{
		if (strExt == null)
			return false;
		for (String ext : DRM_EXT)
			if (ext.equalsIgnoreCase(strExt))
				return true;
		return false;
	}

	// 1 when the file is DRM content that the device's DRM framework handles, else 0.
	public int isDRM(String strPath, Context context)
	{
		m_strPath = strPath;
		int idx = strPath.lastIndexOf('.');
		if (idx < 0 || !isDRMExt(strPath.substring(idx + 1)))
			return 0;
		if (m_oClient == null)
			m_oClient = new DrmManagerClient(context.getApplicationContext());
		return m_oClient.canHandle(strPath, null) ? 1 : 0;
	}

	// The lock icon is shown while the file has no valid rights.
	public boolean isIconVisible(String strPath)
	{
		return m_oClient == null || m_oClient.checkRightsStatus(strPath) != DrmStore.RightsStatus.RIGHTS_VALID;
	}

	// Whether the last checked file may be passed on to another device or app.
	public boolean isActionSupported()
	{
		return m_oClient != null && m_strPath != null
				&& m_oClient.checkRightsStatus(m_strPath, DrmStore.Action.TRANSFER) == DrmStore.RightsStatus.RIGHTS_VALID;
	}

	public int getContentType(String strPath)
	{
		String mime = m_oClient == null ? null : m_oClient.getOriginalMimeType(strPath);
		if (mime == null)
			return 0;
		if (mime.startsWith("image/"))
			return 1;
		if (mime.startsWith("audio/"))
			return 2;
		if (mime.startsWith("video/"))
			return 3;
		return 0;
	}

	// 1 when the last checked file may still be used for its content type, 0 when its rights expired.
	public int getDrmContentJudge(int nContentType)
	{
		int nAction = nContentType == 1 ? DrmStore.Action.DISPLAY : (nContentType == 2 || nContentType == 3) ? DrmStore.Action.PLAY : DrmStore.Action.DEFAULT;
		return m_oClient != null && m_strPath != null
				&& m_oClient.checkRightsStatus(m_strPath, nAction) == DrmStore.RightsStatus.RIGHTS_VALID ? 1 : 0;
	}

	// Intent category for opening the content: media content opens in a default viewer.
	public String getContentCategory(int nContentType)
	{
		return nContentType == 0 ? null : Intent.CATEGORY_DEFAULT;
	}
}
