/*
 * Models the metadata of an index operation as a protobuf-lite message with six fields: start and
 * end Timestamps, an index string, an operation-type enum stored as its raw number, a cancelled
 * flag and a document Progress. Every setter is private, so changes go through the nested Builder,
 * which calls copyOnWrite and then those setters on its working instance. writeTo and
 * getSerializedSize emit only fields that differ from their defaults, and they must test the same
 * conditions so the computed size matches the bytes written. Parsing uses the immutable
 * DEFAULT_INSTANCE as prototype and fills fields through the MERGE_FROM_STREAM branch of
 * dynamicMethod; the shared parser is created lazily.
 */
package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

public final class IndexOperationMetadata extends
    GeneratedMessageLite<
        IndexOperationMetadata, IndexOperationMetadata.Builder> implements
    IndexOperationMetadataOrBuilder {
  /**
   * index_ starts as the empty string rather than null because writeTo, getSerializedSize and
   * VISIT call index_.isEmpty() directly; the other fields keep Java defaults (null, 0, false),
   * which all mean "unset" here.
   */
  public IndexOperationMetadata() {
    index_ = "";
  }

  /**
   * Maps wire numbers to constants; numbers with no constant are still kept in operationType_ as
   * raw ints and surface as UNRECOGNIZED through getOperationType.
   */
  public enum OperationType
      implements Internal.EnumLite {
    OPERATION_TYPE_UNSPECIFIED(0),
    CREATING_INDEX(1),
    UNRECOGNIZED(-1),
    ;

    public static final int OPERATION_TYPE_UNSPECIFIED_VALUE = 0;
    public static final int CREATING_INDEX_VALUE = 1;

    // Unlike generated code elsewhere, UNRECOGNIZED reports -1 here instead of throwing.
    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * Same result as forNumber, including null for unknown numbers.
     */
    @Deprecated
    public static OperationType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 0 and 1 map to constants; any other number, -1 included, yields null, so UNRECOGNIZED
     * is never returned from here and callers must map null themselves.
     */
    public static OperationType forNumber(int value) {
      switch (value) {
        case 0: return OPERATION_TYPE_UNSPECIFIED;
        case 1: return CREATING_INDEX;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<OperationType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets the protobuf runtime turn a wire number into a constant; it delegates to forNumber, so
     * unknown numbers give null.
     */
    public static final Internal.EnumLiteMap<
        OperationType> internalValueMap =
          new Internal.EnumLiteMap<OperationType>() {
            @Override
            public OperationType findValueByNumber(int number) {
              return OperationType.forNumber(number);
            }
          };

    /**
     * The wire number written for this constant, as returned by getNumber.
     */
    public final int value;

    OperationType(int value) {
      this.value = value;
    }
  }

  public static final int START_TIME_FIELD_NUMBER = 1;
  /**
   * Null means field 1 is unset; hasStartTime tests exactly that, and writeTo skips the field
   * while it is null.
   */
  public com.google.protobuf.Timestamp startTime_;

  public boolean hasStartTime() {
    return startTime_ != null;
  }

  /**
   * Never returns null: an unset field reads as the shared Timestamp default instance, so use
   * hasStartTime to tell unset from an all-default value.
   */
  public com.google.protobuf.Timestamp getStartTime() {
    return startTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : startTime_;
  }

  /**
   * Null is rejected with NullPointerException; clearStartTime is the way to unset the field.
   */
  private void setStartTime(com.google.protobuf.Timestamp value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.startTime_ = value;

  }

  /**
   * The builder is built at once, so later changes to it do not reach this message.
   */
  private void setStartTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    this.startTime_ = builderForValue.build();

  }

  /**
   * When a non-default value is already present, fields set in value overwrite it and the rest are
   * kept: seconds=5, nanos=7 merged with seconds=9 gives seconds=9, nanos=7. An unset or default
   * current value is simply replaced.
   */
  private void mergeStartTime(com.google.protobuf.Timestamp value) {
    if (startTime_ != null &&
        startTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      startTime_ =
        com.google.protobuf.Timestamp.newBuilder(startTime_).mergeFrom(value).buildPartial();
    } else {
      startTime_ = value;
    }

  }

  /**
   * Back to null, so hasStartTime turns false and field 1 is no longer serialized.
   */
  private void clearStartTime() {  startTime_ = null;
  
  }

  public static final int END_TIME_FIELD_NUMBER = 2;
  /**
   * Field 2 follows the same null-means-unset, default-on-read, merge and clear rules as
   * startTime_.
   */
  public com.google.protobuf.Timestamp endTime_;

  public boolean hasEndTime() {
    return endTime_ != null;
  }

  public com.google.protobuf.Timestamp getEndTime() {
    return endTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : endTime_;
  }

  private void setEndTime(com.google.protobuf.Timestamp value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.endTime_ = value;

  }

  private void setEndTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    this.endTime_ = builderForValue.build();

  }

  private void mergeEndTime(com.google.protobuf.Timestamp value) {
    if (endTime_ != null &&
        endTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      endTime_ =
        com.google.protobuf.Timestamp.newBuilder(endTime_).mergeFrom(value).buildPartial();
    } else {
      endTime_ = value;
    }

  }

  private void clearEndTime() {  endTime_ = null;
  
  }

  public static final int INDEX_FIELD_NUMBER = 3;
  /**
   * Never null: the constructor sets it to the empty string and both setters reject null; an empty
   * value is omitted from the wire.
   */
  public java.lang.String index_;

  public java.lang.String getIndex() {
    return index_;
  }

  /**
   * Encodes index_ as UTF-8 into a new ByteString on each call.
   */
  public com.google.protobuf.ByteString
      getIndexBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(index_);
  }

  private void setIndex(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    index_ = value;

  }

  /**
   * Restores the default instance's value, which its constructor sets to the empty string.
   */
  private void clearIndex() {
    index_ = getDefaultInstance().getIndex();
  }

  /**
   * Bytes that are not valid UTF-8 are rejected before index_ is assigned, so a failed call leaves
   * the old value in place.
   */
  private void setIndexBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    index_ = value.toStringUtf8();

  }

  public static final int OPERATION_TYPE_FIELD_NUMBER = 4;
  /**
   * Raw enum number; it may hold numbers with no OperationType constant, for example ones read
   * from the wire or set via setOperationTypeValue.
   */
  public int operationType_;

  public int getOperationTypeValue() {
    return operationType_;
  }

  /**
   * Unknown numbers become UNRECOGNIZED: with operationType_ = 7, forNumber(7) is null and
   * UNRECOGNIZED is returned, while getOperationTypeValue still gives 7.
   */
  public com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType getOperationType() {
    com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType result = com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType.forNumber(operationType_);
    return result == null ? com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType.UNRECOGNIZED : result;
  }

  /**
   * Stores any int without checking it against the known constants.
   */
  private void setOperationTypeValue(int value) {
      operationType_ = value;
  }

  /**
   * Stores the constant's wire number; null is rejected.
   */
  private void setOperationType(com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType value) {
    if (value == null) {
      throw new NullPointerException();
    }
    operationType_ = value.getNumber();

  }

  /**
   * 0 is OPERATION_TYPE_UNSPECIFIED, which writeTo leaves out.
   */
  private void clearOperationType() {
    operationType_ = 0;
  }

  public static final int CANCELLED_FIELD_NUMBER = 5;
  /**
   * Has no separate presence flag: false counts as unset and is not serialized.
   */
  public boolean cancelled_;

  public boolean getCancelled() {
    return cancelled_;
  }

  private void setCancelled(boolean value) {
    
    cancelled_ = value;
  }

  private void clearCancelled() {
    
    cancelled_ = false;
  }

  public static final int DOCUMENT_PROGRESS_FIELD_NUMBER = 6;
  /**
   * Field 6 uses the same null-means-unset, default-on-read, merge and clear pattern as the
   * timestamps.
   */
  public com.google.firestore.admin.v1beta1.Progress documentProgress_;

  public boolean hasDocumentProgress() {
    return documentProgress_ != null;
  }

  public com.google.firestore.admin.v1beta1.Progress getDocumentProgress() {
    return documentProgress_ == null ? com.google.firestore.admin.v1beta1.Progress.getDefaultInstance() : documentProgress_;
  }

  private void setDocumentProgress(com.google.firestore.admin.v1beta1.Progress value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.documentProgress_ = value;

  }

  private void setDocumentProgress(
      com.google.firestore.admin.v1beta1.Progress.Builder builderForValue) {
    this.documentProgress_ = builderForValue.build();

  }

  /**
   * Merges into an existing non-default Progress through its builder; otherwise value replaces the
   * field.
   */
  private void mergeDocumentProgress(com.google.firestore.admin.v1beta1.Progress value) {
    if (documentProgress_ != null &&
        documentProgress_ != com.google.firestore.admin.v1beta1.Progress.getDefaultInstance()) {
      documentProgress_ =
        com.google.firestore.admin.v1beta1.Progress.newBuilder(documentProgress_).mergeFrom(value).buildPartial();
    } else {
      documentProgress_ = value;
    }

  }

  private void clearDocumentProgress() {  documentProgress_ = null;
  
  }

  /**
   * Writes fields in ascending number order, skipping null messages, an empty index, operation
   * type 0 and a false cancelled flag; these skip rules must stay identical to getSerializedSize.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (startTime_ != null) {
      output.writeMessage(1, getStartTime());
    }
    if (endTime_ != null) {
      output.writeMessage(2, getEndTime());
    }
    if (!index_.isEmpty()) {
      output.writeString(3, getIndex());
    }
    // Compares against 0, so only a non-zero raw number, known or not, is written.
    if (operationType_ != OperationType.OPERATION_TYPE_UNSPECIFIED.getNumber()) {
      output.writeEnum(4, operationType_);
    }
    if (cancelled_) {
      output.writeBool(5, cancelled_);
    }
    if (documentProgress_ != null) {
      output.writeMessage(6, getDocumentProgress());
    }
  }

  @Override
  public int getSerializedSize() {
    // The computed size is cached; -1 means it has not been computed yet.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // Each condition below mirrors writeTo so the summed size matches the bytes it produces.
    size = 0;
    if (startTime_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getStartTime());
    }
    if (endTime_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getEndTime());
    }
    if (!index_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(3, getIndex());
    }
    if (operationType_ != OperationType.OPERATION_TYPE_UNSPECIFIED.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(4, operationType_);
    }
    if (cancelled_) {
      size += CodedOutputStream
        .computeBoolSize(5, cancelled_);
    }
    if (documentProgress_ != null) {
      size += CodedOutputStream
        .computeMessageSize(6, getDocumentProgress());
    }
    // Stored so later calls return at once.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parseFrom overload hands DEFAULT_INSTANCE to GeneratedMessageLite as the prototype,
   * which supplies the message type and its parsing logic.
   */
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then only that many bytes as the message.
   */
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts a builder from the default instance, so every field begins unset.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts from the default instance and merges prototype's fields into it.
   */
  public static Builder newBuilder(com.google.firestore.admin.v1beta1.IndexOperationMetadata prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Wraps a working instance and forwards each call to the message's private accessors; every
   * mutator calls copyOnWrite first and returns this so calls can be chained.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.google.firestore.admin.v1beta1.IndexOperationMetadata, Builder> implements
      com.google.firestore.admin.v1beta1.IndexOperationMetadataOrBuilder {
    // Construct using com.google.firestore.admin.v1beta1.IndexOperationMetadata.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public boolean hasStartTime() {
      return instance.hasStartTime();
    }

    public com.google.protobuf.Timestamp getStartTime() {
      return instance.getStartTime();
    }

    /**
     * A null value reaches the message setter and throws NullPointerException there.
     */
    public Builder setStartTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setStartTime(value);
      return this;
      }

    public Builder setStartTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setStartTime(builderForValue);
      return this;
    }

    public Builder mergeStartTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeStartTime(value);
      return this;
    }

    public Builder clearStartTime() {  copyOnWrite();
      instance.clearStartTime();
      return this;
    }

    public boolean hasEndTime() {
      return instance.hasEndTime();
    }

    public com.google.protobuf.Timestamp getEndTime() {
      return instance.getEndTime();
    }

    public Builder setEndTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setEndTime(value);
      return this;
      }

    public Builder setEndTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setEndTime(builderForValue);
      return this;
    }

    public Builder mergeEndTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeEndTime(value);
      return this;
    }

    public Builder clearEndTime() {  copyOnWrite();
      instance.clearEndTime();
      return this;
    }

    public java.lang.String getIndex() {
      return instance.getIndex();
    }

    public com.google.protobuf.ByteString
        getIndexBytes() {
      return instance.getIndexBytes();
    }

    public Builder setIndex(
        java.lang.String value) {
      copyOnWrite();
      instance.setIndex(value);
      return this;
    }

    public Builder clearIndex() {
      copyOnWrite();
      instance.clearIndex();
      return this;
    }

    public Builder setIndexBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIndexBytes(value);
      return this;
    }

    public int getOperationTypeValue() {
      return instance.getOperationTypeValue();
    }

    /**
     * Like the message method, accepts any int, including numbers with no OperationType constant.
     */
    public Builder setOperationTypeValue(int value) {
      copyOnWrite();
      instance.setOperationTypeValue(value);
      return this;
    }

    public com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType getOperationType() {
      return instance.getOperationType();
    }

    public Builder setOperationType(com.google.firestore.admin.v1beta1.IndexOperationMetadata.OperationType value) {
      copyOnWrite();
      instance.setOperationType(value);
      return this;
    }

    public Builder clearOperationType() {
      copyOnWrite();
      instance.clearOperationType();
      return this;
    }

    public boolean getCancelled() {
      return instance.getCancelled();
    }

    public Builder setCancelled(boolean value) {
      copyOnWrite();
      instance.setCancelled(value);
      return this;
    }

    public Builder clearCancelled() {  copyOnWrite();
      instance.clearCancelled();
      return this;
    }

    public boolean hasDocumentProgress() {
      return instance.hasDocumentProgress();
    }

    public com.google.firestore.admin.v1beta1.Progress getDocumentProgress() {
      return instance.getDocumentProgress();
    }

    public Builder setDocumentProgress(com.google.firestore.admin.v1beta1.Progress value) {
      copyOnWrite();
      instance.setDocumentProgress(value);
      return this;
      }

    public Builder setDocumentProgress(
        com.google.firestore.admin.v1beta1.Progress.Builder builderForValue) {
      copyOnWrite();
      instance.setDocumentProgress(builderForValue);
      return this;
    }

    public Builder mergeDocumentProgress(com.google.firestore.admin.v1beta1.Progress value) {
      copyOnWrite();
      instance.mergeDocumentProgress(value);
      return this;
    }

    public Builder clearDocumentProgress() {  copyOnWrite();
      instance.clearDocumentProgress();
      return this;
    }
  }
  /**
   * Dispatches the protobuf-lite runtime's per-type operations; any method value not handled by a
   * case falls to the exception at the end.
   */
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.google.firestore.admin.v1beta1.IndexOperationMetadata();
      }
      // Returns a non-null value unconditionally, since no field here needs checking.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing to freeze: the message has no list or map fields.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Combines this message with other field by field through the visitor; strings and enums
      // count as present when non-empty or non-zero, and message fields when non-null.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        com.google.firestore.admin.v1beta1.IndexOperationMetadata other = (com.google.firestore.admin.v1beta1.IndexOperationMetadata) arg1;
        startTime_ = visitor.visitMessage(startTime_, other.startTime_);
        endTime_ = visitor.visitMessage(endTime_, other.endTime_);
        index_ = visitor.visitString(!index_.isEmpty(), index_,
            !other.index_.isEmpty(), other.index_);
        operationType_ = visitor.visitInt(operationType_ != 0, operationType_,
            other.operationType_ != 0, other.operationType_);
        // A bool has no presence flag, so its own value serves as the "is set" argument on each
        // side.
        cancelled_ = visitor.visitBoolean(cancelled_, cancelled_,
            other.cancelled_, other.cancelled_);
        documentProgress_ = visitor.visitMessage(documentProgress_, other.documentProgress_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input =
            (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        // Reads until tag 0 marks the end of input or skipField reports that no more fields
        // follow.
        boolean done = false;
        while (!done) {
          try {
            // Each tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Unknown fields are skipped and not kept; skipField returning false ends the loop.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 = (1 << 3) | 2: field 1, length-delimited. If field 1 is already set, the newly
              // read Timestamp is merged into it, so repeated occurrences combine instead of
              // replacing.
              case 10: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (startTime_ != null) {
                  subBuilder = startTime_.toBuilder();
                }
                startTime_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(startTime_);
                  startTime_ = subBuilder.buildPartial();
                }

                break;
              }
              // 18 = (2 << 3) | 2: field 2, merged the same way as field 1.
              case 18: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (endTime_ != null) {
                  subBuilder = endTime_.toBuilder();
                }
                endTime_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(endTime_);
                  endTime_ = subBuilder.buildPartial();
                }

                break;
              }
              // 26 = (3 << 3) | 2: field 3; reading fails on invalid UTF-8, and a later occurrence
              // replaces an earlier one.
              case 26: {
                String s = input.readStringRequireUtf8();

                index_ = s;
                break;
              }
              // 32 = (4 << 3) | 0: field 4 as a varint; the raw number is stored even when no
              // constant matches it.
              case 32: {
                int rawValue = input.readEnum();

                operationType_ = rawValue;
                break;
              }
              // 40 = (5 << 3) | 0: field 5 as a varint bool.
              case 40: {

                cancelled_ = input.readBool();
                break;
              }
              // 50 = (6 << 3) | 2: field 6, merged into an existing Progress like the timestamps.
              case 50: {
                com.google.firestore.admin.v1beta1.Progress.Builder subBuilder = null;
                if (documentProgress_ != null) {
                  subBuilder = documentProgress_.toBuilder();
                }
                documentProgress_ = input.readMessage(com.google.firestore.admin.v1beta1.Progress.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(documentProgress_);
                  documentProgress_ = subBuilder.buildPartial();
                }

                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the parse error and rethrows it unchecked.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O failures are turned into a parse error carrying the partial message, then
            // rethrown unchecked.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // Falls through: after merging, the default instance is returned.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      // Double-checked locking: the volatile PARSER is tested again inside the lock so only one
      // parser is created even when threads race.
      case GET_PARSER: {
        if (PARSER == null) {    synchronized (IndexOperationMetadata.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
    }
    }
    // Reached only for method values that no case handles.
    throw new UnsupportedOperationException();
  }


  /**
   * Shared prototype used for parsing, for new builders and for clearIndex.
   */
  public static final com.google.firestore.admin.v1beta1.IndexOperationMetadata DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new IndexOperationMetadata();
    // Frozen once built so the shared instance can be handed out freely.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static com.google.firestore.admin.v1beta1.IndexOperationMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Volatile so the double-checked creation in GET_PARSER publishes a fully built parser to all
   * threads.
   */
  public static volatile Parser<IndexOperationMetadata> PARSER;

  /**
   * Obtained through the message's getParserForType on DEFAULT_INSTANCE.
   */
  public static Parser<IndexOperationMetadata> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
