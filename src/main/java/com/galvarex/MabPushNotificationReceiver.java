package com.galvarex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class MabPushNotificationReceiver extends BroadcastReceiver
{
	// identifier for our notification
	public static final int NOTIFICATION_ID = 1;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// get the GCM object
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// get the values from the intent
		String messageType = gcm.getMessageType(intent);
		
		// Handles GCM data messages and intents flagged with "local_notification"; anything else
		// is ignored.
		if( !GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && !intent.hasExtra("local_notification") )
			return;
		
		try
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// the resource bundle has the known data, so load that in before we check the content
        	PackageManager packManager = context.getPackageManager();
           	// Default activity and icons come from this receiver's meta-data in the manifest; a
           	// missing metaData bundle ends in the catch-all handler.
           	ActivityInfo receiverInfo = packManager.getReceiverInfo(new ComponentName(context, getClass().getCanonicalName()), PackageManager.GET_META_DATA);
           	Bundle resourceData = receiverInfo.metaData;
            String activityToLaunch = resourceData.getString("activity");
            String smallIcon = resourceData.containsKey("small_icon") ? resourceData.getString("small_icon") : null;
            String largeIcon = resourceData.containsKey("large_icon") ? resourceData.getString("large_icon") : null;
           	
           	// get the values from the payload, which would override the defaults if supplied
           	String msg = intent.getExtras().getString("msg");
			// The "msg" extra must be a JSON object string; fields in it override the manifest
			// defaults.
			JSONObject msgJson = new JSONObject(msg);
			
			if( msgJson.has("activity") )
				activityToLaunch = msgJson.getString("activity");

			// "icon" sets both icons; the more specific "small_icon" and "large_icon" are read
			// after it so they win.
			if( msgJson.has("icon") )
			{
				smallIcon = msgJson.getString("icon");
				largeIcon = smallIcon;
			}

			if( msgJson.has("small_icon") )
				smallIcon = msgJson.getString("small_icon");
			
			if( msgJson.has("large_icon") )
				largeIcon = msgJson.getString("large_icon");
			

			int defaults = Notification.DEFAULT_LIGHTS;
			if( msgJson.has("defaults") )
				defaults = msgJson.getInt("defaults");
			
			boolean autocancel = true;
			if( msgJson.has("auto_clear") )
				autocancel = msgJson.getBoolean("auto_clear");

			int notificationID = NOTIFICATION_ID;
			if( msgJson.has("notification_id") )
				notificationID = msgJson.getInt("notification_id");
			
			String badgeText = "";
			if( msgJson.has("badge_number") )
				badgeText = msgJson.getString("badge_number");
			
			// "title" and "message" are required; if either is missing a JSONException is thrown
			// and no notification is posted.
			String title = msgJson.getString("title");
			String message = msgJson.getString("message");
			
			// make sure that the correct activity will be launched when the notification is tapped
			Intent launchIntent;
			try
			{
				// The activity is named by fully qualified class name; if not found or not named,
				// the app's launcher intent is used.
				Class<?> clsClass = Class.forName(activityToLaunch);
				launchIntent = new Intent(context, clsClass);
			}
			catch (ClassNotFoundException | NullPointerException e)
			{
				MabLog.msg("Failed to find class for activity: " + activityToLaunch + ", using getLaunchIntentForPackage instead");

				launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			}
			
			// Request code 0 and no flags, so every notification shares the same PendingIntent
			// slot.
			PendingIntent intentForPush = PendingIntent.getActivity(context, 0, launchIntent, 0);

			// build our notification
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
						.setAutoCancel(autocancel)
						.setDefaults(defaults)
						.setContentTitle(title)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message)
						.setContentInfo(badgeText)
		        		.setContentIntent(intentForPush);

			if( smallIcon != null && !smallIcon.isEmpty() )
			{
				Resources resources = context.getResources();
				// Resource names are passed with no type or package, so they must be fully
				// qualified such as "package:drawable/name".
				mBuilder.setSmallIcon(resources.getIdentifier(smallIcon, null, null));
			}
			else
			{
				MabLog.msg("A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
			}
			
			
			// set the large icon
			if( largeIcon != null && !largeIcon.isEmpty() )
			{
				Resources resources = context.getResources();
				int largeIconID = resources.getIdentifier(largeIcon, null, null);
				// getIdentifier returns 0 when not found, in which case no large icon is set.
				if( largeIconID != 0 )
				{
					Bitmap icon = BitmapFactory.decodeResource(resources, largeIconID);
		        	mBuilder.setLargeIcon(icon);
				}
			}
			
			// set the right sound
			if( msgJson.has("sound") )
			{
				// The value is the sound's URI.
				mBuilder.setSound(Uri.parse(msgJson.getString("sound")));
			}
			
			// send the notification
			manager.notify(notificationID, mBuilder.build());
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return;
		}
		catch(Exception e)
		{
			// Any other failure drops the notification, without setting the result code.
			e.printStackTrace();
			return;
		}
		 
		// tell gcm to clean up
		setResultCode(Activity.RESULT_OK);
	}
}
