/*
 * Connects Android's Filter machinery to the Places adapter. Each filtering pass starts a new
 * predictions request and hands back whatever predictions the adapter already holds. The result
 * count then decides whether the list is refreshed or invalidated.
 */
package com.jalnoria.eber.adapter;

import android.widget.Filter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

class AutocompleteFilter extends Filter {
    final PlacesAutocompleteAdapter adapter;

    AutocompleteFilter(PlacesAutocompleteAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof AutocompletePrediction) {
            return ((AutocompletePrediction) resultValue).getFullText(null);
        } else {
            return super.convertResultToString(resultValue);
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The request is asynchronous, so these results carry the list from earlier responses. New
        // predictions arrive later through the success listener, which refreshes the view itself.
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
            adapter.requestPredictions(constraint);

            if (adapter.predictions != null) {
                filterResults.values = adapter.predictions;
                filterResults.count = adapter.predictions.size();
            }
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A zero count, including the empty result from a null constraint, invalidates the list
        // instead of refreshing it.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
