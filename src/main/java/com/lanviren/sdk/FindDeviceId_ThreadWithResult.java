package com.lanviren.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Class which employs Google's getAdvertisingIdInfo() method in a background thread
 * After the method is complete, the result is passed to the caller's ResultSetter
 */
class FindDeviceId_ThreadWithResult extends Thread {
    static final String TAG = "Lanviren SDK/AIFA";
    private Context ctx = null;
    private ResultSetter setter;

    FindDeviceId_ThreadWithResult(Context ctx) {
        this.ctx = ctx;
    }

    public void setResultSetter(ResultSetter setter) {
        this.setter = setter;
    }

    /**
     * Every path ends by calling the setter exactly once, which is what releases the busy-wait in
     * the caller.
     */
    @Override
    public void run() {

        //get access to singleton
        final ApSingleton apSingleton = ApSingleton.getInstance(ctx);
        AdvertisingIdClient.Info adInfo;
        try {
            //if Google Play isn't available, we return none as the key space
            if (!apSingleton.playStoreAvailable) {
                setter.setResult("None", "NONE");
                return;
            }
            //Get AdvertisingIdClient.Info
            Context applicationContext = ctx.getApplicationContext();
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
        } catch (IOException exception) {
            setter.setResult("None", "NONE");
            return;
        } catch (GooglePlayServicesNotAvailableException notAvailableException) {
            setter.setResult("None", "NONE");
            return;
        } catch (GooglePlayServicesRepairableException repairableException) {
            setter.setResult("None", "NONE");
            return;
        } catch (Exception e) {
            setter.setResult("None", "NONE");
            return;
        }
        String advertisingId = adInfo.getId();
        apSingleton.isLAT = adInfo.isLimitAdTrackingEnabled();
        // "AIFA" as key space tells the caller the lookup succeeded.
        setter.setResult(advertisingId, "AIFA");
    }
}
