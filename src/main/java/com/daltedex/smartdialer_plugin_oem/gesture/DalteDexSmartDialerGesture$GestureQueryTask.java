/*
 * Runs a gesture lookup off the main thread: one number's gesture, or all gestures when no number
 * is given. The list then goes to the callback on the main thread.
 */
package com.daltedex.smartdialer_plugin_oem.gesture;

import android.os.AsyncTask;

import java.util.ArrayList;

class DalteDexSmartDialerGesture$GestureQueryTask extends AsyncTask {

    private DalteDexSmartDialerGesture owner;
    private IGestureResultCallback callback;

    DalteDexSmartDialerGesture$GestureQueryTask(DalteDexSmartDialerGesture owner, IGestureResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds because queryGestures hands execute a String[] as the whole varargs
        // array.
        String[] queries = (String[]) params;
        if (queries == null || queries.length == 0 || queries[0] == null || queries[0].isEmpty()) {
            return owner.getAllGestures();
        } else {
            // target may be null, and it is still added, so the callback always gets a one-element
            // list here.
            NamedGesture target = owner.getGesture(queries[0]);
            ArrayList s = new ArrayList();
            s.add(target);
            return s;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onGesturesQueried((ArrayList) result);
    }
}
