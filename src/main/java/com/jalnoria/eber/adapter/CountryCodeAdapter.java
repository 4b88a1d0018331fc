/*
 * Lists countries with their phone codes and narrows the list as the user types. The filter copies
 * the list it is given the first time getFilter is called and always searches that copy. Each
 * result replaces the adapter's current list and redraws, so getCountries and row positions refer
 * to the filtered list. Matching is a case-insensitive test on the start of the country name.
 */
package com.jalnoria.eber.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> implements Filterable {
    private Filter filter;
    /**
     * Not final because publishResults replaces it with each filter result.
     */
    private ArrayList<Country> countries;

    public CountryCodeAdapter(ArrayList<Country> countries) {
        this.countries = countries;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, final int position) {
        holder.codeDigit.setText(countries.get(position).getCountryPhoneCode());
        holder.countryName.setText(countries.get(position).getCountryName());

    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so filtering always searches the snapshot taken at this first
        // call.
        if (filter == null) {
            filter = new CountryFilter(countries);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
        return new CountryViewHolder(itemView);
    }


    private class CountryFilter extends Filter {
        private final ArrayList<Country> allCountries = new ArrayList<>();

        public CountryFilter(ArrayList<Country> allCountries) {
            synchronized (this) {
                // Copies the entries so that replacing the adapter's list later does not change
                // what is searched.
                this.allCountries.addAll(allCountries);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefix = constraint.toString();
            FilterResults filterResults = new FilterResults();

            if (prefix != null && prefix.length() > 0) {
                ArrayList<Country> requestList = new ArrayList<>();

                for (Country country : allCountries) {
                    // Only the start of the name counts, so "in" keeps India but not Spain.
                    if (country.getCountryName()
                            .toUpperCase()
                            .startsWith(prefix.toUpperCase())) {
                        requestList.add(country);
                    }

                }
                filterResults.count = requestList.size();
                filterResults.values = requestList;
            } else {
                // An empty query returns the snapshot list itself, not a copy, so after clearing
                // the query the adapter's list and the filter's snapshot are the same object.
                synchronized (this) {
                    filterResults.values = allCountries;
                    filterResults.count = allCountries.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Under the Filter contract, performFiltering runs on a worker thread and this method
            // on the main thread, so the list is only swapped on the main thread before the
            // redraw.
            countries = (ArrayList<Country>) results.values;
            notifyDataSetChanged();
        }
    }

    protected class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView codeDigit, countryName, flag;
        View divider;

        public CountryViewHolder(View itemView) {
            super(itemView);
            codeDigit = itemView.findViewById(R.id.tvCountryCodeDigit);
            countryName = itemView.findViewById(R.id.tvCountryName);
            flag = itemView.findViewById(R.id.tvFlag);
            divider = itemView.findViewById(R.id.viewDiveCountry);
        }
    }
}
