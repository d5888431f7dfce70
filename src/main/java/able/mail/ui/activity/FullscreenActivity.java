/*
 * Shows one remote image full screen with a title and a close button. onCreate inflates the layout
 * and binds the views through ButterKnife. It then reads the "title" and "url" extras and starts a
 * Glide load into imvFull from the base address returned by Utils.getUrl with that url appended. A
 * request listener hides the progress bar once the load either fails or succeeds, and the close
 * button finishes the activity.
 */
package able.mail.ui.activity;

import able.mail.R;
import able.mail.util.Utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FullscreenActivity extends AppCompatActivity {


    @BindView(R.id.progress)
    ProgressBar mProgress;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables referenced from resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @BindView(R.id.close_btn)
    ImageView btnClose;

    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.full_imv)
    ImageView imvFull;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        // Must come after setContentView, because binding looks the views up in the window's decor
        // view; a missing id fails here.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras both stay empty, so the title is blank and the image request goes to the
        // bare base address alone.
        String title = "", url = "";
        if ( bundle != null ) {
            title = bundle.getString("title", "");
            url = bundle.getString("url", "");
        }

        tvTitle.setText(title);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullscreenActivity.this.finish();
            }
        });

        // thumbnail(0.5f) shows a half-size version of the same image first. Both callbacks return
        // false, which leaves Glide's normal handling in place, so the target still receives the
        // image or the failure.
        Glide.with(this).load(Utils.getUrl(getApplicationContext()) + url).transition(DrawableTransitionOptions.withCrossFade())
                .listener(
                        new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.e("TAG", "Error loading image", e);
                                mProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                mProgress.setVisibility(View.GONE);
                                return false;
                            }
                        }
                )
                .thumbnail(0.5f)
                .into(imvFull);

    }

}
