/*
 * Bridges a JSON callback to a ResultFuture. Success sets the JSON object as the result, and
 * failure sets a zzbmi exception, with the message when one is given. If the future throws
 * IllegalStateException, both paths swallow it.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbmi;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseListener implements JsonCallback {

    public final ResultFuture resultSink;

    public final JsonRequestEngine delegateSink;

    public JsonResponseListener(JsonRequestEngine engine, ResultFuture future) {
        delegateSink = engine;
        resultSink = future;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        try {
            // Never runs; keeps the JSONException handler below legal.
            if (false) {
                throw (JSONException) null;
            }
            // If set throws IllegalStateException, the catch below discards it and the value is
            // dropped without a trace.
            resultSink.set(jSONObject);
        } catch (IllegalStateException unused) {
        } catch (JSONException e) {
            resultSink.setException(e);
        }

    }

    @Override
    public final void onFailure(String error) {
        try {
            // A null message picks the no-argument zzbmi constructor; any other string is passed
            // along.
            if (error == null) {
                resultSink.setException(new zzbmi());
            } else {
                resultSink.setException(new zzbmi(error));
            }
        } catch (IllegalStateException unused) {
        }
    }
}
