/*
 * Keeps one process-wide analytics connector that wraps a MeasurementClient and forwards user
 * properties and events to it. getInstance builds the connector lazily with double-checked locking
 * on the class. When the config is enabled, it also subscribes to DataCollectionEvent, and each
 * event's flag is pushed into the singleton's delegate. setUserProperty and logEvent return
 * without forwarding unless every static b_2 call they make returns true.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.s2_2;

import events.EventRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import priceLabelE.AnalyticsConfig;
import priceLabelE.DataCollectionEvent;
import validityRowG.MeasurementClient;
import com.google.android.gms.common.internal.Preconditions;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

  /**
   * Must stay volatile so the unlocked null check in getInstance sees a fully constructed
   * connector published by another thread.
   */
  private static volatile AnalyticsConnector instance;

  final MeasurementClient delegate;
  final Map listeners;

  AnalyticsConnectorImpl(MeasurementClient delegate) {
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
    this.listeners = new ConcurrentHashMap();
  }

  public static AnalyticsConnector getInstance(
      AnalyticsConfig config, Context context, EventRegistry publisher) {
    Preconditions.checkNotNull(config);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(publisher);
    // The application context must be non-null before creation goes ahead.
    Preconditions.checkNotNull(context.getApplicationContext());
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          Bundle options = new Bundle(1);
          if (config.isEnabled()) {
            // The handler runs on the publishing thread and takes the same class lock. An event
            // arriving from another thread while the instance is being built waits until the
            // instance is assigned.
            publisher.subscribe(
                DataCollectionEvent.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((DataCollectionEvent) event.getPayload()).enabled;
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance))
                        .delegate.setDataCollectionEnabled(enabled);
                  }
                });
            // The options bundle carries the default flag only when the config is enabled;
            // otherwise it is passed on empty.
            options.putBoolean("dataCollectionDefaultEnabled", config.isDefaultEnabled());
          }
          instance = new AnalyticsConnectorImpl(s2_2.r(context, null, null, null, options).o());
        }
      }
    }
    return instance;
  }

  @Override
  public void setUserProperty(String origin, String name, Object value) {
    if (!com.google.firebase.analytics.connector.internal.b_2.c(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.d(origin, name)) {
      return;
    }
    delegate.setUserProperty(origin, name, value);
  }

  @Override
  public void logEvent(
      String origin, String name, Bundle parameters) {
    // A null parameters bundle is replaced with an empty one so the checks and the putLong below
    // always have a bundle.
    if (parameters == null) {
      parameters = new Bundle();
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.c(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.b(name, parameters)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name, parameters)) {
      return;
    }
    // Only for origin "clx" and event "_ae" is "_r" set to 1 before forwarding.
    if ("clx".equals(origin) && "_ae".equals(name)) {
      parameters.putLong("_r", 1L);
    }
    delegate.logEvent(origin, name, parameters);
  }
}
