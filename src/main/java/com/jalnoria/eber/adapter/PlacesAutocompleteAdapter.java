/*
 * Feeds a filterable dropdown with Google Places autocomplete predictions and resolves a chosen
 * prediction to place details. Typing runs through AutocompleteFilter, which calls
 * requestPredictions. The success listener then refills the shared predictions list and refreshes
 * the view, and getView draws each prediction's primary and secondary text. The prediction query
 * and fetchPlace both use the autocomplete session token held by CurrentTrip. A location bias and
 * country set beforehand apply to later requests.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Passed as the match style, so the parts of each prediction that match the query are drawn
     * bold.
     */
    private final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Package-visible so the filter and the success listener can read and refill it. It is created
     * once and never replaced.
     */
    final ArrayList<AutocompletePrediction> predictions;
    private final List<Place.Field> placeFields;
    PlacesClient placesClient;
    private RectangularBounds locationBias;
    private String country;

    public PlacesAutocompleteAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.placesClient = Places.createClient(context);
        predictions = new ArrayList<>();
        // A fetched place carries only its ID, name and coordinates.
        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

    }


    @NonNull
    @Override
    public Filter getFilter() {
        // A new filter object is returned on each call; all of them act on this same adapter.
        return new AutocompleteFilter(this);
    }

    public void requestPredictions(CharSequence constraint) {
        FindAutocompletePredictionsRequest findAutocompletePredictionsRequest;
        // Bias and country are read when the request is built, so setLocationBias and setCountry
        // affect only requests made after them.
        findAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder().
                setLocationBias(locationBias).
                setCountry(country).
                setSessionToken(CurrentTrip.getInstance().getAutocompleteSessionToken())
                .setQuery(constraint.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(findAutocompletePredictionsRequest);
        task.addOnSuccessListener(new AutocompleteSuccessListener(this));
        task.addOnFailureListener(new AutocompleteFailureListener(this));
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutocompleteHolder currentHolder;
        // Inflates only when no recycled view is given, and keeps the text views in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            currentHolder = new AutocompleteHolder();
            currentHolder.nameView = convertView.findViewById(R.id.tvPlaceName);
            currentHolder.addressView = convertView.findViewById(R.id.tvPlaceAddress);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (AutocompleteHolder) convertView.getTag();
        }

        AutocompletePrediction prediction = getItem(position);
        currentHolder.nameView.setText(prediction.getPrimaryText(boldStyle));
        currentHolder.addressView.setText(prediction.getSecondaryText(boldStyle));

        return convertView;
    }

    public String getPlaceIdAt(int position) {
        // Returns an empty string when no predictions are held. When predictions are present, the
        // position must be within range.
        if (predictions != null && !predictions.isEmpty()) {
            return predictions.get(position).getPlaceId();
        }
        return "";

    }

    public void setLocationBias(RectangularBounds bounds) {
        this.locationBias = bounds;

    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Only success is passed on to the caller. The place in the response carries the fields listed
     * in placeFields.
     */
    public void fetchPlace(String placeId, OnSuccessListener<FetchPlaceResponse> onSuccessListener) {
        FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(placeId, placeFields)
                .setSessionToken(CurrentTrip.getInstance().getAutocompleteSessionToken())
                .build();

        Task<FetchPlaceResponse> placeResponse = placesClient.fetchPlace(placeRequest);
        placeResponse.addOnSuccessListener(onSuccessListener);
    }

    private class AutocompleteHolder {
        MyFontTextView nameView;
        MyFontTextView addressView;
    }
}
