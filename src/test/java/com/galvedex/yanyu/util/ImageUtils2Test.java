package com.galvedex.yanyu.util;

import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.net.Uri;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A picture as the thread screen takes it for a reply (real pixels, so Robolectric's native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtils2Test {
	/** A photo stored upside down, as its EXIF says, no wider than a reply's pictures and named without an extension. */
	@Test
	public void anUpsideDownPhotoWithoutAnExtensionIsSavedTheRightWayUp() throws IOException {
		BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				photo.setRGB(x, y, y < 24 ? Color.RED.getRGB() : Color.BLUE.getRGB());
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo");
		ImageIO.write(photo, "jpg", f);
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		exif.saveAttributes();

		BufferedImage saved = ImageIO.read(new File(ImageUtils2.scaleBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(f), 620)));
		Color top = new Color(saved.getRGB(32, 4));
		assertTrue(top.toString(), top.getBlue() > 200 && top.getRed() < 50);
	}
}
