/*
 * Draws a vertical index strip beside a list and scrolls the list when the strip is touched. The
 * height is split into 28 equal slots: a search slot, A to Z and '#'. A touch shows the slot's
 * label in the hint TextView and asks a SectionIndexer for the matching position. setListView and
 * setTextView must both be called before the first touch.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltetro.ui.adapter.ContactAdapter;

public class SideBar extends View {

	private char[] sectionLetters;
	private TextView hintView;
	/**
	 * Any value other than 2 draws the search icon in the first slot, and 2 draws its '!'
	 * character instead.
	 */
	private int drawMode = 1;
	Bitmap searchIcon;
	private int textColor = 0xFF858C94;

	private ListView listView;
	private SectionIndexer indexer = null;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		sectionLetters = new char[] { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
		searchIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.scroll_bar_search_icon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		if (sectionLetters.length > 0) {
			// The slot height uses integer division before it becomes a float. A 560-pixel view
			// gives 20 per slot, so letter i sits on baseline 20*(i+1), and the icon's top is at
			// 10 with its left edge 7 pixels left of center.
			float height = getMeasuredHeight() / sectionLetters.length;
			for (int i = 0; i < sectionLetters.length; i++) {
				if (i == 0 && drawMode != 2) {
					canvas.drawBitmap(searchIcon, widthCenter - 7,
							height * (i + 1) - height / 2, paint);
				} else {
					canvas.drawText(String.valueOf(sectionLetters[i]),
							widthCenter, height * (i + 1), paint);
				}
			}
		}
		// Requests another draw every time this one runs, so the strip keeps redrawing.
		invalidate();
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int y = (int) event.getY();
		// With a 560-pixel view, y = 95 gives 95 / 20 = 4, which is slot 'D'. A finger dragged
		// above or below the view gives out-of-range values, and these are clamped to 0 or 27.
		int index = y / (getMeasuredHeight() / sectionLetters.length);
		if (index >= sectionLetters.length)
			index = sectionLetters.length - 1;
		else if (index < 0)
			index = 0;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundResource(R.drawable.scrollbar_bg);
			hintView.setVisibility(View.VISIBLE);
			if (index == 0) {
				hintView.setText("Search");
				hintView.setTextSize(36);
			} else {
				hintView.setText(String.valueOf(sectionLetters[index]));
				hintView.setTextSize(54);
			}

			if (indexer == null) {
				indexer = (SectionIndexer) listView.getAdapter();
			}
			// The section char is widened to its code, so the indexer receives 68 for 'D', not the
			// slot index 4.
			int position = indexer.getPositionForSection(sectionLetters[index]);
			if (position == -1) {
				// With no matching position the list stays where it is and the hint stays visible.
				return true;
			}
			listView.setSelection(position);
		} else {
			hintView.setVisibility(View.INVISIBLE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		return true;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		// Requires the list's adapter to already be a HeaderViewListAdapter wrapping a
		// ContactAdapter. Any other adapter throws ClassCastException here.
		ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) listView
				.getAdapter()).getWrappedAdapter();
		indexer = adapter;
	}

	public void setTextView(TextView textView) {
		hintView = textView;
	}
}
