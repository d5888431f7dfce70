/*
 * Holds two process-wide API clients built from one base URL and applies a font override when the
 * application starts; both getters return null until createService has been called.
 */
package able.mail;

import able.mail.rest.ApiInterface;
import able.mail.rest.ServiceGenerator;
import able.mail.util.TypefaceUtil;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static ApiInterface apiInterface;
    private static ApiInterface apiTomcat;

    public static ApiInterface getApiInterface() {
        return apiInterface;
    }

    public static ApiInterface getApiTomCat() {
        return apiTomcat;
    }

    public static void createService(String baseUrl, Context context) {
        apiInterface = ServiceGenerator.createService(ApiInterface.class, baseUrl, context);
        // The second client targets the same base URL with ":8444" appended and is built through
        // the other generator method.
        apiTomcat = ServiceGenerator.createServiceCert(ApiInterface.class, baseUrl + ":8444", context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/RobotoCondensed-Light.ttf");
    }
}
