// Stand-in for the Google Places SDK (not served by any registry): the places it knows. They are
// made up: a dozen or so spots in Larkhaven, an invented town; the coordinates lie close together
// so that they read as one town on the map.
package com.google.android.libraries.places.api.net;

final class KnownPlaces {

    static final int ID = 0;
    static final int NAME = 1;
    static final int ADDRESS = 2;
    static final int COUNTRY = 3;

    /** id, name, address, country code */
    static final String[][] TEXTS = {
            {"lkh-central-station", "Larkhaven Central Station", "1 Station Approach, Larkhaven", "GB"},
            {"lkh-airport", "Larkhaven Airport", "Airfield Way, Larkhaven", "GB"},
            {"lkh-riverside-market", "Riverside Market", "14 Quayside Lane, Larkhaven", "GB"},
            {"lkh-st-annes-hospital", "St Anne's Hospital", "40 Hollybank Road, Larkhaven", "GB"},
            {"lkh-millpond-park", "Millpond Park", "Mill Race Lane, Larkhaven", "GB"},
            {"lkh-university-library", "Larkhaven University Library", "3 College Walk, Larkhaven", "GB"},
            {"lkh-harbour-view-hotel", "Harbour View Hotel", "22 Marina Parade, Larkhaven", "GB"},
            {"lkh-old-town-square", "Old Town Square", "Chapel Row, Larkhaven", "GB"},
            {"lkh-greenfield-centre", "Greenfield Shopping Centre", "100 Orchard Road, Larkhaven", "GB"},
            {"lkh-westgate-bus", "Westgate Bus Terminal", "5 Coachworks Street, Larkhaven", "GB"},
            {"lkh-lakeside-stadium", "Lakeside Stadium", "9 Heronmere Road, Larkhaven", "GB"},
            {"lkh-cedar-hill-park", "Cedar Hill Business Park", "2 Cedar Hill, Larkhaven", "GB"},
            {"lkh-northgate-cinema", "Northgate Cinema", "61 Northgate, Larkhaven", "GB"},
            {"lkh-blue-lantern", "Blue Lantern Cafe", "8 Ferry Street, Larkhaven", "GB"},
    };

    /** latitude, longitude, in the order of TEXTS */
    static final double[][] COORDINATES = {
            {52.1943, 0.1372},
            {52.2050, 0.1750},
            {52.2087, 0.1190},
            {52.1810, 0.1410},
            {52.2000, 0.1160},
            {52.2053, 0.1080},
            {52.2120, 0.1300},
            {52.2058, 0.1195},
            {52.2110, 0.1450},
            {52.2045, 0.1240},
            {52.2125, 0.1540},
            {52.2250, 0.1500},
            {52.2150, 0.1180},
            {52.2090, 0.1182},
    };

    private KnownPlaces() {
    }
}
