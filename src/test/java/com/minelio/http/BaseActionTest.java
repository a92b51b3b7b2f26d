/*
 * Sends one GetAction through its JSON POST path to a local HttpServer and checks both sides of
 * the exchange. On the server side it checks the method, path, content type, body and headers. On
 * the client side it checks the string handed to paramParse and the callback states. The handler
 * stores the last exchange and body in fields that the tests read after send() returns. A second
 * test points the action at a port with no listener and expects a fail state and no parsed reply.
 * send() polls until a final state arrives, running the main looper as it waits.
 */
package com.minelio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.minelio.bean.json.GetSystemBean;
import com.minelio.http.action.GetAction;
import com.minelio.util.ComUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action against a server of the test's own, reached by a host name that the JVM's hosts file points here. */
@RunWith(RobolectricTestRunner.class)
public class BaseActionTest {
	/**
	 * The fixed reply every request gets. The first test expects paramParse to receive this exact
	 * string.
	 */
	private static final String REPLY = "{\"generalResult\":{\"returnCode\":0,\"message\":\"\",\"result\":\"ok\"}}";
	private HttpServer server;
	private HttpExchange seen;
	private String seenBody;
	/**
	 * Every state the callback reports, in order; the tests read the first and last entries.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	private String parsed;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the tests read the port back through
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen = exchange;
			seenBody = read(exchange.getRequestBody());
			// The reply length goes in sendResponseHeaders before the body is written, and closing
			// the stream ends the exchange.
			byte[] reply = REPLY.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once after each test.
		server.stop(0);
	}

	@Test
	public void postsTheBeanWithItsHeadersAndHandsTheReplyOn() throws Exception {
		GetSystemBean bean = new GetSystemBean();
		bean.setUserId("7");
		bean.setToken("tk");
		bean.setType("1");
		send(bean, "http://app.example:" + server.getAddress().getPort() + "/config/config/getSystem.json");

		assertEquals("POST", seen.getRequestMethod());
		assertEquals("/config/config/getSystem.json", seen.getRequestURI().getPath());
		assertTrue(seen.getRequestHeaders().getFirst("Content-Type").startsWith("application/json"));
		// The body must equal Gson's serialization of the same bean.
		assertEquals(new Gson().toJson(bean), seenBody);
		// userId and token come from the "7" and "tk" given to the GetAction constructor in
		// send(), not from the bean's own fields.
		assertEquals("7", seen.getRequestHeaders().getFirst("userId"));
		assertEquals("tk", seen.getRequestHeaders().getFirst("token"));
		assertEquals(ComUtilities.getOsVersionName(), seen.getRequestHeaders().getFirst("osVersion"));
		assertEquals("2.9.3", seen.getRequestHeaders().getFirst("appVersion"));
		assertEquals(REPLY, parsed);
		assertEquals(Integer.valueOf(ActionConstant.HTTP_STATE_START), states.get(0));
		assertEquals(Integer.valueOf(ActionConstant.HTTP_STATE_SUCCESS), states.get(states.size() - 1));
	}

	@Test
	public void aRefusedConnectionFails() throws Exception {
		int closedPort;
		// Binds a free port and closes it right away, so the following request finds the port
		// closed and its connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		send(new GetSystemBean(), "http://app.example:" + closedPort + "/config/config/getSystem.json");

		assertNull(parsed);
		assertEquals(Integer.valueOf(ActionConstant.HTTP_STATE_FAIL), states.get(states.size() - 1));
	}

	private void send(Object bean, String url) throws InterruptedException {
		// An anonymous subclass overrides paramParse to keep the raw reply string in parsed.
		GetAction action = new GetAction(bean, "7", "tk", url) {
			@Override
			public void paramParse(String str) {
				parsed = str;
			}
		};
		action.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object data) {
				states.add(state);
			}
		});
		action.sendJsonPost();
		// Waits at most 15000 ms. Each round sleeps 20 ms and then idles the main looper, so work
		// posted to the main thread runs. The loop ends once a success or fail state is recorded.
		// On timeout it returns quietly and the assertions report the failure.
		long end = System.currentTimeMillis() + 15000;
		while (!states.contains(ActionConstant.HTTP_STATE_SUCCESS) && !states.contains(ActionConstant.HTTP_STATE_FAIL)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at end of stream; with a 4096-byte buffer it never returns
		// 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
