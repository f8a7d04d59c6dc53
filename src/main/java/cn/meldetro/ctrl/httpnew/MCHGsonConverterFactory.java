/*
 * Plugs Gson into Retrofit: whenever Retrofit asks for a body converter for a given type, the
 * factory fetches the Gson TypeAdapter for that type and wraps it, together with the same shared
 * Gson instance, in this package's request or response converter, which does the actual JSON
 * writing or reading.
 */
package cn.meldetro.ctrl.httpnew;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Meldetro retrofit Gson Converter
 */
public final class MCHGsonConverterFactory extends Converter.Factory {

  public static MCHGsonConverterFactory create() {
    // The default Gson writes null fields out explicitly instead of dropping them, so request JSON
    // keeps keys whose value is null.
    Gson gson = new GsonBuilder().serializeNulls().create();
    return create(gson);
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static MCHGsonConverterFactory create(Gson gson) {
    return new MCHGsonConverterFactory(gson);
  }

  private final Gson gson;

  private MCHGsonConverterFactory(Gson gson) {
    // Rejecting null here means both converter methods below can use gson without checking it.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
          Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MCHGsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MCHGsonRequestBodyConverter<>(gson, adapter);
  }
}
