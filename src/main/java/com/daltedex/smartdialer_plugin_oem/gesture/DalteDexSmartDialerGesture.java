package com.daltedex.smartdialer_plugin_oem.gesture;

import android.content.Context;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureStore;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages gestures bound to contact numbers.
 */
public class DalteDexSmartDialerGesture {
    /**
     * Entry keys have the form "<type>_<number>"; isInContacts splits on this separator, so
     * "1_5551234" gives type 1 and number "5551234".
     */
    private final static String GESTURE_PREFIX = "_";
    /**
     * Type 1 marks an entry bound to a phone number; only that type is checked against the
     * contacts.
     */
    private final static String GESTURE_CONTACT_PREFIX = "1_";
    private final static String FILENAME_GESTURE_ORDER = "gesture.order.config";
    private final static String FILENAME_GESTURES = "gestures";

    private GestureStore gestureStore;
    /**
     * Holds entry keys; every removal from gestureStore also removes the key here, then both files
     * are rewritten.
     */
    private ArrayList gestureOrder;
    private final Context mContext;

    /**
     * Gestures are kept in the context's private files, read on first use.
     */
    public DalteDexSmartDialerGesture(Context context) {
        mContext = context;
    }

    /**
     * Stores the gesture for the number, in place of any earlier one, and saves both files.
     */
    public final synchronized void addGesture(String num, Gesture gesture) {
        String entryKey = GESTURE_CONTACT_PREFIX + num;
        GestureStore store = getGestureStore();
        ArrayList order = getGestureOrder();
        store.removeEntry(entryKey);
        order.remove(entryKey);
        store.addGesture(entryKey, gesture);
        order.add(entryKey);
        saveGestures();
        saveGestureOrder();
    }

    /**
     * Removes the number's gesture and saves both files.
     */
    public final synchronized void removeGesture(String num) {
        String entryKey = GESTURE_CONTACT_PREFIX + num;
        getGestureStore().removeEntry(entryKey);
        getGestureOrder().remove(entryKey);
        saveGestures();
        saveGestureOrder();
    }

    /**
     * Hands the number's gesture, or all gestures for a null or empty number, to the callback.
     */
    public final void queryGestures(String num, IGestureResultCallback callback) {
        new DalteDexSmartDialerGesture$GestureQueryTask(this, callback).execute((Object[]) new String[] { num });
    }

    /**
     * Hands the stored gesture that the drawn one matches to the callback.
     */
    public final void recognizeGesture(Gesture gesture, IGestureResultCallback callback) {
        new DalteDexSmartDialerGesture$GestureRecognizeTask(this, callback).execute((Object[]) new Gesture[] { gesture });
    }

    // Debug logging flag used by the recognize task.
    static boolean isDebugLogging(DalteDexSmartDialerGesture gesture) {
        // Always false, so the recognize task never writes its debug logs.
        return false;
    }

    // Minimum prediction score used by the recognize task.
    static int minPredictionScore(DalteDexSmartDialerGesture gesture) {
        // Returns 0, so the recognize task accepts only predictions scoring above 0.
        return 0;
    }

    /**
     * Returns the gesture stored for the given number, or null. Drops the entry
     * when the number is no longer found in the contacts.
     */
    public final synchronized NamedGesture getGesture(String num) {
        NamedGesture namedGesture = null;
        String entryKey = null;
        // A null or empty number gives no key, and the method returns null without touching the
        // store.
        if (num != null && num.length() != 0) entryKey = GESTURE_CONTACT_PREFIX + num;
        if (entryKey == null) return namedGesture;

        ArrayList order = getGestureOrder();
        GestureStore store = getGestureStore();

        ArrayList gestures = store.getGestures(entryKey);
        if ((gestures != null) && (gestures.size() > 0)) {
            // An entry whose number is found neither in the contacts nor on the SIM is dropped
            // from the store and the order, and both are saved.
            boolean exist = isInContacts(entryKey);
            if (exist) {
                namedGesture = new NamedGesture(entryKey, (Gesture) gestures.get(0));
            } else {
                store.removeEntry(entryKey);
                order.remove(entryKey);
                saveGestures();
                saveGestureOrder();
            }
        }
        return namedGesture;

    }

    /**
     * Returns all stored gestures whose numbers are still contacts; the others are removed.
     */
    public final synchronized ArrayList getAllGestures() {
        ArrayList tuples = new ArrayList();
        GestureStore store = getGestureStore();
        ArrayList order = getGestureOrder();
        boolean change = false;
        // Stale keys are collected first and removed after the loop, so the entry set is not
        // changed while it is iterated.
        ArrayList<String> notExistGestureContacts = new ArrayList<String>();
        for (String entry : store.getGestureEntries()) {
            ArrayList gestures = store.getGestures(entry);
            if ((gestures != null) && (gestures.size() > 0)) {
                NamedGesture gn;
                boolean exist = isInContacts(entry);
                if (exist) {
                    gn = new NamedGesture(entry, (Gesture) gestures.get(0));
                    tuples.add(gn);
                } else notExistGestureContacts.add(entry);

            }
        }
        for (String s : notExistGestureContacts) {
            store.removeEntry(s);
            order.remove(s);
            change = true;
        }
        // Files are rewritten only when at least one entry was removed.
        if (change) {
            saveGestures();
            saveGestureOrder();
        }
        return tuples;
    }

    // Entries of type 1 hold a number; it is looked up in the contacts, then on the SIM card.
    private boolean isInContacts(String tag) {
        // A non-numeric type throws NumberFormatException, which is caught and gives false. Any
        // type other than 1 also gives false, so callers remove such entries.
        String[] sss = tag.split(GESTURE_PREFIX);
        int type = 0;
        Cursor cursor = null;
        try {
            if (sss.length > 0) {
                type = Integer.parseInt(sss[0]);
                if (type == 1) {
                    String num = sss[1];
                    cursor = mContext.getContentResolver().
                            query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{num}, null);
                    if (cursor.getCount() > 0) {
                        return true;
                    } else {
                        cursor.close();
                        // Falls back to the SIM phonebook and scans every row, comparing its
                        // "number" column exactly.
                        cursor = mContext.getContentResolver().query(Uri.parse("content://icc/adn"), null, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            do {
                                String name = cursor.getString(cursor.getColumnIndex("name"));
                                String iccNum = cursor.getString(cursor.getColumnIndex("number"));
                                if (num.equals(iccNum)) {
                                    return true;
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
        } finally {
            // Closes whichever cursor is open, including on the early returns above.
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Read from FILENAME_GESTURE_ORDER on first use; empty when the file is missing.
     */
    private ArrayList getGestureOrder() {
        if (gestureOrder == null) {
            gestureOrder = new ArrayList();
            DataInputStream in = null;
            try {
                in = new DataInputStream(mContext.openFileInput(FILENAME_GESTURE_ORDER));
                while (true) {
                    gestureOrder.add(in.readUTF());
                }
            } catch (IOException e) {
                // EOFException ends the list; a missing file leaves it empty.
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                }
            }
        }
        return gestureOrder;
    }

    /**
     * Created on first use from FILENAME_GESTURES, empty when the file is missing;
     * ORIENTATION_SENSITIVE makes a rotated stroke count as a different gesture.
     */
    final GestureStore getGestureStore() {
        if (gestureStore == null) {
            gestureStore = new GestureStore();
            gestureStore.setOrientationStyle(android.gesture.GestureStore.ORIENTATION_SENSITIVE);
            try {
                gestureStore.load(mContext.openFileInput(FILENAME_GESTURES), true);
            } catch (IOException e) {
            }
        }
        return gestureStore;
    }

    /**
     * MODE_PRIVATE replaces the file's previous contents. Errors are ignored, so the caller gets
     * no signal if the write fails.
     */
    private void saveGestures() {
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(FILENAME_GESTURES, Context.MODE_PRIVATE);
            GestureStore gestureStore = getGestureStore();
            // true asks GestureStore to close the stream itself; the close in finally covers paths
            // where save is not reached.
            gestureStore.save(fos, true);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    private void saveGestureOrder() {
        DataOutputStream fos = null;
        try {
            // Each key is written with writeUTF and no count header, so a reader must read until
            // end of file. "1_123" takes 7 bytes: a 2-byte length plus 5 characters.
            fos = new DataOutputStream(mContext.openFileOutput(FILENAME_GESTURE_ORDER, Context.MODE_PRIVATE));
            ArrayList order = getGestureOrder();
            for (Iterator it = order.iterator(); it.hasNext(); ) {
                String s = (String) it.next();
                fos.writeUTF(s);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

}
