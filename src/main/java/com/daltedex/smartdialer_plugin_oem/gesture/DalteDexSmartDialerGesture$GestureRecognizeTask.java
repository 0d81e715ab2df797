/*
 * Matches a drawn gesture against the owner's stored gestures on a background thread and passes
 * the match, or null, to the callback on the main thread. The GestureStore gives predictions,
 * which are walked from the best score down while each scores above the owner's minimum. The first
 * prediction that has a stored gesture with the drawn gesture's stroke count wins. Every store
 * read holds the owner's lock.
 */
package com.daltedex.smartdialer_plugin_oem.gesture;

import android.gesture.Gesture;
import android.gesture.GestureStore;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

class DalteDexSmartDialerGesture$GestureRecognizeTask extends AsyncTask {

    private DalteDexSmartDialerGesture owner;
    private IGestureResultCallback callback;

    DalteDexSmartDialerGesture$GestureRecognizeTask(DalteDexSmartDialerGesture owner, IGestureResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... gestures) {
        Gesture[] gestureArr = (Gesture[]) gestures;
        GestureStore store = owner.getGestureStore();

        // Only the first element is used; recognizeGesture always passes an array of exactly one
        // gesture.
        Gesture gesture = gestureArr[0];
        NamedGesture top = null;
        if (DalteDexSmartDialerGesture.isDebugLogging(owner)) Log.e("GestureRecognizeTask", (gesture != null) + " " + gesture.getLength() + " " + gesture.getStrokesCount());
        // Only a non-null, single-stroke drawing longer than 50 is matched. For example, a
        // two-stroke drawing, or one of length 40, returns null without touching the store.
        if (gesture != null && gesture.getLength() > 50.0f && gesture.getStrokesCount() <= 1) {
            ArrayList predictions;
            // The store is read under the owner's lock, which its add and remove hold.
            synchronized (owner) {
                predictions = store.recognize(gesture);
            }
            if (DalteDexSmartDialerGesture.isDebugLogging(owner)) Log.e("GestureRecognizeTask predictions", predictions.size() + "");
            if (predictions.size() > 0) {
                if (DalteDexSmartDialerGesture.isDebugLogging(owner)) {
                    for (int i = 0; i < predictions.size(); i++) {
                        Prediction p = (Prediction) predictions.get(i);
                        Log.e("GestureRecognizeTask predictions[i]", p.name + " " + p.score);
                    }
                }
                // GestureStore.recognize returns predictions by descending score, so the loop
                // stops at the first score not above minPredictionScore, or at the first match.
                for (int i = 0; top == null && i < predictions.size() && ((Prediction) predictions.get(i)).score > DalteDexSmartDialerGesture.minPredictionScore(owner); i++) {
                    Prediction prediction = (Prediction) predictions.get(i);
                    String name = prediction.name;
                    if (DalteDexSmartDialerGesture.isDebugLogging(owner)) Log.e("GestureRecognizeTask candidate", name);

                    ArrayList p1s;
                    synchronized (owner) {
                        // Stored gestures are fetched by the prediction's name, which is the entry
                        // key of a contact number.
                        p1s = store.getGestures(name);
                    }
                    for (Iterator it = p1s.iterator(); it.hasNext(); ) {
                        Gesture p1 = (Gesture) it.next();
                        if (DalteDexSmartDialerGesture.isDebugLogging(owner)) Log.e("GestureRecognizeTask compare", p1.getStrokesCount() + " " + gesture.getStrokesCount());
                        // A prediction counts only if a stored gesture under its name has the same
                        // stroke count; the best scoring such prediction is the result.
                        if (p1.getStrokesCount() == gesture.getStrokesCount()) {
                            // The result pairs the entry key with the stored gesture, not the
                            // drawn one, so the callback sees what was saved for that number.
                            top = new NamedGesture(name, p1);
                            break;
                        }
                    }
                }
            }
        }
        // Still null when no prediction scored high enough or none had a gesture with a matching
        // stroke count.
        return top;
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onGestureRecognized((NamedGesture) result);
    }
}
