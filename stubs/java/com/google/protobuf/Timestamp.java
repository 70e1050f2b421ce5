/*
 * Holds a protobuf-lite message of seconds and nanos since the Unix epoch, built the way generated
 * lite code is: zero fields are left off the wire, the Builder copies on write, and dynamicMethod
 * covers parsing, defaults and the shared parser. Unlike the generated Timestamp, this stub has no
 * static parseFrom overloads, and its Builder has no clearSeconds or clearNanos.
 */
package com.google.protobuf;

import java.io.IOException;

/**
 * Stand-in for the well-known type google.protobuf.Timestamp, which protobuf-lite 3.0.1 does not
 * ship (its lite build lives in a package that no registry here serves). Written from what
 * IndexOperationMetadata calls: a lite message with seconds (field 1, int64) and nanos (field 2,
 * int32) since the Unix epoch, its Builder, parser() and getDefaultInstance().
 */
public final class Timestamp extends
    GeneratedMessageLite<Timestamp, Timestamp.Builder> implements
    MessageLiteOrBuilder {

  public static final int SECONDS_FIELD_NUMBER = 1;
  private long seconds_;
  public long getSeconds() {
    return seconds_;
  }

  public static final int NANOS_FIELD_NUMBER = 2;
  private int nanos_;
  public int getNanos() {
    return nanos_;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Zero values are the proto3 defaults and are not written.
    if (seconds_ != 0L) {
      output.writeInt64(1, seconds_);
    }
    if (nanos_ != 0) {
      output.writeInt32(2, nanos_);
    }
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (seconds_ != 0L) {
      size += CodedOutputStream.computeInt64Size(1, seconds_);
    }
    if (nanos_ != 0) {
      size += CodedOutputStream.computeInt32Size(2, nanos_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Timestamp prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<Timestamp, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public long getSeconds() {
      return instance.getSeconds();
    }
    public Builder setSeconds(long value) {
      copyOnWrite();
      instance.seconds_ = value;
      return this;
    }

    public int getNanos() {
      return instance.getNanos();
    }
    public Builder setNanos(int value) {
      copyOnWrite();
      instance.nanos_ = value;
      return this;
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Timestamp();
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
        Timestamp other = (Timestamp) arg1;
        seconds_ = visitor.visitLong(seconds_ != 0L, seconds_, other.seconds_ != 0L, other.seconds_);
        nanos_ = visitor.visitInt(nanos_ != 0, nanos_, other.nanos_ != 0, other.nanos_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8:
                seconds_ = input.readInt64();
                break;
              case 16:
                nanos_ = input.readInt32();
                break;
              default:
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Timestamp> parser = PARSER;
        if (parser == null) {
          synchronized (Timestamp.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<Timestamp>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static volatile Parser<Timestamp> PARSER;
  private static final Timestamp DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Timestamp();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Timestamp getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<Timestamp> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
