/*
 * Helpers for photo files. They copy a content Uri's bytes into a temp file in the cache folder,
 * name a new JPEG in the app's external Pictures folder from the current date and time, and
 * resolve a media Uri to a file path through the content resolver. The instance methods use the
 * stored context; the static copy takes its context and resolver as arguments.
 */
package com.jalnoria.eber.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.elite.user.R;
import com.jalnoria.eber.parser.TripDataHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageFileHelper {

	private final Context context;
	private final TripDataHandler dataHandler = TripDataHandler.getInstance();

	public ImageFileHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns null for a null Uri or for any IOException while opening, creating or copying; both
	 * streams are closed in finally whatever the outcome.
	 */
	public static File copyUriToFile(Context context, ContentResolver mContentResolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			ParcelFileDescriptor pfd = mContentResolver.openFileDescriptor(uri, "r");
			FileDescriptor fd = pfd.getFileDescriptor();
			input = new FileInputStream(fd);
			String outputPath = createTempImagePath(context);
			output = new FileOutputStream(outputPath);

			int read;
			byte[] bytes = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((read = input.read(bytes)) != -1) {
				output.write(bytes, 0, read);
			}
			return new File(outputPath);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	private static String createTempImagePath(Context context) throws IOException {
		File tempFile = File.createTempFile("image", "tmp", context.getCacheDir());
		return tempFile.getAbsolutePath();
	}

	/**
	 * Ignores null and swallows anything thrown by close, so one failing stream does not stop the
	 * other from closing.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Only builds the File object; nothing is created on disk. With a null directory the File
	 * constructor uses the bare file name.
	 */
	public File createImageFile() {

		Date today = new Date();
		String photoDate = dataHandler.dateFormat.format(today) + "_" + dataHandler.timeFormat.format(today);

		String imageFileName = "IMG_" + photoDate + ".jpg";
		File storageDir = getPictureDirectory();

		return new File(storageDir, imageFileName);
	}

	public String getRealPathFromUri(Uri contentUri) {
		Cursor cursor;
		cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		String path;
		// Without a cursor, the Uri's own path is returned instead.
		if (cursor == null) {
			path = contentUri.getPath();
		} else {
			cursor.moveToFirst();

			try {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// Any exception while reading the DATA column is logged, a toast is shown and an
				// empty path is returned.
				path = cursor.getString(index);
			} catch (Exception e) {
				AppLog.logException(ImageFileHelper.class.getName(), e);
				Toast.makeText(context, context.getResources().getString(R.string.error_get_image),
						Toast.LENGTH_SHORT).show();
				path = "";
			}
			cursor.close();
		}
		return path;
	}

	public File getPictureDirectory() {
		File file = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (file != null) {
				// mkdirs returns false for a folder that already exists, so only a folder that is
				// still missing counts as a failure and gives null.
				if (!file.mkdirs()) {
					if (!file.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			Log.v(context.getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}
		return file;
	}
}
