package com.google.firestore.admin.v1beta1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * <pre>
 * A field of an index.
 * </pre>
 *
 * Protobuf type {@code com.google.firestore.admin.v1beta1.IndexField}
 */
public  final class IndexField extends
    GeneratedMessageLite<IndexField, IndexField.Builder> implements
    // @@protoc_insertion_point(message_implements:com.google.firestore.admin.v1beta1.IndexField)
    IndexFieldOrBuilder {
  /**
   * <pre>
   * The mode determines how a field is indexed.
   * </pre>
   *
   * Protobuf enum {@code com.google.firestore.admin.v1beta1.IndexField.Mode}
   */
  public enum Mode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * The mode is unspecified.
     * </pre>
     *
     * <code>MODE_UNSPECIFIED = 0;</code>
     */
    MODE_UNSPECIFIED(0),
    /**
     * <pre>
     * The field's values are indexed so as to support sequencing in
     * ascending order.
     * </pre>
     *
     * <code>ASCENDING = 2;</code>
     */
    ASCENDING(2),
    /**
     * <pre>
     * The field's values are indexed so as to support sequencing in
     * descending order.
     * </pre>
     *
     * <code>DESCENDING = 3;</code>
     */
    DESCENDING(3),
    /**
     * forNumber never returns this constant. Only getMode produces it, for numbers outside the
     * list. getNumber on it returns -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * The mode is unspecified.
     * </pre>
     *
     * <code>MODE_UNSPECIFIED = 0;</code>
     */
    public static final int MODE_UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * The field's values are indexed so as to support sequencing in
     * ascending order.
     * </pre>
     *
     * <code>ASCENDING = 2;</code>
     */
    public static final int ASCENDING_VALUE = 2;
    /**
     * <pre>
     * The field's values are indexed so as to support sequencing in
     * descending order.
     * </pre>
     *
     * <code>DESCENDING = 3;</code>
     */
    public static final int DESCENDING_VALUE = 3;


    @java.lang.Override
    public final int getNumber() { return value; }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Mode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number not listed here, such as 1 or a negative value.
     */
    public static Mode forNumber(int value) {
      switch (value) {
        case 0: return MODE_UNSPECIFIED;
        case 2: return ASCENDING;
        case 3: return DESCENDING;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Mode>
        internalGetValueMap() {
      return internalValueMap;
    }
    public static final com.google.protobuf.Internal.EnumLiteMap<
        Mode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Mode>() {
            @java.lang.Override
            public Mode findValueByNumber(int number) {
              // The protobuf runtime uses this map to turn wire numbers into constants, and it
              // gets null for unlisted numbers.
              return Mode.forNumber(number);
            }
          };

    

    // @@protoc_insertion_point(enum_scope:com.google.firestore.admin.v1beta1.IndexField.Mode)
    public final int value;

    Mode(int value) {
      this.value = value;
    }
  }

  /**
   * Must match the tag arithmetic in writeTo and MERGE_FROM_STREAM (field 1, tag 10).
   */
  public static final int FIELD_PATH_FIELD_NUMBER = 1;
  public java.lang.String fieldPath_ = "";
  /**
   * <pre>
   * The path of the field.
   * </pre>
   *
   * <code>string field_path = 1;</code>
   */
  public java.lang.String getFieldPath() {
    return fieldPath_;
  }
  /**
   * <pre>
   * The path of the field.
   * </pre>
   *
   * <code>string field_path = 1;</code>
   */
  public com.google.protobuf.ByteString
      getFieldPathBytes() {
    // A new ByteString is encoded from the string on every call.
    return com.google.protobuf.ByteString.copyFromUtf8(fieldPath_);
  }
  /**
   * <pre>
   * The path of the field.
   * </pre>
   *
   * <code>string field_path = 1;</code>
   */
  private void setFieldPath(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    fieldPath_ = value;
  }
  /**
   * <pre>
   * The path of the field.
   * </pre>
   *
   * <code>string field_path = 1;</code>
   */
  private void clearFieldPath() {
    // Restores the default instance's value, which is an empty string.
    fieldPath_ = getDefaultInstance().getFieldPath();
  }
  /**
   * <pre>
   * The path of the field.
   * </pre>
   *
   * <code>string field_path = 1;</code>
   */
  private void setFieldPathBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Rejects invalid UTF-8 before anything is assigned, so fieldPath_ keeps its old value on
    // failure.
    AbstractMessageLite.checkByteStringIsUtf8(value);
    fieldPath_ = value.toStringUtf8();
  }

  /**
   * Must match the tag arithmetic in writeTo and MERGE_FROM_STREAM (field 2, tag 16).
   */
  public static final int MODE_FIELD_NUMBER = 2;
  public int mode_;
  /**
   * <pre>
   * The field's mode.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  public int getModeValue() {
    return mode_;
  }
  /**
   * <pre>
   * The field's mode.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  public Mode getMode() {
    Mode result = Mode.forNumber(mode_);
    // getModeValue still returns the raw number, so callers can tell which unlisted value was
    // read.
    return result == null ? Mode.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * The field's mode.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  private void setModeValue(int value) {
    // Any int is accepted, including numbers that Mode does not list.
    mode_ = value;
  }
  /**
   * <pre>
   * The field's mode.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  private void setMode(Mode value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Stores the wire number, so UNRECOGNIZED is stored as -1.
    mode_ = value.getNumber();
  }
  /**
   * <pre>
   * The field's mode.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
   */
  private void clearMode() {
    // 0 is MODE_UNSPECIFIED, which writeTo omits.
    mode_ = 0;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!fieldPath_.isEmpty()) {
      output.writeString(1, getFieldPath());
    }
    // Values equal to the proto3 default are omitted from the output. This condition must stay the
    // same as the one in getSerializedSize, or the computed size will not match the bytes written.
    if (mode_ != Mode.MODE_UNSPECIFIED.getNumber()) {
      output.writeEnum(2, mode_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size has not been computed yet.
    if (size != -1) return size;

    size = 0;
    if (!fieldPath_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(1, getFieldPath());
    }
    if (mode_ != Mode.MODE_UNSPECIFIED.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, mode_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static IndexField parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static IndexField parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static IndexField parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static IndexField parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static IndexField parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static IndexField parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static IndexField parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static IndexField parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static IndexField parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static IndexField parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Every builder starts from the immutable default instance, with an empty path and mode 0.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(IndexField prototype) {
    // Only fields that differ from their defaults in prototype are copied over.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * A field of an index.
   * </pre>
   *
   * Protobuf type {@code com.google.firestore.admin.v1beta1.IndexField}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        IndexField, Builder> implements
      // @@protoc_insertion_point(builder_implements:com.google.firestore.admin.v1beta1.IndexField)
      IndexFieldOrBuilder {
    // Construct using com.google.firestore.admin.v1beta1.IndexField.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * The path of the field.
     * </pre>
     *
     * <code>string field_path = 1;</code>
     */
    public java.lang.String getFieldPath() {
      return instance.getFieldPath();
    }
    /**
     * <pre>
     * The path of the field.
     * </pre>
     *
     * <code>string field_path = 1;</code>
     */
    public com.google.protobuf.ByteString
        getFieldPathBytes() {
      return instance.getFieldPathBytes();
    }
    /**
     * <pre>
     * The path of the field.
     * </pre>
     *
     * <code>string field_path = 1;</code>
     */
    public Builder setFieldPath(
        java.lang.String value) {
      // copyOnWrite runs before each change, so a message already returned from this builder is
      // not altered by later edits.
      copyOnWrite();
      instance.setFieldPath(value);
      return this;
    }
    /**
     * <pre>
     * The path of the field.
     * </pre>
     *
     * <code>string field_path = 1;</code>
     */
    public Builder clearFieldPath() {
      copyOnWrite();
      instance.clearFieldPath();
      return this;
    }
    /**
     * <pre>
     * The path of the field.
     * </pre>
     *
     * <code>string field_path = 1;</code>
     */
    public Builder setFieldPathBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFieldPathBytes(value);
      return this;
    }

    /**
     * <pre>
     * The field's mode.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
     */
    public int getModeValue() {
      return instance.getModeValue();
    }
    /**
     * <pre>
     * The field's mode.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
     */
    public Builder setModeValue(int value) {
      copyOnWrite();
      instance.setModeValue(value);
      return this;
    }
    /**
     * <pre>
     * The field's mode.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
     */
    public Mode getMode() {
      return instance.getMode();
    }
    /**
     * <pre>
     * The field's mode.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
     */
    public Builder setMode(Mode value) {
      copyOnWrite();
      instance.setMode(value);
      return this;
    }
    /**
     * <pre>
     * The field's mode.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.IndexField.Mode mode = 2;</code>
     */
    public Builder clearMode() {
      copyOnWrite();
      instance.clearMode();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:com.google.firestore.admin.v1beta1.IndexField)
  }
  @java.lang.Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new IndexField();
      }
      // Any non-null result means the message is initialized. This message has no required fields.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There are no repeated or message fields to freeze.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        IndexField other = (IndexField) arg1;
        // Proto3 strings carry no presence bit, so an empty string counts as unset. An empty
        // other.fieldPath_ leaves this value unchanged.
        fieldPath_ = visitor.visitString(
            !fieldPath_.isEmpty(), fieldPath_,
            !other.fieldPath_.isEmpty(), other.fieldPath_);
        // Mode 0 counts as unset in the same way.
        mode_ = visitor.visitInt(mode_ != 0, mode_, other.mode_ != 0, other.mode_);
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
            com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // readTag returns 0 at the end of input, which ends the loop.
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped and not kept. skipField returns false on an end-group
                // tag, which also ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2, length-delimited (1 << 3 | 2). Invalid UTF-8
              // throws InvalidProtocolBufferException instead of being stored.
              case 10: {
                java.lang.String s = input.readStringRequireUtf8();

                fieldPath_ = s;
                break;
              }
              // Tag 16 is field 2 with wire type 0 (2 << 3 | 0). The raw number is stored without
              // checking it against Mode, so unlisted numbers survive a round trip and getMode
              // reports them as UNRECOGNIZED.
              case 16: {
                int rawValue = input.readEnum();

                mode_ = rawValue;
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse errors are rethrown unchecked, with the partly filled message attached.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Other I/O failures are rewrapped as InvalidProtocolBufferException with the same
          // message, so callers see a single exception type.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // MERGE_FROM_STREAM falls through to here once the loop ends, so it returns
      // DEFAULT_INSTANCE. The parsed values are held in this.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so a parser published by one thread is fully
        // visible to others.
        if (PARSER == null) {    synchronized (IndexField.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<IndexField>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached for any method kind that is not handled above.
    throw new UnsupportedOperationException();
  }


  // @@protoc_insertion_point(class_scope:com.google.firestore.admin.v1beta1.IndexField)
  public static final IndexField DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new IndexField();
    // The default instance is shared by every builder and parser, so it is frozen once at class
    // load.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static IndexField defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile com.google.protobuf.Parser<IndexField> PARSER;

  public static com.google.protobuf.Parser<IndexField> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static IndexField getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }



  /**
   * These helpers call the private setters directly on obj, without copyOnWrite, so obj itself is
   * changed.
   */
  public static void setFieldPath(IndexField obj, String value) {
    obj.setFieldPath(value);
  }

  public static void clearFieldPath(IndexField obj) {
    obj.clearFieldPath();
  }

  public static void setFieldPathBytes(IndexField obj, com.google.protobuf.ByteString value) {
    obj.setFieldPathBytes(value);
  }

  public static void setMode(IndexField obj, Mode value) {
    obj.setMode(value);
  }

  public static void clearMode(IndexField obj) {
    obj.clearMode();
  }

  public static void setModeValue(IndexField obj, int value) {
    obj.setModeValue(value);
  }


}
