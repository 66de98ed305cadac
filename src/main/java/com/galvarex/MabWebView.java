package com.galvarex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Class containing data for an interactive WebView. It also has several states:
 * loaded, pressed and dismissed
 */
public class MabWebView extends MabSlidingView {
	
	public interface MabWebViewListener {
		public void OnClosed();
		public void OnClicked();
		public void OnLoaded();
		public void OnError();
	}
	
	// URL loaded first
	private String online_url = null;

	// Fallback URL used when the online one fails
	private String offline_url = null;
	
	// The webview containing this ad
	private WebView webview = null;
	
	// The progress bar
	private ProgressBar loading = null;
	
	// The listener
	private MabWebViewListener listener = null;
	
	// Whether we are temporarily in offline mode (impacts reload())
	private boolean is_offline = false;
	
	// Whether loading has finished
	private boolean is_ready = false;
	
	// Whether we were shown since the last load() or create()
	private boolean was_shown = false;

	// Common set-up
	public MabWebView(String online_url, String offline_url, MabWebViewListener listener)
	{
		// Construct
		super();

		// Get the activity
		UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		
		/* Generate our own layout for the webview */
		MabLog.msg("Create new WebView");
		
		// Store the listener
		this.listener = listener;
		
		// Display the webview
		webview = new WebView(activity);
		// This client routes link clicks to an external browser and falls back to the offline URL
		// on a load error.
		webview.setWebViewClient(new MabWebViewClient());
		webview.setBackgroundColor(Color.BLACK);

		LayoutParams rel_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(webview, rel_params);
		
		// Generate button
		Button button = new Button(activity);
		int resid = activity.getResources().getIdentifier("closeicon", "drawable", activity.getPackageName());
		MabLog.msg("Searched for closeicon resource, found ID: " + resid);
		button.setBackgroundResource(resid);

		// Set the button listener
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MabLog.msg("MabWebView("+MabWebView.this.online_url+") close button clicked");
				hide();
			}
		});
		
		// Position it
		LayoutParams button_params;
		button.setPadding(2, 2, 2, 2);
		{
			// Get density to scale button
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// 50 dp converted to pixels and rounded; at density 2.0 this gives 100.
			int pix = (int) ((50 * metrics.density) + 0.5f);

			button_params = new RelativeLayout.LayoutParams(pix, pix);

			button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		
		addView(button, button_params);
		
		// Generate progress bar
		loading = new ProgressBar(activity);
		
		// Position progress bar
		LayoutParams loading_params;
		{
			loading_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			loading_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		addView(loading, loading_params);


		// Configure the webview settings
		{
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("UTF-8");
		}
			
		// Store the URLs for reload()
		this.online_url = online_url;
		// Both URLs must be set before reload() because the client compares against them.
		this.offline_url = offline_url;
		
		// Load the initial URL
		reload();
	}
	
	private class MabWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MabLog.msg("Load "+url);
			
			// Check if we are _not_ going to a cross-promotion link
			if( !url.equals(online_url) && !url.equals(offline_url) )
			{
				MabLog.msg("Following link");
				
				listener.OnClicked();
				
				// External link
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				UnityPlayerGalvaRexActivity mainActivity = UnityPlayerGalvaRexActivity.getInstance();
				mainActivity.startActivity(intent);
				return true;
			}
			
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			MabLog.msg("Error loading "+failingUrl);
			
			// Check if our crosspromotion webview has an offline version
			if( offline_url != null && failingUrl.equals(online_url) )
			{
				is_offline = true;
				
				// Try to load offline version
				view.loadUrl(offline_url);
				return;
			}
			
			// Else handle error...
			MabLog.msg("Error loading "+failingUrl);
			
			// Tell the state machine
			listener.OnError();

			// Display toast
			Toast toast = Toast.makeText(UnityPlayerGalvaRexActivity.getInstance(), description, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			MabLog.msg("SIFWebView("+online_url+") page loaded");
			
			// Set ready
			is_ready = true;

			// Hide "loading"
			loading.setVisibility(View.GONE);
			
			listener.OnLoaded();
		}
	}
	
	public void reload()
	{
		// Choose to try the online version again
		is_offline = false;
		
		// Load the online version
		webview.loadUrl(online_url);
		
		// Show "loading"
		loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Resets was_shown, and reloads only if the last load never finished or fell back to the
	 * offline page.
	 */
	public void load()
	{
		// Set it to be shown later
		was_shown = false;
		
		// If not ready or still offline...
		if( !is_ready || is_offline )
		{
			reload();
		}
	}
	
	public void stopLoading()
	{
		webview.stopLoading();
	}
	
	public boolean isReady()
	{
		return is_ready;
	}
	
	public boolean isOffline()
	{
		return is_offline;
	}
	
	/**
	 * True only once shown and then hidden; hide() alone also sets was_shown.
	 */
	public boolean wasShown()
	{
		return was_shown && !isShowing();
	}
	
	/** show() override that launches the cross-promotion */
	public void show()
	{
		launch();
	}
	
	/** Launch the cross-promotion */
	public void launch()
	{
		// Show window
		super.show();
		was_shown = true;

		MabLog.msg("Launching cross promo ad");
	}
	
	public void hide()
	{
		MabLog.msg("MabWeView close");
		// Set even if the view was never launched, so wasShown() becomes true after any close.
		was_shown = true;
		
		// Notify the listener
		listener.OnClosed();
		
		// Close the window
		super.hide();
	}
}
