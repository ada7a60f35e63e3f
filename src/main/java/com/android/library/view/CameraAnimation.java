/*
 * Rotates a view about its vertical axis, moving linearly in interpolated time from the start
 * angle to the end angle. initialize stores the view's centre and creates the Camera that
 * applyTransformation uses on every frame, so initialize must run before any frame is applied.
 */
package com.android.library.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CameraAnimation extends Animation {

    private float mFromDegress;
    private float mToDegress;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;

    public CameraAnimation(float fromDegrees, float toDegress) {
        mFromDegress = fromDegrees;
        mToDegress = toDegress;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2;
        mCenterY = height / 2;
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degress = mFromDegress + (mToDegress - mFromDegress) * interpolatedTime;
        Matrix matrix = transformation.getMatrix();
        mCamera.save();
        mCamera.rotateY(degress);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        //控制动画作用点
        matrix.preTranslate(-mCenterX, -mCenterY);
        // The two translations make the rotation pivot on the view's centre instead of its
        // top-left corner.
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
