package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by IndexOperationMetadata and its Builder.
 */
public interface IndexOperationMetadataOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>.google.protobuf.Timestamp start_time = 1;</code>
   */
  boolean hasStartTime();
  /**
   * <code>.google.protobuf.Timestamp start_time = 1;</code>
   */
  com.google.protobuf.Timestamp getStartTime();

  /**
   * <code>.google.protobuf.Timestamp end_time = 2;</code>
   */
  boolean hasEndTime();
  /**
   * <code>.google.protobuf.Timestamp end_time = 2;</code>
   */
  com.google.protobuf.Timestamp getEndTime();

  /**
   * <code>string index = 3;</code>
   */
  java.lang.String getIndex();
  /**
   * <code>string index = 3;</code>
   */
  ByteString
      getIndexBytes();

  /**
   * <code>.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType operation_type = 4;</code>
   */
  int getOperationTypeValue();
  /**
   * <code>.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType operation_type = 4;</code>
   */
  IndexOperationMetadata.OperationType getOperationType();

  /**
   * <code>bool cancelled = 5;</code>
   */
  boolean getCancelled();

  /**
   * <code>.google.firestore.admin.v1beta1.Progress document_progress = 6;</code>
   */
  boolean hasDocumentProgress();
  /**
   * <code>.google.firestore.admin.v1beta1.Progress document_progress = 6;</code>
   */
  Progress getDocumentProgress();
}
