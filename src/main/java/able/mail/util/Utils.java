/*
 * Collects static helpers for views and screens: device facts, network checks, string and unit
 * conversion, and image display. The image helpers join relative paths from the server onto the
 * address from getUrl and load them with Glide. setImage falls back to letterBitmap when a user
 * has no icon. The only field is the fixed IMAGE_EXTENSIONS list.
 */
package able.mail.util;

import able.mail.app.Const;
import able.mail.model.Attach;
import able.mail.model.User;
import able.mail.ui.activity.FullscreenActivity;
import able.mail.ui.dialog.UserIntroDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * contains is case-sensitive, so an extension such as "JPG" is not treated as an image by
     * setFileImage.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" when there is none.
     */
    public static String GetLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte raw address is IPv4; IPv6 addresses have sixteen bytes and are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any error while listing interfaces ends the search and falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Form-encodes a value as UTF-8, e.g. "a b@c" gives "a+b%40c".
     */
    public static String encodeUTF(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            return value;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Example: at density 2.0, 20 dp is 40.0 px, which rounds to 40.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The saved server address that the mail server's relative paths (icons, files) follow.
     */
    public static String getUrl(Context context) {
        // Gives "" when no address was saved, and a joined path is then the bare relative path.
        return context.getSharedPreferences(Const.PREF_FILE_NAME, Context.MODE_PRIVATE).getString(Const.URL, "");
    }

    /**
     * The lower-case extension of a file name or address, without the dot, e.g. "a/b.PDF?x=1"
     * gives "pdf"; "" when there is none.
     */
    public static String fileExt(String url) {
        // Query and fragment are cut first, so a dot inside them is not taken for the extension.
        // Then the folder part is cut, so a dot in a folder name is ignored. Example: "a.b/c"
        // gives "", since "c" has no dot.
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Locale.ENGLISH keeps lower-casing the same whatever the device locale is.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A title in the serif face, which App replaces with the app's own font.
     */
    public static CharSequence setToolbarFont(String title) {
        SpannableString text = new SpannableString(title);
        text.setSpan(new TypefaceSpan("serif"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static void setImage(Context context, User user, ImageView imageView, boolean isBold) {
        setImage(context, user, imageView, isBold, 20, true);
    }

    /**
     * Shows a user's round avatar from the server, or the first letter of the name when the user
     * has no icon. With isIntro, tapping the avatar of a known user opens the profile dialog.
     */
    public static void setImage(Context context, User user, ImageView imageView, boolean isBold, int textSize, boolean isIntro) {
        // An empty icon string is handled like no icon.
        if (user.getIcon() != null && user.getIcon().length() > 0) {
            Glide.with(context).load(getUrl(context) + user.getIcon()).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            imageView.setImageBitmap(letterBitmap(context, user.getName(), isBold, textSize));
        }
        // Avatars of users with id 0, and avatars in views outside an Activity, get no tap
        // handler; a dialog needs an activity window to show in.
        if (isIntro && user.getId() != 0 && imageView.getContext() instanceof Activity) {
            imageView.setOnClickListener(view -> new UserIntroDialog(view.getContext(), user).show());
        }
    }

    private static Bitmap letterBitmap(Context context, String name, boolean isBold, int textSize) {
        // The bitmap is a fixed 40 dp square whatever the ImageView's size, and the circle fills
        // it.
        int size = dpToPx(context, 40);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.rgb(0x3F, 0x51, 0xB5));
        circle.setBounds(0, 0, size, size);
        circle.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        paint.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        // A null or empty name draws no letter, leaving only the circle.
        String letter = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        // With centre alignment, x is the middle point. Text is drawn on its baseline, so adding
        // half the glyph height puts the letter near the vertical middle. Example: size 80 px and
        // bounds 30 px high give baseline 55.
        canvas.drawText(letter, size / 2f, size / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }

    /**
     * Shows an image attachment from the server, tapping it opens it full screen; any other file
     * shows its extension.
     */
    public static void setFileImage(Context context, ImageView imageView, TextView tvExt, Attach file, String token) {
        if (IMAGE_EXTENSIONS.contains(file.getExtension())) {
            tvExt.setVisibility(View.GONE);
            Glide.with(context).load(getUrl(context) + file.getFilePath()).into(imageView);
            // The full-screen activity gets the relative file path, not the address joined with
            // getUrl.
            imageView.setOnClickListener(view -> context.startActivity(new Intent(context, FullscreenActivity.class)
                    .putExtra("title", file.getName()).putExtra("url", file.getFilePath())));
        } else {
            tvExt.setVisibility(View.VISIBLE);
            tvExt.setText(file.getExtension());
        }
    }

    /**
     * Crops to the smaller side and draws the source from its top-left, so a wide image keeps its
     * left part. An opaque circle is painted first, and SRC_IN then keeps source pixels only
     * inside it, leaving the corners transparent. Example: a 300x200 bitmap gives a 200x200 circle
     * of its leftmost 200 columns.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
