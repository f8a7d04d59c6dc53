/*
 * Serves decoded bytes from a wrapped stream of encoded data. Raw chunks of up to 16384 bytes,
 * filled out to a multiple of 32, are each decoded with Appencrypt.decode and the same m_key
 * buffer; m_bkbuf holds the current decoded chunk and m_offset the next unread byte in it. m_end
 * keeps the last raw read length and turns negative at end of stream, after which every read
 * returns -1.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import java.io.IOException;
import java.io.InputStream;

public class DecodeInputStream extends InputStream
{
	public DecodeInputStream(InputStream ins)
	{
		m_is = ins;

		m_bkbuf = new Appencrypt.BackBuf(0);
		m_key = new byte[64];

		m_offset = 0;
		m_end = 0;
	}

	@Override
	public int read() throws IOException 
	{
		byte[] buf = new byte[1];

		// The single-byte read goes through the block path; the mask turns a signed byte into
		// 0..255 so it can't be mistaken for -1.
		int len = read(buf, 0, 1);

		if (len == 1)
			return buf[0] & 0xff;
		else
			return -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException 
	{
		int toff = off;
		int tlen = len;

		int rlen = 0;

		byte[] buf = new byte[16384];

		// stream already exhausted: report the end marker
		if (m_end < 0)
			return m_end;

		while (m_end >= 0)
		{
			if (m_bkbuf.len == m_offset)
			{
				m_end = sub_read32(buf);

				if (m_end >= 0) 
				{
					m_offset = 0;
					m_bkbuf = Appencrypt.decode(buf, 0, m_end, m_key);
				}
			}

			if (m_end < 0)
				break;

			int t_len = m_bkbuf.len - m_offset;
			int min_len = Math.min(t_len, tlen);

			System.arraycopy(m_bkbuf.buf, m_offset, b, toff, min_len);

			tlen -= min_len;
			toff += min_len;

			m_offset += min_len;
			rlen += min_len;

			if (tlen == 0)
				break;
		}

		// Returns -1 only when nothing was copied; a call that copied some bytes before the stream
		// ended returns that count.
		return (rlen == 0 && m_end < 0) ? -1 : rlen;
	}

	@Override
	public void close() throws IOException 
	{
		m_is.close();
	}

	private int sub_read32(byte[] buf) throws IOException
	{
		int total = m_is.read(buf);
		if (total > 0)
		{
			// Tops the read up to a 32-byte boundary: 40 bytes read asks for 24 more. If the
			// stream ends mid-block this throws IOException.
			while (total % 32 > 0)
			{
				int len = 32 - total % 32;

				int num = m_is.read(buf, total, len);
				if (num > 0)
				{
					total += num;
					continue;
				}

				throw new IOException("长度异常");
			}
		}

		return total;
	}

	InputStream m_is;

	Appencrypt.BackBuf m_bkbuf;
	byte[] m_key;

	int m_offset;
	int m_end;
}
