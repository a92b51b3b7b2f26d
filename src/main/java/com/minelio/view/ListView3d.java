/*
 * List view that draws each child from its drawing-cache bitmap through a Camera matrix. Each row
 * is shifted along Z by an amount that grows with the distance of its top from zero. The single
 * Matrix and Camera are reused for every child, so each drawChild call overwrites the previous
 * child's transform.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListView3d extends ListView
{
    private static final float SHININESS = 200;
    private static final int DIFFUSE_LIGHT = 200;
    private static final float SPECULAR_LIGHT = 70;
    private static final int AMBIENT_LIGHT = 55;
    private static final int MAX_INTENSITY = 255;

    private final Paint mPaint;
    private final Matrix mMatrix;
    private final Camera mCamera;

    public ListView3d(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mPaint.setAntiAlias(true);

        mMatrix = new Matrix();
        mCamera = new Camera();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        Bitmap b = this.getChildDrawingCache(child);
        int top = child.getTop();
        int left = child.getLeft();
        int h = child.getHeight();
        int w = child.getWidth();
        // center cancels out, so childCenterSub is just -top. With height 1200, max is 100: top 0
        // gives d 0 and z 100, so no shift; top 60 gives z 80, a shift of 20; any top at or beyond
        // ±100 gives the full shift of 100.
        int center = getHeight() / 12;
        int childCenter = child.getTop() + center;
        int childCenterSub = center - childCenter;

        int rotationAngleMax = this.getHeight() / 12;

        this.prepareMatrix(mMatrix, childCenterSub, rotationAngleMax);

        // The pre and post translations apply the camera transform about the child's centre, then
        // move the result to the child's position.
        mMatrix.preTranslate(-(w / 2), -(h / 2));
        mMatrix.postTranslate((w / 2), (h / 2));
        mMatrix.postTranslate(left, top);

        canvas.drawBitmap(b, mMatrix, mPaint);
        // The cached bitmap replaces super.drawChild; false signals that no invalidation was
        // issued.
        return false;
    }

    // Pushes the child back along the Z axis depending on its distance from the center
    private void prepareMatrix(Matrix outMatrix, int rotationAngle, int maxRotationAngle)
    {
        int d = Math.min(maxRotationAngle, Math.abs(rotationAngle));
        float z = (float) Math.sqrt(maxRotationAngle * maxRotationAngle - d * d);

        // save and restore keep the camera's translation from piling up across children.
        mCamera.save();
        mCamera.translate(0.0f, 0.0f, maxRotationAngle - z);
        mCamera.getMatrix(outMatrix);
        mCamera.restore();
    }

    private Bitmap getChildDrawingCache(View child)
    {
        Bitmap b = child.getDrawingCache();

        if (b == null) {
                child.setDrawingCacheEnabled(true);
                child.buildDrawingCache();
                b = child.getDrawingCache();
        }

        return b;
    }
}
