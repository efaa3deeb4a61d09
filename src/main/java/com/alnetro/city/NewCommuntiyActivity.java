/*
 * Shows one community's details, passed in through the launching intent: its title, address and
 * rounded distance, call, directions and website buttons, and a looping carousel of its pictures.
 * onCreate wires up the views and listeners, then calls PopulateView, which geocodes the address
 * into lat and lon and starts CoverFlowTask. The task fetches each picture off the main thread,
 * scales it to the screen width and adds a faded mirror image below it, collecting the results in
 * reflectimage_list. onPostExecute then hands that list to ImageAdapter, which repeats it
 * endlessly in the CoverFlow. The directions button reads lat and lon, so it uses the geocoded
 * point only after PopulateView has stored one.
 */
package com.alnetro.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.MCMImageGetter;
import com.alnetro.city.util.NewCommunityBean;
import com.alnetro.city.util.Theme_seter_Utility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewCommuntiyActivity extends Activity {
	Activity context;
	AQuery aq;
	NewCommunityBean newCommunity;
	Theme_seter_Utility Theme_seter;
	RelativeLayout titlebar_layout_id;
	private String prefName = "5";
	private Button call_button, direction_button, website_button;
	ArrayList<ImageView> mImages;
	CoverFlow coverFlow;
	ProgressBar mTitleProgressBar;
	ProgressBar carausel_progress;
	LinearLayout Carousel_lout;
	ArrayList<Bitmap> image_bitmap;
	ArrayList<String> newurl_list;
	CALL_DIALOG callDialog;
	private TextView title, address, distance;
	ArrayList<ImageView> reflectimage_list;
	int h, r;
	List<String> communityPictureList;
	ImageAdapter coverImageAdapter;
	ImageView image_demo;
	/**
	 * Destination for the directions button, overwritten in PopulateView when the address geocodes
	 * to a "lat,lon" string.
	 */
	double lat=140.0000,lon=-.2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.new_community);
		callDialog = new CALL_DIALOG();
		// The intent must carry a NewCommunityBean under "COMMUNITYBEAN"; every later step reads
		// its fields, starting with the title just below.
		newCommunity = (NewCommunityBean) getIntent().getParcelableExtra(
				"COMMUNITYBEAN");
		Theme_seter = new Theme_seter_Utility();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.new_community_root);
		Theme_seter.setFont(root, mFont);
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());

		Theme_seter.setupButtonBackgrounds(root, context);
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(newCommunity.Title);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		mTitleProgressBar.setVisibility(View.GONE);
		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		call_button = (Button) findViewById(R.id.call_button);
		direction_button = (Button) findViewById(R.id.directions_button);
		website_button = (Button) findViewById(R.id.website_button);
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tints the back arrow grey as press feedback just before the activity closes.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});
		call_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Greys the button as press feedback; the runnable posted on the shared handler
				// restores the themed background one second later, while the call dialog opens at
				// once with the community's phone number.
				call_button
						.setBackgroundColor(Color.argb(150, 155, 155, 155));
				Runnable r = new Runnable() {
					@Override
					public void run() {
						call_button.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
					}
				};
				ApplicationConstants.mHandler.postDelayed(r, 1000);
				callDialog.show_calldialog(context, newCommunity.Phone);
			}
		});
		direction_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				direction_button
				.setBackgroundColor(Color.argb(150, 155, 155, 155));
		Runnable r = new Runnable() {
			@Override
			public void run() {
				direction_button.setBackgroundDrawable(Theme_seter
						.getNewColorButton());
			}
		};
		ApplicationConstants.mHandler.postDelayed(r, 1000);
				// MyLocation calls this with the device position or null. Either way a maps view
				// intent is built with the community's lat and lon as the destination; with no fix
				// the start is given as unknown and a toast says so. The intent is pinned to the
				// maps app's activity by component name.
				LocationResult locationResult = new LocationResult() {
					@Override
					public void gotLocation(Location location) {
						Intent intent=null;
						if (location == null) {
							Toast.makeText(context,
									"Your Current location is unavailable ",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?saddr=unknown&daddr="
											+ lat
											+ "," + lon));
						} else {
							double current_lat = location.getLatitude();
							double current_lon = location.getLongitude();
							intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?saddr="
											+ current_lat
											+ ","
											+ current_lon
											+ "&daddr="
											+ lat
											+ ","
											+ lon));
						}
						intent.setComponent(new ComponentName(
								"com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity"));
						startActivity(intent);
					}
				};
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(context, locationResult);
			}
		});

		website_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String web_url = newCommunity.Website;
				if (!web_url.startsWith("http://")
						&& !web_url.startsWith("https://"))
					web_url = "http://" + web_url;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(web_url));
				startActivity(browserIntent);
			}
		});
		PopulateView();
	}

	public void PopulateView() {
		try {
			title = (TextView) findViewById(R.id.community_name);
			address = (TextView) findViewById(R.id.community_address);
			distance = (TextView) findViewById(R.id.community_distance);
			// An address that does not geocode keeps the fallback destination; the text views
			// and the carousel are filled all the same.
			String result = ApplicationConstants.geoCodeLocation(context, newCommunity.Address);
			try {
				// The result is split on its commas, e.g. "39.1,-84.5" gives lat 39.1 and lon
				// -84.5.
				lat = Double.parseDouble(result.split(",")[0]);
				lon = Double.parseDouble(result.split(",")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is the bean's own list, so the duplication below also changes the bean's
			// PicturesList.
			communityPictureList = newCommunity.PicturesList;
			title.setText(newCommunity.Title);
			address.setText(newCommunity.Address);
			distance.setText(String.valueOf(
					ApplicationConstants.round(newCommunity.Distance, 2))
					+ " miles");
			carausel_progress = (ProgressBar) findViewById(R.id.carausel_progress);
			Carousel_lout = (LinearLayout) findViewById(R.id.carousel_lout);
			coverFlow = (CoverFlow) findViewById(R.id.cd_cover);
			// Until the task finishes, the spinner shows and the CoverFlow stays hidden;
			// onPostExecute hides the spinner and shows the CoverFlow only if at least one image
			// was built.
			carausel_progress.setVisibility(View.VISIBLE);
			Carousel_lout.setVisibility(View.VISIBLE);
			coverFlow.setVisibility(View.GONE);
			newurl_list = new ArrayList<String>();
			image_bitmap = new ArrayList<Bitmap>();
			// a single picture is doubled so the carousel has something to cycle through
			if(communityPictureList.size()==1)
				communityPictureList.add(communityPictureList.get(0));
			// With an empty list no task starts and reflectimage_list is never created.
			if (communityPictureList.size() > 0) {
				reflectimage_list = new ArrayList<ImageView>();
				  CoverFlowTask task=new    CoverFlowTask();
				 task.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads and decorates the pictures on a background thread, appending to newurl_list and
	 * reflectimage_list, which onPostExecute reads after the loop ends.
	 */
	private class CoverFlowTask extends AsyncTask<Context, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(NewCommuntiyActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Loading....please wait ");
			dialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Context... params) {
			try {
				// size() is read again on each pass, so an entry appended inside the loop is
				// visited too.
				for (int i = 0; i < communityPictureList.size(); i++) {

					try {

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false;
						options.inJustDecodeBounds = false;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						// These options apply only to the direct download path; a sample size of 2
						// decodes at half the width and half the height, e.g. a 1200x800 image
						// yields 600x400.
						options.inSampleSize = 2;
						String imageURL = communityPictureList.get(i);
						Bitmap bitmap = null;
						// The image cache is tried first; on a miss the URL is fetched and
						// decoded, and storeImage is then called with that URL.
						bitmap = MCMImageGetter.getImage(imageURL);
						
						if (bitmap == null) {
							InputStream in = (InputStream) new URL(imageURL).getContent();
							bitmap = BitmapFactory.decodeStream(in, null, options);
							in.close();
							
							MCMImageGetter.storeImage(imageURL);
						}
						
						if (bitmap != null) {
							// The target is 90% of the screen width with a 0.7 height ratio; e.g.
							// a 1080 px wide screen gives width 972 and height 680 (the floor of
							// 680.4).
							int width = (int) Math.floor((getResources()
									.getDisplayMetrics().widthPixels * 0.90));
							int height = (int) Math.floor((width * 0.70));
							bitmap = getResizedBitmap(bitmap, width, height);
							ImageView reflectedImage = createReflectedImages(bitmap);

							newurl_list.add(communityPictureList.get(i));
							reflectimage_list.add(reflectedImage);
							Log.d("reflected images>>>>" + i, ">>>>" + reflectedImage);
						} else {
							Log.d("empty images>>>>" + i, ">>>>" + bitmap);
							// A failed first picture is queued once more at the end of the list,
							// so it gets a second attempt; failures at other positions are only
							// logged.
							if (i == 0)
								communityPictureList.add(communityPictureList
										.get(i));
						}

					} catch (Exception e) {
						// An exception for one picture skips only that picture, and the loop goes
						// on.
						Log.d("exception  images>>>>" + i, ">>>>");

					}

				}
			} catch (Exception e) {
				System.out.print(e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				carausel_progress.setVisibility(View.GONE);
				dialog.dismiss();
				// PopulateView creates reflectimage_list before the task starts, so it is non-null
				// here.
				if (reflectimage_list.size() > 0) {

					coverImageAdapter = new ImageAdapter(
							NewCommuntiyActivity.this, reflectimage_list);
					coverFlow.setAdapter(coverImageAdapter);
					coverFlow.setVisibility(View.VISIBLE);
					coverFlow.setSpacing(10);
					// 1073741823 is Integer.MAX_VALUE / 2, the middle of the adapter's range, so
					// the carousel can be scrolled far in either direction.
					coverFlow.setSelection(1073741823, true);

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	
	/**
	 * Presents a fixed list of reflected ImageViews as an endless sequence: getCount reports
	 * Integer.MAX_VALUE and each position is folded back with modulo. The constructor stores the
	 * list in the activity's mImages field, so clear empties that shared list.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private FileInputStream fis;

		public ImageAdapter(Context c, ArrayList<ImageView> urls1) {
			mContext = c;

			mImages = urls1;

		}

		public void clear() {
			mImages.clear();
		}

		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			// Positions at or past the list size map back by modulo, e.g. with 3 images position 7
			// gives 1. onPostExecute creates the adapter only for a non-empty list, which the
			// modulo needs.
			return (position >= mImages.size()) ? position % mImages.size()
					: position;
		}

		public long getItemId(int position) {
			return (position >= mImages.size()) ? position % mImages.size()
					: position;
		}

		/**
		 * Returns the stored ImageView itself and ignores convertView, so one view instance serves
		 * every position that folds to the same index; if the lookup throws, a 130x130 placeholder
		 * picture is returned instead.
		 */
		public View getView(int position, View convertView, final ViewGroup par) {

			ImageView i = null;

			position = (position >= mImages.size()) ? position
					% mImages.size() : position;
			try {
				i = mImages.get(position);
			} catch (Exception e) {
				e.printStackTrace();
				i = new ImageView(mContext);
				i.setImageResource(R.drawable.picbg);
				i.setLayoutParams(new CoverFlow.LayoutParams(130, 130));
				i.setScaleType(ImageView.ScaleType.MATRIX);

			}
			return i;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1.0, offset 2 gives
		 * 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

	/**
	 * Stretches the bitmap to exactly the requested size without keeping the aspect ratio, e.g.
	 * 600x400 to 972x680 uses factors 1.62 and 1.7, and recycles the source when a new bitmap was
	 * made.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int bitmapWidth,
			int bitmapHeight) {
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = ((float) bitmapWidth) / width;
		float scaleHeight = ((float) bitmapHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height,
				matrix, false);
		try {
			// createBitmap hands back the input itself when the size is already right.
			if (resizedBitmap != image)
				image.recycle();
		} catch (Exception e) {
		}
		return resizedBitmap;
	}

	/**
	 * Builds a bitmap 1.5 times the source height, e.g. 972x680 becomes 972x1020: the original on
	 * top, a 10 px white band, then the lower half flipped vertically and faded. Returns null if
	 * any step throws.
	 */
	public ImageView createReflectedImages(Bitmap originalImage) {

		ImageView imageView = null;
		try {

		final int reflectionGap = 10;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// Create a Bitmap with the flip matrix applied to it.
		// We only want the bottom half of the image
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		// Create a new bitmap with same width but taller to fit reflection
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
				+ height , Bitmap.Config.ARGB_8888);

		// Create a new Canvas on the taller bitmap
		Canvas canvas = new Canvas(bitmapWithReflection);
		
		
		//Draw in the original image
		canvas.drawBitmap(originalImage, 0, 0, null);
		
		Paint deafaultPaint = new Paint();
		deafaultPaint.setColor(Color.WHITE);
		// Draw in the gap
		canvas.drawRect(0, height , width,height +reflectionGap , deafaultPaint);
		//Draw in the reflection

		canvas.drawBitmap(reflectionImage,0, height + reflectionGap , null);
		
		// Create a shader that is a linear gradient that covers the reflection
		Paint paint = new Paint();
		// The gradient runs from 0x70 alpha at the top of the reflection down to fully
		// transparent; DST_IN keeps the pixels already drawn only in proportion to that alpha, so
		// the reflection fades out downward.
		LinearGradient shader = new LinearGradient(0,originalImage.getHeight(),
				0, bitmapWithReflection.getHeight() + reflectionGap,
				 0x70ffffff,0x00ffffff, Shader.TileMode.CLAMP);
		// Set the paint to use this shader (linear gradient)
		paint.setShader(shader);
		
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width,
				bitmapWithReflection.getHeight() + reflectionGap, paint);

		imageView = new ImageView(this);
		aq.id(imageView).image(bitmapWithReflection); 
		
		// The item size comes from the screen, not the bitmap: width and height are both twice
		// calculateSize(), so each carousel item is square, e.g. 890x890 on a 1080x1920 screen.
		imageView.setLayoutParams(new CoverFlow.LayoutParams(calculateSize()
				+ calculateSize(), calculateSize() * 2));
	
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}
	@SuppressLint("NewApi")
	public int calculateSize() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width;
		int height;
		// Display.getSize exists from API 13; older devices use the deprecated getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			d.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = d.getWidth(); // deprecated
			height = d.getHeight(); // deprecated
		}

		// scale image according to screen size
		long roundedHeightSize = Math.round(0.21320 * (double) height + 27.177);
		long roundedWidthSize = Math.round(0.42640 * (double) width - 6.93550);

		return (int) ((roundedHeightSize + roundedWidthSize) / 2);
	}


}
