// Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services to run): a
// change of the camera, worked out from where it is now.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition camera);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
