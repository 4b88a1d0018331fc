/*
 * Captures the generic type List<Country> so Gson can parse a JSON array of countries; it also
 * keeps a TripDataHandler reference.
 */
package com.jalnoria.eber.parser;

import com.google.gson.reflect.TypeToken;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.List;

class CountryListTypeToken extends TypeToken<List<Country>> {
    final TripDataHandler repository;

    CountryListTypeToken(TripDataHandler repository) {
        this.repository = repository;
    }

}
