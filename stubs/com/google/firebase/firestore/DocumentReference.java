// Stand-in for a Firestore document reference (see FirebaseFirestore). Deleting a document leaves
// its sub-collections, as in Firestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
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
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        return new CollectionReference(firestore, FirebaseFirestore.checkPath(path + "/" + collectionPath, false));
    }

    /** Replaces the document's fields with a copy of data. */
    public Task<Void> set(Map<String, ?> data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        firestore.write(path, data);
        return FirebaseFirestore.succeed(null);
    }

    /** Sets the given fields (field, value, field, value...); fails when the document is missing. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            if (!(moreFieldsAndValues[i] instanceof String)) {
                throw new IllegalArgumentException("Excepted field name at argument position " + (i + 3) + " but got " + moreFieldsAndValues[i] + " in call to update.");
            }
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        if (!firestore.merge(path, fields)) {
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
