/*
 * Builds the offline-map demo activity and reaches its button row as the second child of the
 * layout root. It then checks that searching a listed city shows no toast, while an unlisted one
 * shows the "no offline map" toast.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.*;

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
	public void searchTellsOfAnUnknownCityAndTheButtonsAreWired()
	{
		OfflineMapDemo demo = Robolectric.buildActivity(OfflineMapDemo.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) root.getChildAt(1);
		demo.cityInput.setText("北京");
		buttons.getChildAt(0).performClick();
		assertNull(ShadowToast.getLatestToast());
		// performClick returns true only when a click listener is attached, so buttons one to
		// three must each have one.
		for (int k = 1; k < 4; k++)
		{
			assertTrue(buttons.getChildAt(k).performClick());
		}
		// an unknown city: the search says so
		demo.cityInput.setText("火星");
		buttons.getChildAt(0).performClick();
		assertEquals("没有该城市的离线地图", ShadowToast.getTextOfLatestToast());
	}
}
