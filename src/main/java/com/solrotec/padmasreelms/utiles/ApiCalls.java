/*
 * Wraps a Volley GET whose reply is a JSON object behind the VolleyCallback interface. Callers
 * pass only a context and a URL, and get either onSuccess with the parsed object or onError with
 * the failure.
 */
package com.solrotec.padmasreelms.utiles;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class ApiCalls {

    /**
     * GETs url and hands the reply, a JSON object, to callback on the main thread.
     */
    public static void volleyGetApiRequest(Context context, String url, final VolleyCallback callback) {
        // A fresh queue is created for every request, built from the given context.
        RequestQueue queue = Volley.newRequestQueue(context);
        // The null argument means the GET sends no body. A reply that is not a JSON object reaches
        // onError as a parse error, not onSuccess.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        queue.add(jsonObjectRequest);
    }
}
