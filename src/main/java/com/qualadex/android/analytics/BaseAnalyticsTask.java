package com.qualadex.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.Debug;

import java.util.Map;

/**
 * Base of the analytics tasks. A task is queued on the single analytics thread with the data it
 * reports, and sends that data to the analytics endpoints from there.
 */
public abstract class BaseAnalyticsTask implements Runnable {
    protected static final Analytics sAnalytics = Analytics.getInstance();

    protected final Context mContext;

    /**
     * The queued data, or null when nothing was queued.
     */
    protected AnalyticsInfo mAnalyticsInfo;

    /**
     * Instantiates a new BaseAnalyticsTask.
     *
     * @param context A context.
     */
    BaseAnalyticsTask(@NonNull final Context context) {
        mContext = context;
    }

    /**
     * Queues this task with its data on the analytics thread.
     *
     * @param analyticsInfo The data to report, or null.
     */
    void queue(@Nullable final AnalyticsInfo analyticsInfo) {
        mAnalyticsInfo = analyticsInfo;
        sAnalytics.getExecutor().execute(this);
    }

    @Override
    public void run() {
        Debug.v();

        processTask();
    }

    /**
     * Does the work of the task, on the analytics thread.
     */
    protected abstract void processTask();

    /**
     * The data a task reports: an event with its properties, a price, or a handled exception.
     */
    static class AnalyticsInfo {
        String event;
        Map<String, String> eventProperties;
        long priceCents;
        Throwable throwable;
    }
}
