/*
 * Holds a lite protobuf request to list indexes with four fields: a parent string, a filter
 * string, a 32-bit page size and a page token string. Fields change only through private setters,
 * which the nested Builder calls after copyOnWrite. writeTo and getSerializedSize emit only fields
 * that differ from their defaults, and the size is cached. The static parseFrom helpers hand
 * DEFAULT_INSTANCE to the library, whose parser fills a new instance through the MERGE_FROM_STREAM
 * case of dynamicMethod.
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

public final class ListIndexesRequest extends
    GeneratedMessageLite<
        ListIndexesRequest, ListIndexesRequest.Builder> implements
    ListIndexesRequestOrBuilder {
  /**
   * Every string field starts as the empty string, which stands for unset. writeTo,
   * getSerializedSize and the VISIT case all call isEmpty() on these fields, so they must never be
   * null.
   */
  public ListIndexesRequest() {
    parent_ = "";
    filter_ = "";
    pageToken_ = "";
  }
  /**
   * Field 1 combined with wire type 2 (length-delimited) gives tag 10, the value matched in
   * MERGE_FROM_STREAM.
   */
  public static final int PARENT_FIELD_NUMBER = 1;
  public String parent_;
  @Override
  public String getParent() {
    return parent_;
  }
  @Override
  public ByteString getParentBytes() {
    // Re-encodes the stored string to UTF-8 on every call; the bytes are not cached.
    return ByteString.copyFromUtf8(parent_);
  }
  /**
   * Only the Builder calls this, after copyOnWrite. Null is rejected. An empty string is accepted
   * and means the field is left out of the serialized form.
   */
  private void setParent(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    parent_ = value;
  }
  private void clearParent() {
    
    // The default instance holds the empty string set in the constructor.
    parent_ = getDefaultInstance().getParent();
  }
  private void setParentBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Throws if the bytes are not valid UTF-8. The check runs before the assignment, so a failing
    // call leaves parent_ unchanged.
    AbstractMessageLite.checkByteStringIsUtf8(value);
    
    parent_ = value.toStringUtf8();
  }

  /**
   * Field 2 with wire type 2 gives tag 18.
   */
  public static final int FILTER_FIELD_NUMBER = 2;
  public String filter_;
  @Override
  public String getFilter() {
    return filter_;
  }
  @Override
  public ByteString getFilterBytes() {
    return ByteString.copyFromUtf8(filter_);
  }
  private void setFilter(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    filter_ = value;
  }
  private void clearFilter() {
    
    filter_ = getDefaultInstance().getFilter();
  }
  private void setFilterBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    
    filter_ = value.toStringUtf8();
  }

  /**
   * Field 3 with wire type 0 (varint) gives tag 24.
   */
  public static final int PAGE_SIZE_FIELD_NUMBER = 3;
  public int pageSize_;
  @Override
  public int getPageSize() {
    return pageSize_;
  }
  /**
   * Any int is stored, including negative values. Zero is the unset value and is not written.
   */
  private void setPageSize(int value) {
    
    pageSize_ = value;
  }
  private void clearPageSize() {
    
    pageSize_ = 0;
  }

  /**
   * Field 4 with wire type 2 gives tag 34.
   */
  public static final int PAGE_TOKEN_FIELD_NUMBER = 4;
  public String pageToken_;
  @Override
  public String getPageToken() {
    return pageToken_;
  }
  @Override
  public ByteString getPageTokenBytes() {
    return ByteString.copyFromUtf8(pageToken_);
  }
  private void setPageToken(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    pageToken_ = value;
  }
  private void clearPageToken() {
    
    pageToken_ = getDefaultInstance().getPageToken();
  }
  private void setPageTokenBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    
    pageToken_ = value.toStringUtf8();
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Default-valued fields are skipped, so a request with every field at its default serializes
    // to zero bytes. Fields are written in field-number order.
    if (!parent_.isEmpty()) {
      output.writeString(1, getParent());
    }
    if (!filter_.isEmpty()) {
      output.writeString(2, getFilter());
    }
    // writeInt32 sign-extends negative values, so a negative page size takes ten varint bytes,
    // while 20 takes one tag byte plus one value byte.
    if (pageSize_ != 0) {
      output.writeInt32(3, pageSize_);
    }
    if (!pageToken_.isEmpty()) {
      output.writeString(4, getPageToken());
    }
  }

  @Override
  public int getSerializedSize() {
    // The value -1 marks the size as not yet computed; after the first computation the cached
    // value is returned.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!parent_.isEmpty()) {
      // For example, parent "ab" costs one tag byte, one length byte and two data bytes, four
      // bytes in all.
      size += CodedOutputStream
        .computeStringSize(1, getParent());
    }
    if (!filter_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(2, getFilter());
    }
    if (pageSize_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(3, pageSize_);
    }
    if (!pageToken_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(4, getPageToken());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every overload passes DEFAULT_INSTANCE so the library knows which message type to build.
   * Malformed input is reported as InvalidProtocolBufferException.
   */
  public static ListIndexesRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ListIndexesRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ListIndexesRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ListIndexesRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ListIndexesRequest parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ListIndexesRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many message bytes, so several
   * messages can follow one another in a stream.
   */
  public static ListIndexesRequest parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ListIndexesRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ListIndexesRequest parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ListIndexesRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * The returned Builder starts from a copy holding all default values.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ListIndexesRequest prototype) {
    // Fields of the prototype that differ from their defaults are merged over the defaults through
    // the VISIT case.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Each setter calls copyOnWrite first, so a message that build has already returned is copied
   * rather than changed in place. Getters read the current instance directly.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ListIndexesRequest, Builder>
          implements
      ListIndexesRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getParent() {
      return instance.getParent();
    }
    @Override
    public ByteString getParentBytes() {
      return instance.getParentBytes();
    }
    public Builder setParent(
        String value) {
      copyOnWrite();
      instance.setParent(value);
      return this;
    }
    public Builder clearParent() {
      copyOnWrite();
      instance.clearParent();
      return this;
    }
    public Builder setParentBytes(
        ByteString value) {
      copyOnWrite();
      instance.setParentBytes(value);
      return this;
    }

    @Override
    public String getFilter() {
      return instance.getFilter();
    }
    @Override
    public ByteString getFilterBytes() {
      return instance.getFilterBytes();
    }
    public Builder setFilter(
        String value) {
      copyOnWrite();
      instance.setFilter(value);
      return this;
    }
    public Builder clearFilter() {
      copyOnWrite();
      instance.clearFilter();
      return this;
    }
    public Builder setFilterBytes(
        ByteString value) {
      copyOnWrite();
      instance.setFilterBytes(value);
      return this;
    }

    @Override
    public int getPageSize() {
      return instance.getPageSize();
    }
    public Builder setPageSize(int value) {
      copyOnWrite();
      instance.setPageSize(value);
      return this;
    }
    public Builder clearPageSize() {
      copyOnWrite();
      instance.clearPageSize();
      return this;
    }

    @Override
    public String getPageToken() {
      return instance.getPageToken();
    }
    @Override
    public ByteString getPageTokenBytes() {
      return instance.getPageTokenBytes();
    }
    public Builder setPageToken(
        String value) {
      copyOnWrite();
      instance.setPageToken(value);
      return this;
    }
    public Builder clearPageToken() {
      copyOnWrite();
      instance.clearPageToken();
      return this;
    }
    public Builder setPageTokenBytes(
        ByteString value) {
      copyOnWrite();
      instance.setPageTokenBytes(value);
      return this;
    }

  }
  /**
   * The lite runtime calls this single entry point to create instances, merge, parse and look up
   * the parser; any case not handled here throws UnsupportedOperationException.
   */
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ListIndexesRequest();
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
        ListIndexesRequest other = (ListIndexesRequest) arg1;
        // Under the merge visitor, a non-empty value from other replaces the current one, and
        // empty strings or zero count as absent.
        parent_ = visitor.visitString(!parent_.isEmpty(), parent_, !other.parent_.isEmpty(), other.parent_);
        filter_ = visitor.visitString(!filter_.isEmpty(), filter_, !other.filter_.isEmpty(), other.filter_);
        pageSize_ = visitor.visitInt(pageSize_ != 0, pageSize_, other.pageSize_ != 0, other.pageSize_);
        pageToken_ = visitor.visitString(!pageToken_.isEmpty(), pageToken_, !other.pageToken_.isEmpty(), other.pageToken_);
        MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          // The loop stops at tag 0, the end of input, or when skipField returns false for an
          // end-group tag.
          while (!done) {
            // Each tag is (field number << 3) | wire type; unknown fields are skipped.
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
              // 10 is 1 << 3 | 2. readStringRequireUtf8 rejects invalid UTF-8 with
              // InvalidProtocolBufferException.
              case 10: {
                String s = input.readStringRequireUtf8();

                parent_ = s;
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                filter_ = s;
                break;
              }
              // 24 is 3 << 3 | 0. When the field occurs more than once, each read overwrites the
              // last, so the final value wins.
              case 24: {

                pageSize_ = input.readInt32();
                break;
              }
              case 34: {
                String s = input.readStringRequireUtf8();

                pageToken_ = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The partly filled message is attached to the exception before it is wrapped in a
          // RuntimeException, because dynamicMethod declares no checked exceptions.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          // Plain I/O failures are turned into InvalidProtocolBufferException, so the wrapper
          // always carries that one exception type.
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
        // After parsing, falls through to return the default instance.
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // This is double-checked locking on the class. Because PARSER is volatile, the parser is
        // created once and later calls skip the lock.
        if (PARSER == null) {    synchronized (ListIndexesRequest.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  /**
   * A shared immutable request with all defaults. The static block builds it before any other use,
   * and builders, parsers and clear methods start from it.
   */
  public static final ListIndexesRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new ListIndexesRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static ListIndexesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily in the GET_PARSER case of dynamicMethod.
   */
  public static volatile Parser<ListIndexesRequest> PARSER;

  public static Parser<ListIndexesRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
