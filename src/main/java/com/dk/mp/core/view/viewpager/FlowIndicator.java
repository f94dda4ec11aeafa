/*
 * Draws a centered row of count equal dots, filling the one at index seleted with the selected
 * color and the rest with the normal color. The size comes from the dot radius and spacing read
 * from XML attributes, so setCount relayouts while setSeletion only redraws.
 */
package com.dk.mp.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dk.mp.core.R;

/**
 * 轮播图下方的圆点指示器
 */
public class FlowIndicator extends View {
	private int count;
	private float space, radius;
	private int seletedColor, normalColor;
	private int seleted = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		// The defaults are 6 dp spacing and 8 dp dots; the radius defaults to half the point size.
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		float size = a.getDimension(R.styleable.FlowIndicator_point_size, 8 * density);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, size / 2);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, Color.WHITE);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, Color.GRAY);
		a.recycle();
	}

	/**
	 * 设置圆点个数
	 */
	public void setCount(int count) {
		this.count = count;
		// A selection beyond the new count goes back to the first dot.
		if (seleted >= count) {
			seleted = 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 设置选中的圆点
	 */
	public void setSeletion(int index) {
		// There is no range check; an index outside 0 to count-1 leaves every dot unselected.
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits count dots plus the gaps between them, with 1 px added for the int
		// truncation: 3 dots of radius 4 with spacing 6 and no padding need 24 + 12 = 36, giving
		// 37.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * space) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = count * 2 * radius + Math.max(count - 1, 0) * space;
		// The row starts so it is centered in the actual width; x is the first dot's center.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x + i * (2 * radius + space), y, radius, paint);
		}
	}
}
