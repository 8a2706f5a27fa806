// Stand-in for Firebase Firestore's CollectionReference (com.google.firebase.firestore).
package com.google.firebase.firestore;

/**
 * A collection of documents.
 */
public class CollectionReference {

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }
}
