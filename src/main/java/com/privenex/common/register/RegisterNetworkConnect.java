package com.privenex.common.register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the user registration server: a reachability check, and the registration request that
 * sends the user's data as query parameters and reads back the server's result code.
 */
public class RegisterNetworkConnect
{
	/** Result when the server gives no answer. */
	private static final int RESULT_NO_RESPONSE = 17;

	private boolean m_bConnectNetwork = false;
	private int m_nResult = RESULT_NO_RESPONSE;
	private SyncNetworkingStep m_oSyncher = null;

	private String m_strUserName = "";
	private String m_strEmail = "";
	private String m_strLocale = "";
	private String m_strTimeZone = "";
	private String m_strIMEI = "";
	private String m_strBrand = "";
	private String m_strDevice = "";
	private String m_strModel = "";
	private String m_strOSVer = "";

	public void setUserName(String name)	{ m_strUserName = name; }
	public void setEmail(String email)		{ m_strEmail = email; }
	public void setLocale(String locale)	{ m_strLocale = locale; }
	public void setTimeZone(String zone)	{ m_strTimeZone = zone; }
	public void setIMEI(String imei)		{ m_strIMEI = imei; }
	public void setBrand(String brand)		{ m_strBrand = brand; }
	public void setDevice(String device)	{ m_strDevice = device; }
	public void setModel(String model)		{ m_strModel = model; }
	public void setOSVer(String osVer)		{ m_strOSVer = osVer; }
	public void setSyncher(SyncNetworkingStep syncher)	{ m_oSyncher = syncher; }

	public boolean getConnectNetwork()	{ return m_bConnectNetwork; }
	public int getResult()				{ return m_nResult; }

	/**
	 * Tries the url on the calling thread; getConnectNetwork() then tells whether it answered.
	 */
	public void SyncConnectNetworkCheck(String url)
	{
		try
		{
			HttpURLConnection conn = open(url);
			m_bConnectNetwork = conn.getResponseCode() > 0;
			conn.disconnect();
		}
		catch( IOException e )
		{
			m_bConnectNetwork = false;
		}
	}

	/**
	 * Sends the registration on its own thread; the syncher's waitTurn returns once getResult()
	 * holds the server's code.
	 */
	public void connectNetwork(final String url)
	{
		new Thread(new Runnable() {
			public void run() {
				try
				{
					HttpURLConnection conn = open(url + "name=" + enc(m_strUserName) + "&email=" + enc(m_strEmail)
							+ "&locale=" + enc(m_strLocale) + "&timezone=" + enc(m_strTimeZone) + "&imei=" + enc(m_strIMEI)
							+ "&brand=" + enc(m_strBrand) + "&device=" + enc(m_strDevice) + "&model=" + enc(m_strModel)
							+ "&osver=" + enc(m_strOSVer));
					String line;
					try
					{
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						try
						{
							line = in.readLine();
						}
						finally
						{
							in.close();
						}
					}
					finally
					{
						conn.disconnect();
					}
					m_nResult = Integer.parseInt(line.trim());
				}
				catch( Exception e )
				{
					m_nResult = RESULT_NO_RESPONSE;
				}
				if( m_oSyncher != null )
					m_oSyncher.endTurn();
			}
		}).start();
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String enc(String value) throws IOException
	{
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
