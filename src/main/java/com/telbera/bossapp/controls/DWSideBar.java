/*
 * Draws a vertical strip of the 27 index characters, "#" then A to Z, and turns touches on it into
 * one chosen character. onTouchEvent maps the touch height to a character and shows it in the hint
 * TextView given by setTextView. It then asks getPositionForLetter for the list row where that
 * character starts and scrolls the ListView given by setListView to it. Either view may be left
 * unset, and its step is then skipped. Subclasses override getPositionForLetter to support other
 * adapter types.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.utils.BlurEntityAdapter;
import com.telbera.bossapp.utils.DWTools;

/**
 * 列表旁的A-Z索引条：按下字母时在提示文本中显示该字母，并把列表移到该字母开始的位置
 * （列表的适配器为BlurEntityAdapter）
 */
public class DWSideBar extends View {
	/**
	 * Index 0 is the top slot; touch handling and drawing both divide the view height by this
	 * array's length, so changing the characters changes the slot size.
	 */
	private static final char[] letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private TextView tvLetter;
	private ListView listView;
	/**
	 * One Paint shared by every draw; the text size comes from DWTools.Dp2Px applied to 12, so the
	 * letters follow the screen density.
	 */
	private Paint paint = new Paint();

	public DWSideBar(Context context) {
		super(context);
		initPaint(context);
	}

	public DWSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public DWSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DWTools.Dp2Px(context, 12));
	}

	public void setTextView(TextView textView) {
		tvLetter = textView;
	}

	public void setListView(ListView list) {
		listView = list;
	}

	/**
	 * 字母在列表中的开始位置，没有则返回-1
	 */
	protected int getPositionForLetter(ListAdapter adapter, char letter) {
		// Any other adapter type, or a null adapter, gives -1, which onTouchEvent treats as "do
		// not scroll".
		if (adapter instanceof BlurEntityAdapter)
			return ((BlurEntityAdapter<?>) adapter).getPositionForSectionChar(letter);
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling the finger only hides the hint; the list stays where the last
		// touch moved it.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (tvLetter != null)
				tvLetter.setVisibility(View.INVISIBLE);
			return true;
		}

		// Each character owns an equal band of the height. With height 540, a touch at y = 65
		// gives 65 * 27 / 540 = 3, which is 'C'. A zero height picks '#' instead of dividing by
		// zero, and the clamps below catch fingers dragged above or below the view.
		int index = getHeight() > 0 ? (int) (event.getY() * letters.length / getHeight()) : 0;
		if (index < 0)
			index = 0;
		if (index >= letters.length)
			index = letters.length - 1;
		char letter = letters[index];

		if (tvLetter != null) {
			tvLetter.setText(String.valueOf(letter));
			tvLetter.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			int position = getPositionForLetter(listView.getAdapter(), letter);
			// -1 means no row starts with this character, so the list is left in place.
			if (position >= 0)
				listView.setSelection(position);
		}
		// Returning true for every action keeps the MOVE events of the same gesture coming here,
		// so dragging along the strip keeps updating.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / letters.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			// The baseline is the bottom of slot i, raised by half the space the text leaves in
			// the slot. With slot height 20 and text size 12, the first letter is drawn at y = 20
			// - 4 = 16.
			canvas.drawText(String.valueOf(letters[i]), x, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
		}
	}
}
