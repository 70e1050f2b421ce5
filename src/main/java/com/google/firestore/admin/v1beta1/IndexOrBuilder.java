/*
 * Read-only accessors shared by an index message and its builder: name and collection id as text
 * or UTF-8 bytes, an indexed list of fields with its count, and a state as number or enum.
 */
package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface IndexOrBuilder extends
    MessageLiteOrBuilder {

  java.lang.String getName();

  ByteString
      getNameBytes();

  java.lang.String getCollectionId();

  ByteString
      getCollectionIdBytes();

  List<com.google.firestore.admin.v1beta1.IndexField> 
      getFieldsList();

  com.google.firestore.admin.v1beta1.IndexField getFields(int index);

  int getFieldsCount();

  int getStateValue();

  com.google.firestore.admin.v1beta1.Index.State getState();
}
