// Stand-in server for the app's own backend (not the vendor's code): the server's side of the
// encoding that the app's native library appmain (src/main/jni/appmain.c) does for the app.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Whole 32-byte printable blocks of up to 8 bytes each, with the zero key the app always uses. */
final class Codec {
	private static final int BLOCK = 32, DATA = 8;
	private static final byte[] HEX = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
	private static final int[] TABLE = new int[256];

	static {
		int x = 0x6d656c64;
		for (int i = 0; i < 256; i++) {
			x = x * 1103515245 + 12345;
			TABLE[i] = (x >>> 16) & 0xff;
		}
	}

	private Codec() {
	}

	private static int mask(int salt, int pos) {
		return TABLE[(salt * DATA + pos) & 0xff] & 0xff;
	}

	private static int check(int salt, int count, byte[] plain) {
		int h = 0x811c9dc5;
		h = (h ^ salt) * 16777619;
		h = (h ^ count) * 16777619;
		for (int i = 0; i < DATA; i++)
			h = (h ^ (plain[i] & 0xff)) * 16777619;
		return h;
	}

	static byte[] encode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int in = 0, block = 0; in < data.length; block++) {
			int count = Math.min(DATA, data.length - in);
			int salt = (block * 7 + data.length) % 26;
			byte[] plain = new byte[DATA];
			System.arraycopy(data, in, plain, 0, count);
			byte[] b = new byte[BLOCK];
			b[0] = (byte) ('A' + salt);
			b[1] = (byte) ('0' + count);
			for (int i = 0; i < DATA; i++) {
				int v = (plain[i] ^ mask(salt, i)) & 0xff;
				b[2 + i * 2] = HEX[v >> 4];
				b[3 + i * 2] = HEX[v & 15];
			}
			int sum = check(salt, count, plain);
			for (int i = 0; i < 8; i++)
				b[18 + i] = HEX[(sum >>> (28 - i * 4)) & 15];
			for (int i = 26; i < BLOCK; i++)
				b[i] = '.';
			out.write(b, 0, BLOCK);
			in += count;
		}
		return out.toByteArray();
	}

	static byte[] decode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int in = 0; in + BLOCK <= data.length; in += BLOCK) {
			int salt = data[in] - 'A', count = data[in + 1] - '0';
			if (salt < 0 || salt >= 26 || count < 0 || count > DATA)
				break;
			byte[] plain = new byte[DATA];
			int sum = 0;
			try {
				for (int i = 0; i < DATA; i++)
					plain[i] = (byte) (Integer.parseInt(new String(data, in + 2 + i * 2, 2, StandardCharsets.US_ASCII), 16) ^ mask(salt, i));
				sum = (int) Long.parseLong(new String(data, in + 18, 8, StandardCharsets.US_ASCII), 16);
			} catch (NumberFormatException e) {
				break;
			}
			if (sum != check(salt, count, plain))
				break;
			out.write(plain, 0, count);
		}
		return out.toByteArray();
	}

	/** What the app's ChildApi.encrype sends: the text gzipped, then encoded. */
	static String unpack(String p) {
		if (p == null || p.isEmpty())
			return "";
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(decode(p.getBytes(StandardCharsets.US_ASCII))))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** What the app's ChildApi.decrype reads: the text gzipped, then encoded. */
	static byte[] pack(String text) {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return encode(zipped.toByteArray());
	}
}
