/*
 * Forwards connectivity changes to the running UnityPlayerGalvaRexActivity and remembers the last
 * delivered value, which getNetworkState returns.
 */
package com.galvarex;

/**
 * Helper class to track network state changes
 */
public class MabNetworkState {

	private static boolean was_connected = false;

	public static void setNetworkState(boolean is_connected) {
		if(was_connected != is_connected) {
			UnityPlayerGalvaRexActivity instance = UnityPlayerGalvaRexActivity.getInstance();
			if( instance != null )
			{
				MabLog.msg("MabNetworkState - change detected, now: " + is_connected);
				instance.onNetworkStateChanged(is_connected);
				// Stored only after delivery, so a change that arrives with no activity is sent
				// again on the next call.
				was_connected = is_connected;
			}
		}
	}
	
	public static boolean getNetworkState()
	{
		return was_connected;
	}
}
