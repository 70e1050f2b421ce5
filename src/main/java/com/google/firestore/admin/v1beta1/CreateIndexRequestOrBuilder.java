package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by CreateIndexRequest and its Builder, so fields can be read from either.
 */
public interface CreateIndexRequestOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string parent = 1;</code>
   */
  String getParent();
  /**
   * <code>string parent = 1;</code>
   */
  ByteString
      getParentBytes();

  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  boolean hasIndex();
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  Index getIndex();
}
