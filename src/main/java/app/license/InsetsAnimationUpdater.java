/*
 * Advances one window-insets animation each time a ValueAnimator ticks. The animator's fraction is
 * pushed into the controller's animation, and the interpolated fraction read back scales how far
 * the masked inset types sit from the end insets. A WindowInsetsCompat is then built from the
 * start insets by a builder chosen by API level (30, 29, else 20) and dispatched as progress to
 * the view, with this animation as the only running one.
 */
package app.license;

import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationUpdater
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    public final AnimationHolder controller;
    public final WindowInsetsCompat endInsets;
    public final WindowInsetsCompat startInsets;
    public final int types;
    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f1 = valueanimator.getAnimatedFraction();
        AnimationHolder animationholder = controller;
        // The fraction has to be set first, because getInterpolatedFraction derives its value from
        // it.
        animationholder.animation.setFraction(f1);
        float f2 = animationholder.animation.getInterpolatedFraction();
        int sdk = Build.VERSION.SDK_INT;
        WindowInsetsCompat base = startInsets;
        InsetsBuilder builder;
        if(sdk >= 30)
            builder = new InsetsBuilderApi30(base);
        else
        if(sdk >= 29)
            builder = new InsetsBuilderApi29(base);
        else
            builder = new InsetsBuilderApi20(base);
        // Only the inset types selected in the mask are interpolated, the rest keep their current value
        for(int k = 1; k <= 256; k <<= 1)
        {
            // k takes the nine single-bit type values 1, 2, 4 up to 256.
            WindowInsetsImpl impl = base.impl;
            if((types & k) == 0)
            {
                builder.setInsets(k, impl.getInsets(k));
            } else
            {
                Insets insets = impl.getInsets(k);
                Insets insets1 = endInsets.impl.getInsets(k);
                // Each edge passes (start − end) × (1 − interpolated) + 0.5, truncated; with start
                // left 100, end 0 and fraction 0.25, that is 100 × 0.75 + 0.5 = 75.5, so 75 goes
                // to insetInsets.
                float f = insets.left - insets1.left;
                float remaining = 1.0F - f2;
                builder.setInsets(k, WindowInsetsCompat.insetInsets(insets, (int) (f * remaining + 0.5), (int) ((insets.top - insets1.top) * remaining + 0.5), (int) ((insets.right - insets1.right) * remaining + 0.5), (int) ((insets.bottom - insets1.bottom) * remaining + 0.5)));
            }
        }
        WindowInsetsCompat result = builder.build();
        // Progress goes out with a one-element list holding just this animation.
        List list = Collections.singletonList(animationholder);
        InsetsAnimationImpl.dispatchOnProgress(view, result, list);
    }

    public InsetsAnimationUpdater(AnimationHolder controller, WindowInsetsCompat startInsets, WindowInsetsCompat endInsets, int types, View view)
    {
        this.controller = controller;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.types = types;
        this.view = view;
    }
}
