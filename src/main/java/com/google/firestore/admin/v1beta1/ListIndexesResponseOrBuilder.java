package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Protobuf interface {@code google.firestore.admin.v1beta1.ListIndexesResponse}
 */
public interface ListIndexesResponseOrBuilder extends
        // @@protoc_insertion_point(interface_extends:google.firestore.admin.v1beta1.ListIndexesResponse)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * The indexes.
     * </pre>
     */
    List<Index>
    getIndexesList();
    /**
     * <pre>
     * The indexes.
     * </pre>
     */
    Index getIndexes(int index);
    /**
     * <pre>
     * The indexes.
     * </pre>
     */
    int getIndexesCount();

    /**
     * <pre>
     * The standard List next-page token.
     * </pre>
     */
    String getNextPageToken();
    /**
     * <pre>
     * The standard List next-page token.
     * </pre>
     */
    ByteString
    getNextPageTokenBytes();
}
