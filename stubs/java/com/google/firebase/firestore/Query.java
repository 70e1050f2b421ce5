/*
 * Stand-in for Cloud Firestore (not served here): equality filters over one in-memory collection.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(firestore, collectionPath, more);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collectionPath).entrySet()) {
                boolean matches = true;
                for (Object[] filter : filters) {
                    // This uses plain Objects.equals, unlike Firestore, which compares numbers by
                    // value. Here the Integer 1 never matches a stored Long 1, and a document
                    // without the field matches a null filter.
                    if (!Objects.equals(document.getValue().get((String) filter[0]), filter[1])) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    found.add(new DocumentSnapshot(document.getKey()));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
