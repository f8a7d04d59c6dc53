/*
 * Wraps an okio Buffer as an OkHttp form-urlencoded request body whose length is the buffer size.
 */
package cn.meldetro.ctrl.httpup;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class UploadRequestBody extends RequestBody
{
	Buffer buffer;

	public UploadRequestBody(Buffer data)
	{
		this.buffer = data;
	}

	@Override
	public long contentLength() throws IOException
	{
		if(buffer!=null) {
			return buffer.size();
		}
		// -1 tells OkHttp the length is unknown.
		return -1;
	}

	@Override
	public MediaType contentType()
	{
		return CONTENT_TYPE;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException
	{
		// Buffer.write moves the bytes out of buffer, so after this call it is empty and then
		// closed.
		sink.buffer().write(buffer,buffer.size());
		buffer.close();
	}

	private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
}
