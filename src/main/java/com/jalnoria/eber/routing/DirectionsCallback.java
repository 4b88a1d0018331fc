/*
 * Receives the asynchronous directions response and hands its raw JSON body to MapHelper's
 * ParseRouteTask with the fixed request id 7; failures are only logged.
 */
package com.jalnoria.eber.routing;

import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

class DirectionsCallback implements Callback<ResponseBody> {
    final MapHelper pathDrawer;

    DirectionsCallback(MapHelper mapHelper) {
        this.pathDrawer = mapHelper;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable)
    {
        AppLog.logThrowable(MapHelper.class.getSimpleName(), throwable);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
    {
        // Responses that TripDataHandler judges invalid are dropped without logging or calling
        // back.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            try
            {
                // Reading the body as a string can throw IOException. ParseRouteTask is an inner
                // class, so it is created on this MapHelper and parses off the main thread.
                this.pathDrawer.new ParseRouteTask(7).execute(new String[] { response.body().string() });
                return;
            }
            catch (IOException e)
            {
                AppLog.logException(MapHelper.class.getSimpleName(), e);
                return;
            }
        }
    }
}
