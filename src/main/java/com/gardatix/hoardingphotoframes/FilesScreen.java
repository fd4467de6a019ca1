/*
 * Shows the images saved in a Pictures subfolder as a grid of thumbnails, with a back button, a
 * title, an adaptive banner ad and a share menu entry. ImageAdapter scans the folder into the
 * static imagePaths list each time it is built, which happens in onCreate and again in every
 * onResume, so the grid picks up files added or removed while the screen was away. Tapping a
 * thumbnail opens FullImageView with the tapped path; odd positions go through Global.openActivity
 * and even ones start it directly. The banner is sized to the screen width in dp and, if a load
 * fails, is loaded again with a G content rating extra.
 */
package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class FilesScreen extends Activity {

	GridView gridView;
	ResourceStrings translator;
	ShareActionProvider shareProvider;
	TextView emptyText;
	private AdView adView;
	/**
	 * Replaced by each ImageAdapter constructor; click handlers read it by position, so it has to
	 * match the adapter that built the views.
	 */
	public static ArrayList<String> imagePaths;
	private ImageView backButton;
	TextView titleText;
	FrameLayout adContainer;

	/**
	 * Converts the display width from pixels to dp for the anchored adaptive banner, e.g. 1080 px
	 * at density 2.75 gives (int) 392.7 = 392 dp.
	 */
	private AdSize buildBannerAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


	/**
	 * Builds a plain-text share of the app name followed by a store listing address made from this
	 * package name; the menu's ShareActionProvider uses it.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		shareIntent.putExtra(Intent.EXTRA_TITLE, translator.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				translator.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id="
						+ getPackageName());
		return shareIntent;
	}


	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		AdSize adSize = buildBannerAdSize();
		// Set the adaptive ad size on the ad view.
		adView.setAdSize(adSize);

		// Start loading the ad in the background.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadError) {
				super.onAdFailedToLoad(loadError);
				AdView mAdView = findViewById(R.id.adView);
				mAdView.setVisibility(View.VISIBLE);
				Bundle extras =
						new Bundle();
				extras.putString("max_ad_content_rating", "G");

				AdRequest adRequest =
						(new AdRequest.Builder())
								.addNetworkExtrasBundle(AdMobAdapter.class, extras)
								.build();

				mAdView.loadAd(adRequest);
			}
		});
		// The size and the listener are both set before this call, so the load uses the adaptive
		// size and a failure reaches the listener.
		adView.loadAd(adRequest);
	}


	public void updateTitle() {
		titleText.setText(translator.getString(R.string.app_name));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files);
		// translator and emptyText have to exist before the ImageAdapter below is built, because
		// its constructor uses both.
		translator = new ResourceStrings(getApplicationContext());
		gridView = (GridView) findViewById(R.id.grid);
		emptyText = (TextView) findViewById(R.id.text_empty);
		titleText = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		gridView.setAdapter(new ImageAdapter());

		adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		// Create an AdView and set the ad unit ID on it.
		adView = new AdView(this);
		// The ad unit id is set before loadBannerAd runs, since the load needs it.
		adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
		adContainer.addView(adView);

		loadBannerAd();
	}

	class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Lists every entry of the folder into imagePaths, with no filter by file type. A missing
		 * folder or a null listing leaves the list empty, and an empty list shows the
		 * no_saved_files text instead of the grid.
		 */
		ImageAdapter() {
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imagePaths = new ArrayList<String>();
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + Environment.DIRECTORY_PICTURES
					+ File.separator + "Hoarding Photo Frames");
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (File item : files) {
						imagePaths.add(item.getAbsolutePath());
					}
				}
			}

			if (imagePaths.size() == 0) {
				emptyText.setText(translator.getString(R.string.no_saved_files));
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}
		}

		public int getCount() {
			return imagePaths.size();
		}

		/**
		 * Returns the position itself, not the path; code that needs the path reads imagePaths.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view keeps the holder stored in its tag, but the full file is decoded on
		 * every bind. The click listener is replaced on each bind so that it captures the current
		 * position.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				view = inflater.inflate(R.layout.item, parent, false);
				holder.thumbnail = (RoundedImageView) view
						.findViewById(R.id.thumbImage);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
			holder.thumbnail.setImageBitmap(bitmap);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Odd positions, e.g. 1 or 3, go through Global.openActivity with true and
					// false; even ones, e.g. 0 or 4, start FullImageView directly. Both pass the
					// path as "image" and key "0".
					if (position == 1 || position % 2 == 1) {
						((Global) getApplication()).openActivity(FilesScreen.this, new Intent(FilesScreen.this, FullImageView.class).putExtra("image", imagePaths.get(position)).putExtra("key", "0"), true, false);
					} else {
						startActivity(new Intent(FilesScreen.this, FullImageView.class).putExtra("image", imagePaths.get(position)).putExtra("key", "0"));
					}
				}
			});
			return view;
		}

		class ViewHolder {
			RoundedImageView thumbnail;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.items, menu);

		MenuItem shareItem = menu.findItem(R.id.share);
		// Works only if the share menu item declares a ShareActionProvider; the intent is set
		// once, when the menu is created.
		shareProvider = (ShareActionProvider) shareItem.getActionProvider();
		shareProvider.setShareIntent(createShareIntent());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter rescans the folder on every resume, and translator is rebuilt before
		// updateTitle reads it.
		gridView.setAdapter(new ImageAdapter());
		translator = new ResourceStrings(getApplicationContext());
		updateTitle();
	}

}
