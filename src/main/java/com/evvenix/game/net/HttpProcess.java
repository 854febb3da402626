/*
 * Small blocking HTTP client over HttpURLConnection. It offers GET, a url-encoded POST built from
 * name-value pairs or a map, and a multipart POST carrying one file. Each request gets its
 * connection from open with the same timeouts, writes its body if it has one, and then goes to
 * read. read returns the UTF-8 body for status 200 and null for anything else, and always
 * disconnects. I/O failures are printed and turned into null, so a null result means either a
 * network error or a non-200 answer.
 */
package com.evvenix.game.net;

import com.evvenix.net.HttpErrorHandler;
import com.evvenix.net.HttpStatusException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求: each call answers the body of a 200 answer, or null. With reportError set, an
 * answer of another status is handed to HttpErrorHandler, which shows it to the user.
 */
public class HttpProcess {

	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static String httpGetJson(String url, boolean reportError) {
		try {
			// Runs on the calling thread. Android refuses network work on the main thread with
			// NetworkOnMainThreadException, so callers must use a worker thread.
			return read(open(url, "GET"), reportError);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String httpPostJson(String url, List<NameValuePair> params, boolean reportError) {
		// Pairs with a null name or value are dropped. For example, a=1, b=null and c="x y" become
		// "a=1&c=x+y".
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				appendForm(form, pair.getName(), pair.getValue());
			}
		}
		return post(url, form.toString(), reportError);
	}

	/**
	 * Posts params as a form; with a file path, as a multipart form whose file part is named
	 * fileKey, or "file" when fileKey is null.
	 */
	public static String httpPostFile(String url, String filePath, String fileKey, Map<String, String> params,
			boolean reportError) {
		// Without a file, the map takes the url-encoded path, the same as httpPostJson. The
		// iteration order of the map sets the field order.
		if (filePath == null) {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					appendForm(form, e.getKey(), e.getValue());
				}
			}
			return post(url, form.toString(), reportError);
		}
		// A random UUID as the boundary makes it unlikely that the separator also appears in a
		// field value or in the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = open(url, "POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text part is written as a boundary line, a Content-Disposition header,
					// a blank line, the value and a CRLF.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n")
							.getBytes("UTF-8"));
					// A null value is sent as an empty part rather than skipped, unlike on the
					// url-encoded path.
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			File file = new File(filePath);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + (fileKey == null ? "file" : fileKey)
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory before it is written, so memory use grows with
			// the file size.
			out.write(readAll(new FileInputStream(file)));
			// The closing boundary ends with two extra dashes, which marks the end of the
			// multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn, reportError);
		} catch (IOException e) {
			e.printStackTrace();
			// This disconnect covers failures that happen before read takes over. read disconnects
			// on its own.
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	private static String post(String url, String form, boolean reportError) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, "POST");
			conn.setDoOutput(true);
			// The charset tells the server that the percent-escapes stand for UTF-8 bytes, which
			// matches the encoding URLEncoder uses.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			return read(conn, reportError);
		} catch (IOException e) {
			e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	/**
	 * Skips the pair when either side is null. An empty value is still sent, for example as "a=".
	 */
	private static void appendForm(StringBuilder form, String key, String value) {
		if (key == null || value == null) {
			return;
		}
		try {
			// The ampersand is added only when the form already holds a pair, so the first pair
			// that is kept has none in front of it.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		// A malformed address throws MalformedURLException, which is an IOException, so it also
		// ends as null in the callers.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		return conn;
	}

	private static String read(HttpURLConnection conn, boolean reportError) throws IOException {
		try {
			// getResponseCode sends the request if it has not been sent yet, then blocks until the
			// status line arrives or the read timeout expires.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if (reportError) {
					// The message joins the code and the reason phrase, for example "404 Not
					// Found".
					HttpErrorHandler.handle(new HttpStatusException(status + " " + conn.getResponseMessage()));
				}
				return null;
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Disconnecting in finally releases the connection on the 200 path, the error path and
			// the exception path alike.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8 KB chunks until read returns -1 at the end of the stream. The
			// finally block closes the stream even when a read fails.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
