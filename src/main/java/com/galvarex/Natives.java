/*
 * Collects device, build, memory and uptime details into a fixed 19-slot string array. Also offers
 * small helpers on the running game activity: app version, language, quitting, a loading dialog,
 * keeping the screen on and music audio focus. Several helpers reach the activity through
 * UnityPlayerGalvaRexActivity.getInstance() and post their UI work with runOnUiThread, so the
 * caller's thread does not matter for that work. The device ID in slot 9 is built by
 * GetDeviceOdin1, which calls SHA1, which calls convertToHex.
 */
package com.galvarex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

public class Natives
{
	/** SHA1 algo to get device unique string */
	private final static String SHA1_ALGORITHM = "SHA-1"; 
	/** encoding for the text we generate the hash from */
	private final static String CHAR_SET = "iso-8859-1";
	
	
	private static String[] GetSystemInformation() 
    {
		// Slots 8 to 17 are filled only when an activity instance exists, and slot 8 also needs
		// the package lookup to succeed; otherwise they stay null, while slots 0 to 7 and 18 are
		// always set.
		String[] infoStrings    = new String[19];
		infoStrings[0] = Build.VERSION.RELEASE;
		infoStrings[1] = Build.VERSION.INCREMENTAL;
		infoStrings[2] = Build.VERSION.SDK;
		infoStrings[3] = Build.DEVICE;
		infoStrings[4] = Build.MODEL;
		infoStrings[5] = Build.FINGERPRINT;
		infoStrings[6] = Locale.getDefault().getCountry();
		
		/*TIMESTAMP*/
		infoStrings[7] = DateFormat.format("dd-MM-yyyy HH:mm", new Date()).toString();

        if (UnityPlayerGalvaRexActivity.getInstance() != null) 
        {
            try {
                Context context = UnityPlayerGalvaRexActivity.getInstance().getBaseContext();
                infoStrings[8] = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            	// whoops, not worth bothering about
            }

        	/*ODIN1*/
    		String androidId = Settings.Secure.getString(UnityPlayerGalvaRexActivity.getInstance().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    		// Slot 9 holds the 40-character hex SHA-1 of the Android ID, or Build.FINGERPRINT when
    		// the ID is null or empty; slot 10 keeps the raw ID.
    		infoStrings[9] = GetDeviceOdin1(androidId);
    		/*ANDROIDID*/
    		infoStrings[10] = androidId;
    		
		
    		//MANUFACTURER
    		infoStrings[11] = Build.MANUFACTURER;
        	//BRAND
    		infoStrings[12] = Build.BRAND;
    		//HARDWARE
    		infoStrings[13] = Build.HARDWARE;
    		//TAGS
    		infoStrings[14] = Build.TAGS;
    		//POWERLEVEL
    		infoStrings[15] = "0";
    		//ACTIVITYMANAGER
            ActivityManager activityManager=(ActivityManager)UnityPlayerGalvaRexActivity.getInstance().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
        	infoStrings[16] = String.valueOf(memoryInfo.availMem);
        	// MemoryInfo.totalMem exists only from API 16 (Jelly Bean), so older devices get a
        	// fixed text in slot 17 instead of a number.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	{
        		infoStrings[17] = String.valueOf(memoryInfo.totalMem);
        	}
        	else
        	{
        		infoStrings[17] = "N/A: Requires Android 4.1";
        	}
        }
        // Seconds since boot, counting deep sleep, by integer division: 7265432 ms gives 7265.
        infoStrings[18] = String.valueOf(SystemClock.elapsedRealtime()/1000);

		return infoStrings;
    }
	
	private static String GetVersionNumber(Activity activity)
	{
		// Returned unchanged when the package lookup throws.
		String appVersion = "unknown";

		try {
		    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		    appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// whoops, not worth bothering about
		}

		return appVersion;
	}
	
	private static String GetDefaultLocale()
	{
		return Locale.getDefault().getLanguage();
	}
	
	private static void QuitApp()
	{
		UnityPlayerGalvaRexActivity.getInstance().finish();
	}
	
	/** The wheel shown by DisplayLoadingWheel(true), until DisplayLoadingWheel(false) */
	private static ProgressDialog loadingWheel = null;
	
	private static void DisplayLoadingWheel(boolean bUse)
	{
		// The dialog is a UI object, so it is created and dismissed only inside the runnable on
		// the UI thread, which is also the only place loadingWheel is read or written.
		final UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any wheel already shown is dismissed first, so at most one is tracked; passing
				// false only dismisses and leaves the field null. The new dialog is indeterminate,
				// with no title or message.
				if (loadingWheel != null)
					loadingWheel.dismiss();
				loadingWheel = bUse ? ProgressDialog.show(activity, null, null, true) : null;
			}
		});
	}
	
	private static void KeepScreenOn(boolean bUse)
	{
		final UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// FLAG_KEEP_SCREEN_ON keeps the display awake only while this activity's window is
				// visible; false clears it again.
				if (bUse)
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	
	/** Focus changes are not passed on; the same listener gives the focus back */
	private static final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};
	
	private static AudioManager getAudioManager()
	{
		return (AudioManager) UnityPlayerGalvaRexActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}
	
	private static boolean RequestAudioFocus()
	{
		// True only when the system grants focus at once; any other result is reported as false.
		return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
	
	private static void AbandonAudioFocus()
	{
		// Abandoning needs the same listener object that was passed to requestAudioFocus, which is
		// why it is kept in a static field.
		getAudioManager().abandonAudioFocus(audioFocusListener);
	}

	
	
	/**
	 * Get unique device ID: SHA-1 hash of the android ID.
	 */
	private static String GetDeviceOdin1(String androidId)
	{
		String odin1 = Build.FINGERPRINT; // if we can't get the android ID, fall back to the build fingerprint
		
		if((androidId != null)&&(!androidId.isEmpty()))
		{
			odin1 = SHA1(androidId);
		}
		
		return odin1;
	}
	
	private static String SHA1(String text)
	{ 
	    MessageDigest md;
	    try 
	    {
	        md = MessageDigest.getInstance(SHA1_ALGORITHM);
			md.update(text.getBytes(CHAR_SET),0,text.length());
	        // SHA-1 always yields 20 bytes, giving 40 hex characters.
	        byte[] sha1hash = md.digest();
	        text = convertToHex(sha1hash);
	    } 
	    catch (Exception e) 
	    { 
	        // On any failure, such as an unsupported charset or algorithm, the input text is
	        // returned unhashed, so the caller can get the raw Android ID back in slot 9.
	        MabLog.msg("Error generating generating SHA-1" + e.toString());
	    }
	    
	    return text;
	}

	private static String convertToHex(byte[] data) 
	{ 
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < data.length; i++) 
	    { 
	        // The unsigned shift plus mask yields the high nibble even for negative bytes: byte
	        // 0xAB is -85 as an int, and (-85 >>> 4) & 0x0F is 10, written as 'a'.
	        int halfbyte = (data[i] >>> 4) & 0x0F;
	        int two_halfs = 0;
	        // The loop runs exactly twice per byte, high nibble then low nibble, so 0xAB appends
	        // "ab" and 0x05 appends "05".
	        do 
	        { 
	            if ((0 <= halfbyte) && (halfbyte <= 9)) 
	                    buf.append((char) ('0' + halfbyte));
	            else 
	            {
	            	buf.append((char) ('a' + (halfbyte - 10)));
	            }
	            halfbyte = data[i] & 0x0F;
	        } while(two_halfs++ < 1);
	    } 
	    return buf.toString();
	} 

}
