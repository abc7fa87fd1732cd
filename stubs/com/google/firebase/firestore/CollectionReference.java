// Stand-in for a Firestore collection reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** A null id throws NullPointerException, as Firestore does. */
    public DocumentReference document(String documentPath) {
        if (documentPath == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        // Paths are not checked here, while Firestore throws IllegalArgumentException when
        // documentPath leaves the full path with an odd number of segments.
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** All documents of this collection, in id order. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (String id : firestore.list(path)) {
            String documentPath = path + "/" + id;
            Map<String, Object> data = firestore.read(documentPath);
            if (data != null) {
                snapshots.add(new QueryDocumentSnapshot(new DocumentReference(firestore, documentPath), data));
            }
        }
        return FirebaseFirestore.succeed(new QuerySnapshot(snapshots));
    }
}
