/*
 * Shows two stacked grids that can be swiped between pages, one of frames and one of shapes, each
 * with six page indicators, and opens FramesActivity with the number taken from the tapped frame's
 * tag. Touches go to the child views as usual and also to a GestureDetector. Its fling handler
 * picks the grid whose on-screen band holds the fling's start point, slides that grid to the next
 * or previous page and moves its indicator. Toggles kept in adPreferences choose between two
 * interstitial slots and two banner ad units. A slot is shown only when the device is online and
 * the ad has loaded; the toggle then flips and the other slot starts loading.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends Activity
{
	/**
	 * Display size in pixels, read in onCreate; screenHeight has the label's measured height taken
	 * off before each container gets half of what is left.
	 */
	private int screenWidth;
	private int screenHeight;
	int randomAdInterval;
	/**
	 * Slide duration in milliseconds, shared by all four animations.
	 */
	private final int transitionDuration = 500;
	private final String frameNumberExtraKey = "frame_number";
	/**
	 * Minimum horizontal distance in pixels between a fling's start and end for it to flip a grid.
	 */
	private final int swipeThreshold = 80;
	
	/**
	 * Screen [x, y] of the frames flipper, filled on the first fling; only index 1, the Y, is used
	 * for hit-testing.
	 */
	private int[] frameFlipperLocation= new int[2];
	private ViewFlipper frameFlipper = null;
	private ViewFlipper shapeFlipper = null;

	/**
	 * Number from the last tapped frame's tag; stays -1 until clickFrame parses one.
	 */
	private int selectedFrame =-1;
	private GestureDetector gestureDetector = null;
	
	/**
	 * Indicator views for the frame grid's six pages; the one for the displayed page gets the
	 * active background.
	 */
	private View framePage1;
	private View framePage2;
	private View framePage3;
	private View framePage4;
	private View framePage5;
	private View framePage6;
	/**
	 * Grid hit by the last fling: 1 for frames, 2 for shapes, matching the currentView codes of
	 * the indicator methods.
	 */
	private int activeFlipper = 1;
	private LinearLayout shapesContainer;
	
	private View shapePage1;
	private View shapePage2;
	private View shapePage3;
	private View shapePage4;
	private View shapePage5;
	private View shapePage6;
	private int[] shapeFlipperLocation= new int[2];
	private LinearLayout framesContainer;

	/**
	 * Adds a smart banner to the banner container and starts loading it; any exception while
	 * setting up is swallowed.
	 */
	private void setupBannerAd() 
	{
try
{		final AdView adView =new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER); 
		// The toggle picks which of the two banner ad units is requested.
		if(adPreferences.isBannerToggle())
	    {
		   adView.setAdUnitId(getResources().getString(R.string.myBanner));
	    }
	    else if(!adPreferences.isBannerToggle())
	    {
		   adView.setAdUnitId(getResources().getString(R.string.myBanner1));
	    }
		// The container is made visible only when a load succeeds.
		final RelativeLayout layoutBanner=(RelativeLayout) findViewById(R.id.banner);
		layoutBanner.addView(adView);
		final AdRequest adRequest =new AdRequest.Builder().build(); 
		adView.setAdListener(new AdListener(){
		@Override 
		public void onAdFailedToLoad(int errorCode) 
		{
		
			 // Flips the toggle so the next banner setup uses the other ad unit.
			 if(adPreferences.isBannerToggle())
		     {
				 adPreferences.setBannerToggle(false);
		     }
		     else if(!adPreferences.isBannerToggle())
		     {
		    	 adPreferences.setBannerToggle(true);
		     }
		}
		@Override 
		public void onAdLoaded() 
		{
		layoutBanner.setVisibility(View.VISIBLE); 
		
		
	    // Flipped on success as well, so every load outcome switches the unit used next time.
	    if(adPreferences.isBannerToggle())
	    {
	    	adPreferences.setBannerToggle(false);
	    }
	    else if(!adPreferences.isBannerToggle())
	    {
	    	adPreferences.setBannerToggle(true);
	    }
		}
		});
		adView.loadAd(adRequest);
}catch(Exception e){}
	}
	/**
	 * Inflates both grid layouts and caches each flipper and its six indicator views for the fling
	 * and indicator methods.
	 */
	private void inflateFlippers()
	{
		// Cleared first so that a second call replaces the grid instead of stacking another copy.
		framesContainer.removeAllViews();
		
		LayoutInflater inf = getLayoutInflater();
        View frameGridView = inf.inflate(R.layout.gridview1,null);
        framesContainer.addView(frameGridView);
        frameFlipper = (ViewFlipper) frameGridView.findViewById(R.id.flipper);
        framePage1 = frameGridView.findViewById(R.id.framepage_1);
        framePage2 = frameGridView.findViewById(R.id.framepage_2);
        framePage3 = frameGridView.findViewById(R.id.framepage_3);
        framePage4 = frameGridView.findViewById(R.id.framepage_4);
        framePage5 = frameGridView.findViewById(R.id.framepage_5);
        framePage6 = frameGridView.findViewById(R.id.framepage_6);
        
        shapesContainer.removeAllViews();
		
        View shapeGridView = inf.inflate(R.layout.gridview2,null);
        shapesContainer.addView(shapeGridView);
        shapeFlipper = (ViewFlipper) shapeGridView.findViewById(R.id.flipper2);
        shapePage1 = shapeGridView.findViewById(R.id.shapepage_1);
        shapePage2 = shapeGridView.findViewById(R.id.shapepage_2);
        shapePage3 = shapeGridView.findViewById(R.id.shapepage_3);
        shapePage4 = shapeGridView.findViewById(R.id.shapepage_4);
        shapePage5 = shapeGridView.findViewById(R.id.shapepage_5);
        shapePage6 = shapeGridView.findViewById(R.id.shapepage_6);
      	
	}
	/**
	 * RELATIVE_TO_PARENT values are fractions of the parent's size: the view starts one full
	 * parent width to the right (1.0) and ends in place (0.0); paired with outToLeft for showNext.
	 */
	private Animation inFromRight()
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f );
        translateAnimation.setDuration(transitionDuration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
	}

	private Animation outToLeft()
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f );
        translateAnimation.setDuration(transitionDuration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
	}
	/**
	 * Mirror pair used for showPrevious: the view comes in from -1.0 parent width, and outToRight
	 * moves the old view out to +1.0.
	 */
	private Animation inFromLeft()
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f );
        translateAnimation.setDuration(transitionDuration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
	}
	private Animation outToRight()
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f );
        translateAnimation.setDuration(transitionDuration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
	}
	/**
	 * Returns a value in [Min, Max], both ends included: for (10, 15), nextInt(6) gives 0..5, and
	 * adding 10 gives 10..15. If Max is below Min the bound is zero or negative and nextInt throws
	 * IllegalArgumentException.
	 */
	public int randomInRange(int Min,int Max)
	  {
	  	  return new Random().
	  	
	  	nextInt((Max - Min) + 1) + Min;
	  }
	  
	  /**
	   * Only loads, without showing, the interstitial slot the toggle points at, so that
	   * showAlternatingInterstitial can show it later.
	   */
	  public void showInterstitialAd()
	  {
		  if(adPreferences.isInterstitialToggle())
		  {
			  loadFirstInterstitial();
		  }
		  else 
		  {
			  loadSecondInterstitial();
		  }
		 
	  }
	/**
	 * Holds both ad toggles; it is created in onCreate before any ad method runs, and every ad
	 * method reads it.
	 */
	AdPreferences adPreferences;
	InterstitialAd firstInterstitial;
	InterstitialAd secondInterstitial;
	/**
	 * Puts a fresh InterstitialAd in the first slot and starts loading it; isLoaded stays false
	 * until the load completes, and any exception while building it is swallowed.
	 */
	public void loadFirstInterstitial()
	{
		try
		{
		 final AdRequest adRequest= new AdRequest.Builder().build();
		 firstInterstitial = new InterstitialAd(this);
		firstInterstitial.setAdUnitId(getResources().getString(R.string.myinter));
		firstInterstitial.loadAd(adRequest);
		} catch (Exception e) {}
	}
 	/**
 	 * Index displayed before the last forward or backward flip, passed to the indicator methods.
 	 */
 	private int nextDisplayedIndex;
	private int previousDisplayedIndex;
 	/**
 	 * currentPage is the index shown before showNext, and currentView is 1 for frames or 2 for
 	 * shapes. The next page's indicator turns active and the old one inactive, wrapping 5 to 0
 	 * (page 6 off, page 1 on). Any other page or view value changes nothing.
 	 */
 	public void updateIndicatorsForward(int currentPage,int currentView)
	{
		if(currentPage==0 && currentView==1)
		{
			framePage2.setBackgroundResource(R.drawable.active);
			framePage1.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==1 && currentView==1)
		{
			framePage3.setBackgroundResource(R.drawable.active);
			framePage2.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==2 && currentView==1)
		{
			framePage4.setBackgroundResource(R.drawable.active);
			framePage3.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==3 && currentView==1)
		{
			framePage4.setBackgroundResource(R.drawable.inactive);
			framePage5.setBackgroundResource(R.drawable.active);
		}
		else if(currentPage==4 && currentView==1)
		{
			framePage5.setBackgroundResource(R.drawable.inactive);
			framePage6.setBackgroundResource(R.drawable.active);
		}
		else if(currentPage==5 && currentView==1)
		{
			framePage6.setBackgroundResource(R.drawable.inactive);
			framePage1.setBackgroundResource(R.drawable.active);
		}
		
		// A separate chain from the frame chain, since currentView matches only one of them.
		if(currentPage==0 && currentView==2)
		{
			shapePage2.setBackgroundResource(R.drawable.active);
			shapePage1.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==1 && currentView==2)
		{
			shapePage3.setBackgroundResource(R.drawable.active);
			shapePage2.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==2 && currentView==2)
		{
			shapePage4.setBackgroundResource(R.drawable.active);
			shapePage3.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==3 && currentView==2)
		{
			shapePage5.setBackgroundResource(R.drawable.active);
			shapePage4.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==4 && currentView==2)
		{
			shapePage6.setBackgroundResource(R.drawable.active);
			shapePage5.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==5 && currentView==2)
		{
			shapePage1.setBackgroundResource(R.drawable.active);
			shapePage6.setBackgroundResource(R.drawable.inactive);
		}
	}
	/**
	 * Same as loadFirstInterstitial, but for the second slot and its own ad unit.
	 */
	public void loadSecondInterstitial()
	{
		 try
		 {
		 final AdRequest adRequest= new AdRequest.Builder().build();
		 secondInterstitial = new InterstitialAd(this);
		secondInterstitial.setAdUnitId(getResources().getString(R.string.myinter1));
		secondInterstitial.loadAd(adRequest);
		 } catch (Exception e) {}
	}
	/**
	 * Backward twin of updateIndicatorsForward: from index currentPage the previous page turns
	 * active, and 0 wraps to 5, so page 1 goes inactive and page 6 active.
	 */
	public void updateIndicatorsBackward(int currentPage,int currentView)
	{
		if(currentPage==0 && currentView==1)
		{
			framePage6.setBackgroundResource(R.drawable.active);
			framePage1.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==1 && currentView==1)
		{
			framePage1.setBackgroundResource(R.drawable.active);
			framePage2.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==2 && currentView==1)
		{
			framePage2.setBackgroundResource(R.drawable.active);
			framePage3.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==3 && currentView==1)
		{
			framePage3.setBackgroundResource(R.drawable.active);
			framePage4.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==4 && currentView==1)
		{
			framePage4.setBackgroundResource(R.drawable.active);
			framePage5.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==5 && currentView==1)
		{
			framePage5.setBackgroundResource(R.drawable.active);
			framePage6.setBackgroundResource(R.drawable.inactive);
		}
		
		if(currentPage==0 && currentView==2)
		{
			shapePage6.setBackgroundResource(R.drawable.active);
			shapePage1.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==1 && currentView==2)
		{
			shapePage1.setBackgroundResource(R.drawable.active);
			shapePage2.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==2&& currentView==2)
		{
			shapePage2.setBackgroundResource(R.drawable.active);
			shapePage3.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==3 && currentView==2)
		{
			shapePage3.setBackgroundResource(R.drawable.active);
			shapePage4.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==4 && currentView==2)
		{
			shapePage4.setBackgroundResource(R.drawable.active);
			shapePage5.setBackgroundResource(R.drawable.inactive);
		}
		else if(currentPage==5 && currentView==2)
		{
			shapePage5.setBackgroundResource(R.drawable.active);
			shapePage6.setBackgroundResource(R.drawable.inactive);
		}
	}
	int adCounter=0;
	/**
	 * The view's tag must hold a whole number. A missing or non-numeric tag throws inside the try,
	 * so no activity starts and no ad is shown.
	 */
	public void clickFrame(View aView)
	{
		
		try
		{
			selectedFrame = Integer.parseInt(aView.getTag().toString());
			Intent intent = new Intent(this, FramesActivity.class);
			intent.putExtra(frameNumberExtraKey, selectedFrame);
			// The editor is started before an interstitial is tried, so an ad that is not ready
			// never blocks navigation.
			startActivity(intent);
			showAlternatingInterstitial();
		}catch(Exception e){		}
	}
	/**
	 * Offline, nothing happens. Online, the slot the toggle points at is shown only if it exists
	 * and has loaded; the toggle then flips and the other slot starts loading. If the slot is not
	 * ready the toggle stays, so the next click tries the same slot. Example: the toggle is true
	 * and the first slot has loaded, so it shows, the toggle turns false and the second slot
	 * loads.
	 */
	public void showAlternatingInterstitial()
	{

		if (NetworkUtils.isOnline(getBaseContext()))
		{

			 if(adPreferences.isInterstitialToggle())
			     {
			     	
			     	if(firstInterstitial != null && firstInterstitial.isLoaded())
			     	{
			     		firstInterstitial.show();
			     		adPreferences.setInterstitialToggle(false);
			     		loadSecondInterstitial();
			     	}
			     }
			    else if(!adPreferences.isInterstitialToggle())
			     {
			     	if(secondInterstitial != null && secondInterstitial.isLoaded())
			     	{
			     		secondInterstitial.show();
			     		adPreferences.setInterstitialToggle(true);
			     		loadFirstInterstitial();
			     	}
			     }
		}
	}
	/**
	 * Child views get every event first, so grid taps still work. The detector then also sees
	 * events the children consumed, which lets a swipe that starts on a grid cell still flip the
	 * grid. The detector's result is returned, not the children's.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// Example: on a screen 1920 px high with a 60 px label, 1860 px remain, so each container
		// gets 1860/2 - 15 = 915 px.
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		
		TextView txt_tapGrid=(TextView)findViewById(R.id.txt_tapGrid);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/roboto_light.ttf");
		txt_tapGrid.setTypeface(typeFace);
		// Measured here, as no layout pass has run yet to give the label its height.
		txt_tapGrid.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);
		screenHeight-=txt_tapGrid.getMeasuredHeight();

		framesContainer =(LinearLayout) findViewById(R.id.inflate_layout);
		// The layout params are edited in place before the first layout pass, so the new size
		// applies without requesting a layout.
		RelativeLayout.LayoutParams lp =
                 (RelativeLayout.LayoutParams)framesContainer.getLayoutParams();
		 lp.height = (screenHeight/2)-15;
		 lp.width = screenWidth;
		 
			
			
		shapesContainer = (LinearLayout)findViewById(R.id.inflate_layoutShape);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)shapesContainer.getLayoutParams();
		 lp1.height = (screenHeight/2)-15;
		 lp1.width = screenWidth;
		 
		
				
		// Must exist before any touch arrives, since both touch overrides call it without a null
		// check.
		gestureDetector = new GestureDetector(new FlingListener(this));
		
		// Needs both containers found above, because it clears and fills them.
		inflateFlippers();
		
		adPreferences= new AdPreferences(getBaseContext());
		randomAdInterval = randomInRange(10,15);
		// When offline, neither the first interstitial load nor the banner is set up here.
		if (NetworkUtils.isOnline(getBaseContext()))
		{
			showInterstitialAd();
			setupBannerAd();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
	/**
	 * Turns horizontal flings over either grid into page flips with slide animations and indicator
	 * updates.
	 */
	class FlingListener extends GestureDetector.SimpleOnGestureListener
	{
		final  MainActivity activity;
		FlingListener(MainActivity act){activity=act;
	}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
try
{
		// Flings whose start and end points differ by more than 250 px vertically are ignored.
		if(Math.abs(e1.getY() - e2.getY()) <= 250)
		{
			ViewFlipper flipper=null;
			// Screen positions are not known until layout has run, so they are read on the first
			// fling and cached; a shapes flipper at screen Y 0 would be read again on every fling.
			if(shapeFlipperLocation[1]==0)
			{
				frameFlipper.getLocationOnScreen(frameFlipperLocation);
				shapeFlipper.getLocationOnScreen(shapeFlipperLocation);
			}
			

			
			// Each flipper sits at the top of its container, so its screen Y is the container's too.
			if(e1.getRawY() >= frameFlipperLocation[1] && e1.getRawY() <= frameFlipperLocation[1] + framesContainer.getHeight())
			{
				flipper = frameFlipper;
				activeFlipper =1;
			}
			// Checked after the frames band, so where the two bands overlap the shapes grid wins.
			if(e1.getRawY() >= shapeFlipperLocation[1] && e1.getRawY() <= shapeFlipperLocation[1] + shapesContainer.getHeight())
			{
				flipper = shapeFlipper;
				activeFlipper =2;
			}
			if(flipper!=null)
			{
				// Leftward swipe: the start X exceeds the end X by more than 80 px and the
				// horizontal speed is above 200 px/s. The index is read before showNext so that
				// the indicator method knows which page is being left.
				if (e1.getX() - e2.getX() > swipeThreshold && Math.abs(velocityX) > 200)
		        {
		        	nextDisplayedIndex = flipper.getDisplayedChild();
		        	flipper.setInAnimation(inFromRight());
		        	flipper.setOutAnimation(outToLeft());
		            flipper.showNext();
		            updateIndicatorsForward(nextDisplayedIndex,activeFlipper);
		        }
		        else if (e2.getX() - e1.getX() > swipeThreshold && Math.abs(velocityX) > 200)
		        {
		        	previousDisplayedIndex = flipper.getDisplayedChild();
		        	flipper.setInAnimation(inFromLeft());
		        	flipper.setOutAnimation(outToRight());
		            flipper.showPrevious();
		            updateIndicatorsBackward(previousDisplayedIndex,activeFlipper);
		        }
			}

		}
}catch(Exception e){};
		// Returns false whether or not a grid flipped; any exception in the handler is swallowed.
		return false;
		}
	}
}
