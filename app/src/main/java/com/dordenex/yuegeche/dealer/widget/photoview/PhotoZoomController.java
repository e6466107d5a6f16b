package com.dordenex.yuegeche.dealer.widget.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zooms an ImageView's picture through its image matrix: the base matrix fits the picture into the
 * view, the zoom matrix scales it around a point. Double taps reach PhotoViewGestureListener,
 * which steps through the minimum, medium and maximum scale.
 */
public class PhotoZoomController {

	/**
	 * Told where on the photo a single tap landed (0 to 1 on each axis), or that it missed it.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(ImageView view, float x, float y);

		void onOutsidePhotoTap();
	}

	/**
	 * Told where in the view a single tap landed.
	 */
	public interface OnViewTapListener {
		void onViewTap(ImageView view, float x, float y);
	}

	/**
	 * These scales are relative to the fitted picture, since getScale reads only zoomMatrix.
	 */
	private static final float MINIMUM_SCALE = 1.0f;
	private static final float MEDIUM_SCALE = 1.75f;
	private static final float MAXIMUM_SCALE = 3.0f;
	/**
	 * In milliseconds, the unit ValueAnimator uses.
	 */
	private static final long ZOOM_DURATION = 200;

	private ImageView imageView;
	private GestureDetector gestureDetector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * A shared buffer. getScale overwrites it on every call.
	 */
	private final float[] matrixValues = new float[9];

	public PhotoZoomController(ImageView imageView) {
		this.imageView = imageView;
		// onDown must claim the touch, or no second tap of a double tap arrives.
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
		});
		gestureDetector.setOnDoubleTapListener(new PhotoViewGestureListener(this));
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Nothing in the app listens for taps on a photo.
	 */
	public OnPhotoTapListener getOnPhotoTapListener() {
		return null;
	}

	public OnViewTapListener getOnViewTapListener() {
		return null;
	}

	/**
	 * Where the picture is drawn in the view now, or null while there is none.
	 */
	public RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		// Returns the shared displayRect, which the next call overwrites, so callers that keep it
		// must copy it.
		return displayRect;
	}

	public float getScale() {
		zoomMatrix.getValues(matrixValues);
		// Only MSCALE_X is read. zoomTo always scales both axes by the same factor, so it equals
		// the Y scale.
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMinimumScale() {
		return MINIMUM_SCALE;
	}

	public float getMediumScale() {
		return MEDIUM_SCALE;
	}

	public float getMaximumScale() {
		return MAXIMUM_SCALE;
	}

	/**
	 * Zooms to scale around the view point (focalX, focalY), animated or at once.
	 */
	public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
		if (!animate) {
			zoomTo(scale, focalX, focalY);
			return;
		}
		// Starts from the current scale, so a new zoom continues from wherever an earlier one has
		// reached.
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration(ZOOM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame scales relative to the scale reached so far, so the frames add up to
				// the target.
				zoomTo((Float) animation.getAnimatedValue(), focalX, focalY);
			}
		});
		animator.start();
	}

	/**
	 * Fits a new picture or view size into the view again, unzoomed.
	 */
	void update() {
		// Both matrices are reset, so a new drawable or view size always brings the zoom back to
		// 1.
		baseMatrix.reset();
		zoomMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// Without a drawable of known size and a laid-out view, the base matrix stays identity and
		// the picture is drawn unscaled at the top left.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			// CENTER keeps the aspect ratio and centres the picture. e.g. 1000x500 in a 500x500
			// view scales by 0.5 to 500x250, with 125px above and below.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private void zoomTo(float scale, float focalX, float focalY) {
		// The factor is relative to the current scale, e.g. going from 1.75 to 3.0 multiplies by
		// about 1.714.
		float factor = scale / getScale();
		zoomMatrix.postScale(factor, factor, focalX, focalY);
		// Runs after scaling, so zooming out never leaves the picture off-centre or with a gap at
		// an edge.
		keepInView();
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Centres the picture on an axis where it is smaller than the view, and otherwise leaves no
	 * empty edge on that axis.
	 */
	private void keepInView() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		zoomMatrix.postTranslate(shift(rect.left, rect.right, imageView.getWidth()),
				shift(rect.top, rect.bottom, imageView.getHeight()));
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view, so it is centred. e.g. 300 wide starting at 50 in a 500 view
			// shifts by (500 - 300) / 2 - 50 = 50.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			// Larger than the view: a gap at the start is closed, and then a gap at the end.
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// The zoom is applied after the base, so zoom focal points are in view coordinates.
		drawMatrix.postConcat(zoomMatrix);
		return drawMatrix;
	}
}
