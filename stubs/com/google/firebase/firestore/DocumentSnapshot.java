// Stand-in for Firebase Firestore's DocumentSnapshot (com.google.firebase.firestore).
package com.google.firebase.firestore;

import java.util.Map;

/**
 * A document as read; null data means it does not exist.
 */
public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * The field as a string; null when absent.
     */
    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }
}
