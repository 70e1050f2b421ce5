/*
 * Holds a lite protocol buffer message with a single string name and converts it to and from the
 * wire format. The nested Builder copies its held instance, then changes it through the public
 * static access methods, which forward to the private setters. writeTo and getSerializedSize leave
 * out an empty name. dynamicMethod answers the library's requests for new instances, builders,
 * merging, stream parsing and the shared parser. DEFAULT_INSTANCE is built once, made immutable,
 * and shared as the starting point for builders and parsing.
 */
package com.google.firestore.admin.v1beta1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class DeleteIndexRequest extends
    GeneratedMessageLite<DeleteIndexRequest, DeleteIndexRequest.Builder>
    implements DeleteIndexRequestOrBuilder {
  /**
   * Starts name_ at the value clearName restores, so a fresh message serializes to zero bytes.
   */
  public DeleteIndexRequest() {
    name_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  /**
   * Kept non-null by the constructor and the setters, because writeTo, getSerializedSize and the
   * VISIT case call isEmpty() on it.
   */
  public String name_;
  /**
   * <code>string name = 1;</code>
   */
  public String getName() {
    return name_;
  }
  /**
   * <code>string name = 1;</code>
   */
  public ByteString
      getNameBytes() {
    // Encodes a new UTF-8 ByteString on every call; for example, "ab" yields two bytes.
    return ByteString.copyFromUtf8(name_);
  }
  /**
   * <code>string name = 1;</code>
   */
  private void setName(
      String value) {
    // Null is refused before the assignment, so on failure the field keeps its previous value.
    if (value == null) {
    throw new NullPointerException();
  }

    name_ = value;
  }
  /**
   * <code>string name = 1;</code>
   */
  private void clearName() {

    // Takes the value from the immutable default instance, which holds what the constructor set.
    name_ = getDefaultInstance().getName();
  }
  /**
   * <code>string name = 1;</code>
   */
  private void setNameBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Throws on bytes that are not valid UTF-8 before name_ changes, so the field only receives
  // decodable text.
  AbstractMessageLite.checkByteStringIsUtf8(value);

    name_ = value.toStringUtf8();
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // An empty name is left out, so a message with no name writes nothing at all.
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds the size, -1 until computed
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!name_.isEmpty()) {
      // Adds the tag byte, the length varint and the UTF-8 bytes; for example, name "abc" gives 1
      // + 1 + 3 = 5.
      size += CodedOutputStream
        .computeStringSize(1, getName());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parseFrom overload parses against DEFAULT_INSTANCE. The field decoding happens in the
   * MERGE_FROM_STREAM case of dynamicMethod.
   */
  public static DeleteIndexRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeleteIndexRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeleteIndexRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeleteIndexRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeleteIndexRequest parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeleteIndexRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then that many bytes as one message, so several messages can
   * share one stream.
   */
  public static DeleteIndexRequest parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeleteIndexRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeleteIndexRequest parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeleteIndexRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // The cast is needed because toBuilder() returns the generic builder type; the result starts
    // as an unmodified default.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(DeleteIndexRequest prototype) {
    // Starts from the default instance and merges prototype in; prototype is only read.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  // Static entry points used by the Builder to mutate its instance
  public static void accessClearName(DeleteIndexRequest request) {
    request.clearName();
  }

  public static void accessSetNameBytes(DeleteIndexRequest request, ByteString value) {
    request.setNameBytes(value);
  }

  public static void accessSetName(DeleteIndexRequest request, String value) {
    request.setName(value);
  }

  /**
   * The Builder constructor takes this as its starting instance.
   */
  public static DeleteIndexRequest accessDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Mutable wrapper around the message held in instance. Every setter calls copyOnWrite() before changing it; keep
   * that order.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        DeleteIndexRequest, Builder>
      implements DeleteIndexRequestOrBuilder {
    // Construct using com.google.firestore.admin.v1beta1.DeleteIndexRequest.newBuilder()
    private Builder() {
      // Begins by holding the shared immutable default, which is why every setter must copy before
      // writing.
      super(DeleteIndexRequest.accessDefaultInstance());
    }


    /**
     * <code>string name = 1;</code>
     */
    public String getName() {
      // Reads instance directly with no copy, so it sees every change made so far.
      return instance.getName();
    }
    /**
     * <code>string name = 1;</code>
     */
    public ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    /**
     * <code>string name = 1;</code>
     */
    public Builder setName(
        String value) {
      copyOnWrite();
      DeleteIndexRequest.accessSetName(instance, value);
      return this;
    }
    /**
     * <code>string name = 1;</code>
     */
    public Builder clearName() {
      copyOnWrite();
      DeleteIndexRequest.accessClearName(instance);
      return this;
    }
    /**
     * <code>string name = 1;</code>
     */
    public Builder setNameBytes(
        ByteString value) {
      copyOnWrite();
      DeleteIndexRequest.accessSetNameBytes(instance, value);
      return this;
    }
  }
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // Dispatches the library's requests by kind; any kind without a case reaches the
    // UnsupportedOperationException at the end.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DeleteIndexRequest();
      }
      case IS_INITIALIZED: {
        // Answers with a non-null object without checking the field.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // The single string field needs no work to become immutable.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        DeleteIndexRequest other = (DeleteIndexRequest) arg1;
        // visitString gets both values plus whether each is non-empty, so the visitor can tell a
        // set name from the default when merging.
        name_ = visitor.visitString(!name_.isEmpty(),
            name_,
            !other.name_.isEmpty(),
            other.name_);
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                .INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Loops until readTag() returns 0 at end of input, or skipField() returns false for a tag
        // that ends the message. Unknown fields are skipped, not kept.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 is field 1 with wire type 2 (1 << 3 | 2). The string must be valid UTF-8, and a
              // repeated occurrence overwrites the earlier value.
              case 10: {
                String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Errors leave the loop wrapped in RuntimeException, carrying this partly filled
            // message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O errors are first turned into InvalidProtocolBufferException, so callers
            // see one error type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // MERGE_FROM_STREAM has no return, so after its loop it falls through to here and also
      // returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER: threads that race create only one parser,
        // and later calls skip the lock.
        if (PARSER == null) {    synchronized (DeleteIndexRequest.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  /**
   * Shared by getDefaultInstance(), parsing and new builders; the static block makes it immutable
   * once.
   */
  public static final DeleteIndexRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new DeleteIndexRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static DeleteIndexRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<DeleteIndexRequest> PARSER;

  public static Parser<DeleteIndexRequest> parser() {
    // getParserForType() reaches the GET_PARSER case of dynamicMethod, which creates PARSER on
    // first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
