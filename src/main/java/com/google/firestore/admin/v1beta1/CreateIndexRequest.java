/*
 * Holds a lite protocol buffer message with a string parent and an optional nested Index, and
 * converts it to and from the wire format. Reads go through the public getters. Changes go through
 * the nested Builder, which copies its held instance and then calls the public static access
 * methods that forward to the private setters. writeTo and getSerializedSize leave out an empty
 * parent and an absent index. dynamicMethod answers the library's requests for new instances,
 * builders, merging, stream parsing and the shared parser. DEFAULT_INSTANCE is built once, made
 * immutable, and shared as the starting point for builders and parsing.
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

public final class CreateIndexRequest extends
    GeneratedMessageLite<CreateIndexRequest, CreateIndexRequest.Builder>
    implements CreateIndexRequestOrBuilder {
  /**
   * Starts parent_ at the value clearParent restores, so a fresh message with no index serializes
   * to zero bytes.
   */
  public CreateIndexRequest() {
    parent_ = "";
  }
  public static final int PARENT_FIELD_NUMBER = 1;
  /**
   * Kept non-null by the constructor and the setters, because writeTo, getSerializedSize and the
   * VISIT case all call isEmpty() on it.
   */
  public String parent_;
  /**
   * <code>string parent = 1;</code>
   */
  public String getParent() {
    return parent_;
  }
  /**
   * <code>string parent = 1;</code>
   */
  public ByteString
      getParentBytes() {
    // Encodes a new UTF-8 ByteString on every call; for example, "ab" yields two bytes.
    return ByteString.copyFromUtf8(parent_);
  }
  /**
   * <code>string parent = 1;</code>
   */
  private void setParent(
      String value) {
    // Null is refused before the assignment, so on failure the field keeps its previous value.
    if (value == null) {
    throw new NullPointerException();
  }

    parent_ = value;
  }
  /**
   * <code>string parent = 1;</code>
   */
  private void clearParent() {

    // Takes the value from the immutable default instance, which holds what the constructor set.
    parent_ = getDefaultInstance().getParent();
  }
  /**
   * <code>string parent = 1;</code>
   */
  private void setParentBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Throws on bytes that are not valid UTF-8 before parent_ changes, so the field only receives
  // decodable text.
  AbstractMessageLite.checkByteStringIsUtf8(value);

    parent_ = value.toStringUtf8();
  }

  public static final int INDEX_FIELD_NUMBER = 2;
  /**
   * Null means absent: hasIndex() tests for null, and getIndex() substitutes
   * Index.getDefaultInstance().
   */
  public Index index_;
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  public boolean hasIndex() {
    return index_ != null;
  }
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  public Index getIndex() {
    // Never returns null, so callers need hasIndex() to tell an unset index from a set one that
    // equals the default.
    return index_ == null ? Index.getDefaultInstance() : index_;
  }
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  private void setIndex(Index value) {
    if (value == null) {
      throw new NullPointerException();
    }
    index_ = value;
    
  }
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  private void setIndex(
       Index.Builder builderForValue) {
    // Builds the Index at once; a null builderForValue throws NullPointerException from the
    // build() call.
    index_ = builderForValue.build();
    
  }
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  private void mergeIndex(Index value) {
    // Merges field by field only onto a real existing value. When index_ is unset or is the shared
    // default, the argument replaces it; with a null argument, that leaves the index absent.
    if (index_ != null &&
        index_ != Index.getDefaultInstance()) {
      // Builds a new Index from a copy of the old one plus value; buildPartial skips the
      // initialization check.
      index_ =
        Index.newBuilder(index_).mergeFrom(value).buildPartial();
    } else {
      index_ = value;
    }
    
  }
  /**
   * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
   */
  private void clearIndex() {  index_ = null;
    
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // An empty parent is left out of the output entirely.
    if (!parent_.isEmpty()) {
      output.writeString(1, getParent());
    }
    // Presence, not content, decides: a set but empty Index is still written as field 2.
    if (index_ != null) {
      output.writeMessage(2, getIndex());
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds the size, -1 until computed
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!parent_.isEmpty()) {
      // Adds the tag byte, the length varint and the UTF-8 bytes; for example, parent "abc" adds 1
      // + 1 + 3 = 5.
      size += CodedOutputStream
        .computeStringSize(1, getParent());
    }
    if (index_ != null) {
      // A set Index with no fields of its own costs 2 bytes here: one tag byte and a zero length.
      size += CodedOutputStream
        .computeMessageSize(2, getIndex());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parseFrom overload parses against DEFAULT_INSTANCE. The field decoding itself happens in
   * the MERGE_FROM_STREAM case of dynamicMethod.
   */
  public static CreateIndexRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CreateIndexRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CreateIndexRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CreateIndexRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CreateIndexRequest parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CreateIndexRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then that many bytes as one message, so several
   * messages can share one stream.
   */
  public static CreateIndexRequest parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CreateIndexRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static CreateIndexRequest parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CreateIndexRequest parseFrom(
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
  public static Builder newBuilder(CreateIndexRequest prototype) {
    // Starts from the default instance and merges prototype in; prototype is only read.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  // Static entry points used by the Builder to mutate its instance
  public static void accessClearParent(CreateIndexRequest request) {
    request.clearParent();
  }

  public static void accessSetIndexFromBuilder(CreateIndexRequest request, Index.Builder builder) {
    request.setIndex(builder);
  }

  public static void accessSetIndex(CreateIndexRequest request, Index index) {
    request.setIndex(index);
  }

  public static void accessSetParentBytes(CreateIndexRequest request, ByteString value) {
    request.setParentBytes(value);
  }

  public static void accessSetParent(CreateIndexRequest request, String value) {
    request.setParent(value);
  }

  public static void accessClearIndex(CreateIndexRequest request) {
    request.clearIndex();
  }

  public static void accessMergeIndex(CreateIndexRequest request, Index index) {
    // Goes through mergeIndex, so an unset or default index is replaced rather than merged into.
    request.mergeIndex(index);
  }

  /**
   * The Builder constructor takes this as its starting instance.
   */
  public static CreateIndexRequest accessDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Mutable wrapper around the message held in instance. Every setter calls copyOnWrite() before changing it
   * through the static access methods; keep that order.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        CreateIndexRequest, Builder>
      implements CreateIndexRequestOrBuilder {
    // Construct using com.google.firestore.admin.v1beta1.CreateIndexRequest.newBuilder()
    private Builder() {
      // Begins by holding the shared immutable default, which is why every setter must copy before
      // writing.
      super(CreateIndexRequest.accessDefaultInstance());
    }


    /**
     * <code>string parent = 1;</code>
     */
    public String getParent() {
      // Getters read instance directly with no copy, so they see every change made so far.
      return instance.getParent();
    }
    /**
     * <code>string parent = 1;</code>
     */
    public ByteString
        getParentBytes() {
      return instance.getParentBytes();
    }
    /**
     * <code>string parent = 1;</code>
     */
    public Builder setParent(
        String value) {
      copyOnWrite();
      CreateIndexRequest.accessSetParent(instance, value);
      return this;
    }
    /**
     * <code>string parent = 1;</code>
     */
    public Builder clearParent() {
      copyOnWrite();
      CreateIndexRequest.accessClearParent(instance);
      return this;
    }
    /**
     * <code>string parent = 1;</code>
     */
    public Builder setParentBytes(
        ByteString value) {
      copyOnWrite();
      CreateIndexRequest.accessSetParentBytes(instance, value);
      return this;
    }

    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public boolean hasIndex() {
      return instance.hasIndex();
    }
    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public Index getIndex() {
      return instance.getIndex();
    }
    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public Builder setIndex(Index value) {
      copyOnWrite();
      // A null value is rejected inside setIndex, after the copy has already been made.
      CreateIndexRequest.accessSetIndex(instance, value);
      return this;
    }
    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public Builder setIndex(
        Index.Builder builderForValue) {
      copyOnWrite();
      CreateIndexRequest.accessSetIndexFromBuilder(instance, builderForValue);
      return this;
    }
    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public Builder mergeIndex(Index value) {
      copyOnWrite();
      CreateIndexRequest.accessMergeIndex(instance, value);
      return this;
    }
    /**
     * <code>.google.firestore.admin.v1beta1.Index index = 2;</code>
     */
    public Builder clearIndex() {  copyOnWrite();
      CreateIndexRequest.accessClearIndex(instance);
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
        return new CreateIndexRequest();
      }
      case IS_INITIALIZED: {
        // Answers with a non-null object without checking any field.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // No field here needs work to become immutable.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        CreateIndexRequest other = (CreateIndexRequest) arg1;
        // visitString gets each side's value plus whether it is non-empty, so the visitor can tell
        // a set parent from the default when merging.
        parent_ = visitor.visitString(!parent_.isEmpty(),
            parent_,
            !other.parent_.isEmpty(),
            other.parent_);
        // visitMessage decides from the two references, with null meaning absent.
        index_ = (Index) visitor.visitMessage(index_, other.index_);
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
              // 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string that is
              // rejected unless it is valid UTF-8.
              case 10: {
                String s = input.readStringRequireUtf8();

                parent_ = s;
                break;
              }
              // 18 is field 2 with wire type 2 (2 << 3 | 2). If an index was already read, the new
              // one is merged onto it, so two occurrences of field 2 combine instead of the later
              // one replacing the earlier.
              case 18: {
                Index.Builder builder = null;
                if (index_ != null) {
                  builder = index_.toBuilder();
                }
                index_ = input.readMessage(Index.parser(), extensionRegistry);
                if (builder != null) {
                  builder.mergeFrom(index_);
                  index_ = builder.buildPartial();
                }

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
        if (PARSER == null) {    synchronized (CreateIndexRequest.class) {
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
  public static final CreateIndexRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new CreateIndexRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static CreateIndexRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<CreateIndexRequest> PARSER;

  public static Parser<CreateIndexRequest> parser() {
    // getParserForType() reaches the GET_PARSER case of dynamicMethod, which creates PARSER on
    // first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
