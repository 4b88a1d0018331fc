/*
 * Routes taps on main drawer menu rows to the activity's screens by row position. It records the
 * tapped position on the activity first, and then switches on that stored value.
 */
package com.jalnoria.eber;

import android.view.View;

import com.jalnoria.eber.listeners.RecyclerItemClickListener;

class MainDrawerMenuItemListener implements RecyclerItemClickListener {

    final MainDrawerActivity activity;

    MainDrawerMenuItemListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.selectedMenuPosition = position;
        // Positions 4 and 5 both open settings. Positions outside 0 to 9 are recorded but do
        // nothing.
        switch (activity.selectedMenuPosition) {
            case 0: {
                activity.openProfile();
                break;
            }
            case 1: {
                activity.openPayment();
                break;
            }
            case 2: {
                activity.openTripHistory();
                break;
            }
            case 3: {
                activity.openContactUs();
                break;
            }
            case 4: {
                activity.openSettings();
                break;
            }
            case 5: {
                activity.openSettings();
                break;
            }
            case 6: {
                activity.logout();
                break;
            }
            case 7: {
                activity.openBooking();
                break;
            }
            case 8: {
                activity.openReferral();
                break;
            }
            case 9: {
                activity.openPromotion();
                break;
            }
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
