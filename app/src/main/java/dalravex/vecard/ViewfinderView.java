package dalravex.vecard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays a frame of the licence's shape over the camera preview and dims the rest, so the user knows
 * where to hold the card.
 */
public final class ViewfinderView extends View {

	/**
	 * Height to width of a vehicle licence page.
	 */
	private static final float CARD_RATIO = 0.63f;
	/**
	 * This is black at alpha 0x60, about 38 percent, so the preview stays visible outside the
	 * frame.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00CC66;

	private final Paint paint = new Paint();
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame takes 80% of the width unless that would make it taller than 80% of the
		// height. A 1080x1920 view gives 864x544, and a 1920x1080 view gives 1536x967, which is
		// capped to 1371x864.
		int frameWidth = width * 8 / 10;
		int frameHeight = (int) (frameWidth * CARD_RATIO);
		if (frameHeight > height * 8 / 10) {
			frameHeight = height * 8 / 10;
			frameWidth = (int) (frameHeight / CARD_RATIO);
		}
		frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// These four strips meet at the frame edges, so no area is dimmed twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
