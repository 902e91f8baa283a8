/*
 * Scratch-card view. A scaled scratch image is drawn into an off-screen bitmap, and the finger's
 * path is drawn over it with a CLEAR transfer mode, so scratched areas turn transparent and show
 * what lies behind the view. onTouch extends the shared Path and sets isTouched. onDraw then
 * redraws the image and the whole path into the bitmap before copying the bitmap to the screen.
 * The first touch is reported once through FirstTouchListener.
 */
package com.fenvarix.leboskincare.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.fenvarix.leboskincare.R;
import com.fenvarix.utilslib.Utils;

public class PaintView extends View implements OnTouchListener {

    Paint paint;
    Paint tempPaint;
    Path path;
    Canvas canvasOnTop;

    /**
     * Holds the image minus the scratched path. It is ARGB, so the cleared pixels keep zero alpha
     * and show through.
     */
    Bitmap transparent; //top layer
    private Bitmap scratchOffBitmap;


    private float startX, startY;
    /**
     * Also read from ScratchOff's receiver to replay a touch made before the trail request
     * succeeded.
     */
    volatile boolean calledFirstTouch = false;
    /**
     * Starts as true so the first draw after setup paints the image into the bitmap.
     */
    boolean isTouched = true;

    private FirstTouchListener firstTouchListener;


    public PaintView(Context context) {
        super(context);
        initView(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {

        setOnTouchListener(this);

        paint = new Paint();
        tempPaint = new Paint();
        path = new Path();

        // Posted so that it runs after layout, when the measured size is known. Until then
        // canvasOnTop is null and onDraw draws nothing.
        post(new Runnable() {
            @Override
            public void run() {
                Utils.log(this, "getWidth() : " + getWidth());
                Utils.log(this, "getHeight() : " + getHeight());
                Utils.log(this, "getMeasuredWidth() : " + getMeasuredWidth());
                Utils.log(this, "getMeasuredHeight() : " + getMeasuredHeight());


                int targetWidth = getMeasuredWidth();
                int targetHeight = getMeasuredHeight();

                transparent = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);

                Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_image);

                scratchOffBitmap = Bitmap.createScaledBitmap(tempBitmap, targetWidth, targetHeight, true);

                canvasOnTop = new Canvas();
                canvasOnTop.setBitmap(transparent);
                canvasOnTop.drawBitmap(scratchOffBitmap, 0, 0, tempPaint);

                invalidate();
            }
        });

        // CLEAR sets every covered pixel to transparent, and the 120-pixel stroke with round caps
        // and joins wipes a smooth band along the finger's path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(120);
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvasOnTop != null) {

            // The image is redrawn first and the entire path is drawn on top, so each repaint
            // rebuilds the same result from the image and every stroke made so far.
            if (isTouched) {
                // Reset the top layer to the scratch image
                canvasOnTop.drawBitmap(scratchOffBitmap, 0, 0, null);
                // paint the transparent path over the scratch image
                canvasOnTop.drawPath(path, paint);
            }

            // Cleared after each draw, so redraws not caused by a touch only copy the bitmap that
            // already exists.
            isTouched = false;

            //draw the updated bitmap
            canvas.drawBitmap(transparent, 0, 0, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The callback runs before the flag is set, and only when a listener has been registered.
        if (!calledFirstTouch && firstTouchListener != null) {
            firstTouchListener.firstTouched();
            calledFirstTouch = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // moveTo starts a new subpath, so separate strokes are not joined by a line.
                startX = event.getX();
                startY = event.getY();
                path.moveTo(startX, startY);

                break;
            case MotionEvent.ACTION_MOVE:

                path.lineTo(event.getX(), event.getY());

                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Set for every event, including UP, so the invalidate below always repaints the path.
        isTouched = true;

        invalidate();
        // Returning true consumes DOWN, so the MOVE and UP events of the same gesture keep
        // arriving.
        return true;
    }

    public void setOnFirstTouchListener(FirstTouchListener firstTouchListener) {
        this.firstTouchListener = firstTouchListener;
    }

    public interface FirstTouchListener {
        void firstTouched();
    }
}
