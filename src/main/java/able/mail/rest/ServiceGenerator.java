package able.mail.rest;

import able.mail.app.Const;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. After sign-in every request carries the saved API key as the
 * apiKey header.
 */
public class ServiceGenerator {

    /**
     * An HTTP error status has no body for the callbacks to read, so it reaches their onFailure as
     * a failed request.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl, Context context) {
        return create(serviceClass, baseUrl, new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            return response;
        }));
    }

    /**
     * The file server's client: downloads may take longer than an API answer.
     */
    public static <S> S createServiceCert(Class<S> serviceClass, String baseUrl, Context context) {
        return create(serviceClass, baseUrl, new OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES));
    }

    private static <S> S create(Class<S> serviceClass, String baseUrl, OkHttpClient.Builder client) {
        client.addInterceptor(chain -> Const.API_KEY.isEmpty() ? chain.proceed(chain.request())
                : chain.proceed(chain.request().newBuilder().header("apiKey", Const.API_KEY).build()));
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build()
                .create(serviceClass);
    }
}
