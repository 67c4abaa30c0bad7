/*
 * Shows one store app's details, parsed from JSON passed in the launching intent, and drives its
 * download, install, open and uninstall actions. onCreate builds the App, appends device query
 * parameters to its APK URL and fills the views. onResume then calls checkApkStatus, which picks
 * the button state from whether the package is installed and from the Downloader's status for the
 * app. A download goes through the shared Downloader and is watched by a background loop that
 * polls once a second and hands the outcome back to checkApkStatus. A package-added receiver, live
 * from onCreate to onDestroy, reports an install only when this screen launched the installer.
 */
package com.cyrenex.store.mobile;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyrenex.store.R;
import com.cyrenex.store.mobile.model.App;
import com.cyrenex.store.mobile.model.DownloadInfo;
import com.cyrenex.store.mobile.util.Constants;
import com.cyrenex.store.mobile.util.Downloader;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class AppInfoActivity extends ActionBarActivity {
    public  static final String EXTRA_EPICENTER = "epicenter";
	public static final String ARG_APPJSON = "app_json";
	public static final String TAG = "AppInfoActivity";
	/**
	 * Null until the intent JSON parses; if parsing fails it stays null, which is why onResume
	 * checks it.
	 */
	private App mApp;
	/**
	 * Shared Downloader instance whose records are looked up per App for status and progress.
	 */
	private Downloader mDownloader;
	private Toolbar mToolbar;
	@ViewById(R.id.layout_app_action_buttons)
    public View mButtonsLayout;
    @ViewById(R.id.btn_download)
    public Button mPrimaryButton;
    @ViewById(R.id.btn_uninstall)
    public Button mUninstallButton;
    @ViewById(R.id.layout_app_download_progress)
    public View mDownloadProgressLayout;
    @ViewById(R.id.progressBar_appdownload)
    public ProgressBar mDownloadProgressBar;
    @ViewById(R.id.tv_downloaded_data)
    public TextView mDownloadedDataView;
    @ViewById(R.id.tv_download_progress)
    public TextView mDownloadProgressView;
    @ViewById(R.id.recycler_screens)
    public RecyclerView mScreensRecyclerView;
    
	/**
	 * Written on the UI thread in onResume and onPause and read by the background polling loop,
	 * which stops once this turns false.
	 */
	private boolean mIsActivityInForeground = false;
	/**
	 * Set only when installApk launches the installer and cleared on every resume, so the receiver
	 * counts just installs started here since the last resume.
	 */
	private boolean mInstallInitiatedFromStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_info);
		setupActionBar();
		mDownloader = Downloader.getInstance(getApplicationContext());
		// Registered before the JSON is parsed; the receiver tests its flag before it touches
		// mApp.
		setupInstallReceiver();
		try {
			// The extras and the JSON string must be present; only a JSONException is caught,
			// which leaves the views unfilled and shows a toast.
			mApp = App.build(new JSONObject(getIntent().getExtras().getString(ARG_APPJSON)));
			String country = getApplicationContext().getResources().getConfiguration().locale.getCountry();
			// Parameters are appended with '&', so the URL is expected to carry a query string
			// already; spaces in the model become underscores, e.g. "Model X 2" becomes
			// "Model_X_2".
			mApp.apkUrl = mApp.apkUrl + "&device_uid=" + Utils.getGuid(getApplicationContext())
					+ "&device_model=" + Build.MODEL.replace(' ', '_') + "&device_api_level="
					+ Build.VERSION.SDK_INT + "&store_version="
					+ Utils.getStoreVersion(getApplicationContext()) + "&device_country="
					+ country + "&email="
					+ Utils.getBluestacksAccountName(getApplicationContext());
			setupViews();
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.some_error), Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Listens for newly added packages and reports an install only for this screen's app.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data URI has the form "package:<package name>"
			String pkg = intent.getData().toString().split(":")[1];
			// Testing the flag first means mApp is read only after installApk ran, which needs a
			// parsed App. For "package:com.example.app", split(":")[1] gives "com.example.app".
			if(mInstallInitiatedFromStore && pkg.equals(mApp.pkg)){
				reportInstallEvent();
			}
		}
	};

	public void setupInstallReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
	}


	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	private void setupActionBar() {
		// custom actionbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// setDisplayOptions(int) replaces all display flags, leaving exactly home plus home-as-up.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	/**
	 * Runs on a background thread so the CloudApi call does not block the receiver's main-thread
	 * callback.
	 */
	@Background
	public void reportInstallEvent(){
		CloudApi.getInstance(getApplicationContext()).reportInstallEvent(mApp.pkg);
	}
	
	private void setupViews() {
		((TextView) findViewById(R.id.tv_title)).setText(mApp.title);
		((TextView) findViewById(R.id.tv_developer)).setText(mApp.developer);
		((TextView) findViewById(R.id.tv_downloads)).setText(mApp.downloads + " " + getString(R.string.downloads));
		((TextView) findViewById(R.id.tv_description)).setText(mApp.description);
		com.cyrenex.store.mobile.util.Utils.getImageLoader(getApplicationContext()).displayImage(mApp.iconUrl,
				(ImageView) findViewById(R.id.iv_icon));
		setupImageList();

	}

	

	private void setupImageList() {
		// A null or empty screenshot list hides the strip instead of binding an empty adapter.
		if (mApp.screenshots == null || mApp.screenshots.size() <= 0){
			mScreensRecyclerView.setVisibility(View.GONE);
		}
		else{
			// A horizontal, non-reversed layout gives a side-scrolling row of screenshots.
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
			mScreensRecyclerView.setLayoutManager(layoutManager);
			mScreensRecyclerView.setAdapter(new ImageRecyclerAdapter(mApp.screenshots));
		}
	}

	/**
	 * Binds screenshot URLs to image cells built in code; the list passed in is kept by reference,
	 * not copied.
	 */
	private class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ViewHolder> {

		List<String> mImageUrls;
		public class ViewHolder extends RecyclerView.ViewHolder{
			
			ImageView mImageView;
			
			public ViewHolder(View itemView) {
				super(itemView);
				// Relies on onCreateViewHolder adding the ImageView as the wrapper's first and
				// only child.
				mImageView = (ImageView)((ViewGroup)itemView).getChildAt(0);
			}
			
		}
		ImageRecyclerAdapter(List<String> imgUrlList){
			mImageUrls = imgUrlList;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LinearLayout view = new LinearLayout(getApplicationContext());
			ImageView image = new ImageView(getApplicationContext());
			// Wrap width with full height, plus adjustViewBounds, lets each screenshot take its
			// width from its aspect ratio at the row's height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Margins are raw pixels: 10 on each side, so 20 between neighbouring images.
			lp.setMargins(10, 0, 10, 0);
			image.setLayoutParams(lp);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			view.addView(image);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			final ImageView image = viewHolder.mImageView;
			com.cyrenex.store.mobile.util.Utils.getImageLoader(getApplicationContext()).displayImage(mImageUrls.get(position), image, new ImageLoadingListener() {
				
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Hidden at start so completion can fade it in; failure and cancellation leave
					// it at alpha 0.
					image.setAlpha(0.0f);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Log.d(TAG, "onLoadingComplete");
					// Animates alpha from 0 to 1 over 300 ms.
					ObjectAnimator oa = ObjectAnimator.ofFloat(image, "alpha", 0.0f, 1.0f);
					oa.setDuration(300);
					oa.start();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
					
				}
			});
			
		}

		@Override
		public int getItemCount() {
			// setupImageList builds this adapter only for a non-null, non-empty list.
			return mImageUrls.size();
		}

	}

	@UiThread
	public void checkApkStatus(boolean autoInstall){
		// Fetched up front but used only in the not-installed branches.
		final DownloadInfo info = mDownloader.getDownloadInfo(mApp);
		// An installed package wins over any download record.
		if (com.cyrenex.store.mobile.util.Utils.isInstalled(getApplicationContext(), mApp.pkg)) {
			mDownloadProgressLayout.setVisibility(View.GONE);
			mUninstallButton.setVisibility(View.GONE);
			mButtonsLayout.setVisibility(View.VISIBLE);
			mUninstallButton.setVisibility(View.VISIBLE);
			mPrimaryButton.setText(R.string.open);
			mPrimaryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(mApp.pkg);
					// A package without a launcher activity has no intent to open.
					if (LaunchIntent != null) {
						startActivity(LaunchIntent);
					}

				}
			});
		} else {
			// Shows progress and starts a poller; every resume during a download starts a fresh
			// one.
			if (info.status == Constants.Status.DOWNLOADING) {
				mDownloadProgressLayout.setVisibility(View.VISIBLE);
				mButtonsLayout.setVisibility(View.GONE);
				startShowingDownloadProgressAsync();
			} else if (info.status == Constants.Status.DOWNLOADED) {
				// localUri is parsed as a file URI; a record whose file is gone is dropped and the
				// download is offered again.
				File file = new File(URI.create(info.localUri));
				if (!file.exists()) {
					mDownloader.removeDownload(info);
					setReadytoDownload();
				} else {
					mDownloadProgressLayout.setVisibility(View.GONE);
					mButtonsLayout.setVisibility(View.VISIBLE);
					mUninstallButton.setVisibility(View.GONE);
					mPrimaryButton.setText(R.string.install);
					mPrimaryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							installApk(info.localUri);
						}
					});
					if(autoInstall){
						installApk(info.localUri);
					}
				}
			} else if (info.status == Constants.Status.IDLE) {
				setReadytoDownload();
			} else if (info.status == Constants.Status.FAILED) {
				// A failed record is removed so the next download starts without it; a status
				// matching none of these branches leaves the views unchanged.
				mDownloader.removeDownload(info);
				setReadytoDownload();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mIsActivityInForeground = true;
		mInstallInitiatedFromStore = false;
		// mApp is null when the intent JSON failed to parse.
		if (mApp != null) {
			checkApkStatus(false);
		}
	}

	@Override
	protected void onPause() {
		mIsActivityInForeground = false;
		super.onPause();
	}

	private void installApk(String localPath) {
		// Set before launching the installer so the package-added broadcast is attributed to this
		// screen.
		mInstallInitiatedFromStore = true;
		com.cyrenex.store.mobile.util.Utils.installApk(getApplicationContext(), localPath);
	}

	@Click(R.id.btn_uninstall)
	public void uninstallClicked() {
		// Nothing is updated here; the buttons change only when checkApkStatus next runs, such as
		// on resume.
		com.cyrenex.store.mobile.util.Utils.uninstallApp(getApplicationContext(), mApp.pkg);

	}

	@Click(R.id.tv_cancel_download)
	public void cancelDownloadClicked(){
		// After the record is removed, a running poller sees the new status on its next pass and
		// exits, while the recheck resets the buttons.
		mDownloader.removeDownload(mDownloader.getDownloadInfo(mApp));
		checkApkStatus(false);
	}

	/**
	 * The new listener replaces any Open or Install handler set earlier on the same button.
	 */
	private void setReadytoDownload() {
		mDownloadProgressLayout.setVisibility(View.GONE);
		mButtonsLayout.setVisibility(View.VISIBLE);
		mUninstallButton.setVisibility(View.GONE);
		mPrimaryButton.setText(R.string.download);
		mPrimaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});

	}

	public void startDownload() {
		// Hiding the buttons first removes the Download button while the request is queued.
		mButtonsLayout.setVisibility(View.GONE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
		mDownloader.enqueueApp(mApp, getApplicationContext());
		startShowingDownloadProgressAsync();
	}

	@Background
	public void startShowingDownloadProgressAsync() {
		// poll the download every second while it is running and the activity is visible
		int status = mDownloader.getDownloadInfo(mApp).status;
		// The first read gates the loop: a status other than DOWNLOADING skips polling and goes
		// straight to the checks below.
		while (mIsActivityInForeground && status == Constants.Status.DOWNLOADING) {
			DownloadInfo info = mDownloader.getDownloadInfo(mApp);
			showDownloadProgress(info);
			status = info.status;
			// Sleeping blocks only the background thread; a finished download is noticed up to a
			// second later.
			SystemClock.sleep(1000);
		}
		// DOWNLOADED triggers an automatic install; a loop ended by leaving the screen while still
		// DOWNLOADING does nothing here, and onResume restarts polling.
		if (status == Constants.Status.DOWNLOADED) {
			checkApkStatus(true);
		}
		if(status == Constants.Status.FAILED){
			// Failure first resets the buttons, which also removes the failed record, then shows a
			// toast.
			checkApkStatus(false);
			showToast(getString(R.string.download_failed));
		}
	}
	@UiThread
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@UiThread
	public void showDownloadProgress(DownloadInfo info) {
		// The same percentage feeds the bar and the label, e.g. 42 shows as "42%".
		mDownloadProgressBar.setProgress(info.getPercentageProgress());
		mDownloadProgressView.setText(info.getPercentageProgress() + "%");
		// Shows downloaded over total bytes, each formatted by readableByteCount.
		mDownloadedDataView.setText(com.cyrenex.store.mobile.util.Utils.readableByteCount(info.downloadedBytes,false)
				+ "/" + com.cyrenex.store.mobile.util.Utils.readableByteCount(info.totalBytes,false));
	}

	// handle home (up) button press
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			// Up finishes this activity, running any return transition, instead of navigating to a
			// parent.
			supportFinishAfterTransition();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
