/*
 * Runs the main screen: a header, a slide-out menu panel and a fragment container that switches
 * between the app list, the lock settings and a timelock add screen. onCreate sizes views from the
 * display width, starts banner and interstitial ads, starts the locker service when preferences
 * mark it active, and picks the first fragment from the launching intent. Menu clicks toggle the
 * drawer, set the header icons through headerIconVisibility and replace the fragment. An
 * asynchronous loader fills appslist, which each new HomeFragment receives, and results from lock
 * screens are saved as the default lock code.
 */
package com.torvaza.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvaza.android.AddAppForLockFragment;
import com.torvaza.android.HomeFragment;
import com.torvaza.android.LockSettingFragment;
import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.model.AppModel;
import com.torvaza.android.model.AppsLoader;
import com.torvaza.android.model.SharedPrefs;
import com.torvaza.android.service.AppLockerService;
import com.torvaza.android.slidemenu.CollapseAnimation;
import com.torvaza.android.slidemenu.ExpandAnimation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivityNew extends FragmentActivity implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>>{
	/**
	 * Set only by onLoadFinished and null until the loader first delivers, so any HomeFragment
	 * built before then receives null.
	 */
	public ArrayList<AppModel> appslist = null;
	
	/**
	 * Request code whose result carries a "lockcode" string; onActivityResult reads a result with
	 * any other request code as a pattern char array.
	 */
	private final static int REQ_CREATE_LOCK = 1;
	
	private AdView adView;
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	private String s1, s2, s3, s4, s5, s6;
	
	private LinearLayout llMenuAppLock, llMenuLockSetting, llMenuView,
			llMainView;
	private LinearLayout llMenuTimeLock;
	private ImageView ivMenuButton, ivSearch, ivExport;
	public ImageView ivTimeLockPlus;

	/**
	 * isExpanded decides which animation drawerStatus runs next; is_home is set true for the
	 * settings screen and false for the app list.
	 */
	private boolean isExpanded,is_home = false;
	private DisplayMetrics mDisplayMetrics;
	private RelativeLayout rlMainViewHeader;

	private SharedPrefs mPrefs;
	private Activity context;
	/**
	 * Set in onCreate to 85% of the display width, e.g. 1080 pixels gives (int) 918.0 = 918; used
	 * as the menu panel width and the drawer animation width.
	 */
	private int menuPanalWidth;
	private LinearLayout.LayoutParams rlMainViewHeaderParameters;
	private FrameLayout.LayoutParams llMenuViewParameters,
			llMainViewParameters;
	private FrameLayout mFragmentContiner;
	private RelativeLayout.LayoutParams fragmentContainerParameters;
	private LinearLayout search_layout;
	private ImageButton btn_search_close;
	/**
	 * True while the search bar is showing; the search icon toggles it, and the close button and
	 * headerIconVisibility modes 1 and 2 clear it.
	 */
	protected boolean is_search=false;
	private EditText search_edittext;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, since Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mPrefs = new SharedPrefs(this);
		setContentView(R.layout.act_main);
		
		LinearLayout layout =(LinearLayout)findViewById(R.id.admobs);
		s1="c";s2="a";s3="p";s4="u";s5="b";s6="/";
	    final String AdsItr=s1+s2+"-"+s2+s3+s3+"-"+s3+s4+s5+"-"+"0000000000000000"+s6+"0000000000";
	    final String AdsBnr=s1+s2+"-"+s2+s3+s3+"-"+s3+s4+s5+"-"+"0000000000000000"+s6+"0000000001";
	    adView = new AdView(this);
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AdsItr);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AdsBnr);
	    adRequest = new AdRequest.Builder().build();
	    layout.addView(adView);
	    adView.loadAd(adRequest);
	    interstitial.loadAd(adRequest);
	    // The listener shows the interstitial as soon as it has loaded, so an ad can appear right
	    // after startup.
	    interstitial.setAdListener(new AdListener() {
		public void onAdLoaded() {
			interstitial.show(); }
		});
		
		context = this;
			
		// The locker service is started here only when the active flag is set; nothing in this
		// activity stops it.
		if (Preferences.prefs().isActive()){
			startService(new Intent(this,AppLockerService.class));
		}
		
		// Get Display Metrics
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		menuPanalWidth =  (int) (mDisplayMetrics.widthPixels*0.85);
		
		
		
		
		// MainView Header Section 
		rlMainViewHeader = (RelativeLayout) findViewById(R.id.main_header);
		rlMainViewHeaderParameters = (LinearLayout.LayoutParams) rlMainViewHeader.getLayoutParams();
		// The header, the main view and the fragment container are each pinned to the full display
		// width in pixels, while the menu panel gets menuPanalWidth.
		rlMainViewHeaderParameters.width = mDisplayMetrics.widthPixels;
		rlMainViewHeader.setLayoutParams(rlMainViewHeaderParameters);

		// MainView menupanel section
		llMenuView = (LinearLayout) findViewById(R.id.menu_rl_view);
		llMenuViewParameters = (FrameLayout.LayoutParams) llMenuView .getLayoutParams();
		llMenuViewParameters.width = menuPanalWidth;
		llMenuView.setLayoutParams(llMenuViewParameters);
		
		//Disable menu view click
		llMenuView.setEnabled(false);
		
		
		
		// MainView Section
		llMainView = (LinearLayout) findViewById(R.id.main_ll_view);
		llMainViewParameters = (FrameLayout.LayoutParams) llMainView.getLayoutParams();
		llMainViewParameters.width = mDisplayMetrics.widthPixels;
		llMainView.setLayoutParams(llMainViewParameters);
		
		//mFragmentContiner
		mFragmentContiner = (FrameLayout) findViewById(R.id.main_fragment_container);
		fragmentContainerParameters = (RelativeLayout.LayoutParams) mFragmentContiner.getLayoutParams();
		fragmentContainerParameters.width = mDisplayMetrics.widthPixels;
		mFragmentContiner.setLayoutParams(fragmentContainerParameters);
		
		//Disable mFragmentContiner click
		mFragmentContiner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		ivMenuButton = (ImageView) findViewById(R.id.main_header_iv_menu);
		ivMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawerStatus();
			}
		});
		
		// Calls the private no-argument overload below, which wires the menu, search and header
		// views; it must run before headerIconVisibility, which uses those views.
		findViewById();
		
		// A true "chngLan" extra opens the settings screen directly; otherwise the app list is
		// shown and the loader is started.
		if(getIntent().hasExtra("chngLan") && getIntent().getExtras().getBoolean("chngLan"))
		{
			changeFragment(new LockSettingFragment());
			is_home = true;
			
			headerIconVisibility(2);
			
		}else
		{
			// Loader id 0 with a null bundle, so onCreateLoader uses an empty filter; loading is
			// asynchronous, so appslist is usually still null when the HomeFragment below is
			// built.
			getLoaderManager().initLoader(0, null, this);
			headerIconVisibility(0);
			is_home = false;
			changeFragment(new HomeFragment(appslist));	
		}
	
		if(getIntent().getExtras() != null)
         {
				if (getIntent().getExtras().getBundle("extra") != null) {
					getIntent().getExtras().getBundle("extra");
				}
         }

	}
	
	/**
	 * Each call adds another watcher to the search box; watchers added earlier stay attached.
	 */
	public void setSearchViewListener(TextWatcher mTextWatcher)
	{
		search_edittext.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * Private overload with no arguments, separate from Activity.findViewById(int): looks up the
	 * menu and header views and attaches their click handlers.
	 */
	private void findViewById() {

		llMenuAppLock = (LinearLayout) findViewById(R.id.menu_ll_AppLockMenu);
		llMenuAppLock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// drawerStatus only toggles the drawer, so menu items close it on the assumption
				// that it is open while they are tapped.
				is_home = false;
				drawerStatus();
				headerIconVisibility(0);
				changeFragment(new HomeFragment(appslist));
			}
		});

		llMenuLockSetting = (LinearLayout) findViewById(R.id.menu_ll_LockSettingMenu);
		llMenuLockSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawerStatus();
				is_home = true;
				headerIconVisibility(2);
				changeFragment(new LockSettingFragment());
			}
		});
		
		llMenuTimeLock = (LinearLayout) findViewById(R.id.menu_ll_TimeLockMenu);
		llMenuTimeLock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode 1 shows the timelock button, and the programmatic click then opens
				// AddAppForLockFragment on the back stack and hides the button again.
				drawerStatus();
				headerIconVisibility(1);
				ivTimeLockPlus.performClick();
			}
		});

		ivSearch = (ImageView) findViewById(R.id.main_header_iv_search);
		
		search_layout =(LinearLayout)findViewById(R.id.search_layout);
		search_layout.setVisibility(View.GONE);
		
		search_edittext =(EditText)findViewById(R.id.search_edittext);
		btn_search_close = (ImageButton)findViewById(R.id.btn_search_close);
		btn_search_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing search hides the bar, clears the text and rebuilds HomeFragment from the
				// current appslist, which also empties the back stack.
				search_layout.setVisibility(View.GONE);
				is_search = false;
				search_edittext.setText("");
				changeFragment(new HomeFragment(appslist));	
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding the bar with the search icon keeps the typed text, unlike the close
				// button.
				if(!is_search)
				{
					search_edittext.requestFocus();
					search_layout.setVisibility(View.VISIBLE);
					is_search = true;
				}else
				{
					search_layout.setVisibility(View.GONE);
					is_search = false;
				}
			}
		});

		// Every mode of headerIconVisibility hides this icon, and nothing here shows it.
		ivExport = (ImageView) findViewById(R.id.main_header_iv_export);
		
		ivTimeLockPlus = (ImageView) findViewById(R.id.main_header_iv_timelockList);
        ivTimeLockPlus.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Unlike changeFragment, this adds to the back stack. The timelock button then
                // hides itself until back pops the entry or headerIconVisibility(1) shows it again.
                AddAppForLockFragment fragment = new AddAppForLockFragment();
       		    FragmentManager fragmentManager = getFragmentManager();
       		    FragmentTransaction transaction = fragmentManager.beginTransaction();
       		    	transaction.addToBackStack( null );
       		    transaction.replace(R.id.main_fragment_container, fragment).commit();
       		    
       		    ivTimeLockPlus.setVisibility(View.GONE);
            }
        });

	}
	
	@Override
	public void onBackPressed()
	{
		 // Back first pops the timelock add screen and brings its button back. Otherwise it never
		 // leaves through the default path: the dialog either opens the store page for this
		 // package or sends the user to the home screen, which leaves this activity in the
		 // background.
		 if (getFragmentManager().getBackStackEntryCount() > 0) {
			 getFragmentManager().popBackStack();
			 ivTimeLockPlus.setVisibility(View.VISIBLE);
			 return;
		 }
		 new AlertDialog.Builder(this) .setIcon(android.R.drawable.ic_dialog_alert)
	       .setTitle(getResources().getString(R.string.closing_app))
	       .setMessage(getResources().getString(R.string.ask_app))
	       .setPositiveButton(getResources().getString(R.string.rate_app), new DialogInterface.OnClickListener()
		   {
	           public void onClick(DialogInterface dialog, int which)
	           {
	               startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getApplicationContext().getPackageName())));
	           }
	       })
	       .setNegativeButton(getResources().getString(R.string.exit_app), new DialogInterface.OnClickListener()
		   {
	           public void onClick(DialogInterface dialog, int which)
	           {
	               Intent startMain = new Intent(Intent.ACTION_MAIN);
	               startMain.addCategory(Intent.CATEGORY_HOME);
	               // Starts the launcher in its own task, so this activity stays alive in the
	               // background.
	               startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	               startActivity(startMain); 
	           }
	       }).show();
	}
	
	/**
	 * Flips isExpanded and starts ExpandAnimation or CollapseAnimation on llMainView with
	 * menuPanalWidth; the two pass mirrored self-relative values, 0.0 to 0.85 and 0.85 to 0.0,
	 * with no vertical movement.
	 */
	private void drawerStatus() {
		if (!isExpanded) {
			isExpanded = true;
			// Expand
			new ExpandAnimation(llMainView, menuPanalWidth,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.85f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);


		} else {
			isExpanded = false;
			// Collapse
			new CollapseAnimation(llMainView,
					menuPanalWidth, Animation.RELATIVE_TO_SELF, 0.85f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);

		
		}
	}
	
	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, and the replace is
	 * not added to the back stack, so back afterwards goes straight to the exit dialog.
	 */
	private void changeFragment(Fragment targetFragment){	
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); 
		fragmentManager.beginTransaction()
						.replace(R.id.main_fragment_container, targetFragment)
				        .commit();
	}
	
	/**
	 * Mode 0 (app list) shows only search; 1 (timelock) shows only the timelock button; 2
	 * (settings) shows none; 1 and 2 also close and clear the search bar, and any other index
	 * changes no icons. Every call also requests a new interstitial and shows it once loaded, so
	 * each menu switch can bring an ad.
	 */
	private void headerIconVisibility(int index) {
		interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener() {
		public void onAdLoaded() {
			interstitial.show(); }
		});
		
		switch (index) {
		case 0:	
			ivSearch.setVisibility(View.VISIBLE);	
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.GONE);
			
			break;
		case 1:	
			ivSearch.setVisibility(View.GONE);
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.VISIBLE);
			search_layout.setVisibility(View.GONE);
			is_search =false;
			search_edittext.setText("");
			break;
		case 2:	
			ivSearch.setVisibility(View.GONE);
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.GONE);
			search_layout.setVisibility(View.GONE);
			is_search =false;
			search_edittext.setText("");
			break;

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are saved; any other result leaves the stored default lock code
		// unchanged.
		if (resultCode == RESULT_OK)
		{
			String lockCode = "";
			if (requestCode == REQ_CREATE_LOCK)
			{
				lockCode = data.getStringExtra("lockcode");
			}
			else
			{
				// The pattern arrives as a char array and is joined in order, e.g. {'1','5','9'}
				// becomes "159".
				char[] pattern = data.getCharArrayExtra(PwdUIPattern.EXTRA_PATTERN);
        		
        		for(int i=0; i < pattern.length; i++)
        		{
        			lockCode += pattern[i];
        		}
			}
    		Preferences.prefs().setDefaultLockcode(lockCode);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The banner is released before the superclass tears the activity down.
		adView.destroy();
		super.onDestroy();
	}
	
	
	

	/**
	 * The filter comes from the bundle's "filter" key and is empty when there is no bundle, which
	 * is the case for the initLoader call in onCreate.
	 */
	@Override
	public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle bundle) 
	{
		//to filter applist on search
		String filter = "";
		if(bundle!=null)
			filter = bundle.getString("filter");
		return new AppsLoader(this, filter);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<AppModel>> loader,ArrayList<AppModel> apps) 
	{
		// Only stores the list; a fragment already showing does not receive it until a new
		// HomeFragment is built.
		appslist = apps;
	}

	/**
	 * Nothing is cleared here, so appslist keeps the last delivered list after a reset.
	 */
	@Override
	public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
		
	}
}
