// Stand-in for the ad service's entry point: there is no ad service here, so there is nothing to
// initialize and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
