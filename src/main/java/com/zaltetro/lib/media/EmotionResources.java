/*
 * Builds the drawable-id table for the emotion panel once, in the constructor. It then turns each
 * 21-id slice into a seven-column GridView page. The same resourceIds array backs every page's
 * adapter, and the chat screen reads it directly when it inserts an emotion image.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 表情面板的数据：5页，每页 7x3 = 21 格，每页最后一格是删除键。
 */
public class EmotionResources {

	public static final int PAGE_COUNT = 5;
	public static final int PAGE_SIZE = 21;

	/**
	 * Indexed by page * 21 + position: item i shows zaltetro_f(i+1), every 21st item the delete key.
	 */
	public int[] resourceIds = new int[PAGE_COUNT * PAGE_SIZE];

	private Context context;

	public EmotionResources(Context context) {
		this.context = context;
		String pkg = context.getPackageName();
		// Ids are looked up by name at run time, and getIdentifier yields 0 for a name with no
		// drawable. For example, i = 20 gives (20 + 1) % 21 == 0, so it gets the delete key. i =
		// 21 gives zaltetro_f022, so the numbers 21, 42 and so on are never requested.
		for (int i = 0; i < resourceIds.length; i++) {
			String name = ((i + 1) % PAGE_SIZE == 0) ? "zaltetro_del_btn_nor" : String.format("zaltetro_f%03d", i + 1);
			resourceIds[i] = context.getResources().getIdentifier(name, "drawable", pkg);
		}
	}

	// 每页一个GridView，点击交给实现了OnItemClickListener的页面(KFChatActivity)
	public ArrayList getPages() {
		// Each call builds new GridViews and adapters over the same array. Seven columns of a
		// 21-item page give three rows.
		ArrayList pages = new ArrayList();
		for (int page = 0; page < PAGE_COUNT; page++) {
			GridView grid = new GridView(context);
			grid.setNumColumns(7);
			grid.setAdapter(new EmotionGridAdapter(context, resourceIds, page * PAGE_SIZE, PAGE_SIZE));
			// The click listener is attached only when the context itself implements
			// OnItemClickListener.
			if (context instanceof AdapterView.OnItemClickListener) {
				grid.setOnItemClickListener((AdapterView.OnItemClickListener) context);
			}
			pages.add(grid);
		}
		return pages;
	}
}
