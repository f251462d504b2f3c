// Stand-in for the face-point web service that net/MakeoverClient posts photos to (its fixed URL
// can't be reached from here). A small HTTP server on 127.0.0.1: it reads the posted JPEG and
// answers the space-separated ids the client parses, placed from the image's size (no face
// detection is rebuilt). The JVM's http.proxyHost/http.proxyPort (surefire's argLine) route the
// client's URL here, so the URL in the code stays.
package com.selverel.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class FacePointService {
	private static HttpServer server;

	/**
	 * Starts the service once per JVM, on the port the JVM's proxy setting names. Each Robolectric
	 * sandbox (e.g. per graphics mode) loads this class anew, so the JVM's system properties mark
	 * it started.
	 */
	public static synchronized void start() throws IOException {
		if (server != null || System.getProperty("faceservice.started") != null) {
			return;
		}
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "18089"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", FacePointService::handle);
		server.start();
		System.setProperty("faceservice.started", "true");
	}

	static void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpegPart(body)));
		byte[] reply;
		int status = 200;
		if (image == null) {
			status = 400;
			reply = "no image".getBytes(StandardCharsets.US_ASCII);
		} else {
			reply = idsFor(image.getWidth(), image.getHeight()).getBytes(StandardCharsets.US_ASCII);
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(reply);
		}
	}

	/** The JPEG of a multipart body: from the JPEG start marker to its end marker. */
	static byte[] jpegPart(byte[] body) {
		int start = -1, end = -1;
		for (int i = 0; i + 1 < body.length; i++) {
			if (start < 0 && (body[i] & 0xff) == 0xff && (body[i + 1] & 0xff) == 0xd8) {
				start = i;
			}
			if (start >= 0 && (body[i] & 0xff) == 0xff && (body[i + 1] & 0xff) == 0xd9) {
				end = i + 2;
			}
		}
		if (start < 0 || end < 0) {
			return new byte[0];
		}
		byte[] jpeg = new byte[end - start];
		System.arraycopy(body, start, jpeg, 0, jpeg.length);
		return jpeg;
	}

	/**
	 * 40 ids: the face box (x, y, w, h), then x,y pairs for the left eye (4), the right eye (4),
	 * six lip points and four inner-mouth points, all at the lip centre (a closed mouth).
	 */
	static String idsFor(int w, int h) {
		double fx = w * 0.25, fy = h * 0.2, fw = w * 0.5, fh = h * 0.6;
		StringBuilder sb = new StringBuilder();
		append(sb, fx, fy, fw, fh);
		for (double ex : new double[] { 0.3, 0.7 }) {
			double cx = fx + fw * ex, cy = fy + fh * 0.38, hw = fw * 0.1, hh = fh * 0.03;
			append(sb, cx - hw, cy, cx, cy - hh, cx + hw, cy, cx, cy + hh);
		}
		double cx = fx + fw * 0.5, cy = fy + fh * 0.78, hw = fw * 0.18, hh = fh * 0.05;
		append(sb, cx - hw, cy, cx - hw / 2, cy - hh, cx, cy - hh * 0.6, cx + hw / 2, cy - hh, cx + hw, cy,
				cx, cy + hh);
		append(sb, cx, cy, cx, cy, cx, cy, cx, cy);
		return sb.toString().trim();
	}

	private static void append(StringBuilder sb, double... values) {
		for (double v : values) {
			sb.append(Math.round(v)).append(' ');
		}
	}
}
