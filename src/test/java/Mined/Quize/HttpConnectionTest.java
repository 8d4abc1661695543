/*
 * Runs HttpConnection against a real HTTP server bound to a free local port, whose handler keeps
 * the method, Content-Type and raw body of the last request in fields and replies "got " plus the
 * query string. Each test builds a connection with a field string, where "@" before a value names
 * a file to upload. It then checks the reply text and takes the stored multipart body apart with
 * parts(). The fields are only read after connectToServer returns, by which time the handler has
 * consumed the whole request body.
 */
package Mined.Quize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * HttpConnection against a local HTTP server that keeps what it was sent
 * */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

	/**
	 * Started before and stopped after every test, so each test gets its own server and port.
	 */
	private HttpServer server;
	/**
	 * Set by the handler on each request and read back by the assertions; they are null until a
	 * request arrives.
	 */
	private String method, contentType;
	private byte[] body;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				method = exchange.getRequestMethod();
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				// The body is read in full before replying, so the client's upload has ended by
				// the time it gets the response.
				body = exchange.getRequestBody().readAllBytes();
				// With url() the query is "x=1", so every successful request answers "got x=1".
				byte[] reply = ("got " + exchange.getRequestURI().getQuery()).getBytes();
				// The exact reply length is given, so the response is sent with a fixed length
				// rather than chunked.
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	String url() {
		// The query is echoed back by the handler, so a reply of "got x=1" shows the request
		// reached this server.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/up?x=1";
	}

	static QuizeActivity activity() {
		// HttpConnection needs an activity, so one is started from the launcher with no stored
		// questions.
		return QuizeActivityTest.start();
	}

	// the parts of a multipart body, each as its headers and its content, split as RFC 2046 says
	ArrayList<String[]> parts() throws Exception {
		// Everything after "boundary=" is the boundary; the 9 skips the marker itself.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so binary file content survives and getBytes with
		// the same charset restores it exactly.
		String text = new String(body, "ISO-8859-1");
		// The opening delimiter is "--", the boundary and CRLF, so its length is the boundary
		// length plus 4; with boundary "XYZ" it is the 7 chars "--XYZ\r\n".
		assertEquals("--" + boundary + "\r\n", text.substring(0, boundary.length() + 4));
		// The closing delimiter is CRLF, "--", the boundary, "--" and CRLF, which is the boundary
		// length plus 8 chars.
		assertEquals("\r\n--" + boundary + "--\r\n", text.substring(text.length() - boundary.length() - 8));
		// Both delimiters are cut off, leaving only the parts and the delimiters between them.
		String inner = text.substring(boundary.length() + 4, text.length() - boundary.length() - 8);
		ArrayList<String[]> parts = new ArrayList<String[]>();
		// The -1 limit keeps empty parts, and splitting headers from content at the first blank
		// line with limit 2 keeps any CRLFs inside the content.
		for (String part : inner.split("\r\n--" + boundary + "\r\n", -1))
			parts.add(part.split("\r\n\r\n", 2));
		return parts;
	}

	@Test
	public void getsTheReplyOfAPlainRequest() {
		assertEquals("got x=1", new HttpConnection(activity(), url(), null).connectToServer());
		assertEquals("GET", method);
	}

	@Test
	public void postsFieldsAndTwoFilesAsSeparateParts() throws Exception {
		File picture = File.createTempFile("pic", ".png"), clip = File.createTempFile("clip", ".mp4");
		// The picture bytes hold a CR, LF and zero byte, and the clip bytes run through every byte
		// value, so any text conversion of the upload would break the comparison.
		byte[] pictureBytes = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 7 }, clipBytes = new byte[2500];
		for (int i = 0; i < clipBytes.length; i++)
			clipBytes[i] = (byte) i;
		Files.write(picture.toPath(), pictureBytes);
		Files.write(clip.toPath(), clipBytes);

		String reply = new HttpConnection(activity(), url(),
				"name=Ann&pic=@" + picture.getPath() + "&clip=@" + clip.getPath()).connectToServer();
		assertEquals("got x=1", reply);
		assertEquals("POST", method);
		ArrayList<String[]> parts = parts();
		// Five parts are expected: the three fields come first as text, each "@" value kept as its
		// path, then one part per file.
		assertEquals(5, parts.size());
		assertEquals("Content-Disposition: form-data; name=\"name\"", parts.get(0)[0]);
		assertEquals("Ann", parts.get(0)[1]);
		assertEquals(picture.getPath(), parts.get(1)[1]);
		// Files get generated field names numbered from 0 in order, and their filename is the
		// field's name rather than the file's.
		assertEquals("Content-Disposition: form-data; name=\"upload_field0\"; filename=\"pic\"\r\n"
				+ "Content-Type: image/jpeg", parts.get(3)[0]);
		assertArrayEquals(pictureBytes, parts.get(3)[1].getBytes("ISO-8859-1"));
		assertEquals("Content-Disposition: form-data; name=\"upload_field1\"; filename=\"clip\"\r\n"
				+ "Content-Type: video/mp4", parts.get(4)[0]);
		assertArrayEquals(clipBytes, parts.get(4)[1].getBytes("ISO-8859-1"));
		// the user's file stays as it was
		assertTrue(Files.getPosixFilePermissions(picture.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}

	@Test
	public void postsAFileOfAnotherTypeAsOctetStream() throws Exception {
		File notes = File.createTempFile("notes", ".txt");
		Files.write(notes.toPath(), "hello".getBytes());
		assertEquals("got x=1", new HttpConnection(activity(), url(), "doc=@" + notes.getPath()).connectToServer());
		assertEquals("Content-Disposition: form-data; name=\"upload_field0\"; filename=\"doc\"\r\n"
				+ "Content-Type: application/octet-stream", parts().get(1)[0]);
		// parts() is called twice, which works because it only reads the stored body and content
		// type.
		assertEquals("hello", parts().get(1)[1]);
	}

	@Test
	public void postsFieldsAloneWithTheirValuesIntact() throws Exception {
		new HttpConnection(activity(), url(), "a=1&b=two").connectToServer();
		ArrayList<String[]> parts = parts();
		assertEquals(2, parts.size());
		assertEquals("1", parts.get(0)[1]);
		assertEquals("two", parts.get(1)[1]);
	}

	@Test
	public void aMissingFileGivesNull() {
		// A referenced file that cannot be read makes connectToServer return null instead of a
		// reply.
		assertNull(new HttpConnection(activity(), url(), "pic=@/no/such/file.png").connectToServer());
	}
}
