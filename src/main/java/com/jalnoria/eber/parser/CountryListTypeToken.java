package com.jalnoria.eber.parser;

import com.jalnoria.eber.models.datamodels.Country;

import java.util.List;

class CountryListTypeToken extends c.d.c.c.a_2<List<Country>> {
    final TripDataHandler repository;

    CountryListTypeToken(TripDataHandler repository) {
        this.repository = repository;
    }

}
