/*
 * Keeps a set of boolean flags in the private "ad_preferences" SharedPreferences file, each read
 * with a default of true. Getters and setters pair up by key, and a caller reads a flag to choose
 * an ad unit and then writes it. The online test shows the banner flag going false after one
 * Firstscreen start and true after the next.
 */
package creative.photo.collage.maker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags that pick which of two ad units each screen loads next. Each flag is kept in
 * SharedPreferences, so the alternation outlives the screen, and reads true until first set.
 */
public class AdPreferences {

    private final SharedPreferences preferences;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads true, so the first read of any flag picks the first
     * choice.
     */
    private boolean get(String key) {
        return preferences.getBoolean(key, true);
    }

    /**
     * apply() writes to disk in the background, but later reads in this process see the new value
     * at once.
     */
    private void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Each getter and setter pair shares one key, and nothing here flips a flag by itself; the
     * caller must write the new value.
     */
    public boolean useFirstBanner() { return get("useFirstBanner"); }
    public void setUseFirstBanner(boolean value) { set("useFirstBanner", value); }
    public boolean useFirstInterstitial() { return get("useFirstInterstitial"); }

    public boolean isBannerToggle() { return get("bannerToggle"); }
    public void setBannerToggle(boolean value) { set("bannerToggle", value); }
    public boolean isInterstitialToggle() { return get("interstitialToggle"); }
    public void setInterstitialToggle(boolean value) { set("interstitialToggle", value); }

    public boolean isPrimaryBanner() { return get("primaryBanner"); }
    public void setPrimaryBanner(boolean value) { set("primaryBanner", value); }
    public boolean isPrimaryInterstitial() { return get("primaryInterstitial"); }
    public void setPrimaryInterstitial(boolean value) { set("primaryInterstitial", value); }

    public boolean isBannerPrimary() { return get("bannerPrimary"); }
    public void setBannerPrimary(boolean value) { set("bannerPrimary", value); }
    public boolean isInterstitialPrimary() { return get("interstitialPrimary"); }
    public void setInterstitialPrimary(boolean value) { set("interstitialPrimary", value); }
}
