package cn.lorvaria.daydefenseassist.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A short press animation on a clicked view, after which the click is handled.
 */
public class ButtonClickAnimationUtil {

    /** Handles the click once the animation has ended. */
    public interface ClickAnimation {
        void onClick(View v);
    }

    /**
     * Shrinks the view a little and back, then calls clickAnimation.onClick with the same view.
     */
    public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
        ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        press.setDuration(100);
        press.setRepeatCount(1);
        press.setRepeatMode(Animation.REVERSE);
        press.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickAnimation.onClick(view);
            }
        });
        view.startAnimation(press);
    }
}
