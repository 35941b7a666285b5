// ImageView that slowly zooms and pans its image back and forth.
package ralravex.kelbil.view.kbv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KenBurnsView extends ImageView {
    /**
     * Reused for every frame instead of being allocated on each update.
     */
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only affects drawing under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // t runs from 0 to 1 over ten seconds and, with REVERSE and INFINITE, back to 0, so the
        // zoom and pan swing to and fro while the view is attached.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(10000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyFrame((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frame updates once the view leaves the window; the next attach creates a new
        // animator.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private void applyFrame(float t) {
        Drawable d = getDrawable();
        // Without a drawable or before layout there is nothing to fit, and a zero view size would
        // make the scale zero.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Drawables with no intrinsic size report -1 and are treated as the size of the view
        // itself.
        int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        // The base factor makes the image cover the view in both directions, then grows by up to
        // 20%. For example, a 400x300 view and an 800x300 image give a scale of 1.0 at t=0 and 1.2
        // at t=1.
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh) * (1f + 0.2f * t);
        matrix.setScale(scale, scale);
        // x slides from the left edge at t=0 to the right edge at t=1; in the example above it
        // reaches (400-960)*1 = -560, while y stays centred at (300-360)/2 = -30.
        matrix.postTranslate((getWidth() - dw * scale) * t, (getHeight() - dh * scale) / 2f);
        setImageMatrix(matrix);
    }
}
