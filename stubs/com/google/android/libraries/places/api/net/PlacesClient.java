// Stand-in for Google Places 3 (see Places): answers autocomplete queries from PlacesDirectory.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.forResult(new FindAutocompletePredictionsResponse(
                PlacesDirectory.find(request.query, request.country, request.typeFilter)));
    }
}
