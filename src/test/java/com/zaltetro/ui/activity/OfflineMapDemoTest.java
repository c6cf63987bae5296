package com.zaltetro.ui.activity;

import static org.junit.Assert.*;

import java.util.Arrays;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapDemoTest
{
	@Test
	public void buttonsDriveTheOfflineMapManager()
	{
		OfflineMapDemo demo = Robolectric.buildActivity(OfflineMapDemo.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) root.getChildAt(1);
		demo.cityInput.setText("北京");
		buttons.getChildAt(0).performClick();
		assertNull(ShadowToast.getLatestToast());
		buttons.getChildAt(1).performClick();
		assertEquals(Arrays.asList("北京"), demo.offlineMap.downloads);
		buttons.getChildAt(2).performClick();
		assertTrue(demo.offlineMap.running);
		buttons.getChildAt(3).performClick();
		assertFalse(demo.offlineMap.running);
		// an unknown city: the search fails with the (empty) toast and nothing is downloaded
		demo.cityInput.setText("火星");
		buttons.getChildAt(0).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		buttons.getChildAt(1).performClick();
		assertEquals(1, demo.offlineMap.downloads.size());
	}
}
