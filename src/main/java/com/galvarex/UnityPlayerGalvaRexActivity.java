/*
 * Lays a full-screen ViewFlipper over Unity's player activity and passes connectivity broadcasts
 * on to MabNetworkState. onCreate stores the activity in a static field for other classes, builds
 * the flipper and registers the receiver, and onDestroy undoes the registration and the field.
 * onNetworkStateChanged hands a state to the native game library.
 */
package com.galvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ViewFlipper;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player with a ViewFlipper laid over it, into which the sliding
 * views (MabSlidingView) slide.
 */
public class UnityPlayerGalvaRexActivity extends UnityPlayerActivity {

	private static UnityPlayerGalvaRexActivity instance = null;

	private ViewFlipper view_flipper = null;

	// Tells MabNetworkState of each connectivity broadcast
	private final BroadcastReceiver network_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager.getActiveNetworkInfo();
			// No active network (null) counts as disconnected, and so does a network that exists
			// but is not connected yet.
			MabNetworkState.setNetworkState(network != null && network.isConnected());
		}
	};

	public static UnityPlayerGalvaRexActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

		// A blank first child, so that the first view added slides in over the game
		view_flipper = new ViewFlipper(this);
		view_flipper.addView(new View(this));
		view_flipper.setInAnimation(this, android.R.anim.slide_in_left);
		view_flipper.setOutAnimation(this, android.R.anim.slide_out_right);
		// MATCH_PARENT in both directions, so the views that slide in cover the whole Unity view.
		addContentView(view_flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		registerReceiver(network_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy()
	{
		// This pairs with the registerReceiver in onCreate. Android throws
		// IllegalArgumentException if you unregister a receiver that was never registered.
		unregisterReceiver(network_receiver);
		// Clear the field only if it still holds this activity. Otherwise, destroying an older
		// instance after a newer one's onCreate would erase the newer one.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public ViewFlipper getViewFlipper()
	{
		return view_flipper;
	}

	public void onNetworkStateChanged(boolean is_connected)
	{
		nativeOnNetworkStateChanged(is_connected);
	}

	private native void nativeOnNetworkStateChanged(boolean is_connected);
}
