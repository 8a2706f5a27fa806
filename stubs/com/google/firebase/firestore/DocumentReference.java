// Stand-in for Firebase Firestore's DocumentReference (com.google.firebase.firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * One document, read and written as a whole.
 */
public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * The document's fields; exists() is false when none were set.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    /**
     * Replaces the document with a copy of the fields.
     */
    public Task<Void> set(Map<String, Object> data) {
        db.documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }
}
