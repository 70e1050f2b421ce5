package com.google.firestore.admin.v1beta1;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Protobuf interface {@code com.google.firestore.admin.v1beta1.Progress}
 */
public interface ProgressOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.google.firestore.admin.v1beta1.Progress)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * The amount of work completed.
     * </pre>
     *
     * <code>int64 work_completed = 1;</code>
     */
    long getWorkCompleted();

    /**
     * <pre>
     * The amount of work estimated.
     * </pre>
     *
     * <code>int64 work_estimated = 2;</code>
     */
    long getWorkEstimated();
}
