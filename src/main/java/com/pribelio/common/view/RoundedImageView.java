/*
 * Draws the normal ImageView content clipped to a rounded rectangle or an oval, then strokes an
 * optional border on top. The four attributes are read once in the constructor; the setters change
 * a field and invalidate, and onDraw rebuilds the clip path from the current size on every pass.
 * Oval shape is set only from the layout, as no setter changes it.
 */
package com.pribelio.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribelio.common.AppResources;

/**
 * An ImageView drawn with rounded corners (or as an oval) and an optional border. Layouts set it
 * with riv_corner_radius, riv_border_width, riv_border_color and riv_oval.
 */
public class RoundedImageView extends ImageView {

    /**
     * Radius in pixels; 0 gives square corners.
     */
    private float cornerRadius;
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private boolean oval;

    /**
     * Path, bounds and paint are reused across draws so onDraw allocates nothing; the path is
     * reset each pass.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view built in code without attributes keeps the defaults: no radius, no border, black
        // colour, not oval.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundedImageView, defStyleAttr, 0);
            cornerRadius = a.getDimension(AppResources.Styleable.RoundedImageView_riv_corner_radius, 0);
            borderWidth = a.getDimension(AppResources.Styleable.RoundedImageView_riv_border_width, 0);
            borderColor = a.getColor(AppResources.Styleable.RoundedImageView_riv_border_color, Color.BLACK);
            oval = a.getBoolean(AppResources.Styleable.RoundedImageView_riv_oval, false);
            // The TypedArray is recycled only after every value has been read from it.
            a.recycle();
        }
        // Stroke style makes the border an outline that does not cover the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The radius of all four corners, in pixels.
     */
    public void setCornerRadius(float radius) {
        // An unchanged radius skips the redraw.
        if (cornerRadius != radius) {
            cornerRadius = radius;
            invalidate();
        }
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * The border width, in pixels.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds follow the current size on every draw, so a resize needs no extra step.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip is saved and restored around the image only, so the border drawn afterwards is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half its width keeps all of it
            // inside the view: a width of 4 gives an inset of 2, and the border covers 0 to 4 px
            // from each edge.
            float inset = borderWidth / 2;
            bounds.inset(inset, inset);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
