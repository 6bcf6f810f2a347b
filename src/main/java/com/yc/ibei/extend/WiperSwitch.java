/*
 * Two-state toggle view drawn from an on or off background bitmap with a knob bitmap drawn on top.
 * nowStatus holds the state, and nowX holds the finger or resting knob x that onDraw reads. A drag
 * sets the state by where the finger lifts, and onClick flips it; both notify the
 * OnChangeListener. setChecked changes the state without notifying.
 */
package com.yc.ibei.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yc.ibei.R;

/** 仿IOS控件 */
public class WiperSwitch extends View implements View.OnClickListener {
	private Bitmap slipper_btn, bg_on, bg_off;
	/**
	 * nowX is the finger x while sliding, else the resting knob position; downX only records where
	 * the press began.
	 */
	private float nowX, downX;
	private boolean nowStatus = false;
	private boolean onSlip = false;
	private int onId = R.drawable.on_btn;
	private int offId = R.drawable.off_btn;

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// 安卓代码new创建的实例
	public WiperSwitch(Context context) {
		this(context, null);
	}

	// xml布局创建的实例
	public WiperSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 设置开关的图片
	public void setOnOff(int onId, int offId) {
		this.onId = onId;
		this.offId = offId;
		init();
		invalidate();
	}

	// 初始化加载图片
	public void init() {
		bg_on = BitmapFactory.decodeResource(getResources(), onId);
		bg_off = BitmapFactory.decodeResource(getResources(), offId);
		slipper_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_btn);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is sized to the on-background bitmap whatever the parent offers, so init must
		// load the bitmaps before measuring.
		setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		float x = 0;
		// The background follows nowX, not nowStatus, so it flips as the finger crosses the
		// middle; with width 100, nowX 49 draws the off image.
		if (nowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, null);
		} else {
			canvas.drawBitmap(bg_on, matrix, null);
		}

		if (onSlip) {
			if (nowX >= bg_on.getWidth()) {
				// While sliding, the knob is centred on the finger: with background 100, knob 40
				// and finger at 30, x = 30 - 20 = 10.
				x = bg_on.getWidth() - slipper_btn.getWidth() / 2;
			} else {
				x = nowX - slipper_btn.getWidth() / 2;
			}
		} else {
			if (nowStatus) {
				x = bg_on.getWidth() - slipper_btn.getWidth();
			} else {
				x = 0;
			}
		}
		// x is clamped to [0, bgWidth - knobWidth]; with 100 and 40, a finger at 95 gives 75,
		// clamped to 60.
		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth() - slipper_btn.getWidth()) {
			x = bg_on.getWidth() - slipper_btn.getWidth();
		}
		canvas.drawBitmap(slipper_btn, x, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Presses outside the background bitmap are not consumed, so no slide starts.
			if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight()) {
				return false;
			}
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			// The lift position decides the state, and nowX snaps to the matching resting edge.
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				nowStatus = true;
				nowX = bg_on.getWidth() - slipper_btn.getWidth();
			} else {
				nowStatus = false;
				nowX = 0;
			}
			if (listener != null) {
				listener.onChange(WiperSwitch.this, nowStatus);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public interface OnChangeListener {
		void onChange(WiperSwitch sb, boolean checkState);
	}

	private OnChangeListener listener;

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checkState) {
		if (checkState) {
			// The knob goes to the on side when the state is true; this neither invalidates nor
			// notifies the listener.
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}
		nowStatus = checkState;
	}

	@Override
	public void onClick(View v) {
		// The listener is told of every flip, just as after a drag.
		nowStatus = !nowStatus;
		if (listener != null) {
			listener.onChange(WiperSwitch.this, nowStatus);
		}
		invalidate();
	}

}
