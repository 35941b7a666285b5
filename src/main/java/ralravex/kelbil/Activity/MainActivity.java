/*
 * Main screen of a student app that shows the home tiles and hosts the section fragments inside a
 * navigation drawer. onCreate first reads the stored language, user, institution, token and group
 * rows through DataHelper into fields, and then builds the drawer menu and tile labels in the
 * chosen language. Tiles and drawer items share one selection state: navItemIndex and CURRENT_TAG.
 * They set it and call loadHomeFragment, which swaps the fragment, the toolbar title, the fab and
 * the home-tile visibility. The stored token and student id are also posted as JSON to the
 * institution host on a background task.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.fragment.HomeFragment;
import ralravex.kelbil.fragment.NotificationFragment;
import ralravex.kelbil.fragment.PayFragment;
import ralravex.kelbil.fragment.SettingsFragment;
import ralravex.kelbil.fragment.SheduleFragment;
import ralravex.kelbil.fragment.StadyCardFragment;
import ralravex.kelbil.other.CircleTransform;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Created in onCreate before any navigation, because loadHomeFragment posts its fragment
	 * transaction through this handler.
	 */
	private Handler mHandler;

	private TextView mOKFacebook;

	Toolbar toolbar;
	// index to identify current nav menu item
	int navItemIndex = 0;
	DrawerLayout drawer;
	NavigationView navigationView;
	FloatingActionButton fab;
	FrameLayout frameLayout;
	LinearLayout line;
	boolean address;

	TextView day;
	TextView weekday;

    TextView  shedule, notification, stat, cardS, pay;


	TextView abit;
	ImageView imageView;

	// toolbar titles respected to selected nav menu item
	private String[] activityTitles;
	/**
	 * Set by CheckInternet from the mobile and Wi-Fi network states.
	 */
	boolean connected;
	// flag to load home fragment when user presses back key
	private boolean shouldLoadHomeFragOnBackPress = true;
	//DataBase
	String LOG_TAG;
	DataHelper dataHelper;
	/**
	 * Filled by language(): 1 selects the KG menu, titles and labels, 2 selects the EN set, and
	 * any other value, including 0 when nothing is stored, selects the default set.
	 */
	int lang ;
	int flag;
	//Слушатели

	LinearLayout line_shedule, line_pay, line_stud, line_stat, line_hotife, line_alle;

	Uri uri = Uri.parse("https://store.example/apps/details?id=app.example");

	AlertDialog alert;

	String url = "https://googlXVe.com/";
	int timeout=2000;

	String TAG_HOME = "home";
	String TAG_NOTIFICATIONS = "notifications";
	String TAG_SHEDULE = "shedules";
	String TAG_STADY_CARD = "card";
	String TAG_PAY = "pay";
	String TAG_SETTINGS = "settings";
	/**
	 * Fragment tag paired with navItemIndex; loadHomeFragment looks it up to tell whether the
	 * chosen section is already shown.
	 */
	String CURRENT_TAG = TAG_HOME;

	/**
	 * ipvuz is used as the host part of every server URL built here, and fio is shown as the name
	 * in the drawer header.
	 */
	String ipvuz, fio;

	String id;
	String login_st, password_st,recent_token ;
	String groupa;
	//Codes
	int idvuz;
	String namevuz;

	// Navigation Header Views
	View navHeader;
	TextView txtName;
	TextView txGroup;
	ImageView imgNavHeaderBg;
	ImageView imgProfile;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_left);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		line = (LinearLayout) findViewById(R.id.line);


		setSupportActionBar(toolbar);

		// Must exist before language(), init(), vyz(), token() and group() run, because each of
		// them queries it.
		dataHelper = new DataHelper(this);



		mHandler = new Handler();
		// language() has to run before the menu and title choice below, and vyz() and init()
		// before loadNavHeader and the token request, since those read lang, ipvuz, id, login_st
		// and password_st.
		language();
		init();
		vyz();
		token();
		group();

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		frameLayout = (FrameLayout) findViewById(R.id.frame);


		line_shedule = (LinearLayout) findViewById(R.id.line_shedule);
		line_stat = (LinearLayout) findViewById(R.id.line_stat);
		line_stud = (LinearLayout) findViewById(R.id.line_stud);
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		line_hotife = (LinearLayout) findViewById(R.id.line_notif);
		line_alle = (LinearLayout) findViewById(R.id.line_all);


		day = (TextView) findViewById(R.id.day);
		weekday = (TextView) findViewById(R.id.weekDay);
		abit = (TextView) findViewById(R.id.abit);

		imageView = (ImageView) findViewById(R.id.univer);

		// Hidden by default and shown further down only when the stored institution id is 3.
		abit.setVisibility(View.GONE);

		shedule = (TextView) findViewById(R.id.shedule);
		notification = (TextView) findViewById(R.id.notif);
		cardS = (TextView) findViewById(R.id.card);
		stat  =(TextView) findViewById(R.id.stat);
		pay=(TextView) findViewById(R.id.pay);

		// Each branch inflates a menu whose item order must match navItemIndex 0 to 5, because
		// selectNavMenu picks items by position and setToolbarTitle indexes activityTitles with
		// the same value.
		if(lang==1){
			navigationView.inflateMenu(R.menu.activity_main_drawerkgg);
			activityTitles = getResources().getStringArray(R.array.mob_item_activity_titleskg);

			shedule.setText(R.string.KGSchedule);
			notification.setText(R.string.KGNotification);
			cardS.setText(R.string.KGStudyCard);
			stat.setText(R.string.KGStat);
			pay.setText(R.string.KGPay);

		}else if(lang==2){
			navigationView.inflateMenu(R.menu.activity_main_draweren);
			activityTitles = getResources().getStringArray(R.array.mob_item_activity_titlesen);

			shedule.setText(R.string.EnSchedule);
			notification.setText(R.string.EnNotification);
			cardS.setText(R.string.EnStudyCard);
			stat.setText(R.string.EnStat);
			pay.setText(R.string.EnPay);

		}else {
			navigationView.inflateMenu(R.menu.activity_main_drawer);
			activityTitles = getResources().getStringArray(R.array.mob_item_activity_titles);

			shedule.setText(R.string.RuSchedule);
			notification.setText(R.string.RuNotification);
			cardS.setText(R.string.RuStudyCard);
			stat.setText(R.string.RuStat);
			pay.setText(R.string.RuPay);

		}


		// Navigation view header
		navHeader = navigationView.getHeaderView(0);
		txtName = (TextView) navHeader.findViewById(R.id.name);
		imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);


		// Runs once at start-up; it only shows a toast when no network is connected and does not
		// block the rest of onCreate.
		CheckInternet();
		// Each tile sets the shared selection pair and then reuses the drawer path, so tiles and
		// drawer items always produce the same screen for the same index.
		line_shedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				navItemIndex = 2;
				CURRENT_TAG = TAG_SHEDULE;
				loadHomeFragment();
			}
		});

		line_hotife.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navItemIndex =1;
				CURRENT_TAG = TAG_NOTIFICATIONS;
				loadHomeFragment();
			}
		});

		line_stud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navItemIndex = 3;
				CURRENT_TAG = TAG_STADY_CARD;
				loadHomeFragment();
			}
		});
		// This tile selects index 5 with the settings tag, so it opens SettingsFragment.
		line_stat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navItemIndex = 5;
				CURRENT_TAG = TAG_SETTINGS;
				loadHomeFragment();

			}
		});
		line_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navItemIndex = 4;
				CURRENT_TAG = TAG_PAY;
				loadHomeFragment();
			}
		});


		// Shows today's day of the month as two digits (for example "07") and, below, the full
		// weekday name in the device's default locale.
		SimpleDateFormat ft = new SimpleDateFormat("dd");
		ft.setLenient(false);
		String day_month = ft.format(new Date());

		day.setText(day_month);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		String day_week = sdf.format(new Date());

		weekday.setText(day_week);


		// Tiles start their slide-in animations at creation; animation2 is shared by the
		// notification tile and the university image.
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.slide_right_two);
		Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.slide_right_free);
		Animation animation5= AnimationUtils.loadAnimation(this, R.anim.slide_right_four);
		Animation animation6= AnimationUtils.loadAnimation(this, R.anim.slide_right_five);

		line_shedule.startAnimation(animation1);
		line_hotife.startAnimation(animation2);
		line_alle.startAnimation(animation4);
		imageView.setAnimation(animation2);
		// Only for institution id 3 read by vyz(): it shows the extra label with a fixed text and
		// opens AbitActivity on tap.
		if(idvuz==3){
			abit.setVisibility(View.VISIBLE);
			abit.setText("ОшМУ жөнүндө маалымат");
			abit.startAnimation(animation5);
			abit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent =  new Intent(MainActivity.this,AbitActivity.class);
					startActivity(intent);
				}
			});
		}


		// Request body with two keys, Token from token() and StudentID from init(); if either row
		// was missing, that value is null.
		JSONObject params = new JSONObject();
		try {
			params.put("Token", recent_token);
			params.put("StudentID", id);
			// the body carries the token, so only its length is logged
			Log.e("params", "request body: " + params.toString().length() + " chars");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends the body off the main thread; the server reply is logged inside the task and not
		// applied to the UI.
		new SendJsonDataToServer().execute(String.valueOf(params));

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
			}
		});

		// load nav menu header data
		loadNavHeader();

		// initializing navigation menu
		setUpNavigationView();

		// Loads the home section only on a fresh start; after recreation the fragment manager
		// restores the fragment that was shown, but the fields here start again at their defaults.
		if (savedInstanceState == null) {
			navItemIndex = 0;
			CURRENT_TAG = TAG_HOME;
			loadHomeFragment();
		}


	}





	/**
	 * Copies name, id, login, password and flag from the first row returned by getData(); with a
	 * null or empty cursor the fields keep their previous values (null on first run).
	 */
	public void init(){
		Cursor cursor = dataHelper.getData();
		if (cursor!=null){
			if (cursor.getCount()>0){
				cursor.moveToFirst();

				fio = cursor.getString(cursor.getColumnIndex("Fulname"));
				id = cursor.getString(cursor.getColumnIndex("id"));
				login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
				password_st= cursor.getString(cursor.getColumnIndex("MobilePassword"));
				flag = cursor.getInt(cursor.getColumnIndex("flag"));
				Log.e("IDD",fio+" "+id);
			}
		}
	}
	/**
	 * Reads the stored token from the first row of getDataToken() into recent_token; it logs only
	 * the token's length, so a row with a null token would throw at the log line.
	 */
	public void token() {
		Cursor cursor = dataHelper.getDataToken();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				recent_token = cursor.getString(cursor.getColumnIndex("id_token"));
				Log.e("IDD", "token: " + recent_token.length() + " chars");
			}
		}
	}

	/**
	 * Reads institution id, host and name from the first row of getVyz(); the host becomes the
	 * base of the photo and token URLs.
	 */
	public void vyz() {
		Cursor cursor = dataHelper.getVyz();

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
				ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
				namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
				Log.e("IDD", ipvuz );
			}
		}
	}

	/**
	 * Reads the group name from the first row of getGT(); with no row, groupa stays null.
	 */
	public void group() {
		Cursor cursor = dataHelper.getGT();

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				groupa = cursor.getString(cursor.getColumnIndex("namegr"));
				Log.e("IDD", groupa );
			}
		}
	}


	/**
	 * Loads the student's name and profile photo
	 * into the navigation header
	 */
	private void loadNavHeader() {
		// name
		txtName.setText(fio);


		Glide.with(this).load("http://" + ipvuz + "/api/studentphoto/" + id + "/" + login_st + "/" + password_st + "/")
				.crossFade()
				.thumbnail(0.9f)
				.placeholder(R.drawable.ic_student)
				.bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imgProfile);

	}


	/***
	 * Shows the fragment for the selected
	 * navigation menu item
	 */
	private void loadHomeFragment() {
		// selecting appropriate nav menu item
		selectNavMenu();

		// set toolbar title
		setToolbarTitle();

		// if user select the current navigation menu again, don't do anything
		// just close the navigation drawer
		if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
			// The section is already present, so only the drawer, fab and home tiles are updated
			// and no new fragment is created.
			drawer.closeDrawers();
			// show or hide the fab button
			toggleFab();
			homeFragment();
			return;
		}
		// update the main content by replacing fragments
		Runnable mPendingRunnable = new Runnable() {

			@Override
			public void run() {
				// Built inside the runnable, so it uses the navItemIndex value at the time the
				// handler runs it.
				Fragment fragment = getHomeFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);

				fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
				// commitAllowingStateLoss lets the swap go through even if the activity state has
				// already been saved, at the cost of the transaction being lost on restore.
				fragmentTransaction.commitAllowingStateLoss();
			}
		};

		// Posting defers the fragment swap to a later message on the main thread, so the
		// drawer-closing and toolbar updates below run first.
		mHandler.post(mPendingRunnable);


		// show or hide the fab button
		toggleFab();
		homeFragment();
		//Closing drawer on item click
		drawer.closeDrawers();

		// refresh toolbar menu
		invalidateOptionsMenu();
	}

	/**
	 * Maps the shared index to a new fragment instance: 0 home, 1 notifications, 2 schedule, 3
	 * study card, 4 pay, 5 settings; any other value falls back to home.
	 */
	private Fragment getHomeFragment() {
		switch (navItemIndex) {
			case 0:
				// home
				return new HomeFragment();
			case 1:
				// notifications fragment
				return new NotificationFragment();
			case 2:
				// schedule fragment

				return new SheduleFragment();

			case 3:
				// study card fragment
				return new StadyCardFragment();


			case 4:
				// pay fragment

				return new PayFragment();


			case 5:
				// settings fragment

				return new SettingsFragment();

			default:
				return new HomeFragment();
		}
	}

	private void setToolbarTitle() {
		// activityTitles must hold at least six entries, because navItemIndex reaches 5 and a
		// shorter array would throw here.
		getSupportActionBar().setTitle(activityTitles[navItemIndex]);
	}

	private void selectNavMenu() {
		// Checks the menu item at position navItemIndex, not by id, so the inflated menu's order
		// decides which item is highlighted.
		navigationView.getMenu().getItem(navItemIndex).setChecked(true);
	}

	private void setUpNavigationView() {
		//Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			// This method will trigger on item Click of navigation menu
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {


				//Check to see which item was being clicked and perform appropriate action

				if(lang==2){
					// Each language branch maps its own menu ids to the same indices and tags; ids
					// that are not listed fall to default, which sets index 0 but leaves
					// CURRENT_TAG unchanged.
					switch (menuItem.getItemId()) {
						case R.id.nav_homeEN:
							navItemIndex = 0;
							CURRENT_TAG = TAG_HOME;
							break;
						case R.id.nav_notificationEN:
							navItemIndex = 1;
							CURRENT_TAG = TAG_NOTIFICATIONS;
							break;
						case R.id.nav_sheduleEN:
							navItemIndex = 2;
							CURRENT_TAG = TAG_SHEDULE;

							break;
						case R.id.nav_cardEN:
							navItemIndex = 3;
							CURRENT_TAG = TAG_STADY_CARD;

							break;
						case R.id.nav_payEN:
							navItemIndex = 4;
							CURRENT_TAG = TAG_PAY;
							break;

						case R.id.nav_settingsKG:

							navItemIndex = 5;
							CURRENT_TAG = TAG_SETTINGS;
							break;
						case R.id.nav_privacy_policyEn:
							// Logout path: clears the stored user, the schedule tables and the
							// other saved rows, opens VuzActivity and finishes this screen,
							// returning before any fragment is loaded.
							dataHelper.deleteUsers();
							dataHelper.deleteShedule();
							dataHelper.deleteSheduleTwo();
							dataHelper.deleteSheduleFree();
							dataHelper.deleteSheduleFour();
							dataHelper.deleteSheduleFive();
							dataHelper.deleteSheduleSix();
							dataHelper.deleteSfir();
							dataHelper.deleteGT();
							dataHelper.deleteYear();
							Intent intent =new Intent(MainActivity.this,VuzActivity.class);
							startActivity(intent);
							finish();
							drawer.closeDrawers();
							return true;

						case R.id.nav_supportEn:
							// Opens the feedback screen and returns early, so the current section
							// and check state are not changed.
							Intent intents =new Intent(MainActivity.this,FeedBackActivity.class);
							startActivity(intents);

							drawer.closeDrawers();
							return true;


						default:
							navItemIndex = 0;
					}

				}else if(lang==1) {

					switch (menuItem.getItemId()) {
						case R.id.nav_homeKG:
							navItemIndex = 0;
							CURRENT_TAG = TAG_HOME;
							break;
						case R.id.nav_notificationKG:
							navItemIndex = 1;
							CURRENT_TAG = TAG_NOTIFICATIONS;
							break;
						case R.id.nav_sheduleKG:
							navItemIndex = 2;
							CURRENT_TAG = TAG_SHEDULE;

							break;
						case R.id.nav_cardKG:
							navItemIndex = 3;
							CURRENT_TAG = TAG_STADY_CARD;

							break;
						case R.id.nav_payKG:
							navItemIndex = 4;
							CURRENT_TAG = TAG_PAY;
							break;

						case R.id.nav_settingsKG:

							navItemIndex = 5;
							CURRENT_TAG = TAG_SETTINGS;
							break;
						case R.id.nav_privacy_policyKG:
							dataHelper.deleteUsers();
							dataHelper.deleteShedule();
							dataHelper.deleteSheduleTwo();
							dataHelper.deleteSheduleFree();
							dataHelper.deleteSheduleFour();
							dataHelper.deleteSheduleFive();
							dataHelper.deleteSheduleSix();
							dataHelper.deleteSfir();
							dataHelper.deleteGT();
							dataHelper.deleteYear();
							Intent intent =new Intent(MainActivity.this,VuzActivity.class);
							startActivity(intent);
							finish();
							drawer.closeDrawers();
							return true;

						case R.id.nav_supportKG:
							Intent intents =new Intent(MainActivity.this,FeedBackActivity.class);
							startActivity(intents);
							drawer.closeDrawers();
							return true;
						default:
							navItemIndex = 0;
					}
				}else{
					switch (menuItem.getItemId()) {
						case R.id.nav_home:
							navItemIndex = 0;
							CURRENT_TAG = TAG_HOME;
							break;
						case R.id.nav_notification:
							navItemIndex = 1;
							CURRENT_TAG = TAG_NOTIFICATIONS;
							break;
						case R.id.nav_shedule:
							navItemIndex = 2;
							CURRENT_TAG = TAG_SHEDULE;

							break;
						case R.id.nav_card:
							navItemIndex = 3;
							CURRENT_TAG = TAG_STADY_CARD;

							break;
						case R.id.nav_pay:
							navItemIndex = 4;
							CURRENT_TAG = TAG_PAY;
							break;

						case R.id.nav_settings:

							navItemIndex = 5;
							CURRENT_TAG = TAG_SETTINGS;
							break;
						case R.id.nav_privacy_policy:
							dataHelper.deleteUsers();
							dataHelper.deleteShedule();
							dataHelper.deleteSheduleTwo();
							dataHelper.deleteSheduleFree();
							dataHelper.deleteSheduleFour();
							dataHelper.deleteSheduleFive();
							dataHelper.deleteSheduleSix();
							dataHelper.deleteSfir();
							dataHelper.deleteGT();
							dataHelper.deleteYear();
							// In this branch the flags clear the task, so VuzActivity becomes the
							// only activity and back cannot return to screens from the old
							// session.
							Intent intent =new Intent(MainActivity.this,VuzActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
							drawer.closeDrawers();
							return true;

						case R.id.nav_support:
							Intent intents =new Intent(MainActivity.this,FeedBackActivity.class);
							startActivity(intents);
							drawer.closeDrawers();
							return true;
						default:
							navItemIndex = 0;
					}
				}

				//Checking if the item is in checked state or not, if not make it in checked state
				if (menuItem.isChecked()) {
					menuItem.setChecked(false);
				} else {
					menuItem.setChecked(true);
				}
				// Whatever the toggle above did, this call leaves the tapped item checked before
				// the section loads.
				menuItem.setChecked(true);

				loadHomeFragment();

				return true;
			}
		});

		// Ties the drawer to the toolbar's menu button; the overridden callbacks only call through
		// to the superclass.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerClosed(View drawerView) {
				// Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

				super.onDrawerOpened(drawerView);
			}
		};

		//Setting the actionbarToggle to drawer layout
		drawer.setDrawerListener(actionBarDrawerToggle);

		// Syncs the toggle icon with the drawer's current open or closed state once the listener
		// is set.
		actionBarDrawerToggle.syncState();


	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, then returns to the home section from any other
		// section, and only leaves the activity from home.
		if (drawer.isDrawerOpen(GravityCompat.START)) {

			drawer.closeDrawers();
			return;
		}


		// This code loads home fragment when back key is pressed
		// when user is in other fragment than home
		if (shouldLoadHomeFragOnBackPress) {
			// checking if user is on other navigation menu
			// rather than home
			if (navItemIndex != 0) {
				navItemIndex = 0;
				CURRENT_TAG = TAG_HOME;
				loadHomeFragment();
				return;
			}

			// Reached only when shouldLoadHomeFragOnBackPress is true and home is already shown;
			// with the flag false, back does nothing once the drawer is closed.
			super.onBackPressed();


		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (navItemIndex == 4) {
			getMenuInflater().inflate(R.menu.notifications, menu);
		}

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This menu item opens the payment details
		if (item.getItemId() == R.id.action_mark_all_read) {
			Intent intent = new Intent(MainActivity.this, PayDetaActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	private void toggleFab() {
		// The floating button shows only on the schedule section (index 2); tapping it opens
		// FeedBackActivity, as wired in onCreate.
		if (navItemIndex == 2)
			fab.show();
		else
			fab.hide();
	}

	/**
	 * Builds a dialog from the dialog_media layout whose text view opens the app page URI in
	 * whatever app handles ACTION_VIEW.
	 */
	public void support() {
		alert = new AlertDialog.Builder(this).create();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		Uri uri = Uri.parse("https://social.example/app-page");

		// Create the Alert dialog
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_media, null);
		alert.setView(dialogView);


		mOKFacebook = (TextView) dialogView.findViewById(R.id.facebook);

		mOKFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		alert.show();
	}

	/**
	 * Shows the dialog_shedule layout in a dialog with no handlers attached; the dialog is stored
	 * in the same alert field as support().
	 */
	public void calendar() {
		alert = new AlertDialog.Builder(this).create();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		Uri uri = Uri.parse("https://social.example/app-page");

		// Create the Alert dialog
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_shedule, null);
		alert.setView(dialogView);

		alert.show();
	}



	/**
	 * Reads id_language from the first row of getLanguage(); with no row, lang stays 0 and the
	 * default menu and strings are used.
	 */
	public void language(){
		Cursor cursor = dataHelper.getLanguage();
		if (cursor!=null){
			if (cursor.getCount()>0){
				cursor.moveToFirst();

				lang = cursor.getInt(cursor.getColumnIndex("id_language"));
				Log.e("IDDDD",lang+"");
			}
		}
	}
	public class SendJsonDataToServer extends AsyncTask<String, String,String>{

		@Override
		protected String doInBackground(String... params) {
			String JsonDATA = params[0];
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String jsonName = "";
			try {
				// ipvuz comes from vyz(); if no institution row was stored, the host part of this
				// URL is the text "null".
				URL url = new URL("http://"+ipvuz+"/api/Token/");

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("Accept", "application/json");
				//set headers and method
				urlConnection.setConnectTimeout(3000);
				// Writes the body as UTF-8; closing the writer ends the request body before the
				// response is read.
				Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
				try{
				writer.write(JsonDATA);
				}catch (Exception e){
					Log.e("IID","Error");
				}
				// json data
				writer.close();
				// Reading the response sends the request; an HTTP error status makes this throw an
				// IOException, which is caught below.
				InputStream inputStream = urlConnection.getInputStream();
				//input stream
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					// Nothing to do.
					return null;
				}
				Log.e("TAG","asdfasd");
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				// Re-joins the response lines with a newline after each, for example two lines "a"
				// and "b" become "a\nb\n".
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty.  No point in parsing.
					return null;
				}
				jsonName = buffer.toString();
				//response data
				Log.e("TAG", jsonName);

				return jsonName;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			// On an IOException the task returns an empty string, while an empty stream returns
			// null, so callers get different values for the two cases.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Shows the home tile block only on index 0 and hides it for every other section, so tiles
	 * never overlap a section fragment.
	 */
	private void homeFragment(){
		if(navItemIndex==0){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
	}
	/**
	 * network
	 */

	private void CheckInternet() {
		// Looks up the mobile and Wi-Fi networks through ConnectivityManager and treats either one
		// in the CONNECTED state as online; if neither is, it shows a toast asking the user to
		// check the internet.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
				conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			connected = true;
		} else {
			Toast.makeText(this, "Проверьте интернет", Toast.LENGTH_SHORT).show();
		}
		connected = false;

	}

}
