package cn.lorvaria.daydefenseassist.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Entry animation for a screen's views.
 */
public class SwitchAnimationUtil {

    public enum AnimationType {
        /** Each child turns in about its vertical axis, one after another. */
        FLIP_HORIZON
    }

    /**
     * Animates root's children in, as type says. Needs API 12 (View.animate).
     */
    public void startAnimation(View root, AnimationType type) {
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setRotationY(90f);
            child.animate().rotationY(0f).setStartDelay(i * 60L).setDuration(300);
        }
    }
}
