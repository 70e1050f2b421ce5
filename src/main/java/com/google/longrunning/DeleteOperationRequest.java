/*
 * Wraps a single UTF-8 string, name_, stored as field 1 of a lite protocol buffer message. Changes
 * go through static setters on an instance, and the nested Builder calls those same setters after
 * copyOnWrite(). Parsing starts from DEFAULT_INSTANCE: the base class asks dynamicMethod for a new
 * mutable instance and reads fields into it in the MERGE_FROM_STREAM case. Size and output skip an
 * empty name, so a message holding "" serializes to zero bytes, the same as the default instance.
 */
package com.google.longrunning;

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

public final class DeleteOperationRequest
    extends GeneratedMessageLite<DeleteOperationRequest, DeleteOperationRequest.Builder>
    implements DeleteOperationRequestOrBuilder {
  /**
   * name_ begins as the empty string so the getters, size computation and VISIT never meet null.
   */
  public DeleteOperationRequest() {
    name_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  /**
   * Kept non-null by both setters, which throw on null; an empty value means the field is absent
   * on the wire.
   */
  public String name_;
  @Override
  public final String getName() {
    return name_;
  }
  @Override
  public final ByteString
      getNameBytes() {
    // Produces a new UTF-8 encoding of the current string each time it is called.
    return ByteString.copyFromUtf8(name_);
  }
  public static void setName(
      DeleteOperationRequest request, String value) {
    // The null check protects the isEmpty() calls in writeTo, getSerializedSize and VISIT.
    if (value == null) {
      throw new NullPointerException();
    }
    request.name_ = value;
  }
  public static void clearName(DeleteOperationRequest request) {
    
    // Resets to the default instance's name, which is the empty string, so the field counts as
    // unset again.
    request.name_ = getDefaultInstance().getName();
  }
  public static void setNameBytes(
      DeleteOperationRequest request, com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Validation comes before assignment, so malformed UTF-8 throws and the old name stays.
    AbstractMessageLite.checkByteStringIsUtf8(value);
    request.name_ = value.toStringUtf8();
  }

  /**
   * All parse overloads give the base class DEFAULT_INSTANCE as the template for the new message
   * they fill.
   */
  public static DeleteOperationRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DeleteOperationRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeleteOperationRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DeleteOperationRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeleteOperationRequest parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DeleteOperationRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Expects a varint length before the message bytes and reads no further than that length, so
   * messages can be read in sequence from one stream.
   */
  public static DeleteOperationRequest parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DeleteOperationRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeleteOperationRequest parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DeleteOperationRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(DeleteOperationRequest prototype) {
    // Merges the prototype over an empty message; an empty name in the prototype counts as absent,
    // so the result's name matches the prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        DeleteOperationRequest, Builder>
      implements
      DeleteOperationRequestOrBuilder {
    
    public Builder() {
      // The base class uses DEFAULT_INSTANCE as the template for the instance this builder edits.
      super(DEFAULT_INSTANCE);
    }

    // Constructor used by the NEW_BUILDER case; the argument is ignored.
    public Builder(byte unused) {
      this();
    }

    @Override
    public final String getName() {
      return instance.getName();
    }
    @Override
    public final ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    public final Builder setName(
        String value) {
      // Each mutator runs copyOnWrite() before calling the static setter and returns this for chaining. A
      // null value still throws NullPointerException from the setter.
      copyOnWrite();
      DeleteOperationRequest.setName(instance, value);
      return this;
    }
    public final Builder clearName() {
      copyOnWrite();
      DeleteOperationRequest.clearName(instance);
      return this;
    }
    public final Builder setNameBytes(
        ByteString value) {
      copyOnWrite();
      DeleteOperationRequest.setNameBytes(instance, value);
      return this;
    }

    
  }
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // Dispatch point for creation, merging, parsing and parser lookup; an unlisted case falls out
    // of the switch to the throw below.
    switch (method) {
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        // The byte argument is only there to select this overload; the builder is the same as from
        // the no-argument constructor.
        return new Builder((byte) 0);
      }
      case NEW_MUTABLE_INSTANCE: {
        return new DeleteOperationRequest();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        DeleteOperationRequest other = (DeleteOperationRequest) arg1;
        // The visitor gets presence flags that treat an empty string as absent, as this message
        // has no separate presence bit for name.
        name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                .INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        boolean done = false;
        // Stops at tag 0, which readTag returns at end of input, or when skipField returns false
        // on an end-group tag.
        while (!done) {
          try {
            final int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Fields with other tags are skipped and not kept, so they are dropped if the
                // message is written out again.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 encodes field 1 with wire type 2: 1 << 3 | 2 = 10. A second occurrence
              // replaces the first, so the last name read wins.
              case 10: {
                String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The wrapper carries this partly filled message so a caller can unwrap it and inspect
            // what was read before the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // An IOException is turned into InvalidProtocolBufferException with the partial
            // message, matching the error shape of the case above.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // Merging falls through and returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<DeleteOperationRequest> parser = PARSER;
        // Double-checked lazy creation: after the first call the volatile read avoids the lock,
        // and the second read under the lock stops a second parser from being installed.
        if (parser == null) {
          synchronized (DeleteOperationRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<DeleteOperationRequest>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    }
    throw new UnsupportedOperationException();
  }


  
  public static volatile Parser<DeleteOperationRequest> PARSER;
  public static final DeleteOperationRequest DEFAULT_INSTANCE;
  static {
    // Creates the shared empty instance once at class load and freezes it; parsing, newBuilder and
    // clearName all start from it.
    DeleteOperationRequest defaultInstance = new DeleteOperationRequest();
    
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }
  public static DeleteOperationRequest defaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static DeleteOperationRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static com.google.protobuf.Parser<DeleteOperationRequest> parser() {
    // Resolves through getParserForType to the GET_PARSER case, so every call returns the same
    // parser.
    return DEFAULT_INSTANCE.getParserForType();
  }
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    // The value -1 marks "not computed"; after the first call the stored result is returned
    // directly.
    if (size != -1) return size;

    size = 0;
    if (!name_.isEmpty()) {
      // Example: a 5-byte name such as "ops/1" contributes 1 tag byte + 1 length byte + 5 data
      // bytes = 7.
      size += CodedOutputStream.computeStringSize(1, getName());
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
      throws IOException {
    // Must match the condition in getSerializedSize, or the written length would differ from the
    // reported one.
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
  }
}
