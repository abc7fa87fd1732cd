// Stand-in for the Firestore cloud database (a server, not served here): one in-memory store per
// process, keyed by document path ("UserInfo/<id>", "Polygon/<doc>/<collection>/<id>", ...).
// Writes apply at once; every result comes through a real Task completed on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path -> its fields; sorted, so a collection lists its documents by id. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // --- store, used by the references ---

    Map<String, Object> read(String documentPath) {
        synchronized (documents) {
            Map<String, Object> data = documents.get(documentPath);
            return data == null ? null : new HashMap<>(data);
        }
    }

    void write(String documentPath, Map<String, ?> data) {
        synchronized (documents) {
            documents.put(documentPath, new HashMap<String, Object>(data));
        }
    }

    /** Sets a field of an existing document; false when there is no such document. */
    boolean merge(String documentPath, String field, Object value) {
        synchronized (documents) {
            Map<String, Object> data = documents.get(documentPath);
            if (data == null) {
                return false;
            }
            data.put(field, value);
            return true;
        }
    }

    void remove(String documentPath) {
        synchronized (documents) {
            documents.remove(documentPath);
        }
    }

    /** The ids of the documents directly in a collection, in id order. */
    List<String> list(String collectionPath) {
        String prefix = collectionPath + "/";
        List<String> ids = new ArrayList<>();
        synchronized (documents) {
            for (String path : documents.tailMap(prefix).keySet()) {
                if (!path.startsWith(prefix)) {
                    break;
                }
                String id = path.substring(prefix.length());
                if (id.indexOf('/') < 0) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    static <T> Task<T> succeed(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }

    static <T> Task<T> fail(final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(error));
        return source.getTask();
    }
}
