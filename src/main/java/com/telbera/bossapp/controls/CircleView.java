/*
 * Draws one anti-aliased filled circle whose radius is fixed at construction and whose colour is
 * chosen at random on every draw.
 */
package com.telbera.bossapp.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 随机颜色圆点(动画效果用),创建类的时候可指定元素初始大小
 * @title CircleView.java
 */
@SuppressLint("ViewConstructor")
public class CircleView extends View {

	private float radius=15.0f;
	
	public CircleView(Context context,float radius) {
		super(context);
		this.radius=radius;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		// 255*Math.random() is below 255 and is truncated, so each channel lies in 0..254.
		int r = (int) (255*Math.random());
		int g = (int) (255*Math.random());
		int b = (int) (255*Math.random());
		p.setColor(Color.rgb(r, g, b));
		p.setAntiAlias(true);
		// The center is fixed at (15,15) px whatever the radius, so a radius above 15 extends past
		// the top and left edges.
		canvas.drawCircle(15.0f,15.0f , radius, p);
	}
}
