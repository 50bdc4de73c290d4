package com.privenex.common.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the update server (not part of the app): a local HTTP server on 127.0.0.1:PORT,
 * where the UpdateURL and SubUpdateURL strings point. Its version list (any path ending in .xml)
 * names, per device model, the Android major version, the newest build, its file name and its
 * download URL, in the XML that UpdateService reads; /download/NAME serves that build.
 * Builds are put up with publish(). Started by the tests and the start runner.
 */
public class UpdateServer
{
	public static final int PORT = 18081;

	private static HttpServer s_oServer;
	private static final List<String[]> s_oReleases = new ArrayList<String[]>();
	private static final Map<String, byte[]> s_oFiles = new HashMap<String, byte[]>();

	/** Frees the port, so that a test run in another class loader can start its own server. */
	public static synchronized void stop()
	{
		if( s_oServer != null )
			s_oServer.stop(0);
		s_oServer = null;
	}

	public static synchronized void start() throws IOException
	{
		if( s_oServer != null )
			return;
		s_oServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		s_oServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body;
				synchronized( s_oReleases )
				{
					if( path.startsWith("/download/") )
						body = s_oFiles.get(path.substring("/download/".length()));
					else if( path.endsWith(".xml") )
						body = versionList().getBytes("UTF-8");
					else
						body = null;
				}
				if( body == null )
				{
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		s_oServer.start();
	}

	/** Puts up a build for a device model and Android major version. */
	public static void publish(String model, String androidMajor, String version, String fileName, byte[] apk)
	{
		synchronized( s_oReleases )
		{
			s_oReleases.add(new String[] { model, androidMajor, version, fileName });
			s_oFiles.put(fileName, apk);
		}
	}

	private static String versionList()
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Update>");
		for( String[] r : s_oReleases )
		{
			sb.append("<Device model=\"").append(r[0]).append("\">")
				.append("<AndroidMajorVersion>").append(r[1]).append("</AndroidMajorVersion>")
				.append("<Version>").append(r[2]).append("</Version>")
				.append("<DownloadURL>http://127.0.0.1:").append(PORT).append("/download/").append(r[3]).append("</DownloadURL>")
				.append("<FileName>").append(r[3]).append("</FileName>")
				.append("</Device>");
		}
		return sb.append("</Update>").toString();
	}
}
