/*
 * Stand-in for Cloud Firestore (not served here): a document a query found, known by its id.
 */
package com.google.firebase.firestore;

public class DocumentSnapshot {
    private final String id;

    DocumentSnapshot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
