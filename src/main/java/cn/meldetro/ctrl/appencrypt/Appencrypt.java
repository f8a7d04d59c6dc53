/*
 * Wraps three native routines from the "appmain" library, loaded when the class is initialized,
 * for encoding and decoding byte buffers. encode and decode allocate an output buffer, use a fresh
 * 64-byte array when no key is given, and return the buffer together with the length the native
 * call reports; encodeInOneKey turns a string into a 16-byte result.
 */
package cn.meldetro.ctrl.appencrypt;

public class Appencrypt {
	
	public static class BackBuf {
		/**
		 * Number of valid bytes in buf as reported by the native call; buf itself may be larger.
		 */
		public int len = 0;
		public byte[] buf = null;
		public BackBuf(int size) {
			buf = new byte[size];
		}
	}
	
	private static native int encrypt (byte[] buf, byte[] der, byte[] key);
	private static native int decrypt (byte[] buf, byte[] der, int type, int verno, byte[] key);
	private static native int encodeOneKey(byte[] buf, byte[] der);
	
	public static BackBuf encode(byte[] buf, byte[] key) {
		// Output capacity is four times the input plus 128, e.g. 168 bytes for a 10-byte input.
		BackBuf backBuf = new BackBuf(buf.length * 4 + 128);
		byte[] tmpKey = null;
		if(null == key) {
			tmpKey = new byte[64];
		} else {
			tmpKey = key;
		}
		backBuf.len = encrypt(buf, backBuf.buf, tmpKey);
		return backBuf;
	}
	
	public static BackBuf decode(byte[] buf, int type, int verno, byte[] key) {
		// Output capacity is a quarter of the input length by integer division, e.g. 100 bytes for
		// a 400-byte input.
		BackBuf backBuf = new BackBuf(buf.length/4);
		byte[] tmpKey = null;
		if(null == key) {
			tmpKey = new byte[64];
		} else {
			tmpKey = key;
		}
		backBuf.len = decrypt (buf, backBuf.buf, type, verno, tmpKey);
		return backBuf;
	}
	
	public static String encodeInOneKey(String key) {
		byte[] buf = key.getBytes();
		byte[] der = new byte[16];
		encodeOneKey(buf, der);
		return new String(der);
	}
	static {
		// Runs before any native method can be called; a missing library raises
		// UnsatisfiedLinkError here.
		System.loadLibrary("appmain");
	}
	
}
