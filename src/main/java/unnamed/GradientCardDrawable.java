/*
 * Draws a decorative rounded card: a diagonal three-stop gradient ending in two palette colors,
 * two translucent circles clipped to the card, and a thin light outline. The palette entry is
 * fixed when the object is built, and radius is used in pixels as passed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientCardDrawable extends Drawable {
    public final int[] colors;
    public final float radius;
    /**
     * Flag 1 turns on anti-aliasing; the paint and the rect are reused on every draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public GradientCardDrawable(int seed, float radius) {
        super();
        // Math.abs(seed) % 8 maps any int to an entry from 0 to 7; for example -11 gives 3.
        // Integer.MIN_VALUE stays negative under abs but divides evenly by 8, so it gives 0.
        this.colors = UiStrings.colorPalette[Math.abs(seed) % 8];
        this.radius = radius;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn when the bounds are empty.
        if (!bounds.isEmpty()) {
            RectF rectF = this.rect;
            rectF.set(bounds);
            Paint.Style style = Paint.Style.FILL;
            Paint paint = this.paint;
            paint.setStyle(style);
            paint.setShader(new LinearGradient((float) bounds.left, (float) bounds.top, (float) bounds.right, (float) bounds.bottom, new int[]{-15331789, this.colors[0], this.colors[1]}, new float[]{0.0f, 0.58f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
            // The shader has to be cleared, or the circles would draw with the gradient instead of
            // the flat color.
            paint.setShader(null);
            paint.setColor(452984831);
            // The save and restore limit the clip to the circles, so the outline drawn afterwards
            // is not clipped.
            canvas.save();
            Path path = new Path();
            path.addRoundRect(rectF, this.radius, this.radius, Path.Direction.CW);
            canvas.clipPath(path);
            // Circle positions and sizes scale with the bounds: one near the top-right with a
            // radius of 34% of the width, one near the bottom-left at 24%.
            canvas.drawCircle(((float) bounds.right) - (((float) bounds.width()) * 0.12f), ((float) bounds.top) + (((float) bounds.height()) * 0.18f), ((float) bounds.width()) * 0.34f, paint);
            canvas.drawCircle(((float) bounds.left) + (((float) bounds.width()) * 0.08f), ((float) bounds.bottom) - (((float) bounds.height()) * 0.12f), ((float) bounds.width()) * 0.24f, paint);
            canvas.restore();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(788529151);
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
            return;
        }
    }

    /**
     * Alpha and color filters are ignored, and getOpacity returns -3, the translucent pixel
     * format.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
