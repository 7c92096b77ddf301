/*
 * Reads the device's advertising id through Google Play services and stores it with
 * LocationReporter.setAdvertisingId. ZedoAndroidSdk.loadAdvertisingId starts it on a new Thread,
 * and only once Play services reports success.
 */
package com.garlalin.androidsdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.garlalin.androidsdk.utils.LocationReporter;

import java.io.IOException;

final class AdvertisingIdLoader implements Runnable {

  private Context context;

  AdvertisingIdLoader(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    try {
      // getAdvertisingIdInfo blocks and may not be called on the main thread, which is why this
      // work is a Runnable run on its own thread.
      AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      LocationReporter.setAdvertisingId(context, info.getId());
      ZedoAndroidSdk.logI("Loading advertising id " + info.getId());
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
    }
    catch (GooglePlayServicesRepairableException e) {
      e.printStackTrace();
    }
    catch (NoClassDefFoundError e) {
      // Reached when the Play services ads classes are not on the classpath. Logging here keeps
      // the worker thread from ending with an uncaught error.
      Log.e("ZASdk", "Dependency 'com.google.android.gms:play-services-ads' NOT added! Can't load Advertising Id.");
    }
  }

}
