/*
 * Serializes a Retrofit request argument to a UTF-8 JSON request body, using the adapter supplied
 * for its type.
 */
package cn.meldetro.ctrl.httpnew;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * 用Gson把请求对象写成JSON请求体
 */
final class MCHGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MCHGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // gson.newJsonWriter applies this Gson instance's writer settings. The writer streams into
        // an in-memory Okio buffer, so the body is complete before it is created.
        JsonWriter jsonWriter = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), Charset.forName("UTF-8")));
        adapter.write(jsonWriter, value);
        // Closing flushes the writer into the buffer. Reading the byte string before this could
        // give truncated JSON.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
