package com.jalnoria.eber.ride;

import android.media.SoundPool;

/**
 * Allows the trip sounds to play once the pool reports a sample as loaded.
 */
class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final TripFragment owner;

    SoundLoadListener(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the sample loaded; a failed load leaves playback off.
        if (status == 0) {
            // Never set back to false here, so one loaded sample enables playback even if others
            // fail.
            owner.soundLoaded = true;
        }
    }
}
