/*
 * Shows an image in a frame layout where the user adds text and sticker overlays, then saves a
 * snapshot of the layout as a JPEG and opens SaveActivity with the file path. The image arrives as
 * the intent's data URI; once decoded, its media entry or file is removed. Text comes back from
 * TextActivity through onActivityResult, and stickers come from StickerFragment through the
 * listener; both become StickerView children of imageLayout. Saving runs captureCanvas, then the
 * storage permission check, then openSaveActivity, which writes canvasBitmap; saveBitmap clears
 * that snapshot afterwards. Banner and interstitial ads alternate between two ad units, and
 * AdPreferences records whose turn it is.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

public class ShareActivity extends Activity implements View.OnTouchListener,StickerFragment.StickerListener {
    ImageView popUpImageView;
    private ImageView frameImageView;
    AdPreferences adState;
    LinearLayout layoutContainer;
    private LinearLayout popupButtonLayout;
    FrameLayout popupAdPlaceholder;
    private FrameLayout imageLayout;
    StickerView overlayView;
	private TextView shareStickerTxt,txtButton,shareTxt, stickerTxt;
    int randomValue;
    com.google.android.gms.ads.InterstitialAd secondaryInterstitial;
    com.google.android.gms.ads.InterstitialAd primaryInterstitial;
    Animation scaleAnimation;
	RelativeLayout secondLayout;
    /**
     * stickerTagId is matched against the tapped view's tag in shreStkrTxtClick, so the sticker
     * button's tag must parse to 601.
     */
    private final int stickerTagId = 601, maxWidth = 600, maxHeight = 600;
	private int screenHeight,screenWidth;

	/**
	 * Read once in onCreate; loadSourceImage uses it to choose between deleting the media row and
	 * deleting the file directly.
	 */
	private int sdkVersion;
	private DisplayMetrics displayMetrics;
	/**
	 * Saved images go into this folder directly under the external storage root.
	 */
	private String folderName = "Photo College";

    private final String finalImagePathKey = "final_img_path";
    /**
     * Must match the code checked in onActivityResult, which only handles results from
     * TextActivity started with this code.
     */
    private final int textRequestCode = 1;
    private final int defaultQuality = 30;
    private final int shareTag = 602;

    /**
     * Set when a share tap is accepted and cleared one second later by ResetShareRunnable, so taps
     * in that window are dropped.
     */
    private boolean shareInProgress = false;
    private boolean locked = false;
    /**
     * sourceBitmap is the decoded input image, canvasBitmap is the drawing-cache snapshot of
     * imageLayout waiting to be saved, and textBitmap is the last rendered text; onDestroy
     * recycles whichever of them are still set.
     */
    private Bitmap sourceBitmap = null, canvasBitmap = null, textBitmap = null;

    int counter=0;

    /**
     * The returned path is set before anything is written, so it can point to a file that was
     * never written; a failed write deletes the file. Callers must check that the file exists
     * before using it.
     */
    private String saveBitmap(String folder, int quality, Bitmap image) {
        // The folder sits under the external storage root, which is why the write permission is
        // requested before this method runs.
        String imgFolder = Environment.getExternalStorageDirectory() + File.separator + folder + File.separator;

        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws FileNotFoundException, which is caught, and the path is still returned.
        new File(imgFolder).mkdirs();
        OutputStream outputStream = null;
        String filePath = null;

        try {
            // A random UUID name makes a clash unlikely, so the exists branch normally falls
            // through to a plain createNewFile.
            filePath = imgFolder + UUID.randomUUID().toString() + ".jpg";

            File file = new File(filePath);

            if (file.exists()) {
                file.delete();

                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e1) {

                    e1.printStackTrace();
                }
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // JPEG quality runs from 0 to 100, and openSaveActivity passes 100. A null image
                // throws NullPointerException here, and the catch below deletes the empty file.
                image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } catch (NullPointerException e) {
                // No snapshot, as when the drawing cache is too large to build
                file.delete();
            } finally {
                // close runs in finally, so the stream is released even when compress fails.
                outputStream.close();
            }

            // The media scan makes the new JPEG appear in gallery apps; the listener ignores the
            // result.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new ScanCompletedListener(this));

            // Drops canvasBitmap and destroys the layout's drawing cache, so each later save needs
            // a fresh captureCanvas call.
            recycleDrawingCache();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            // Only reached for IO errors after filePath is assigned, so the path is non-null here.
            new File(filePath).delete();
        }


        return filePath;
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's path; loadSourceImage uses
     * this instead of File.delete on newer platforms. A path through a symlinked folder has a
     * different canonical form, and the second query catches rows stored under the absolute form.
     */
    private void deleteMediaEntry(ContentResolver resolver, File file) {
        String absolutePath;
        try {
            absolutePath = file.getCanonicalPath();
        } catch (IOException e) {
            // If resolving the canonical path fails, the absolute path is used, and the fallback
            // below then never runs because both strings are equal.
            absolutePath = file.getAbsolutePath();
        }

        // Try the canonical path first, then the absolute path if it differs
        Uri filesUri = MediaStore.Files.getContentUri("external");
        int deletedRows = resolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?",
                new String[]{absolutePath});
        if (deletedRows == 0 && !file.getAbsolutePath().equals(absolutePath)) {
            resolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        }

    }

    /**
     * Reads the extras returned by TextActivity, renders them into a bitmap and adds that bitmap
     * as a sticker; when createTextBitmap returns null, nothing is added.
     */
    private void loadTextFromIntent(Intent data) {
        String text = null;
        int textColor = 0;
        float textSize = 0;
        Typeface typeface = null;

        if (data != null) {
            text = data.getExtras().getString("text");

            // A missing typeface extra means the default font; otherwise the value is an asset
            // path passed to createFromAsset.
            if (data.getExtras().getString("typeface") == null)
                typeface = Typeface.DEFAULT;
            else
                typeface = Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));

            // getFloat and getInt return 0 for absent keys, so a missing size gives a zero text
            // size.
            textSize = data.getExtras().getFloat("textsize");
            textColor = data.getExtras().getInt("textcolor");

            // Colour 0 is fully transparent, so an absent or transparent colour is replaced by
            // opaque black to keep the text visible.
            if (textColor == 0)
                textColor = Color.BLACK;
        }

        Bitmap bitmap = createTextBitmap(text, textSize, textColor, typeface);

        addStickerView(this, bitmap);
    }

    /**
     * Callback for the media scan started in saveBitmap; onScanCompleted does nothing with the
     * path or URI.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        final ShareActivity activity;

        ScanCompletedListener(ShareActivity activity) {
            this.activity = activity;
        }

        public void onScanCompleted(String path, Uri uri) {

        }
    }

    /**
     * Adds a smart banner to the banner container, taking the ad unit from the flag in
     * AdPreferences; any exception during setup is swallowed so the screen still opens.
     */
    private void loadBannerAd() {
        try{
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The flag is read only here; because the listener flips it after each load result,
            // the next banner created uses the other unit.
            if (adState.isBannerPrimary()) {
                adView.setAdUnitId(getResources().getString(R.string.myBanner));
            }
            else if (!adState.isBannerPrimary()){
                adView.setAdUnitId(getResources().getString(R.string.myBanner1));
            }

            final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner);
            bannerLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Alternate between the two banner units on every load result
            adView.setAdListener(new com.google.android.gms.ads.AdListener()
                                  {
                                      @Override
                                      public void onAdLoaded() {
                                          // Makes the banner container visible once an ad is ready
                                          // to show.
                                          bannerLayout.setVisibility(View.VISIBLE);
                                          if (adState.isBannerPrimary()) {
                                              adState.setBannerPrimary(false);
                                          } else if (!adState.isBannerPrimary()) {
                                              adState.setBannerPrimary(true);
                                          }
                                      }

                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          if (adState.isBannerPrimary()) {
                                              adState.setBannerPrimary(false);
                                          } else if (!adState.isBannerPrimary()) {
                                              adState.setBannerPrimary(true);
                                          }
                                      }
                                  }
            );
            adView.loadAd(adRequest);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The RESULT_OK check means a cancelled TextActivity adds nothing.
        if (requestCode == textRequestCode && resultCode == RESULT_OK) {
            loadTextFromIntent(data);
        }
    }


    private static final int STORAGE_PERMISSION_REQUEST_CODE=12222;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; a denial does
        // nothing here.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openSaveActivity();
    }

    /**
     * canvasBitmap keeps the snapshot taken here until openSaveActivity writes it, whether that
     * happens at once or after the permission dialog answers through onRequestPermissionsResult.
     */
    private void captureCanvas() {
        imageLayout.setDrawingCacheEnabled(true);
        canvasBitmap = imageLayout.getDrawingCache();
        checkStoragePermission();
    }



    /**
     * PermissionHelper decides which callback applies; the ask case and the previously denied case
     * both show the system request, and its answer arrives in onRequestPermissionsResult.
     */
    private void checkStoragePermission(){
        PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionAsk() {
                ActivityCompat.requestPermissions(ShareActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                ActivityCompat.requestPermissions(ShareActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onPermissionDisabled() {
                // When requests are disabled, the Snackbar's action opens this app's system
                // settings page so the user can grant storage access there.
                Snackbar snackbar = Snackbar.make(secondLayout,getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_LONG);
                snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                snackbar.show();
            }

            @Override
            public void onPermissionGranted() {
                // Writes the file, as onRequestPermissionsResult does once the request is granted.
                openSaveActivity();
            }
        });
    }

    /**
     * Saves the pending snapshot at full JPEG quality. If the file exists afterwards, it opens
     * SaveActivity with the file path under the "uri" extra; otherwise a toast reports the
     * failure.
     */
    private void openSaveActivity() {
        File outputFile = new File(saveBitmap(folderName, 100, canvasBitmap));

        if (outputFile.exists()) {
            Intent i = new Intent(this,SaveActivity.class);
            i.putExtra("uri",outputFile.getPath());
            startActivity(i);
        } else
            Toast.makeText(getApplicationContext(), "The picture could not be saved", Toast.LENGTH_SHORT).show();
        System.gc();
    }

    /**
     * Drops the reference and destroys imageLayout's drawing cache; the bitmap itself is not
     * recycled here.
     */
    private void recycleDrawingCache() {
        if (canvasBitmap != null) {
            canvasBitmap = null;
            imageLayout.clearDisappearingChildren();
            imageLayout.destroyDrawingCache();
            System.gc();
        }
    }


    /**
     * Decodes the image named by the intent's data URI into sourceBitmap. Any exception is
     * swallowed, which leaves sourceBitmap null and the frame empty.
     */
    private void loadSourceImage() {
    	try {
			Uri source = getIntent().getData();
			if (source != null) {
				sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), source);

				if (sourceBitmap == null) {
					Toast.makeText(getApplicationContext(),
							"in sufficient Memory", Toast.LENGTH_SHORT).show();
				}

				// The source image is only kept until it has been loaded
				File sourceFile = new File(source.getPath());
				// source.getPath() is used as a filesystem path, so the exists check only succeeds
				// for file-scheme URIs; for any other URI nothing is removed.
				if (sourceFile.exists()) {
					// From Honeycomb on, the media row is deleted through the ContentResolver;
					// older versions delete the file itself.
					if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
						deleteMediaEntry(getApplicationContext().getContentResolver(), sourceFile);
					} else {
						sourceFile.delete();
					}
				}
			}
		} catch (Exception e) {

		}
    }

    /**
     * Both bounds are inclusive: for (5, 9), nextInt(5) yields 0 to 4, and adding 5 gives 5 to 9.
     */
    public int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

	/**
	 * Renders one line of text into a bitmap just big enough to hold it, or returns null when the
	 * width is zero, as with empty text. Example: ascent -28 and descent 7 give baseline 28 and
	 * height (int) 35.5 = 35.
	 */
	public Bitmap createTextBitmap(String text, float textSize, int textColor, Typeface typeface) {

		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setTypeface(typeface);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// ascent is negative above the baseline, so its absolute value is the distance from the
		// top of the bitmap to the line where the text is drawn.
		float baseline = Math.abs(textPaint.ascent());
		int width = (int) (textPaint.measureText(text) + 0.5f);
		int height = (int) (textPaint.descent() + baseline + 0.5f);

		Bitmap bitmap;
		if (width == 0) {
			bitmap = null;
		} else {
			// The result is also kept in textBitmap so onDestroy can recycle it; a later call
			// replaces that reference.
			textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(textBitmap);
			canvas.drawText(text, 0, baseline, textPaint);
			bitmap = textBitmap;
		}
        return bitmap;
	}

    /**
     * Loads only the interstitial unit whose turn AdPreferences records; showInterstitial loads
     * the other unit after each show.
     */
    public void loadInterstitialForState() {
        if (adState.isInterstitialPrimary()) {
            loadPrimaryInterstitial();
        }
        else
            loadSecondaryInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ads are requested only when online; the rest binds the views, applies the font to the
        // four labels and puts the source image into the frame.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

        adState = new AdPreferences(getBaseContext());

        // randomValue is drawn from 5 to 9 inclusive.
        randomValue = randomInRange(5, 9);
        if (NetworkUtils.isOnline(getBaseContext())) {
            loadInterstitialForState();
            loadBannerAd();
        }

		popupButtonLayout = (LinearLayout) findViewById(R.id.popupButton);
		popupAdPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		secondLayout = (RelativeLayout) findViewById(R.id.second2);

		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
		frameImageView = (ImageView) findViewById(R.id.frameImageview);
		imageLayout = (FrameLayout) findViewById(R.id.finalImageLayout);

		sdkVersion = Build.VERSION.SDK_INT;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;

		imageLayout.setOnTouchListener(this);
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/roboto_light.ttf");
		txtButton = (TextView) findViewById(R.id.text_txt_btn);
		stickerTxt = (TextView) findViewById(R.id.text_stickertxt);
		shareTxt = (TextView) findViewById(R.id.text_sharetxt);
		shareStickerTxt = (TextView) findViewById(R.id.txt_sharestikerpic);

		txtButton.setTypeface(font);
		stickerTxt.setTypeface(font);
		shareTxt.setTypeface(font);
		shareStickerTxt.setTypeface(font);
		loadSourceImage();

		if (sourceBitmap != null)
			frameImageView.setImageBitmap(sourceBitmap);

		Bitmap popUpbitmap = BitmapFactory.decodeResource(getResources(),R.drawable.next_btn_insta);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both width and height come from the bitmap's width, so the popup image view is a square
		// 10% wider than the button image.
		layoutParam.width = (int) (popUpbitmap.getWidth() * 1.1);
		layoutParam.height = (int) (popUpbitmap.getWidth() * 1.1);
		popUpImageView.setLayoutParams(layoutParam);
		layoutContainer.setVisibility(View.INVISIBLE);

        overlayView = new StickerView(this);
	}

    @Override
    protected void onDestroy() {
        // Each bitmap is recycled once and then nulled; the isRecycled checks skip any that are
        // already recycled.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
            System.gc();
        }

        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
            System.gc();
        }

        if (textBitmap != null && !textBitmap.isRecycled()) {
            textBitmap.recycle();
            textBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Replaces primaryInterstitial with a new instance and starts its load; errors are swallowed,
     * leaving it unloaded.
     */
    public void loadPrimaryInterstitial() {
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            this.primaryInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            this.primaryInterstitial.setAdUnitId(getResources().getString(R.string.myinter));
            this.primaryInterstitial.loadAd(adRequest);
        }catch (Exception e){
        }
    }

    public void loadSecondaryInterstitial() {
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            this.secondaryInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            this.secondaryInterstitial.setAdUnitId(getResources().getString(R.string.myinter1));
            this.secondaryInterstitial.loadAd(adRequest);

        }catch (Exception e){
        }
    }

    /**
     * Shows the interstitial whose turn it is, but only if that ad has finished loading; otherwise
     * nothing happens and the turn stays. After a show, the turn flips and the other unit is
     * preloaded.
     */
    public void showInterstitial() {
        if (NetworkUtils.isOnline(getBaseContext())) {
            if (adState.isInterstitialPrimary()) {
                if (primaryInterstitial != null && primaryInterstitial.isLoaded()) {
                    primaryInterstitial.show();
                    adState.setInterstitialPrimary(false);
                    loadSecondaryInterstitial();
                }
            } else if (!adState.isInterstitialPrimary()) {
                if (secondaryInterstitial != null && secondaryInterstitial.isLoaded()) {
                    secondaryInterstitial.show();
                    adState.setInterstitialPrimary(true);
                    loadPrimaryInterstitial();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on imageLayout, so a tap on the background clears
        // the sticker selection unless locked is set.
        if (!locked) {
            deselectStickers();
        }
        return true;
    }

	public void deselectStickers() {
        // Only StickerView children are deselected; the instanceof test skips any other children
        // of imageLayout.
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
        	if(imageLayout.getChildAt(i) instanceof StickerView)
            		((StickerView) imageLayout.getChildAt(i)).deselect();
        }
    }
	
	 /**
	  * Attached to each new sticker, so clicking a sticker clears the selection on every sticker.
	  */
	 class DeselectClickListener implements View.OnClickListener {

	    @Override
	    public void onClick(View v) {
	        deselectStickers();
	    }
	}

	public void shreStkrTxtClick(View view) {
		// Shared click handler for the text, sticker and share buttons, told apart by view tags
		// parsed as integers (600, 601 and 602). Taps are ignored while the sticker fragment is
		// visible or while locked is set.
		if (getFragmentManager().findFragmentByTag("stickerFragment") == null || !getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            if (!locked) {
                switch (Integer.parseInt(view.getTag().toString())) {
                    case 600:
                        deselectStickers();
                        // The result comes back in onActivityResult under textRequestCode; the
                        // interstitial is shown at the moment the text screen opens.
                        startActivityForResult(new Intent(this, TextActivity.class), textRequestCode);
                        showInterstitial();
                        break;
                    case stickerTagId:
                        deselectStickers();
                        
                        StickerFragment stickerFragment = new StickerFragment();
                		stickerFragment.setStickerListener(this);
                		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // The tag "stickerFragment" is the one the guard above looks up, so the
                        // other buttons stay inactive while this panel is visible.
                        fragmentTransaction.replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment");
                        fragmentTransaction.commit();

                        break;
                    case shareTag:
                        // Ignore repeated taps for a second while saving
                        if (!shareInProgress) {
                            shareInProgress = true;
                            // The posted ResetShareRunnable clears shareInProgress after 1000 ms.
                            view.postDelayed(new ResetShareRunnable(this), 1000);
                            deselectStickers();
                            // captureCanvas takes the snapshot of imageLayout, then continues to
                            // the permission check and the save.
                            captureCanvas();
                        }
                        break;
                }
            }
        }
	}

	@Override
	public void onStickerSelected(int drawableId) {
		// Decodes the chosen drawable at resource density and adds it as a new sticker.
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),drawableId);
		addStickerView(this, stickerBitmap);
	}
	
	/**
	 * A null bitmap is ignored. Each StickerView gets the screen size, and new stickers are added
	 * last, so they draw above earlier ones.
	 */
	public void addStickerView(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            StickerView stickerView = new StickerView(context, bitmap, screenWidth, screenHeight);
            imageLayout.addView(stickerView);
            stickerView.setOnClickListener(new DeselectClickListener());
        }
    }

	@Override
	public void onStickerPanelClosed() {
		
	}

    /**
     * Posted from the share tap; keeps the activity and clears its shareInProgress flag when run.
     */
    class ResetShareRunnable implements Runnable {
        final ShareActivity activity;

        ResetShareRunnable(ShareActivity activity) {
            this.activity = activity;
        }

        public void run() {
            this.activity.shareInProgress = false;
        }
    }
}
