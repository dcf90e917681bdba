package com.welnelio.testing;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Registered in META-INF/services/org.robolectric.config.AndroidConfigurer, so every
 * RobolectricTestRunner uses it. android-all carries 22 old org.apache.http classes
 * (HttpParams, HttpConnectionParams, SSLSocketFactory, ...) and Robolectric's sandbox
 * prefers them over httpcore/httpclient 4.x; then 4.x code fails with NoSuchMethodError.
 * Not acquiring org.apache.http makes the sandbox ask the normal class path, where
 * httpclient/httpcore are listed before android-all (see the pom).
 */
public class AppAndroidConfigurer extends AndroidConfigurer {
    public AppAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
