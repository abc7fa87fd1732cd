// Stand-in for a Firestore document reference (see FirebaseFirestore). Deleting a document leaves
// its sub-collections, as in Firestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** Replaces the document's fields with a copy of data. */
    public Task<Void> set(Map<String, ?> data) {
        firestore.write(path, data);
        return FirebaseFirestore.succeed(null);
    }

    /** Sets the field; fails when the document is missing. */
    public Task<Void> update(String field, Object value) {
        if (!firestore.merge(path, field, value)) {
            return FirebaseFirestore.fail(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        return FirebaseFirestore.succeed(null);
    }

    public Task<Void> delete() {
        firestore.remove(path);
        return FirebaseFirestore.succeed(null);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.succeed(new DocumentSnapshot(this, firestore.read(path)));
    }
}
