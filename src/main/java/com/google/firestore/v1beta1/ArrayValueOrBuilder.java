package com.google.firestore.v1beta1;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read access shared by ArrayValue and its Builder, so either can be read through one type.
 */
public  interface ArrayValueOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  List<Value> 
      getValuesList();
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  Value getValues(int index);
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  int getValuesCount();
}
