/*
 * Checks ChildApi's encoding both ways and DecodeInputStream reading. Encoded output is printable
 * text in whole 32-byte blocks that decodes back to the input, and decoding ends empty when a
 * block is altered. When encoded data is read in small pieces through DecodeInputStream, it yields
 * gzip data that inflates back to the text.
 */
package cn.meldetro.ctrl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's protocol encoding (native appmain) as ChildApi and DecodeInputStream use it. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolEncodingTest {
	/**
	 * Mixes ASCII, Chinese text, a space and a number.
	 */
	private static final String JSON = "{\"action\":\"getlogin\",\"mobile\":\"13800000000\",\"name\":\"张三 李四\",\"n\":1234567890}";

	@Test
	public void encodedTextIsPrintableWholeBlocksAndDecodesBack() {
		byte[] encoded = ChildApi.encrype2(JSON);
		assertEquals(0, encoded.length % 32);
		for (byte b : encoded)
			assertTrue("printable: " + b, b >= 0x20 && b < 0x7f);
		assertEquals(new String(encoded), ChildApi.encrype(JSON));
		assertEquals(JSON, ChildApi.decrype(encoded));

		// Byte 40 lies in the second 32-byte block. A '0' becomes '1' and anything else becomes
		// '0', so the byte always changes.
		encoded[40] = (byte) (encoded[40] == '0' ? '1' : '0');
		assertTrue("a spoilt block ends the decoding", ChildApi.decrype(encoded).isEmpty());
	}

	@Test
	public void aStreamReadInUnevenPiecesDecodesWhole() throws Exception {
		byte[] encoded = ChildApi.encrype2(JSON + JSON + JSON);
		InputStream pieces = new ByteArrayInputStream(encoded) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Reads of at most 7 bytes make 32-byte blocks span several reads.
				return super.read(b, off, Math.min(len, 7));
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new GZIPInputStream(new DecodeInputStream(pieces))) {
			// A 5-byte buffer also splits the inflated output unevenly.
			byte[] buf = new byte[5];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		assertEquals(JSON + JSON + JSON, out.toString("UTF-8"));
	}
}
