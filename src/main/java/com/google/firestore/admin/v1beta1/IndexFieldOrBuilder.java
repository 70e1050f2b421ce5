package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by IndexField and its Builder.
 */
public interface IndexFieldOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string field_path = 1;</code>
   */
  java.lang.String getFieldPath();
  /**
   * <code>string field_path = 1;</code>
   */
  ByteString
      getFieldPathBytes();

  /**
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  int getModeValue();
  /**
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  IndexField.Mode getMode();
}
