/*
 * Hosts a two-tab pager of video fragments with a tab strip, a banner ad and an interstitial ad,
 * and makes leaving the screen depend on whether the user has rated the app. onCreate wires the
 * pager to its adapter and tab strip, starts loading both ads, opens the "apprater" preferences
 * and builds the store links from the package name. onBackPressed, the rate dialog and the options
 * menu then share those links and preferences. Back either shows the interstitial and exits, or
 * shows the rate dialog, whose two buttons both finish the activity.
 */
package com.veltetor.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * PlayIt's Main Activity
 * Contains 2 Fragments PlayItVideosFragment.java & PlayItVideosLaterFragment.java This is main playit's activity.
 **/

public class PlayItMainActivity extends SherlockFragmentActivity {
    /**
     * Web store prefix; marketURL is rebuilt from this constant in onCreate, so creating the
     * activity again never appends the package name twice.
     */
    private static final String MARKET_URL_BASE = "http://play.google.com/store/apps/details?id=";
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    String currentPackageName; // Our Package Name, It is used for rating & Sharing PlayIt App via links
    /**
     * An instance field that starts as the bare prefix for each new activity, so onCreate appends
     * the package name once per instance.
     */
    String marketURI = "market://details?id=";
    /**
     * Static so other classes can read the web link; it holds only the prefix until onCreate has
     * run at least once.
     */
    public static String marketURL = MARKET_URL_BASE;
    InterstitialAd mInterstitial;
    private PagerSlidingTabStrip tabs;
    /**
     * Holds the PlayIt_rate flag; this and rate_editor are set in onCreate and must exist before
     * onBackPressed or the rate dialog uses them.
     */
    SharedPreferences rate_prefs;
    LinearLayout playit_main_container_ll;
    /**
     * Used only by the banner listener: fade_out runs when the ad fails to load, fade_in when it
     * loads.
     */
    Animation fade_out, fade_in;
    Editor rate_editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both tabs' rows load thumbnails through Universal Image Loader, which needs this once.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        fade_in = AnimationUtils.loadAnimation(PlayItMainActivity.this,
                android.R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(PlayItMainActivity.this,
                android.R.anim.fade_out);
        // Custom font for the tabs
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");

        // Tabs indicator
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.color_playit);
        tabs.setTypeface(tf, Typeface.NORMAL);
        // Tabs stretch to share the strip's full width instead of sizing to their titles.
        tabs.setShouldExpand(true);
        tabs.setIndicatorHeight(3);
        tabs.setIndicatorColorResource(R.color.color_playit);
        tabs.setDividerColorResource(R.color.color_playit);

        // ViewPager and its adapters use support library fragments, so use
        // getSupportFragmentManager.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets this activity as its context only to look up the tab titles.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
                getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Connect ViewPager with the tab indicator
        tabs.setViewPager(mViewPager);
        // Google Interstitial Ad
        mInterstitial = new InterstitialAd(this);
        // The interstitial is requested at startup so it may be ready by the time back is pressed;
        // onBackPressed shows it only if isLoaded reports true.
        mInterstitial.setAdUnitId(getString(R.string.pub_id));
        mInterstitial.loadAd(new AdRequest.Builder().build());
        // SharedPreferences Stuff
        rate_prefs = this.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by the rate dialog to store
        // the rated flag.
        rate_editor = rate_prefs.edit();

        // If the lookup throws, currentPackageName stays null and the stack trace is only printed.
        try { // get current package name
            currentPackageName = this
                    .getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // marketURI / marketURL = store prefix + current package name. For Rating
        marketURI = marketURI + currentPackageName;
        marketURL = MARKET_URL_BASE + currentPackageName;

        // Google AdBanner
        playit_main_container_ll = (LinearLayout) findViewById(R.id.playit_main_container_ll);
        // The banner is built in code and placed in the container, so the container's visibility
        // decides whether the ad area shows.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.pub_id));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        playit_main_container_ll.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // INVISIBLE hides the container but keeps its space in the layout, unlike GONE.
                playit_main_container_ll.setVisibility(View.INVISIBLE);
                playit_main_container_ll.startAnimation(fade_out);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                playit_main_container_ll.setVisibility(View.VISIBLE);
                playit_main_container_ll.startAnimation(fade_in);
            }

        });
        // Specifying number of pages kept in memory on either side of the
        // current page.
        mViewPager.setOffscreenPageLimit(1);

    }

    /**
     * Maps pager positions to fragments: 0 gives PlayItVideosFragment, 1 gives
     * PlayItVideosLaterFragment, and any other index falls back to PlayItVideosFragment, although
     * getCount limits positions to 0 and 1.
     */
    private static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        Context privatecontext;

        public AppSectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            privatecontext = context;
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
         * call builds a new instance.
         */
        @Override
        public Fragment getItem(int i) {
            SherlockFragment fragment;
            switch (i) {
                case 0:
                    fragment = new PlayItVideosFragment();
                    break;

                case 1:
                    fragment = new PlayItVideosLaterFragment();
                    break;

                default:
                    fragment = new PlayItVideosFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            if (position == 0) {
                title = privatecontext.getString(R.string.tab1);
            } else if (position == 1) {
                title = privatecontext.getString(R.string.tab2);
            }
            return title;
        }
    }

    /**
     * While PlayIt_rate is missing or false, back does not leave directly: the dialog takes over,
     * and its buttons finish the activity instead.
     */
    @Override
    public void onBackPressed() { // When back button is pressed Check SharedPreferences, SharedPreferences
        // contains whether app is rated or not. If app is not rated then show rate dialog.
        boolean isRated = rate_prefs.getBoolean("PlayIt_rate", false);
        if (isRated) { // if rated then show Interstitial Ad from admob
            // If the interstitial has not finished loading, back exits without showing an ad.
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            }
            super.onBackPressed();

        } else { // If not rated Then Show RateDialog
            ShowRateDialog(this);

        }

    }

    /**
     * Both buttons end in finish(), so any button choice closes the activity. Only Rate now stores
     * PlayIt_rate, so after Later the dialog appears again on back the next time the activity
     * runs.
     */
    private void ShowRateDialog(Context context) { //Shows RateDialog
        AlertDialog.Builder db = new AlertDialog.Builder(context);
        db.setTitle(getString(R.string.about_rate));
        db.setPositiveButton(getString(R.string.bt_rate_now),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes the flag synchronously before the store is opened and the
                        // activity finishes.
                        if (rate_editor != null) {
                            rate_editor.putBoolean("PlayIt_rate", true);
                            rate_editor.commit();
                        }
                        // The market: link is tried first; if no app handles it,
                        // ActivityNotFoundException switches to the web link, which a browser can
                        // open.
                        try { // Trying to Open Google Play Store
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(marketURI)));
                        } catch (ActivityNotFoundException e) { // If Google Play Store
                            // Not Installed, open the web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(marketURL)));
                        }
                        dialog.dismiss();
                        finish(); // Finish this activity.
                    }
                });
        db.setNegativeButton(getString(R.string.bt_rate_later),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish(); // Finish this activity.
                    }
                });

        // The dialog stays cancelable, so dismissing it with back returns to the activity without
        // finishing it or setting the flag.
        db.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // Uses the Sherlock inflater so the items match the ActionBarSherlock menu types this
        // activity works with.
        inflater.inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out to the superclass call, so even handled items return its result
        // rather than true.
        switch (item.getItemId()) {
            case R.id.menu_item_rate: //When rate button in settings menu is clicked
                try { // Trying to Open Google Play Store
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(marketURI)));
                } catch (ActivityNotFoundException e) { // If Google Play Store
                    // Not Installed, open the web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(marketURL)));
                }
                break;

            case R.id.menu_item_feedback: //WHen feedback button in settings menu is clicked
                // If the package lookup fails, these defaults remain and the subject reads "PlayIt
                // Feedback, vnull (#0)".
                String app_VersionName = null;
                int app_VersionCode = 0;
                try {
                    app_VersionName = PlayItMainActivity.this
                            .getPackageManager().getPackageInfo(
                                    PlayItMainActivity.this.getPackageName(),
                                    0).versionName;
                    app_VersionCode = PlayItMainActivity.this
                            .getPackageManager().getPackageInfo(
                                    PlayItMainActivity.this.getPackageName(),
                                    0).versionCode;
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                String deviceManufacturer = android.os.Build.MANUFACTURER;
                String deviceModel = android.os.Build.MODEL;
                String AndroidVersion = android.os.Build.VERSION.RELEASE;
                String AndroidVersion_api = String
                        .valueOf(android.os.Build.VERSION.SDK_INT);
                final Intent Email = new Intent(
                        android.content.Intent.ACTION_SEND);
                // message/rfc822 steers the chooser toward mail apps.
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"support@mailhost.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "PlayIt Feedback, v"
                        + app_VersionName + " (#" + app_VersionCode + ")");
                // The body opens with blank lines and a dashed separator, leaving room for the
                // user's text above the manufacturer, model, release and API level.
                Email.putExtra(Intent.EXTRA_TEXT, "\n\n----\nModel: "
                        + deviceManufacturer + " " + deviceModel + "\nOS: "
                        + "Android " + AndroidVersion + " (API Level "
                        + AndroidVersion_api + ")");
                try {
                    // If no app can take the intent, the catch shows a toast instead of letting
                    // the exception end the activity.
                    startActivity(Intent.createChooser(Email,
                            getString(R.string.choose_email)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(PlayItMainActivity.this,
                            getString(R.string.no_email_client), Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.menu_item_share_app: // When Share app button in settings menu is clicked
                // Opens a chooser to share the app's store link
                final Intent ShareEmail = new Intent(
                        android.content.Intent.ACTION_SEND);
                ShareEmail.setType("message/rfc822");
                ShareEmail.putExtra(Intent.EXTRA_SUBJECT, "PlayIt Android App");
                // The shared text embeds marketURL, so it carries the web link that onCreate built
                // from the package name.
                ShareEmail
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Hi, I'm using this amazing app \"PlayIt\" for watching"
                                        + " millions of youtube videos, Download Here "
                                        + marketURL);

                try {

                    startActivity(Intent.createChooser(ShareEmail,
                            getString(R.string.menu_share_app)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(PlayItMainActivity.this,
                            getString(R.string.no_email_client), Toast.LENGTH_LONG)
                            .show();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
