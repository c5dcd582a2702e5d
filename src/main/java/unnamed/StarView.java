/*
 * Row of three five-point stars showing a module's trophy level: the first level stars (0 to 3)
 * are gold, the rest grey. The stars are as tall as the view, 10/14 of a star apart, drawn from the
 * start edge (mirrored in right-to-left layouts). The view is decorative and hidden from
 * accessibility.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class StarView extends View {
    public final int level;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** One star in a unit square, scaled to the view height when drawn. */
    public final Path path = new Path();

    public StarView(Context context, int level) {
        super(context);
        this.level = level;
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        paint.setStyle(Paint.Style.FILL);
        // Outer points on a radius of 0.5, inner ones on 0.19; the centre is lowered so the star
        // (0.5 above the centre, 0.5*cos 36 below) sits in the middle of the square.
        double outer = 0.5;
        double inner = 0.19;
        double cy = 0.5 + (outer - outer * Math.cos(Math.toRadians(36))) / 2;
        for (int k = 0; k < 10; k++) {
            double r = k % 2 == 0 ? outer : inner;
            double a = Math.toRadians(-90 + k * 36);
            float px = (float) (0.5 + r * Math.cos(a));
            float py = (float) (cy + r * Math.sin(a));
            if (k == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight();
        float gap = size * 10f / 14f;
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < 3; i++) {
            float offset = i * (size + gap);
            float x = rtl ? getWidth() - offset - size : offset;
            paint.setColor(i < level ? 0xFFF59E0B : 0xFFE6E4F0);
            canvas.save();
            canvas.translate(x, 0);
            canvas.scale(size, size);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }
}
