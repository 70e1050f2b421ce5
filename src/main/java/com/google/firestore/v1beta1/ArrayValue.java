/*
 * Defines the immutable message form of an array of Value entries, with a Builder that edits a
 * private copy of it, and the wire-format writing, sizing and parsing for its one repeated field.
 * Each Builder mutator calls copyOnWrite and then a private mutator on the message, which copies
 * the list only when it cannot be changed in place. Parsing enters dynamicMethod through
 * GeneratedMessageLite with DEFAULT_INSTANCE as the template and fills values_ one element at a
 * time. DEFAULT_INSTANCE and the lazily built PARSER are static state shared by every instance.
 */
package com.google.firestore.v1beta1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * An array value.
 *
 * Protobuf type {@code com.google.firestore.v1beta1.ArrayValue}
 */
public  final class ArrayValue extends
    GeneratedMessageLite<
        ArrayValue, ArrayValue.Builder> implements
    ArrayValueOrBuilder {
  /**
   * Field number 1 is the number used by writeTo and getSerializedSize when they tag each element
   * on the wire.
   */
  public static final int VALUES_FIELD_NUMBER = 1;
  /**
   * Starts as the shared empty protobuf list, so a new instance allocates nothing until a value is
   * added; every in-place edit goes through ensureValuesIsMutable or the matching check in the
   * parse loop.
   */
  public Internal.ProtobufList<Value> values_ = emptyProtobufList();
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  public List<Value> getValuesList() {
    // Hands back the backing list itself, not a copy, so the caller sees later edits made through
    // this instance.
    return values_;
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  public List<? extends ValueOrBuilder> 
      getValuesOrBuilderList() {
    return values_;
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  public int getValuesCount() {
    return values_.size();
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  public Value getValues(int index) {
    // An index outside 0 to getValuesCount() - 1 makes the list throw; nothing is checked here
    // first.
    return values_.get(index);
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  public ValueOrBuilder getValuesOrBuilder(
      int index) {
    return values_.get(index);
  }
  /**
   * A list frozen by makeImmutable, including the shared empty list, is replaced by a mutable copy
   * before any change, so other messages that share the old list are left untouched.
   */
  private void ensureValuesIsMutable() {
    if (!values_.isModifiable()) {
      values_ =
          GeneratedMessageLite.mutableCopy(values_);
     }
  }

  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void setValues(
      int index, Value value) {
    // Rejecting null before ensureValuesIsMutable means a failed call leaves both the list and its
    // modifiability as they were.
    if (value == null) {
      throw new NullPointerException();
    }
    ensureValuesIsMutable();
    values_.set(index, value);
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void setValues(
      int index, Value.Builder builderForValue) {
    ensureValuesIsMutable();
    // The builder is built at this moment, so later edits to builderForValue do not reach the
    // stored element.
    values_.set(index, builderForValue.build());
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void addValues(Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureValuesIsMutable();
    values_.add(value);
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void addValues(
      int index, Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureValuesIsMutable();
    values_.add(index, value);
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void addValues(
      Value.Builder builderForValue) {
    ensureValuesIsMutable();
    values_.add(builderForValue.build());
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void addValues(
      int index, Value.Builder builderForValue) {
    ensureValuesIsMutable();
    values_.add(index, builderForValue.build());
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void addAllValues(
      Iterable<? extends Value> values) {
    ensureValuesIsMutable();
    // The elements of the given Iterable are appended after the current ones, in iteration order.
    AbstractMessageLite.addAll(
        values, values_);
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void clearValues() {
    // Swaps in the empty list instead of clearing the current one, so a list that may be shared is
    // never emptied.
    values_ = emptyProtobufList();
  }
  /**
   * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
   */
  private void removeValues(int index) {
    ensureValuesIsMutable();
    // Later elements shift down by one; an out-of-range index throws from the list.
    values_.remove(index);
  }

  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Elements are written in list order, each as its own field-1 message; an empty list writes no
    // bytes at all.
    for (int i = 0; i < values_.size(); i++) {
      output.writeMessage(1, values_.get(i));
    }
  }

  public int getSerializedSize() {
    // -1 marks a size that has not yet been computed; any other value is reused without walking
    // the list again.
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < values_.size(); i++) {
      // Each element adds a tag, a length prefix and its own bytes: two elements that serialize to
      // 3 bytes each add 1 + 1 + 3 = 5 bytes apiece, for a total of 10.
      size += CodedOutputStream
        .computeMessageSize(1, values_.get(i));
    }
    // The cached size depends on values_ not changing afterwards, which holds once the message has
    // been made immutable.
    this.memoizedSerializedSize = size;
    return size;
  }

  public static ArrayValue parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // Every parse overload passes DEFAULT_INSTANCE as the template that tells GeneratedMessageLite
    // which message type to create and fill.
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ArrayValue parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ArrayValue parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ArrayValue parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ArrayValue parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ArrayValue parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ArrayValue parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    // Reads a varint length prefix first and then only that many bytes, so several messages can
    // follow one another on one stream.
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ArrayValue parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ArrayValue parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ArrayValue parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // A builder from the default instance starts with an empty values list.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ArrayValue prototype) {
    // The prototype's values are merged after the prototype has been copied, so the builder holds
    // all of its elements in their order.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * An array value.
   *
   * Protobuf type {@code com.google.firestore.v1beta1.ArrayValue}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ArrayValue, Builder> implements
      ArrayValueOrBuilder {
    // Construct using com.google.firestore.v1beta1.ArrayValue.newBuilder()
    private Builder() {
      // The builder keeps an instance of its own, created from the default, and edits only that.
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public List<Value> getValuesList() {
      // The wrapper blocks changes through the returned list; all edits have to go through the
      // builder methods so that copyOnWrite runs first.
      return Collections.unmodifiableList(
          ((ArrayValue)instance).getValuesList());
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public int getValuesCount() {
      return ((ArrayValue)instance).getValuesCount();
    }/**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Value getValues(int index) {
      return ((ArrayValue)instance).getValues(index);
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder setValues(
        int index, Value value) {
      // copyOnWrite runs before every mutation, so a message already returned by build() is never
      // changed afterwards.
      copyOnWrite();
      instance.setValues(index, value);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder setValues(
        int index, Value.Builder builderForValue) {
      copyOnWrite();
      instance.setValues(index, builderForValue);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder addValues(Value value) {
      copyOnWrite();
      instance.addValues(value);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder addValues(
        int index, Value value) {
      copyOnWrite();
      instance.addValues(index, value);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder addValues(
        Value.Builder builderForValue) {
      copyOnWrite();
      instance.addValues(builderForValue);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder addValues(
        int index, Value.Builder builderForValue) {
      copyOnWrite();
      instance.addValues(index, builderForValue);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder addAllValues(
        Iterable<? extends Value> values) {
      copyOnWrite();
      instance.addAllValues(values);
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder clearValues() {
      copyOnWrite();
      instance.clearValues();
      return this;
    }
    /**
     * <code>repeated .google.firestore.v1beta1.Value values = 1;</code>
     */
    public Builder removeValues(int index) {
      copyOnWrite();
      instance.removeValues(index);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // GeneratedMessageLite calls this single switch for instance creation, freezing, merging,
    // stream parsing and access to the parser.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ArrayValue();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list so any later edit must first make a copy through ensureValuesIsMutable.
        values_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        ArrayValue other = (ArrayValue) arg1;
        // The visitor decides how the two lists combine; when merging, the other message's
        // elements are added after this one's.
        values_= visitor.visitList(values_, other.values_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // A tag of 0 means the input has ended, which stops the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown tags are skipped rather than kept; skipField returns false on an
                // end-group tag, which also ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 is field 1 with wire type 2 (length-delimited), since (1 << 3) | 2 = 10, so
              // each such tag carries one nested Value message.
              case 10: {
                if (!values_.isModifiable()) {
                  values_ =
                      GeneratedMessageLite.mutableCopy(values_);
                }
                values_.add(
                    input.readMessage(Value.parser(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The partly filled message is attached to the exception, so the caller can see which
          // elements were read before the failure.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          // A plain IOException is first turned into an InvalidProtocolBufferException, so both
          // failure kinds come out in the same wrapped form.
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // MERGE_FROM_STREAM has no return of its own, so after the loop control falls through to
      // here and returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile field creates the parser at most once; the second
        // read inside the lock catches a parser set by another thread in the meantime.
        com.google.protobuf.Parser<ArrayValue> parser = PARSER;
        if (parser == null) {
          synchronized (ArrayValue.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    // Reached only for a MethodToInvoke value that none of the cases handle.
    throw new UnsupportedOperationException();
  }

  public static ArrayValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<ArrayValue> PARSER;
  public static final ArrayValue DEFAULT_INSTANCE;
  static {
    // The default instance is frozen before any use, so its empty list can be shared safely by
    // builders and parsers.
    ArrayValue defaultInstance = new ArrayValue();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static com.google.protobuf.Parser<ArrayValue> parser() {
    // Goes through getParserForType, which reaches the GET_PARSER case, so it returns the same
    // lazily created PARSER.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
