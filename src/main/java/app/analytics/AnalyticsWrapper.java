/*
 * Wraps a t1_2 instance and exposes a fixed set of public analytics-style methods. Each method
 * forwards its arguments unchanged to one delegate method and returns that method's result, if
 * any. The wrapper keeps no state besides the delegate, so call order and threading rules are
 * whatever the delegate imposes.
 */
package app.analytics;

import listeners.MeasurementListener;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t1_2;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper {
    /**
     * Adds no members of its own; it only lets callers pass a MeasurementListener to
     * registerListener under this wrapper's own type.
     */
    public interface AnalyticsListener extends MeasurementListener {
    }

    private final t1_2 delegate;

    public AnalyticsWrapper(t1_2 delegate) {
        this.delegate = delegate;
    }

    public void clearConditionalUserProperty(String str, String str2, Bundle bundle) {
        this.delegate.t(str, str2, bundle);
    }

    public List getConditionalUserProperties(String str, String str2) {
        return this.delegate.x(str, str2);
    }

    public int getMaxUserProperties(String str) {
        return this.delegate.e(str);
    }

    public Map getUserProperties(String str, String str2, boolean z) {
        return this.delegate.c(str, str2, z);
    }

    public void logEvent(String str, String str2, Bundle bundle) {
        this.delegate.w(str, str2, bundle);
    }

    public void registerListener(AnalyticsListener analyticsListener) {
        this.delegate.r(analyticsListener);
    }

    public void setConditionalUserProperties(Bundle bundle) {
        this.delegate.v(bundle);
    }

    public void setUserProperty(String str, String str2, Object obj) {
        // Unlike the other methods, this one also passes a fixed extra argument of true to the
        // delegate.
        this.delegate.u(str, str2, obj, true);
    }
}
