package creative.photo.collage.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class SaveActivity extends AppCompatActivity {

    private ImageView mainImageView;
    Button facebookButton;
    Button whatsappButton;
    Button instaButton;
    Button shareButton;
    Button backButton;
    Bitmap bitmap;
    Uri imageUri;
    String imagePath;
    /**
     * interstitialAd uses the myinter unit and interstitialAltAd uses myinter1; showInterstitial
     * only looks at the one that isPrimaryInterstitial selects.
     */
    InterstitialAd interstitialAd,interstitialAltAd;

    /**
     * Holds the primary or alternate choice for both ad kinds; loadBannerAd, loadInterstitialAd
     * and showInterstitial all read it, so onCreate creates it before any of them runs.
     */
    AdPreferences adState;

    RelativeLayout facebookLayout,whatsappLayout,instaLayout,shareLayout,backLayout;
    /**
     * randomFrame gets a value from 6 to 8 in onCreate.
     */
    int randomFrame, adCounter=0;

    /**
     * Builds a SMART_BANNER view, sets exactly one of the two banner unit ids and adds it to
     * R.id.banner before loading. Any exception is swallowed, so a failure just leaves no banner.
     */
    private void loadBannerAd() {

        try {

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);

            if(adState.isPrimaryBanner())
                adView.setAdUnitId(getResources().getString(
                        R.string.myBanner));
            else if(!adState.isPrimaryBanner())
                adView.setAdUnitId(getResources().getString(
                        R.string.myBanner1));


            final RelativeLayout banner=(RelativeLayout)findViewById(R.id.banner);
            banner.addView(adView);



            AdRequest adRequest = new AdRequest.Builder().build();
            // Each load result switches to the other banner unit for the next time
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                    // The banner container is made visible here only, once an ad has actually
                    // arrived.
                    banner.setVisibility(View.VISIBLE);
                    if(adState.isPrimaryBanner())
                        adState.setPrimaryBanner(false);
                    else  if(!adState.isPrimaryBanner())
                        adState.setPrimaryBanner(true);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(adState.isPrimaryBanner())
                        adState.setPrimaryBanner(false);
                    else  if(!adState.isPrimaryBanner())
                        adState.setPrimaryBanner(true);
                }
            });
            adView.loadAd(adRequest);


        } catch (Exception e) {
        }
    }
    /**
     * Both ends are inclusive: nextInt(max - min + 1) gives 0 to max - min, and min is then added.
     * For (6, 8), nextInt(3) returns 0 to 2, so the result is 6 to 8. If max < min the bound is
     * zero or negative and Random.nextInt throws IllegalArgumentException.
     */
    public int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Loads only the unit that the current flag points to, which is the one showInterstitial will
     * check next.
     */
    public void loadInterstitialAd()
    {
        if(adState.isPrimaryInterstitial())
            loadMainInterstitial();
        else
            loadAltInterstitial();


    }

    /**
     * Replaces the field with a new, unloaded instance on every call. A thrown exception is
     * swallowed, so the field keeps its previous value or stays null.
     */
    public void loadMainInterstitial(){
        try
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.myinter));
            interstitialAd.loadAd(adRequest);

        }catch(Exception ex){

        }
    }

    public void loadAltInterstitial(){
        try
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAltAd = new InterstitialAd(this);
            interstitialAltAd.setAdUnitId(getResources().getString(R.string.myinter1));
            interstitialAltAd.loadAd(adRequest);

        }catch(Exception ex){

        }
    }
    // Shows the loaded interstitial, then preloads the other unit for next time
    public void showInterstitial()
    {
        // Nothing happens offline. The flag flips only when the field is non-null and its
        // isLoaded() check passes; otherwise the same unit is checked again on the next call.
        if(NetworkUtils.isNetworkAvailable(getBaseContext())){
            if(adState.isPrimaryInterstitial()){
                // isLoaded() stays false until the asynchronous load finishes, so an early back
                // press shows nothing and leaves the flag unchanged.
                if(interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    adState.setPrimaryInterstitial(false);
                    loadAltInterstitial();
                }

            }
            else {
                if(!adState.isPrimaryInterstitial()){
                    if(interstitialAltAd != null && interstitialAltAd.isLoaded()){
                        interstitialAltAd.show();
                        adState.setPrimaryInterstitial(true);
                        loadMainInterstitial();
                    }
                }

            }
        }
    }
    public void shareToFacebook(){
        Uri uri = Uri.parse("file://"+imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    /**
     * Also reached from the back button's ACTION_UP. super runs first, so the interstitial is
     * shown while the activity is being closed.
     */
    public void onBackPressed(){

        super.onBackPressed();
        showInterstitial();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.save_activity);

        adState=new AdPreferences(getBaseContext());
        randomFrame=randomInt(6,8);

        // When offline at creation, this activity instance never loads any ad. showInterstitial
        // then finds null fields and shows nothing.
        if(NetworkUtils.isNetworkAvailable(getBaseContext()))
        {
            loadInterstitialAd();
            loadBannerAd();
        }
        facebookButton=(Button)findViewById(R.id.facebook);
        instaButton=(Button)findViewById(R.id.insta);
        whatsappButton=(Button)findViewById(R.id.whatsup);
        shareButton=(Button)findViewById(R.id.share);
        backButton=(Button)findViewById(R.id.back);

        backLayout=(RelativeLayout)findViewById(R.id.backll);
        facebookLayout=(RelativeLayout)findViewById(R.id.facebookll);
        instaLayout=(RelativeLayout)findViewById(R.id.install);
        whatsappLayout=(RelativeLayout)findViewById(R.id.whatsupll);
        shareLayout=(RelativeLayout)findViewById(R.id.sharell);



        mainImageView=(ImageView)findViewById(R.id.mainImageView);

        Intent myIntent=getIntent();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        imagePath=myIntent.getStringExtra("uri");
        Log.e("path",imagePath);
        // ARGB_8888 uses 4 bytes per pixel. decodeFile returns null when the file can't be
        // decoded, which leaves the ImageView with no bitmap.
        bitmap=BitmapFactory.decodeFile(imagePath,options);
        Log.e("bitmap",bitmap+"");
        mainImageView.setImageBitmap(bitmap);
        imageUri=Uri.parse(imagePath); ;



        // Each listener returns false, so the Button's own touch handling still runs after it.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // Fires on every ACTION_UP, with no check of where the finger was lifted.
                        onBackPressed();
                        break;
                }

                return false;
            }
        });



        facebookButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        // The pressed artwork is set on ACTION_DOWN and put back on ACTION_UP,
                        // after the share has been started.
                        facebookButton.setBackgroundResource(R.drawable.fb1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        shareToFacebook();
                        facebookButton.setBackgroundResource(R.drawable.fb);
                        break;
                }

                return false;
            }
        });

        whatsappButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        whatsappButton.setBackgroundResource(R.drawable.what1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");

                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        shareToWhatsapp();
                        whatsappButton.setBackgroundResource(R.drawable.what);

                        break;
                }

                return false;
            }
        });

        instaButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        instaButton.setBackgroundResource(R.drawable.insta1);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");

                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // Here the normal artwork is restored before the share starts, not after
                        // it. Both steps run in the same event callback.
                        instaButton.setBackgroundResource(R.drawable.insta);
                        shareToInstagram();
                        break;
                }

                return false;
            }
        });


        shareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        shareButton.setBackgroundResource(R.drawable.share1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");

                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        shareGeneric();
                        shareButton.setBackgroundResource(R.drawable.share);
                        break;
                }

                return false;
            }
        });

    }

    public void shareToInstagram(){
        Uri uri = Uri.parse("file://"+imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }
    public void shareToWhatsapp(){
        Uri uri = Uri.parse("file://"+imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    public void shareGeneric(){
        Uri uri = Uri.parse("file://"+imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }
}
