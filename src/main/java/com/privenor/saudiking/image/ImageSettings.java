package com.privenor.saudiking.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The list thumbnail size and the decoding of image files toward it.
 */
public class ImageSettings {

	public static int btmpWidth = 60;
	public static int btmpHeight = 60;

	/*
	 * decodes the file, halving the size while it stays at least the thumbnail size; null when the
	 * file can't be read or decoded
	 */
	public static Bitmap imageDecodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			while (o.outWidth / scale / 2 >= btmpWidth
					&& o.outHeight / scale / 2 >= btmpHeight) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
