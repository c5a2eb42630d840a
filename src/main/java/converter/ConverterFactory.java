package converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter of the app's Retrofit calls: JSON replies read through Gson.
 */
public class ConverterFactory {

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
