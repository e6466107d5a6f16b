package com.dordenex.yuegeche.dealer.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture into the view and zooms it on a double tap.
 */
public class PhotoView extends ImageView {

	private PhotoZoomController zoomController;

	/**
	 * Only the code constructor exists, so this view cannot be inflated from XML.
	 */
	public PhotoView(Context context) {
		super(context);
		// MATRIX is required, because the controller places the picture only through
		// setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		zoomController = new PhotoZoomController(this);
	}

	/**
	 * ImageView's constructor may set a drawable before the controller exists.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoomController != null) {
			zoomController.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change resets any zoom, since update() fits the picture to the view again.
		zoomController.update();
	}

	/**
	 * Taps go to the zoom gestures, and on to the view's own handling (long clicks).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The controller sees each event first. super.onTouchEvent still runs even when the
		// controller handled it.
		boolean handled = zoomController.onTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}
}
