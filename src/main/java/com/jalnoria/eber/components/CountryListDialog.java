/*
 * Shows the countries given to the constructor in a RecyclerView through CountryCodeAdapter, with
 * a search field above it. Every text change goes to the adapter's filter, so the rows on screen
 * can be fewer than countries. A tap comes back from RecyclerItemTouchListener as a position among
 * the adapter's current rows. onItemClick maps that position to an index in the full list before
 * calling onCountrySelected. The window is as wide as the screen and has a transparent background,
 * so only the layout's own shape shows.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.CountryCodeAdapter;
import com.jalnoria.eber.listeners.RecyclerItemClickListener;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

/**
 * Searchable list of countries. Typing filters the list by the start of the country name; a tap
 * hands the whole list and the tapped country's position in it to onCountrySelected. The subclass
 * closes the dialog.
 */
public abstract class CountryListDialog extends Dialog implements TextWatcher,
        RecyclerItemClickListener {

    private final CountryCodeAdapter countryAdapter;
    /**
     * The full, unfiltered list; onCountrySelected always receives this object and an index into
     * it.
     */
    private final ArrayList<Country> countries;

    public CountryListDialog(Context context, ArrayList<Country> countries) {
        super(context);
        this.countries = countries;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_list);

        MyFontEdittextView searchField = findViewById(R.id.etCountrySearch);
        RecyclerView countryList = findViewById(R.id.rvCountryList);
        countryAdapter = new CountryCodeAdapter(countries);
        countryList.setLayoutManager(new LinearLayoutManager(context));
        countryList.setAdapter(countryAdapter);
        // RecyclerItemTouchListener reports taps back to this dialog as onItemClick and
        // onItemLongClick.
        countryList.addOnItemTouchListener(new RecyclerItemTouchListener(context, countryList, this));
        searchField.addTextChangedListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Called with the tapped country's position in countries, the whole list.
     */
    public abstract void onCountrySelected(int position, ArrayList<Country> countries);

    @Override
    public void onItemClick(View view, int position) {
        // A tap with no valid position is dropped, since get(-1) would throw.
        if (position != RecyclerView.NO_POSITION) {
            // With countries [A, B, C] and a search that leaves only [C] in the adapter, position
            // 0 gives C, and indexOf finds it at 2. indexOf returns -1 if the item is not in
            // countries, and returns the first match if it appears twice.
            onCountrySelected(countries.indexOf(countryAdapter.getCountries().get(position)), countries);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every keystroke, including deletions; an emptied field passes an empty query
        // to the filter.
        countryAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
