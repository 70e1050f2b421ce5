/*
 * Holds one string field, the index name, as a protobuf lite message and handles its wire form.
 * The static parseFrom methods pass bytes, streams or coded input to the library together with the
 * immutable default instance, and the library calls back into dynamicMethod to create, merge and
 * read instances. Builders start from that default instance and change their own copy through the
 * message's private setters. Writing and sizing both skip the field while the name is empty, so an
 * empty name produces zero bytes on the wire.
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

/**
 * Request message carrying the name of an index.
 */
public  final class GetIndexRequest extends
    GeneratedMessageLite<
        GetIndexRequest, GetIndexRequest.Builder> implements
    GetIndexRequestOrBuilder {
  public static final int NAME_FIELD_NUMBER = 1;
  /**
   * The setters reject null and parsing stores only decoded strings, so this never becomes null
   * through them; the empty string is the default and means the field is absent on the wire.
   */
  public String name_ = "";
  @Override
  public String getName() {
    return name_;
  }
  @Override
  public ByteString
      getNameBytes() {
    // Builds a new UTF-8 byte string from the current value on each call instead of caching it.
    return ByteString.copyFromUtf8(name_);
  }
  private void setName(
      String value) {
    if (value == null) { throw new NullPointerException(); }
    
    name_ = value;
  }
  private void clearName() {
    
    // The default instance holds the empty string, so this resets the name to "".
    name_ = getDefaultInstance().getName();
  }
  private void setNameBytes(
      ByteString value) {
    if (value == null) { throw new NullPointerException(); }
    // Rejects bytes that are not valid UTF-8 before decoding, so the stored string is never a
    // lossy decode.
    checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // An empty name is written as nothing, which matches getSerializedSize counting zero bytes for
    // it.
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed yet; after the first call the cached
    // result is returned.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!name_.isEmpty()) {
      // For the name "abc" this adds one tag byte, one length byte and three data bytes, giving 5.
      size += CodedOutputStream
        .computeStringSize(1, getName());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static GetIndexRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static GetIndexRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static GetIndexRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static GetIndexRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static GetIndexRequest parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static GetIndexRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static GetIndexRequest parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static GetIndexRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static GetIndexRequest parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static GetIndexRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Asks the default instance for a builder, which the library obtains through the NEW_BUILDER
    // case below.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(GetIndexRequest prototype) {
    // Merging copies the prototype's name only when it is non-empty, as decided in the VISIT case.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        GetIndexRequest, Builder> implements
      GetIndexRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getName() {
      return instance.getName();
    }
    @Override
    public ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    public Builder setName(
        String value) {
      // Makes the builder work on its own copy, so a message already returned from build is not
      // altered.
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    public Builder clearName() {
      copyOnWrite();
      instance.clearName();
      return this;
    }
    public Builder setNameBytes(
        ByteString value) {
      copyOnWrite();
      instance.setNameBytes(value);
      return this;
    }

  }
  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // The library drives each lifecycle step through this one hook and picks the step with method.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new GetIndexRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        GetIndexRequest other = (GetIndexRequest) arg1;
        // Presence is judged by non-emptiness; when merging, a non-empty name from other replaces
        // this one, and an empty one leaves it unchanged.
        name_ = visitor.visitString(
            !name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Loops until readTag returns 0 at the end of input, or until skipField reports an
        // end-group tag.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are read past and dropped rather than kept on the message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Field 1 (name), length-delimited.
              case 10: {
                // Tag 10 is field number 1 shifted left three bits plus wire type 2; this read
                // fails with InvalidProtocolBufferException if the bytes are not valid UTF-8.
                String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are wrapped in an unchecked exception that carries this partly filled
            // message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O errors are turned into the protobuf exception type first, so callers see a
            // single kind of failure.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }

      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile field creates a single shared parser lazily, even
        // when several threads ask at once.
        if (PARSER == null) {    synchronized (GetIndexRequest.class) {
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


  public static final GetIndexRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new GetIndexRequest();
    // Freezes the shared default, because builders, parsers and clearName all read from it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static GetIndexRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<GetIndexRequest> PARSER;

  public static Parser<GetIndexRequest> parser() {
    // Returns the parser created in the GET_PARSER case.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
