package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.view.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher's HomePage against the stand-in server, its screen saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void homePageShowsTheServedBanner() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyreza.dali");
		final HomePage home = start(HomePage.class, launch);
		final ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewflow);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && banner.getCurrentView() != null;
			}
		});
		assertEquals(2, banner.getmSideBuffer());
		View root = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start/homepage.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("HomePage drawn to " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
