/*
 * Reads a byte array, the "##\r\n\r\n##" separator and then a picture file as one continuous
 * stream. The constructor records the total length, and pos tracks how many bytes have been handed
 * out so far. Each read fills the caller's buffer from those three sources in order.
 */
package cn.meldetro.ctrl.httpup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploadPicStream extends InputStream
{
	private static final byte[] SEPARATOR = "##\r\n\r\n##".getBytes();
	private byte[] first;
	private FileInputStream fis;
	private int count;
	private int pos;

	public UploadPicStream(byte[] data, File pic) throws FileNotFoundException
	{
		if (data != null)
		{
			first = data;
			int picCount = 0;
			if (pic != null && pic.length() > 0)
			{
				fis = new FileInputStream(pic);
				picCount = (int) pic.length();
			}
			// The file length is cast to int, and an absent or empty file counts as zero bytes.
			count = first.length + SEPARATOR.length + picCount;
		}
	}

	@Override
	public int available() throws IOException
	{
		return count - pos;
	}

	@Override
	public void close() throws IOException
	{
		if (fis != null)
		{
			fis.close();
		}
	}

	@Override
	public int read() throws IOException
	{
		byte[] bt = new byte[1];
		int ret = read(bt);
		// Masking with 0xFF makes a 0xFF byte come back as 255 rather than -1.
		return ret > 0 ? bt[0] & 0xFF : ret;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
	{
		int ret = -1;
		// A null data array, bad bounds or an empty target buffer make the read return -1.
		if (first != null && buffer != null && byteOffset >= 0 && byteOffset < buffer.length && byteCount >= 0 && byteCount + byteOffset <= buffer.length)
		{
			int offset = 0;
			int count = 0;
			offset += subRead(first, pos + offset, buffer, byteOffset + offset, byteCount + offset);
			// The separator position is pos minus the data length. For example, with 10 data
			// bytes, pos 0 and a request for 100 bytes, 10 data bytes are copied, then 8 separator
			// bytes from index 0, then up to 82 file bytes.
			offset += subRead(SEPARATOR, pos + offset - first.length, buffer, byteOffset + offset, byteCount - offset);
			if (fis != null)
				count = subRead(fis, buffer, byteOffset + offset, byteCount - offset);
			if (count > 0)
				offset += count;
			if (offset > 0)
				pos += offset;
			// Ends when nothing was copied and either the file reported -1, or there is no file
			// and a non-empty read was requested.
			ret = offset == 0 && (count == -1 || (fis == null && byteCount > 0)) ? -1 : offset;
		}
		return ret;
	}

	private int subRead(byte[] src, int srcOffset, byte[] buf, int bufOffset, int count)
	{
		// A non-positive len means this source is already used up, so nothing is copied.
		int len = Math.min(src.length - srcOffset, count);
		if (len > 0)
		{
			System.arraycopy(src, srcOffset, buf, bufOffset, len);
			return len;
		}
		return 0;
	}

	private int subRead(InputStream in, byte[] buf, int bufOffset, int count) throws IOException
	{
		if (count > 0)
			return in.read(buf, bufOffset, count);
		return 0;
	}
}
