package com.google.firestore.admin.v1beta1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * <pre>
 * An index definition.
 * </pre>
 *
 * Protobuf type {@code com.google.firestore.admin.v1beta1.Index}
 */
public  final class Index extends
    GeneratedMessageLite<
        Index, Index.Builder> implements
    IndexOrBuilder {
  /**
   * These starting values are the defaults that writeTo omits. fields_ starts as a list that
   * ensureFieldsIsMutable may later replace.
   */
  public Index() {
    name_ = "";
    collectionId_ = "";
    fields_ = GeneratedMessageLite.emptyProtobufList();
  }

  /**
   * Protobuf enum {@code com.google.firestore.admin.v1beta1.Index.State}
   */
  public enum State
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * The state is unspecified.
     * </pre>
     *
     * <code>STATE_UNSPECIFIED = 0;</code>
     */
    STATE_UNSPECIFIED(0),
    /**
     * <pre>
     * The index is being created.
     * </pre>
     *
     * <code>CREATING = 3;</code>
     */
    CREATING(3),
    /**
     * <pre>
     * The index is ready to be used.
     * </pre>
     *
     * <code>READY = 2;</code>
     */
    READY(2),
    /**
     * <pre>
     * The index was being created, but something went wrong.
     * </pre>
     *
     * <code>ERROR = 5;</code>
     */
    ERROR(5),
    /**
     * UNRECOGNIZED is never returned by forNumber, because -1 falls to its default case. It only
     * appears through getState for unknown numbers.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * The state is unspecified.
     * </pre>
     *
     * <code>STATE_UNSPECIFIED = 0;</code>
     */
    public static final int STATE_UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * The index is being created.
     * </pre>
     *
     * <code>CREATING = 3;</code>
     */
    public static final int CREATING_VALUE = 3;
    /**
     * <pre>
     * The index is ready to be used.
     * </pre>
     *
     * <code>READY = 2;</code>
     */
    public static final int READY_VALUE = 2;
    /**
     * <pre>
     * The index was being created, but something went wrong.
     * </pre>
     *
     * <code>ERROR = 5;</code>
     */
    public static final int ERROR_VALUE = 5;

    public final int value;

    State(int value) {
      this.value = value;
    }

    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static State valueOf(int value) {
      // Identical to forNumber, including returning null for unknown numbers.
      return forNumber(value);
    }

    /**
     * The declaration order of the constants differs from their wire numbers (CREATING is 3 but
     * comes before READY, which is 2). Map by getNumber and this switch, never by ordinal.
     */
    public static State forNumber(int value) {
      switch (value) {
        case 0: return STATE_UNSPECIFIED;
        case 3: return CREATING;
        case 2: return READY;
        case 5: return ERROR;
        // Any unlisted number, such as 1 or 4, yields null. Callers must handle that.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<State>
        internalGetValueMap() {
      return internalValueMap;
    }
    public static final com.google.protobuf.Internal.EnumLiteMap<
        State> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<State>() {
            @java.lang.Override
            public State findValueByNumber(int number) {
              return State.forNumber(number);
            }
          };
  }

  public int bitField0_;

  /**
   * Field numbers appear in the wire tags and must match the cases in MERGE_FROM_STREAM (10, 18,
   * 26, 48).
   */
  public static final int NAME_FIELD_NUMBER = 1;
  public java.lang.String name_;
  /**
   * <pre>
   * The name of the index.
   * </pre>
   *
   * <code>string name = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getName() {
    return name_;
  }
  /**
   * <pre>
   * The name of the index.
   * </pre>
   *
   * <code>string name = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNameBytes() {
    // This encodes afresh on each call, so repeated calls return separate ByteString instances.
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * <pre>
   * The name of the index.
   * </pre>
   *
   * <code>string name = 1;</code>
   */
  private void setName(
      java.lang.String value) {
    // Null is rejected up front, so name_ is never null. writeTo and VISIT call isEmpty on it
    // without checking.
    if (value == null) {
      throw new NullPointerException();
    }

    name_ = value;
  }
  /**
   * <pre>
   * The name of the index.
   * </pre>
   *
   * <code>string name = 1;</code>
   */
  private void clearName() {

    // The field resets to the default instance's value, the same one the constructor assigns.
    // After clearing, writeTo omits the field.
    name_ = getDefaultInstance().getName();
  }
  /**
   * <pre>
   * The name of the index.
   * </pre>
   *
   * <code>string name = 1;</code>
   */
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // The bytes are checked before being decoded into the stored string.
    AbstractMessageLite.checkByteStringIsUtf8(value);
    // Only the decoded string is stored. getNameBytes re-encodes it on every call.
    name_ = value.toStringUtf8();

  }

  // Static delegates used by the Builder to reach the private mutators.
  public static void setNameText(Index index, java.lang.String value) {
    index.setName(value);
  }

  public static void clearNameOf(Index index) {
    index.clearName();
  }

  public static void setNameFromBytes(Index index, ByteString value) {
    index.setNameBytes(value);
  }

  public static final int COLLECTION_ID_FIELD_NUMBER = 2;
  public java.lang.String collectionId_;
  /**
   * <pre>
   * The collection ID to which this index applies.
   * </pre>
   *
   * <code>string collection_id = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getCollectionId() {
    return collectionId_;
  }
  /**
   * <pre>
   * The collection ID to which this index applies.
   * </pre>
   *
   * <code>string collection_id = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCollectionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(collectionId_);
  }
  /**
   * <pre>
   * The collection ID to which this index applies.
   * </pre>
   *
   * <code>string collection_id = 2;</code>
   */
  private void setCollectionId(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    collectionId_ = value;
  }
  /**
   * <pre>
   * The collection ID to which this index applies.
   * </pre>
   *
   * <code>string collection_id = 2;</code>
   */
  private void clearCollectionId() {

    collectionId_ = getDefaultInstance().getCollectionId();
  }
  /**
   * <pre>
   * The collection ID to which this index applies.
   * </pre>
   *
   * <code>string collection_id = 2;</code>
   */
  private void setCollectionIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    collectionId_ = value.toStringUtf8();

  }

  public static void setCollectionIdText(Index index, java.lang.String value) {
    index.setCollectionId(value);
  }

  public static void clearCollectionIdOf(Index index) {
    index.clearCollectionId();
  }

  public static void setCollectionIdFromBytes(Index index, ByteString value) {
    index.setCollectionIdBytes(value);
  }

  public static final int FIELDS_FIELD_NUMBER = 3;
  public com.google.protobuf.Internal.ProtobufList<IndexField> fields_;
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  @java.lang.Override
  public java.util.List<IndexField> getFieldsList() {
    return fields_;
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  public java.util.List<? extends IndexFieldOrBuilder>
      getFieldsOrBuilderList() {
    return fields_;
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  @java.lang.Override
  public int getFieldsCount() {
    return fields_.size();
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  @java.lang.Override
  public IndexField getFields(int index) {
    return fields_.get(index);
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  public IndexFieldOrBuilder getFieldsOrBuilder(
      int index) {
    return fields_.get(index);
  }
  /**
   * The list may be unmodifiable, for example when it is shared or has been frozen. Every mutator
   * below calls this before writing, so set, add and remove never touch a frozen list.
   */
  private void ensureFieldsIsMutable() {
    if (!fields_.isModifiable()) {
      fields_ = GeneratedMessageLite.mutableCopy(fields_);
    }
  }

  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void setFields(
      int index, IndexField value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureFieldsIsMutable();
    // Index must be in 0..size-1, or the list throws IndexOutOfBoundsException.
    fields_.set(index, value);
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void setFields(
      int index, IndexField.Builder builderForValue) {
    // There is no null check on the builder. A null builderForValue throws NullPointerException
    // when build is called.
    ensureFieldsIsMutable();
    fields_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void addFields(IndexField value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureFieldsIsMutable();
    fields_.add(value);
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void addFields(
      int index, IndexField value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureFieldsIsMutable();
    // Index may range from 0 to size inclusive. Inserting at size appends the element.
    fields_.add(index, value);
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void addFields(
      IndexField.Builder builderForValue) {
    ensureFieldsIsMutable();
    fields_.add(builderForValue.build());
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void addFields(
      int index, IndexField.Builder builderForValue) {
    ensureFieldsIsMutable();
    fields_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void addAllFields(
      java.lang.Iterable<? extends IndexField> values) {
    // The target list is made mutable before the values are copied into it.
    ensureFieldsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, fields_);
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void clearFields() {
    // The list is replaced rather than cleared in place, because the current list may be
    // unmodifiable.
    fields_ = GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * <pre>
   * The indexed fields.
   * </pre>
   *
   * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
   */
  private void removeFields(int index) {
    ensureFieldsIsMutable();
    // Later elements shift down by one, so indices read before a removal go stale.
    fields_.remove(index);
  }

  public static void setFieldAt(Index index, int position, IndexField value) {
    index.setFields(position, value);
  }

  public static void setFieldBuilderAt(Index index, int position, IndexField.Builder builderForValue) {
    index.setFields(position, builderForValue);
  }

  public static void addFieldItem(Index index, IndexField value) {
    index.addFields(value);
  }

  public static void addFieldAt(Index index, int position, IndexField value) {
    index.addFields(position, value);
  }

  public static void addFieldBuilder(Index index, IndexField.Builder builderForValue) {
    index.addFields(builderForValue);
  }

  public static void addFieldBuilderAt(Index index, int position, IndexField.Builder builderForValue) {
    index.addFields(position, builderForValue);
  }

  public static void addAllFieldsFrom(Index index, java.lang.Iterable values) {
    index.addAllFields(values);
  }

  public static void clearAllFields(Index index) {
    index.clearFields();
  }

  public static void removeFieldAt(Index index, int position) {
    index.removeFields(position);
  }

  public static final int STATE_FIELD_NUMBER = 6;
  public int state_;
  /**
   * <pre>
   * The state of the index.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
   */
  @java.lang.Override
  public int getStateValue() {
    return state_;
  }
  /**
   * <pre>
   * The state of the index.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
   */
  @java.lang.Override
  public State getState() {
    // forNumber returns null for any number without a constant, and that null is mapped to
    // UNRECOGNIZED here. Use getStateValue when the exact number matters.
    State result = State.forNumber(state_);
    return result == null ? State.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * The state of the index.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
   */
  private void setStateValue(int value) {
      // Any int is accepted unchecked, including numbers with no State constant. Such numbers are
      // written out as they are.
      state_ = value;
  }
  /**
   * <pre>
   * The state of the index.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
   */
  private void setState(State value) {
    if (value == null) {
      throw new NullPointerException();
    }

    // The stored value is the wire number, not the ordinal.
    state_ = value.getNumber();
  }
  /**
   * <pre>
   * The state of the index.
   * </pre>
   *
   * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
   */
  private void clearState() {

    // Zero is STATE_UNSPECIFIED, which writeTo skips.
    state_ = 0;
  }

  public static void setStateRaw(Index index, int value) {
    index.setStateValue(value);
  }

  public static void setStateEnum(Index index, State value) {
    index.setState(value);
  }

  public static void clearStateOf(Index index) {
    index.clearState();
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Proto3 style: an empty string, an empty list and state 0 are left out entirely. Fields are
    // written in ascending field-number order.
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
    if (!collectionId_.isEmpty()) {
      output.writeString(2, getCollectionId());
    }
    for (int i = 0; i < fields_.size(); i++) {
      output.writeMessage(3, fields_.get(i));
    }
    // STATE_UNSPECIFIED is the zero value, so a cleared state adds no bytes to the output.
    if (state_ != State.STATE_UNSPECIFIED.getNumber()) {
      output.writeEnum(6, state_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSerializedSize caches the computed size; -1 means not computed yet
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    // This must skip and include exactly the same fields as writeTo. Otherwise a length prefix
    // computed from it would not match the bytes actually written.
    size = 0;
    if (!name_.isEmpty()) {
      // Each string costs one tag byte, plus a varint length, plus the UTF-8 bytes. A name of
      // "abc" takes 1 + 1 + 3 = 5 bytes.
      size += CodedOutputStream.computeStringSize(1, getName());
    }
    if (!collectionId_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(2, getCollectionId());
    }
    for (int i = 0; i < fields_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(3, fields_.get(i));
    }
    if (state_ != State.STATE_UNSPECIFIED.getNumber()) {
      // One tag byte plus the varint of the number. READY (2) takes 2 bytes in total.
      size += CodedOutputStream.computeEnumSize(6, state_);
    }
    // The result is stored in the cache, so later calls return it without recounting.
    memoizedSerializedSize = size;
    return size;
  }

  public static Index parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Index parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Index parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Index parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Index parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Index parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Index parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Reads a varint length prefix first, then exactly that many bytes as one message. This allows
    // several messages to be stored back to back in one stream.
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Index parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Index parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Index parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Index prototype) {
    // The builder starts from the defaults, and the prototype's set fields are then merged over
    // them.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * An index definition.
   * </pre>
   *
   * Protobuf type {@code com.google.firestore.admin.v1beta1.Index}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Index, Builder> implements
      IndexOrBuilder {
    // Construct using com.google.firestore.admin.v1beta1.Index.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * The name of the index.
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getName() {
      return instance.getName();
    }
    /**
     * <pre>
     * The name of the index.
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    /**
     * <pre>
     * The name of the index.
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    public Builder setName(
        java.lang.String value) {
      copyOnWrite();
      Index.setNameText(instance, value);
      return this;
    }
    /**
     * <pre>
     * The name of the index.
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    public Builder clearName() {
      copyOnWrite();
      Index.clearNameOf(instance);
      return this;
    }
    /**
     * <pre>
     * The name of the index.
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    public Builder setNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      Index.setNameFromBytes(instance, value);
      return this;
    }

    /**
     * <pre>
     * The collection ID to which this index applies.
     * </pre>
     *
     * <code>string collection_id = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getCollectionId() {
      return instance.getCollectionId();
    }
    /**
     * <pre>
     * The collection ID to which this index applies.
     * </pre>
     *
     * <code>string collection_id = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCollectionIdBytes() {
      return instance.getCollectionIdBytes();
    }
    /**
     * <pre>
     * The collection ID to which this index applies.
     * </pre>
     *
     * <code>string collection_id = 2;</code>
     */
    public Builder setCollectionId(
        java.lang.String value) {
      copyOnWrite();
      Index.setCollectionIdText(instance, value);
      return this;
    }
    /**
     * <pre>
     * The collection ID to which this index applies.
     * </pre>
     *
     * <code>string collection_id = 2;</code>
     */
    public Builder clearCollectionId() {
      copyOnWrite();
      Index.clearCollectionIdOf(instance);
      return this;
    }
    /**
     * <pre>
     * The collection ID to which this index applies.
     * </pre>
     *
     * <code>string collection_id = 2;</code>
     */
    public Builder setCollectionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      Index.setCollectionIdFromBytes(instance, value);
      return this;
    }

    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    @java.lang.Override
    public java.util.List<IndexField> getFieldsList() {
      // The list is wrapped so callers cannot change it without going through the builder's
      // mutators.
      return java.util.Collections.unmodifiableList(
          instance.getFieldsList());
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    @java.lang.Override
    public int getFieldsCount() {
      return instance.getFieldsCount();
    }/**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    @java.lang.Override
    public IndexField getFields(int index) {
      return instance.getFields(index);
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder setFields(
        int index, IndexField value) {
      copyOnWrite();
      Index.setFieldAt(instance, index, value);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder setFields(
        int index, IndexField.Builder builderForValue) {
      copyOnWrite();
      Index.setFieldBuilderAt(instance, index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder addFields(IndexField value) {
      copyOnWrite();
      Index.addFieldItem(instance, value);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder addFields(
        int index, IndexField value) {
      copyOnWrite();
      Index.addFieldAt(instance, index, value);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder addFields(
        IndexField.Builder builderForValue) {
      copyOnWrite();
      Index.addFieldBuilder(instance, builderForValue);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder addFields(
        int index, IndexField.Builder builderForValue) {
      copyOnWrite();
      Index.addFieldBuilderAt(instance, index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder addAllFields(
        java.lang.Iterable<? extends IndexField> values) {
      copyOnWrite();
      Index.addAllFieldsFrom(instance, values);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder clearFields() {
      copyOnWrite();
      Index.clearAllFields(instance);
      return this;
    }
    /**
     * <pre>
     * The indexed fields.
     * </pre>
     *
     * <code>repeated .google.firestore.admin.v1beta1.IndexField fields = 3;</code>
     */
    public Builder removeFields(int index) {
      copyOnWrite();
      Index.removeFieldAt(instance, index);
      return this;
    }

    /**
     * <pre>
     * The state of the index.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
     */

    @java.lang.Override
    public int getStateValue() {
      return instance.getStateValue();
    }
    /**
     * <pre>
     * The state of the index.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
     */
    public Builder setStateValue(int value) {
      copyOnWrite();
      Index.setStateRaw(instance, value);
      return this;
    }
    /**
     * <pre>
     * The state of the index.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
     */
    @java.lang.Override
    public State getState() {
      return instance.getState();
    }
    /**
     * <pre>
     * The state of the index.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
     */
    public Builder setState(State value) {
      copyOnWrite();
      Index.setStateEnum(instance, value);
      return this;
    }
    /**
     * <pre>
     * The state of the index.
     * </pre>
     *
     * <code>.google.firestore.admin.v1beta1.Index.State state = 6;</code>
     */
    public Builder clearState() {
      copyOnWrite();
      Index.clearStateOf(instance);
      return this;
    }
  }

  // Dispatches the per-message operations requested by the protobuf runtime.
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Index();
      }
      case IS_INITIALIZED: {
        // A non-null result reports the message as initialized. None of these fields is marked
        // required, so this case always returns non-null.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // fields_ is the only mutable container here, because the strings are immutable and state_
        // is a primitive. Freezing it makes the whole message read-only.
        fields_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Index other = (Index) arg1;
        // The flags tell the visitor whether each side holds a non-default value. For strings that
        // means non-empty, and for state it means non-zero, so only values that were set take
        // part.
        name_ = visitor.visitString(
            !name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        collectionId_ = visitor.visitString(
            !collectionId_.isEmpty(), collectionId_,
            !other.collectionId_.isEmpty(), other.collectionId_);
        // The repeated field is handed to the visitor as a whole list rather than element by
        // element.
        fields_= visitor.visitList(fields_, other.fields_);
        state_ = visitor.visitInt(state_ != 0, state_,
            other.state_ != 0, other.state_);
        // The bits are combined only when merging. Other visitors leave this instance's bits
        // unchanged.
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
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
            // Each tag packs the field number and wire type as (number << 3) | type. So 10 is
            // field 1 and 18 is field 2, both length-delimited (1 << 3 | 2 and 2 << 3 | 2). 26 is
            // field 3, also length-delimited, and 48 is field 6 as a varint (6 << 3 | 0).
            switch (tag) {
              // A zero tag marks the end of the input, so parsing stops cleanly.
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped rather than rejected. skipField returns false on an
                // end-group tag, which also ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                java.lang.String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
              case 18: {
                java.lang.String s = input.readStringRequireUtf8();

                collectionId_ = s;
                break;
              }
              case 26: {
                // A list that cannot be modified must be replaced before the first element is
                // appended. Later elements in the same parse reuse the replaced list.
                if (!fields_.isModifiable()) {
                  fields_ =
                      GeneratedMessageLite.mutableCopy(fields_);
                }
                fields_.add(
                    input.readMessage(IndexField.parser(), extensionRegistry));
                break;
              }
              case 48: {
                int rawValue = input.readEnum();

                // The raw number is kept even when it matches no State constant. A value of 4
                // survives a parse-and-write round trip and still reads back as 4 from
                // getStateValue.
                state_ = rawValue;
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // The partly parsed message is attached to the exception, so a caller can inspect what
          // was read before the failure.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Other I/O failures are rewrapped as a protocol-buffer exception so callers see one
          // exception type.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } catch (Throwable t) {
          throw t;
        }
      }
      // After a successful parse, MERGE_FROM_STREAM falls through to here. The parsed data lives
      // in this instance, and the returned value only signals completion.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: PARSER is volatile, so a thread that sees it non-null also sees
        // a fully built parser. Only one instance is ever created.
        if (PARSER == null) {
          synchronized (Index.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<Index>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any operation not handled above is rejected.
    throw new UnsupportedOperationException();
  }


  public static final Index DEFAULT_INSTANCE;
  static {
    // One shared default instance is created when the class loads. parse, newBuilder and the clear
    // methods all start from it, so it must never be modified.
    DEFAULT_INSTANCE = new Index();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Index getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile com.google.protobuf.Parser<Index> PARSER;

  public static com.google.protobuf.Parser<Index> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static Index defaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
