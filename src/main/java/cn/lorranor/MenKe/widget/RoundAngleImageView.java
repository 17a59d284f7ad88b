/*
 * Clips the image to a rounded rectangle covering the whole view. The corner radii default to 5dp
 * and can be set with the roundWidth and roundHeight attributes. onSizeChanged rebuilds the clip
 * path for each new size, and onDraw applies it around the normal ImageView drawing.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.lorranor.MenKe.R;

/**
 * 圆角ImageView，圆角大小由roundWidth、roundHeight指定(默认5dp)
 */
public class RoundAngleImageView extends ImageView {

    private float roundWidth;
    private float roundHeight;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 the default radius is 10px on each axis.
        roundWidth = 5 * density;
        roundHeight = 5 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // getDimension returns pixels and falls back to the density-based default when the
            // attribute is absent.
            roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        path.reset();
        // roundWidth and roundHeight are the x and y radii of every corner.
        path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 只在圆角矩形内画图片
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // cut.
        canvas.restoreToCount(save);
    }
}
