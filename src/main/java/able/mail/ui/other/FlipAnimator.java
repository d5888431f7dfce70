package able.mail.ui.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Card flip between two stacked views around the Y axis.
 */
public class FlipAnimator {
    private static final long HALF_DURATION = 150;

    /**
     * showFront true turns front away and brings back in (a selected mail row shows back);
     * false does the reverse. The leaving view turns 0 to 90 degrees and is hidden, then the
     * arriving one turns -90 to 0.
     */
    public static void flipView(Context context, View back, View front, boolean showFront) {
        final View out = showFront ? front : back;
        final View in = showFront ? back : front;
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        out.setCameraDistance(distance);
        in.setCameraDistance(distance);
        out.setVisibility(View.VISIBLE);
        in.setVisibility(View.VISIBLE);
        in.setRotationY(-90);

        ObjectAnimator turnOut = ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0, 90);
        turnOut.setDuration(HALF_DURATION);
        turnOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
            }
        });
        ObjectAnimator turnIn = ObjectAnimator.ofFloat(in, View.ROTATION_Y, -90, 0);
        turnIn.setDuration(HALF_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(turnOut, turnIn);
        set.start();
    }
}
