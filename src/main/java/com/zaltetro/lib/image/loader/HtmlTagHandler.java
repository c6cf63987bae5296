/*
 * Handles the tags Html.fromHtml does not know; handleTag does nothing, so such tags add no spans
 * and only their inner text remains.
 */
package com.zaltetro.lib.image.loader;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 的标签处理：<img> 由 HtmlImageGetter 处理，其他未知标签忽略。
 */
public class HtmlTagHandler implements Html.TagHandler {

	private Context context;

	public HtmlTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
