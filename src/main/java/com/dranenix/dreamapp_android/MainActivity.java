/*
 * Hosts a shop web view with a side drawer, a toolbar and push-message overlays, keeping its views
 * and fragments in static fields that onCreate fills and onDestroy clears. Startup runs from
 * onCreate, which wires the fragments, splash and toolbar and then asks InfoBase for skin info.
 * The skin callback loads the splash image and shop URL, applies themes, reloads the side menu,
 * starts GCM and loads saved pushes. Either splash outcome fades the splash out and passes the
 * launch intent to processIntent, which onNewIntent and a broadcast receiver also feed; the
 * receiver is registered only between onResume and onPause. Push detail and push list are
 * fragments added to R.id.container, and a null field means that overlay is not shown.
 */
package com.dranenix.dreamapp_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renvetra.imageview.CLImageView;
import com.renvetra.uihelper.CLUIHelper;
import com.dranenix.dreamapp_android.fragments.MinimalPushList;
import com.dranenix.dreamapp_android.fragments.MinimalSideMenuFragment;
import com.dranenix.dreamapp_android.fragments.PushViewFragment;
import com.dranenix.dreamapp_android.fragments.WebViewFragment;
import com.dranenix.dreamapp_android.infobase.InfoBase;
import com.dranenix.dreamapp_android.infobase.PushItem;
import com.dranenix.dreamapp_android.infobase.PushListManager;
import com.dranenix.dreamapp_android.infobase.SideMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
	implements
		WebViewFragment.OnWebViewFragmentInteractionListener,
		MinimalSideMenuFragment.OnFragmentInteractionListener,
		PushViewFragment.OnFragmentInteractionListener
{
	private static final String DEBUG_TAG = "MainActivity";

	public String SENDER_ID = "Your-Sender-ID";                          // 여기에 프로젝트 번호(구글 계정 API 콘솔에서 확인 가능)를 입력
	public static final String PREFERENCE_NAME = "com.dranenix.dreamapp_android.preference";
	/**
	 * Broadcast action that setReceiver builds from the package name, R.string.shopKey and
	 * "PUSH_RECV" joined by dots; mReceiver compares incoming actions against it.
	 */
	static String push_recv_action;
	/**
	 * Static references shared by the whole class; onDestroy nulls each one, so the null checks in
	 * initFragments look the views up again on the next onCreate.
	 */
	private static WebViewFragment _webViewFragment = null;
	private static View _splashContainer = null;
	private static CLImageView _splashImageView = null;
	private static DrawerLayout _drawerLayout = null;
	private static MinimalSideMenuFragment _sideMenuFragment = null;
	/**
	 * Non-null exactly while the push detail overlay is attached; onBackPressed and
	 * initializePushView rely on this.
	 */
	private static PushViewFragment _pushViewFragment = null;
	/**
	 * Non-null exactly while the push list overlay is attached; returnHome resets it to null.
	 */
	private static MinimalPushList _pushListFragment = null;
	private static FrameLayout _toolbarBadgeFrame = null;
	private static int _viewID = 0;
	private static ImageButton backButton = null;
	private static ImageButton forwardButton = null;
	private static ImageButton refreshButton = null;
	private static ImageButton homeButton = null;
	private static ImageButton shareButton = null;
	private static ImageButton menuButton = null;
	/**
	 * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
	 * the first press is always more than 5000 ms later and shows the toast.
	 */
	long lastPress;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on, turns it on and shows the activity over the lock screen without
		// dismissal by the user.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		_viewID = R.layout.activity_main;
		setContentView(_viewID);

		// Must run before initSubviews, whose updateBadges notifies _sideMenuFragment, and before
		// the skin callback, which uses both fragments.
		initFragments();

		initSubviews();
		initToolbar();

		PushListManager.sharedInstance(getApplicationContext());
		// InfoBase gets a reference to this activity before any request is started.
		InfoBase.sharedInstance(getApplicationContext()).setMainActivity(this);
		InfoBase.sharedInstance(getApplicationContext()).instantiateAdId();

		// getSkinInfoDone receives the result and drives the rest of startup, including dismissing
		// the splash.
		InfoBase.sharedInstance(getApplicationContext()).getSkinInfo(getSkinInfoDone);
		InfoBase.sharedInstance(getApplicationContext()).getOrderParseMap();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// sendVisited runs on every resume, not only on first launch; pushes broadcast while the
		// activity is paused do not reach mReceiver.
		setReceiver();                      // Receiver Set - onPause에서 Unset
		InfoBase.sharedInstance(getApplicationContext()).sendVisited();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unsetReceiver();
	}

	@Override
	protected void onDestroy() {
		// Clearing the statics keeps the next onCreate from reusing views and fragments of this
		// destroyed instance.
		_splashImageView = null;
		_splashContainer = null;
		_webViewFragment = null;
		_drawerLayout = null;
		_sideMenuFragment = null;
		_pushListFragment = null;
		_pushViewFragment = null;
		_toolbarBadgeFrame = null;
		backButton = null;
		forwardButton = null;
		refreshButton = null;
		homeButton = null;
		shareButton = null;
		menuButton = null;
		Log.i(DEBUG_TAG, "Main Activity is Destroyed");
		super.onDestroy();
	}

	// WebView Fragment 통보로 사용하는 activityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(DEBUG_TAG, "activityResult : " + requestCode);
		// Only the web fragment's request code is forwarded to it; every result still reaches
		// super.
		if ( requestCode == WebViewFragment.WEBVIEW_FRAGMENT_REQ_CODE ) {
			_webViewFragment.onActivityResultProcess(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back handling goes in order: close push detail, else close push list, else close an open
		// drawer, else the double-press exit.
		if (_pushViewFragment != null) {
			_pushViewFragment.dismissPushViewFragment();
		}
		else {
			if (_pushListFragment != null) {
				_pushListFragment.dismissPushList();
			}
			else {
				if ( _drawerLayout.isDrawerOpen(findViewById(R.id.minimal_drawer_view)) ) {
					_drawerLayout.closeDrawer(findViewById(R.id.minimal_drawer_view));
				}
				else {
					// Example: a press at 10000 ms shows the toast and stores 10000; a press at
					// 13000 ms is within 5000 ms and exits, while one at 16000 ms would show the
					// toast again.
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastPress > 5000) {
						Toast.makeText(getApplication().getBaseContext(), "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_LONG).show();
						lastPress = currentTime;
					}
					else {
						super.onBackPressed();
					}
				}
			}
		}
	}

	// Android의 Fragment 는 이 메서드에서 초기화한다.
	private void initFragments() {
		// The side menu fragment is looked up together with the drawer, only when the drawer
		// reference is null.
		if (_drawerLayout == null) {
			_drawerLayout = findViewById(R.id.drawer_layout);
			_sideMenuFragment = (MinimalSideMenuFragment) getFragmentManager().findFragmentById(R.id.fragment_minimalsidelist);
		}
		if (_webViewFragment == null) {
			_webViewFragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.web_fragment);
			// Gives the web fragment a direct reference to this activity.
			_webViewFragment._parentActivity = this;
		}
	}

	private void initSubviews() {
		_splashImageView = findViewById(R.id.splash_image_view);
		_splashContainer = findViewById(R.id.splashFrame);
		_toolbarBadgeFrame = findViewById(R.id.toolbar_badge);
		// The badge starts hidden; updateBadges shows it only when unread pushes exist.
		_toolbarBadgeFrame.setVisibility(View.GONE);
		updateBadges();
	}

	private void initToolbar() {
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(backButtonListener);

		forwardButton = findViewById(R.id.forwardButton);
		forwardButton.setOnClickListener(forwardButtonListener);

		refreshButton = findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(refreshButtonListener);

		homeButton = findViewById(R.id.homeButton);
		homeButton.setOnClickListener(homeButtonListener);

		shareButton = findViewById(R.id.shareButton);
		shareButton.setOnClickListener(shareButtonListener);

		menuButton = findViewById(R.id.menuButton);
		menuButton.setOnClickListener(menuButtonListener);
	}

	/**
	 * Skin data is applied only when the JSON has "success" set true, and intro_filename and
	 * shop_url are each used only when non-empty. The side menu reload, GCM start and push list
	 * load run for any successful request, even if the JSON lacks "success" or fails to parse. A
	 * failed request goes to the image failure path so the splash still closes.
	 */
	protected InfoBase.InfoBaseCallback getSkinInfoDone = new InfoBase.InfoBaseCallback() {
		@Override
		public void onFunctionDone(String function_name, boolean success) {
			if (function_name.equalsIgnoreCase("getSkinInfo") && success) {
				JSONObject skinInfo = InfoBase.sharedInstance(getApplicationContext()).skinInfo();
				if (skinInfo != null && skinInfo.has("success")) {
					try {
						Boolean retSuccess = skinInfo.getBoolean("success");
						if (retSuccess) {
							JSONObject data = skinInfo.getJSONObject("data");
							String intro_filename = data.getString("intro_filename");
							if (intro_filename != null && intro_filename.length() > 0) {
								if (_splashImageView != null) {
									// The callback is set before loading, so either outcome of the
									// image load reaches clImageViewCallback.
									_splashImageView._callback = clImageViewCallback;
									_splashImageView.loadImageURL(intro_filename, false);
								}
							}
							String shop_url = data.getString("shop_url");
							if (shop_url != null && shop_url.length() > 0) {
								_webViewFragment.showToolbar();
								_webViewFragment.loadURL(shop_url);
							}
							// Themes are applied whether or not shop_url was present.
							_webViewFragment.applyTheme();
							_sideMenuFragment.applyTheme();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// SIDE MENU 에 Reload Side Menu Data
				_sideMenuFragment.reloadData();
				// GOOGLE CLOUD MESSAGING START
				InfoBase.sharedInstance(getApplicationContext()).startGCMService();
				PushListManager.sharedInstance(getApplicationContext()).loadPushListFromDisk();
			}
			else {
				Log.e("MainActivity", "SkinInfo Get ERROR");
				// Reusing the image failure path fades the splash and processes the launch intent
				// even without skin info.
				clImageViewCallback.imageViewDidFailToLoad(null);
			}
		}
	};

	/**
	 * Both outcomes run the same fade: opacity 1 to 0 over 1000 ms after a 2000 ms delay, so the
	 * splash is gone about 3 seconds after the callback.
	 */
	protected CLImageView.CLImageViewCallback clImageViewCallback = new CLImageView.CLImageViewCallback() {
		@Override
		public void imageViewDidLoad(Bitmap image) {
			Log.d("MainActivity", "imageViewDidLoad");
			Animation anim = new AlphaAnimation(1f, 0f);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setStartOffset(2000);
			anim.setDuration(1000);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The launch intent is handled only after the splash finishes. The container
					// is then set GONE, because the finished animation does not keep it
					// transparent.
					processIntent(getIntent());
					_splashContainer.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			_splashContainer.startAnimation(anim);
		}

		@Override
		public void imageViewDidFailToLoad(String reason) {
			Animation anim = new AlphaAnimation(1f, 0f);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setStartOffset(2000);
			anim.setDuration(1000);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					processIntent(getIntent());
					_splashContainer.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			_splashContainer.startAnimation(anim);
		}
	};

	// Receiver 관련

	private void setReceiver() {
		// 푸시메시지 보낸 결과를 받기위한 액션
		push_recv_action = getPackageName().concat(".").concat(String.valueOf(R.string.shopKey)).concat(".").concat("PUSH_RECV");
		// Filter for the single push action computed above, with the default category.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(push_recv_action);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered on the application context as not exported, so only broadcasts sent from
		// inside the app arrive; an IllegalArgumentException is ignored.
		try { getApplicationContext().registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		}
		catch (IllegalArgumentException e) { /* do nothing for error */ }
	}

	private void unsetReceiver() {
		// Must use the same application context as registration; an IllegalArgumentException,
		// raised when the receiver is not registered, is ignored.
		try { getApplicationContext().unregisterReceiver(mReceiver); }
		catch (IllegalArgumentException e) { /* do nothing for error */ }
	}

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(DEBUG_TAG, intent.getAction());
			// Only the computed push action is passed on; processIntent then also checks the TYPE
			// extra.
			if ( intent.getAction().equals(push_recv_action) ) {
				Log.d(DEBUG_TAG, "mReceiver : Received " + push_recv_action);
				processIntent(intent);
			}
		}
	};

	// 메뉴 바버튼 관련
	private void doDrawerOpen(boolean open) {
		if (open) {
			// Both branches look up the drawer view by R.id.minimal_drawer_view each time.
			_drawerLayout.openDrawer(findViewById(R.id.minimal_drawer_view));
		}
		else {
			_drawerLayout.closeDrawer(findViewById(R.id.minimal_drawer_view));
		}
	}

	private void drawerToggle() {
		if (_drawerLayout.isDrawerOpen(findViewById(R.id.minimal_drawer_view))) {
			_drawerLayout.closeDrawer(findViewById(R.id.minimal_drawer_view));
		}
		else {
			_drawerLayout.openDrawer(findViewById(R.id.minimal_drawer_view));
		}
	}

	private View.OnClickListener backButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			_webViewFragment.onBack();
		}
	};

	private View.OnClickListener forwardButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			_webViewFragment.onForward();
		}
	};

	private View.OnClickListener refreshButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			_webViewFragment.onRefresh();
		}
	};

	private View.OnClickListener homeButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			_webViewFragment.onHome();
		}
	};

	private View.OnClickListener shareButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Shares the web view's current URL as plain text through a chooser titled "공유하기".
			sendIntent.putExtra(Intent.EXTRA_TEXT, _webViewFragment.currentWebViewURL());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "공유하기"));
		}
	};

	private View.OnClickListener menuButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The menu button only opens the drawer; it is closed by back or by selecting a menu
			// item.
			doDrawerOpen(true);
		}
	};

	/**
	 * Refreshes the side menu list and the toolbar badge. For example, 3 unread pushes make the
	 * badge VISIBLE and 0 makes it GONE. The null checks let it run before the fragments or views
	 * exist.
	 */
	private void updateBadges() {
		if (_sideMenuFragment != null) {
			_sideMenuFragment.notifyDataChanged();
		}
		if (_toolbarBadgeFrame != null) {
			if (PushListManager.sharedInstance(getApplicationContext()).unreadCount > 0) {
				_toolbarBadgeFrame.setVisibility(View.VISIBLE);
			}
			else {
				_toolbarBadgeFrame.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Intents delivered to the running activity go through the same handling as the launch
		// intent and receiver broadcasts.
		processIntent(intent);
		super.onNewIntent(intent);
	}

	private void processIntent(Intent intent) {
		// Acts only when TYPE equals "PUSH_RECV" ignoring case; other intents, including a normal
		// launch, are ignored.
		String typeString = intent.getStringExtra("TYPE");
		if (typeString != null && typeString.equalsIgnoreCase("PUSH_RECV")) {
			updateBadges();
			doDrawerOpen(false);
			Log.d("MainActivity", "PUSH_RECV");
			Toast.makeText(getApplication().getBaseContext(), "푸시알림이 도착하였습니다.", Toast.LENGTH_SHORT).show();
			// The push view is created before parsing, so it exists even when DATA fails to parse;
			// pushData then stays null and is still passed to setPushData.
			initializePushView();

			JSONObject pushData = null;
			try {
				pushData = new JSONObject(intent.getStringExtra("DATA"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			_pushViewFragment.setPushData(pushData);
		}
	}

	@Override
	public void onWebViewDraw(Canvas canvas) {
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}
	@Override
	public void onSideMenuFragmentInteraction(int index, SideMenuItem item) {
		// Each known type is tested case-insensitively in its own if; an unknown type does
		// nothing.
		if (item.type.equalsIgnoreCase("inbox")) {
			updateBadges();
			// The push list is added only once; later inbox taps just refresh badges and close the
			// drawer.
			if (_pushListFragment == null) {
				_pushListFragment = new MinimalPushList();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(R.id.container, _pushListFragment).commit();
				_pushListFragment.delegate = pushListDelegate;
			}
			doDrawerOpen(false);
		}
		if (item.type.equalsIgnoreCase("android_appstore")) {
			String appPackageName = MainActivity.this.getPackageName();
			// Tries the store app's market URI first and falls back to the https store page if no
			// activity handles it.
			try {
				MainActivity.this.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				MainActivity.this.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}
		if (item.type.equalsIgnoreCase("link")) {
			_webViewFragment.loadURL(item.content);
			doDrawerOpen(false);
		}
		if (item.type.equalsIgnoreCase("tel")) {
			// The dialog cannot be cancelled by back or outside touch. "전화 걸기" opens the dialer
			// with item.content filled in via ACTION_DIAL, without placing the call.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(item.title)
					.setMessage(item.content)
					.setCancelable(false)
					.setPositiveButton("전화 걸기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK Button action
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.content));
							startActivity(intent);
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onSideMenuDeveloperMode(int index, SideMenuItem item) {
		InfoBase ib = InfoBase.sharedInstance(this);
		// Shows only the first six characters of the advertising ID.
		String adId = ib.adID.substring(0, 6);
		new AlertDialog.Builder(this)
				.setTitle("기기 정보")
				.setMessage("기기 ID : " + adId)
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * returnHome removes the list and clears its field. onDoRedirect loads a URL built from
	 * key_idn and leaves the list attached. showPushDetail opens the detail overlay on top with
	 * noPadding set.
	 */
	private MinimalPushList.MinimalPushListDelegate pushListDelegate = new MinimalPushList.MinimalPushListDelegate() {
		@Override
		public void returnHome() {
			updateBadges();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(_pushListFragment).commit();
			_pushListFragment = null;
		}
		@Override
		public void onDoRedirect(int key_idn)
		{
			updateBadges();
			String url = InfoBase.sharedInstance(getApplicationContext()).createRedirectURL(key_idn);
			_webViewFragment.loadURL(url);
		}
		@Override
		public void showPushDetail(PushItem item) {
			initializePushView();
			_pushViewFragment.setPushItem(item);
			_pushViewFragment.noPadding = true;
		}
	};

	/**
	 * Badges refresh on every call, but the fragment and its blurred background are created only
	 * when no push view is attached.
	 */
	private void initializePushView() {
		updateBadges();				// Tracks unread push list
		if (_pushViewFragment == null) {
			_pushViewFragment = new PushViewFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.container, _pushViewFragment).commit();
			processPushViewBlurredImage();
		}
	}

	private void processPushViewBlurredImage() {
		if (_pushViewFragment != null) {
			// Blur Effect 를 적용한 이미지 push view fragment의 background에 적용하기 위해 R.id.container를 view capture한다.
			View bv = findViewById(R.id.container);
			CLUIHelper helper = new CLUIHelper();
			Bitmap b = helper.getViewCapture(bv);
			if (b != null) {
				b = CLUIHelper.blur(getApplicationContext(), b, 25);
				b = CLUIHelper.blur(getApplicationContext(), b, 25);
				_pushViewFragment.setBlurredBackground(b);
			}
		}
	}

	@Override
	public void onPushViewFragmentInteraction(String action, String url) {
		// "close" removes the detail overlay, and "redirect" also loads url in the web view; other
		// actions are ignored.
		if (action.equalsIgnoreCase("close")) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(_pushViewFragment).commit();
			_pushViewFragment = null;
		}
		if (action.equalsIgnoreCase("redirect")) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(_pushViewFragment).commit();
			_pushViewFragment = null;
			_webViewFragment.loadURL(url);
		}
	}
}
