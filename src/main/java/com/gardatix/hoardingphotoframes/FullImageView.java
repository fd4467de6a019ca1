/*
 * Pages through the images in the Pictures/path_name folder at full screen and lets the user share
 * the current one, delete it or set it as wallpaper. onCreate lists the folder into imagePaths,
 * hands the list to ImagePagerAdapter and opens at the path passed as the "image" extra; each
 * action then reads the path at the pager's current item. Delete and wallpaper first ask for
 * confirmation in a dialog, and their toasts use resourceStrings, which onResume creates before
 * any click can happen. Sharing goes through getMediaStoreUri to get a content URI, and failures
 * in delete or wallpaper end in an error dialog whose OK closes the activity.
 */
package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FullImageView extends Activity {

	ViewPager viewPager;
	ArrayList<String> imagePaths;
	ImageView deleteButton, setWallpaperButton, shareButton;
	ResourceStrings resourceStrings;

	/**
	 * Returns the content URI of the file's existing MediaStore row, matched by DATA path. If
	 * there is none and the file exists, a row is inserted; on API 29 and later it holds a copy of
	 * the file. Returns null when the file is missing or the insert or copy fails.
	 */
	public static Uri getMediaStoreUri(Context context, File existentFile) {
		// The absolute path is the key matched against the DATA column.
		String filePath = existentFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		// A row whose DATA equals the path means MediaStore already has the file, so its id is
		// reused instead of adding a row.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			cursor.close();
			// For example, id 42 gives EXTERNAL_CONTENT_URI with "42" appended as the last path
			// segment.
			return Uri.withAppendedPath(baseUri, "" + id);
		} else if (existentFile.exists()) {
			if (cursor != null) {
				cursor.close();
			}
			Uri uri;
			// On API 29 and later the row is created by name and by a relative path under
			// Pictures/path_name, the file is copied into it, then IS_PENDING goes back to 0 so
			// other apps can see it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentResolver resolver = context.getContentResolver();
				Uri mediaContentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, existentFile.getName());
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.path_name));
				contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
				uri = resolver.insert(mediaContentUri, contentValues);
				// Cleared so that the later update changes only IS_PENDING and leaves the name,
				// type and path alone.
				contentValues.clear();
				contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
				// Copy the file's bytes in, then clear the pending flag on the inserted item only
				if (uri != null) {
					try (OutputStream out = resolver.openOutputStream(uri)) {
						Files.copy(existentFile.toPath(), out);
					} catch (IOException e) {
						// If the copy fails, null is returned and the pending flag is not cleared
						// by the update.
						return null;
					}
					resolver.update(uri, contentValues, null, null);
				}
			} else {
				// Before API 29 the new row points at the existing file through DATA, and nothing
				// is copied.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return uri;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Used by the error dialog, so the activity closes instead of staying on an empty or failed
	 * pager.
	 */
	private void dismissAndFinish(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.finish();
	}

	private void shareImage(View v) {
		// Shares the file on the current page. Besides the read flag on the intent, its URI is
		// granted read and write access for each package the package manager resolves for the
		// chooser intent.
		File imageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
		Uri imageUri = getMediaStoreUri(FullImageView.this, imageFile);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/jpg");
		Intent chooserIntent = Intent.createChooser(intent, "Share File");
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			FullImageView.this.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		startActivity(chooserIntent);
	}

	/**
	 * Any exception here, such as reading the current page of an empty list, ends in
	 * showNoImageError instead of a crash.
	 */
	private void deleteImage(DialogInterface dialog, int which) {

		try {
			File toDelete = new File(imagePaths.get(viewPager.getCurrentItem()));
			toDelete.delete();
			// The scan broadcast for the deleted path lets the media index drop the file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toDelete)));
			Toast.makeText(getApplicationContext(), resourceStrings.getString(R.string.image_deleted), Toast.LENGTH_SHORT).show();

			// The list is rebuilt from disk instead of removing one entry, and a new adapter then
			// replaces the old one so the pager shows the files that remain.
			imagePaths = new ArrayList<String>();

			File f = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
					+ File.separator + getString(R.string.path_name));
			if (f.isDirectory()) {
				File[] files = f.listFiles();

				for (int i = 0; i < files.length; i++) {
					File item = files[i];

					imagePaths.add(item.getAbsolutePath());
				}

				// When the folder is left empty, the folder itself is deleted and the activity
				// finishes; the adapter below is still set on the empty list.
				if (files.length == 0) {
					f.delete();
					finish();
				}
			}

			viewPager.setAdapter(new ImagePagerAdapter(FullImageView.this, imagePaths));

		} catch (Exception e) {
			showNoImageError();
		}
	}

	/**
	 * Only Yes deletes; No or a back press cancels the dialog and keeps the file.
	 */
	private void showDeleteDialog(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(new ResourceStrings(getApplicationContext()).getString(R.string.delete_msg)).setTitle((new ResourceStrings(getApplicationContext()).getString(R.string.delete)));

		builder.setCancelable(true);
		builder.setPositiveButton(new ResourceStrings(getApplicationContext()).getString(R.string.yes), (dialog, which) -> deleteImage(dialog, which));
		builder.setNegativeButton(new ResourceStrings(getApplicationContext()).getString(R.string.no), (dialog, which) -> cancelDialog(dialog, which));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * An IOException from setBitmap shows a failure toast and keeps the activity open. Any other
	 * exception, e.g. an empty list, goes to showNoImageError.
	 */
	private void setWallpaper(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

			try {
				wallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem())));
				Toast.makeText(this, resourceStrings.getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();

			} catch (IOException e) {
				Toast.makeText(this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			showNoImageError();
		}
	}

	private void showWallpaperDialog(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(new ResourceStrings(getApplicationContext()).getString(R.string.wallpaper_msg)).setTitle(new ResourceStrings(getApplicationContext()).getString(R.string.wallpaper));

		builder.setCancelable(true);
		builder.setPositiveButton(new ResourceStrings(getApplicationContext()).getString(R.string.yes), (dialog, which) -> setWallpaper(dialog, which));
		builder.setNegativeButton(new ResourceStrings(getApplicationContext()).getString(R.string.no), (dialog, which) -> cancelWallpaperDialog(dialog, which));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full);
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Entries are added in the order listFiles returns them, which is the order the pages
		// appear in.
		imagePaths = new ArrayList<String>();
		File f = new File(
				Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
						+ File.separator + this.getString(R.string.path_name));
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File item : files) {
					imagePaths.add(item.getAbsolutePath());
				}
			}
		}

		viewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
		// Opens at the page of the "image" extra's path, or at page 0 when it is absent.
		viewPager.setCurrentItem(imagePaths.indexOf(getIntent().getStringExtra("image")));
		shareButton = (ImageView) findViewById(R.id.share);
		deleteButton = (ImageView) findViewById(R.id.delete);
		setWallpaperButton = (ImageView) findViewById(R.id.set);

		// Each button hands its View to a method that then reads the pager's current item.
		shareButton.setOnClickListener(FullImageView.this::shareImage);
		deleteButton.setOnClickListener(FullImageView.this::showDeleteDialog);
		setWallpaperButton.setOnClickListener(FullImageView.this::showWallpaperDialog);

	}

	/**
	 * Keeps a reference to the list it is given; deleteImage builds a new adapter rather than
	 * updating this one.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> imagePaths;
		private LayoutInflater inflater;
		private Context context;

		public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
			this.context = context;
			this.imagePaths = imagePaths;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page decodes its whole file. The inflated view is returned as the page key, so
			// isViewFromObject compares it directly and destroyItem removes it from the container.
			View imageLayout = inflater.inflate(R.layout.custom, container, false);
			Bitmap bmp= BitmapFactory.decodeFile(imagePaths.get(position));
			((ImageView) imageLayout.findViewById(R.id.image)).setImageBitmap(bmp);

			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so restoreState has nothing to read back and the pager saves no
			// adapter state.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	private static void cancelDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private static void cancelWallpaperDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created here and not in onCreate; the deleteImage and setWallpaper toasts depend on it
		// being set by the time a dialog button is tapped.
		resourceStrings = new ResourceStrings(getApplicationContext());
	}

	/**
	 * Pressing OK dismisses the dialog and finishes the activity.
	 */
	public void showNoImageError() {
		new AlertDialog.Builder(this)
				.setMessage("No Image Available!")
				.setPositiveButton("OK", (dialog, which) -> dismissAndFinish(dialog, which)).create()
				.show();
	}
}
