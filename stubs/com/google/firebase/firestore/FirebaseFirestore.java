// Stand-in for Firebase Firestore (com.google.firebase.firestore): a document server kept in this
// process's memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * The database: documents by "collection/document" path, none until one is set.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
