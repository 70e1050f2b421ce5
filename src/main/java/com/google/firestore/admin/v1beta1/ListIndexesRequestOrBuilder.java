/*
 * Read access shared by the message and its Builder; each string field is offered as a String and
 * as UTF-8 bytes.
 */
package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ListIndexesRequestOrBuilder extends
    MessageLiteOrBuilder {

  String getParent();
  ByteString
      getParentBytes();

  String getFilter();
  ByteString
      getFilterBytes();

  int getPageSize();

  String getPageToken();
  ByteString
      getPageTokenBytes();
}
