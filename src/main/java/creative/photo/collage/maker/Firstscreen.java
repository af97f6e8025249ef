/*
 * Start screen: on creation it wires three buttons and, only when a network is available, requests
 * one interstitial and one banner ad. The AdPreferences flags read at load time pick each ad unit,
 * and the banner listener flips its flag after every result, so later loads alternate between
 * units. Start runs a storage permission check through PermissionHelper. MainActivity opens either
 * directly if access is already granted, or from onRequestPermissionsResult under request code 2.
 * Rate-us and more-apps open Play Store pages and show a toast when no activity can handle the
 * intent.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class Firstscreen extends AppCompatActivity {

    Button startButton, rateUsButton, moreAppsButton;
    RelativeLayout rootLayout;
    int randomNumber;
    int counter = 0;
    /**
     * Holds the ad unit selection flags; it must be assigned in onCreate before any ad method
     * runs, since each of them reads it.
     */
    AdPreferences adPreferences;

    /**
     * Each load creates a new instance in these fields, replacing whatever the previous call
     * stored.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd secondInterstitialAd;

    /**
     * Builds a banner in code, puts it in the R.id.banner container and starts a load; the
     * container is made visible only once an ad has loaded.
     */
    private void loadBannerAd() {
        try {
            final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(Firstscreen.this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            if (adPreferences.useFirstBanner()) {
                mAdView.setAdUnitId(getResources().getString(R.string.myBanner));
            } else if (!adPreferences.useFirstBanner()) {
                mAdView.setAdUnitId(getResources().getString(R.string.myBanner1));
            }

            final RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner);
            banner.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Alternate between the two banner ids after each load result.
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load flips the flag as well, so the next banner request tries the
                    // other unit id.
                    if (adPreferences.useFirstBanner()) {
                        adPreferences.setUseFirstBanner(false);
                    } else if (!adPreferences.useFirstBanner()) {
                        adPreferences.setUseFirstBanner(true);
                    }
                }

                @Override
                public void onAdLoaded() {
                    banner.setVisibility(View.VISIBLE);
                    if (adPreferences.useFirstBanner()) {
                        adPreferences.setUseFirstBanner(false);
                    } else if (!adPreferences.useFirstBanner()) {
                        adPreferences.setUseFirstBanner(true);
                    }
                }

            });
            // Any exception during setup or the load call is caught and ignored, so onCreate
            // carries on without a banner.
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }


    private void requestStoragePermission() {
        // Each PermissionHelper callback covers one state of READ_EXTERNAL_STORAGE, and both
        // request paths use code 2, which onRequestPermissionsResult checks.
        PermissionHelper.checkPermission(Firstscreen.this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionAsk() {
                android.support.v4.app.ActivityCompat.requestPermissions(Firstscreen.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                android.support.v4.app.ActivityCompat.requestPermissions(Firstscreen.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }

            @Override
            public void onPermissionDisabled() {
                // When the permission can no longer be requested from the app, a long snackbar
                // offers a Settings action instead.
                Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_LONG);

                snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package-scheme Uri points the details screen at this app, where the
                        // user can grant storage access by hand.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                snackbar.show();
            }

            @Override
            public void onPermissionGranted() {
                startActivity(new Intent(Firstscreen.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because just one permission is requested; an empty
        // array, such as from a cancelled request, launches nothing.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startActivity(new Intent(Firstscreen.this, MainActivity.class));
    }

    /**
     * Both bounds are inclusive: for min 6 and max 8, nextInt(3) returns 0 to 2, and adding 6
     * gives 6 to 8.
     */
    public int randomInRange(int min, int max) {
        java.util.Random r = new java.util.Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Chooses which interstitial unit to load from the stored flag; this method does not change
     * the flag and does not display the ad.
     */
    public void showInterstitial() {
        if (adPreferences.useFirstInterstitial()) {
            loadInterstitialAd();
        } else {
            loadSecondInterstitialAd();
        }
    }


    public void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(Firstscreen.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.myinter));
            // Only starts the request; no listener is attached here, and any exception is caught
            // and ignored.
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    public void loadSecondInterstitialAd() {

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            secondInterstitialAd = new com.google.android.gms.ads.InterstitialAd(Firstscreen.this);
            secondInterstitialAd.setAdUnitId(getResources().getString(R.string.myinter1));
            secondInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstscreen);
        startButton = (Button) findViewById(R.id.start);
        rateUsButton = (Button) findViewById(R.id.rateus);
        moreAppsButton = (Button) findViewById(R.id.moreapp);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // Must run before the network check below, because showInterstitial and loadBannerAd read
        // adPreferences.
        adPreferences = new AdPreferences(getBaseContext());




        randomNumber = randomInRange(6, 8);
        // Without a network, neither ad is requested, but the buttons are still wired.
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {

            showInterstitial();
            loadBannerAd();
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity opens from this click only after the permission check, not straight
                // away.
                requestStoragePermission();
            }
        });
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme is handled by an installed store app; if no activity can take
                // it, startActivity throws ActivityNotFoundException and a toast appears instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Firstscreen.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike rate-us, this uses an https store link, so a browser can also handle it;
                // the toast shows only when no activity at all accepts the intent.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Firstscreen.this, "you_don_t_have_google_play_installed_or_internet_connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
