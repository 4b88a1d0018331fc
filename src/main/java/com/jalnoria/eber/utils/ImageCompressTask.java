/*
 * Shrinks an image file so its longer side is at most 1280 pixels, applies its EXIF rotation and
 * saves it as a quality-80 JPEG in the app's Compressed folder on external storage. A caller sets
 * a listener and then executes the task with the source path. doInBackground runs compressImage,
 * which decodes in two passes, draws into a bitmap of the target size, rotates it and writes it to
 * a path from createOutputPath.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs compression off the main thread; onPostExecute delivers the output path, or null when no
 * path was given, the image could not be decoded or the output could not be written.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private CompressionListener listener;

	public ImageCompressTask(Context context) {
		this.context = context;
	}

	/**
	 * Takes the smaller of the rounded height and width ratios, then raises it until the
	 * subsampled pixel count is at most twice the requested pixel count; inputs no larger than the
	 * request give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// These are ratios: 4000x3000 to 1280x960 gives
			// round(3.125)=3 both ways.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		final float totalPixels = width * height;
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// For the 4000x3000 example the cap is 1280*960*2 = 2,457,600, and 12,000,000/9 is about
		// 1,333,333, so the loop leaves 3.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	public ImageCompressTask setListener(CompressionListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Creates the Compressed folder if needed and names the file from the current time in
	 * milliseconds.
	 */
	public String createOutputPath() {
		File myDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationContext().getPackageName() + "/Files/Compressed");
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
		return myDir.getAbsolutePath() + "/" + fileName;
	}

	public String compressImage(String imgPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and the
		// returned bitmap is null.
		options.inJustDecodeBounds = true;
		Bitmap decodedBmp = BitmapFactory.decodeFile(imgPath, options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;

		float imgRatio = (float) actualWidth / (float) actualHeight;

		float maxHeight = 1280.0f;
		float maxWidth = 1280.0f;
		int newHeight;
		int newWidth;
		// Example: 4000x3000 becomes 1280x960, 3000x4000 becomes 960x1280, 2000x2000 becomes
		// 1280x1280, and 800x600 keeps its size.
		if (actualHeight > maxHeight || actualWidth > maxWidth) {
			if (imgRatio < 1) {
				newHeight = (int) maxHeight;
				newWidth = (int) (maxHeight / actualHeight * actualWidth);
				actualHeight = newHeight;
				actualWidth = newWidth;
			} else if (imgRatio > 1) {
				newWidth = (int) maxWidth;
				newHeight = (int) (maxWidth / actualWidth * actualHeight);
				actualHeight = newHeight;
				actualWidth = newWidth;
			} else {
				actualHeight = (int) maxHeight;
				actualWidth = (int) maxHeight;
			}
		}
		// The target size is passed as the requested size, so an image already within 1280 gets a
		// sample size of 1.
		options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];


		try {

			//load the bitmap from its path
			decodedBmp = BitmapFactory.decodeFile(imgPath, options);

		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();

		}
		// Null after a failed or out-of-memory decode, because the bounds-only pass had left it
		// null.
		if (decodedBmp == null) {
			return null;
		}
		Bitmap bmp = null;

		try {
			bmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}


		// After the full decode, outWidth and outHeight hold the subsampled bitmap's size, so
		// these ratios stretch that bitmap to exactly the target size.
		float ratioX = actualWidth / ((float) options.outWidth);
		float ratioY = actualHeight / ((float) options.outHeight);
		float middleX = actualWidth / 2.0F;
		float middleY = actualHeight / 2.0F;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(bmp);
		canvas.setMatrix(scaleMatrix);

		// Drawing the bitmap centred on the canvas, with the scale taken about the centre, makes
		// it fill the target.
		canvas.drawBitmap(decodedBmp, middleX - decodedBmp.getWidth() / 2, middleY - decodedBmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (decodedBmp != null) {
			decodedBmp.recycle();
		}
		try {
			ExifInterface exif = new ExifInterface(imgPath);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			// A 90 or 270 rotation swaps width and height. Other orientation values leave the
			// matrix as identity, and unreadable EXIF keeps the unrotated bitmap.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); // rotating bitmap
		} catch (IOException e) {
			e.printStackTrace();
		}

		String filename = createOutputPath();
		try (FileOutputStream out = new FileOutputStream(filename)) {
			//write the compressed bitmap at the destination specified by filename.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return filename;

	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first path is used; any further ones are ignored.
		if (params.length == 0 || params[0] == null) {
			return null;
		}
		return compressImage(params[0]);
	}

	@Override
	protected void onPostExecute(String imagePath) {
		if (listener != null) {
			listener.onCompressed(imagePath);
		}
	}

	public interface CompressionListener {
		void onCompressed(String compressedFilePath);
	}
}
