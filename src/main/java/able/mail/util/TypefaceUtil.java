package able.mail.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces (such as SERIF) with a font from the assets, so every
 * view and span that names that face uses it.
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontName, String fontAssetPath) {
        try {
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, Typeface.createFromAsset(context.getAssets(), fontAssetPath));
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + fontAssetPath + " instead of " + defaultFontName, e);
        }
    }
}
