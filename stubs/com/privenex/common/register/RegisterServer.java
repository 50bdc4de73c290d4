package com.privenex.common.register;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the user registration server (not part of the app): a local HTTP server on
 * 127.0.0.1:PORT, where UserRegister's USER_INFO_URL points. /dmweb/AddUserInfo.aspx records the
 * user sent in the query and answers the result code UserRegister reads (1 registered, 5 bad
 * e-mail, 6 e-mail too long, 14 already registered); any other path answers the reachability check.
 * Started by the tests and the start runner.
 */
public class RegisterServer
{
	public static final int PORT = 18080;

	private static HttpServer s_oServer;
	private static final Map<String, Map<String, String>> s_oUsers = new LinkedHashMap<String, Map<String, String>>();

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
				String answer = "ok";
				if( ex.getRequestURI().getPath().equals("/dmweb/AddUserInfo.aspx") )
					answer = String.valueOf(register(parse(ex.getRequestURI().getRawQuery())));
				byte[] body = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		s_oServer.start();
	}

	/** The users registered so far, by e-mail, each with the fields it was sent with. */
	public static Map<String, Map<String, String>> users()
	{
		synchronized( s_oUsers )
		{
			return new LinkedHashMap<String, Map<String, String>>(s_oUsers);
		}
	}

	private static int register(Map<String, String> fields)
	{
		String email = fields.get("email");
		if( email == null || !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$") )
			return 5;
		if( email.length() > 64 )
			return 6;
		synchronized( s_oUsers )
		{
			if( s_oUsers.containsKey(email) )
				return 14;
			s_oUsers.put(email, fields);
		}
		return 1;
	}

	private static Map<String, String> parse(String query) throws IOException
	{
		Map<String, String> fields = new HashMap<String, String>();
		if( query != null )
		{
			for( String pair : query.split("&") )
			{
				int eq = pair.indexOf('=');
				if( eq > 0 )
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
