/*
 * Turns taps on a zoomable image into callbacks and zoom steps through a PhotoZoomController. A
 * single tap inside the displayed image reports its position as fractions of the image. A tap that
 * misses the image reports an outside tap and then a view tap. A double tap steps the scale to
 * medium, then maximum, then back to minimum, animated around the tap point.
 */
package com.dordenex.yuegeche.dealer.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The Class PhotoViewGestureListener.
 * 监听单击与双击事件，双击时按级别缩放图片。
 */
public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {

	/**
	 * May be null, in which case both tap handlers return false.
	 */
	private PhotoZoomController attacher;

	/**
	 * Instantiates a new photo view gesture listener.
	 * 
	 * @param attacher
	 *            the attacher
	 */
	public PhotoViewGestureListener(PhotoZoomController attacher) {
		setAttacher(attacher);
	}

	/**
	 * Sets the attacher.
	 * 
	 * @param attacher
	 *            the new attacher
	 */
	public void setAttacher(PhotoZoomController attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if(attacher == null){
			return false;
		}
		
		ImageView imageView = attacher.getImageView();
		
		if(attacher.getOnPhotoTapListener() != null){

			RectF scaledRect = attacher.getDisplayRect();

			if (null != scaledRect) {
				float x = event.getX(), y = event.getY();

				// Check to see if the user tapped on the photo
				if (scaledRect.contains(x, y)) {
					// Gives fractions from 0 to 1 across the image: with left 100 and width 400, a
					// tap at x = 300 gives 0.5.
					float xResult = (x - scaledRect.left)
							/ scaledRect.width();
					float yResult = (y - scaledRect.top)
							/ scaledRect.height();
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult,
							yResult);
					// A tap on the photo ends here, so the view-tap listener hears only taps that
					// miss the photo or that come with no photo listener or display rect.
					return true;
				} else {
					attacher.getOnPhotoTapListener().onOutsidePhotoTap();
				}
			}

		}

		if(attacher.getOnViewTapListener() != null){
			attacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
		}
		return false;
	}
	
	/**
	 * 双击图片并缩放到指定的级别，最后为true表示进行动画。
	 */
	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		boolean handled = true;
		if(attacher == null){
			handled = false;
		}else{
			// An ArrayIndexOutOfBoundsException from the scale calls is swallowed, and the tap
			// still counts as handled.
			try {
				float scale = attacher.getScale();
				float x = ev.getX();
				float y = ev.getY();
				// With minimum 1, medium 1.75 and maximum 3, a scale of 1 goes to 1.75, 1.75 goes
				// to 3, and 3 goes back to 1.
				if (scale < attacher.getMediumScale()) {
					attacher.setScale(attacher.getMediumScale(), x, y,true);
				} else if (scale >= attacher.getMediumScale()
						&& scale < attacher.getMaximumScale()) {
					attacher.setScale(attacher.getMaximumScale(), x, y,true);
				} else {
					attacher.setScale(attacher.getMinimumScale(), x, y,true);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// Ignored
			}
		}
		return handled;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Wait for the confirmed onDoubleTap() instead
		return false;
	}
}
