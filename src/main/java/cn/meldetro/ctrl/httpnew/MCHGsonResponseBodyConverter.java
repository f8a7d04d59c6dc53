/*
 * Deserializes a Retrofit response body into the target type, using the adapter supplied for it
 * and reading the body as a character stream.
 */
package cn.meldetro.ctrl.httpnew;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 用Gson把响应体读成对象
 */
final class MCHGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MCHGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(value.charStream()));
        } finally {
            // The body is closed whether parsing succeeds or throws, which releases the underlying
            // connection.
            value.close();
        }
    }
}
