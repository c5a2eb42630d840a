package network;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The app's Retrofit client for one server address, made through ApiClientBuilder.
 */
public class ApiClient {

    private final Retrofit retrofit;

    private ApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Takes the server address (ending in "/") and the converter of the replies, then builds the
     * client.
     */
    public static class ApiClientBuilder {

        private final Retrofit.Builder builder = new Retrofit.Builder();

        public ApiClientBuilder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public ApiClientBuilder converterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public ApiClient build() {
            return new ApiClient(builder.build());
        }
    }
}
