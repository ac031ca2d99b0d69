/*
 * Receives a GET's result: the parsed JSON object, or the Volley error.
 */
package com.solrotec.padmasreelms.utiles;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyCallback {
    void onSuccess(JSONObject result);

    void onError(VolleyError error);
}
