/*
 * Shared base for the ride fragments: it keeps the hosting activity as a MainDrawerActivity from
 * onCreate onward and makes every subclass a click listener.
 */
package com.jalnoria.eber.ride;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.utils.AppLog;

/**
 * Base Fragment. It contains basic and common initialization part of Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the runtime subclass name, e.g. FeedbackFragment, not BaseFragment.
     */
    public String tag = this.getClass().getSimpleName();
    protected MainDrawerActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is any other activity type. Subclasses can read
        // this field only after onCreate has run.
        activity = (MainDrawerActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from the framework's onDestroy are logged instead of propagated.
            super.onDestroy();
        } catch (Exception ex) {
            AppLog.logException("Base Fragment", ex);
        }

    }
}
