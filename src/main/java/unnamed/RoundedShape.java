/*
 * Paints a rounded rectangle in three layers on every draw: a diagonal three-stop gradient fill, a
 * radial highlight near the top-right corner, and an outline stroke inset by half its width.
 * Shaders are rebuilt from the current bounds each time, so a resize needs no extra call. The
 * alpha and colour-filter setters affect the fill paint only.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedShape extends Drawable {
    public final Paint basePaint = new Paint(1);
    public final RectF bounds = new RectF();
    public final Paint glowPaint = new Paint(1);

    public final int midColor;
    public final float radius;
    public final int topColor;
    public final float strokeWidth;
    public final Paint strokePaint = new Paint(1);

    public final int bottomColor;

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return -3;
    }

    public RoundedShape(int color, int color2, int color3, float f, float f2) {
        this.topColor = color;
        this.midColor = color2;
        this.bottomColor = color3;
        this.radius = f;
        // The stroke is never thinner than 1 pixel, even for a zero or negative argument.
        this.strokeWidth = Math.max(1.0f, f2);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setColor(587202559);
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Rect bounds2 = getBounds();
        // Empty bounds draw nothing.
        if (!bounds2.isEmpty()) {
            this.bounds.set(bounds2);
            // The gradient runs from the top-left to the bottom-right corner, with the middle
            // colour at 62% of that diagonal.
            this.basePaint.setShader(new LinearGradient((float) bounds2.left, (float) bounds2.top, (float) bounds2.right, (float) bounds2.bottom, new int[]{this.topColor, this.midColor, this.bottomColor}, new float[]{0.0f, 0.62f, 1.0f}, Shader.TileMode.CLAMP));
            float f = this.radius;
            canvas.drawRoundRect(this.bounds, f, f, this.basePaint);
            // The highlight centre sits 14% of the width in from the right and 15% of the height
            // down from the top. Its radius is 58% of the longer side, but at least 1. For 200 by
            // 100 bounds at the origin, that is centre (172, 15) and radius 116.
            this.glowPaint.setShader(new RadialGradient(((float) bounds2.right) - (((float) bounds2.width()) * 0.14f), ((float) bounds2.top) + (((float) bounds2.height()) * 0.15f), Math.max(1.0f, ((float) Math.max(bounds2.width(), bounds2.height())) * 0.58f), new int[]{948133368, 285212671, 16777215}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
            RectF rectF = this.bounds;
            canvas.drawRoundRect(rectF, f, f, this.glowPaint);
            // The outline rectangle is inset by half the stroke so the whole stroke stays inside
            // the bounds. The corner radius shrinks by the same amount, never below 0: radius 12
            // with stroke 2 gives an inset of 1 and corners of 11.
            RectF rectF2 = new RectF(rectF.left + (this.strokeWidth / 2.0f), rectF.top + (this.strokeWidth / 2.0f), rectF.right - (this.strokeWidth / 2.0f), rectF.bottom - (this.strokeWidth / 2.0f));
            float f2 = f - (this.strokeWidth / 2.0f);
            canvas.drawRoundRect(rectF2, Math.max(0.0f, f2), Math.max(0.0f, f2), this.strokePaint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        this.basePaint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.basePaint.setColorFilter(colorFilter);
    }
}
