/*
 * Progress is a protobuf-lite message that carries two int64 counters for an operation: the amount
 * of work completed (field 1) and the amount estimated (field 2). Built messages are read through
 * getters, while the nested Builder changes a private copy of the message through the private
 * setters. Output writes only nonzero counters and caches the computed size. Each static parse
 * method hands DEFAULT_INSTANCE to GeneratedMessageLite, which fills a new instance through the
 * MERGE_FROM_STREAM branch of dynamicMethod.
 */
package com.google.firestore.admin.v1beta1;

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
 * <pre>
 * Progress information for an operation.
 * </pre>
 *
 * Protobuf type {@code com.google.firestore.admin.v1beta1.Progress}
 */
public  final class Progress extends
        GeneratedMessageLite<
                        Progress, Progress.Builder> implements
        // @@protoc_insertion_point(message_implements:com.google.firestore.admin.v1beta1.Progress)
        ProgressOrBuilder  {
    /**
     * Field 1 holds the completed counter; with the varint wire type its tag is (1 << 3) | 0 = 8,
     * the case MERGE_FROM_STREAM matches.
     */
    public static final int WORK_COMPLETED_FIELD_NUMBER = 1;
    /**
     * As a proto3 scalar, zero counts as unset, so a zero value is neither written nor counted in
     * the serialized size.
     */
    public long workCompleted_;
    /**
     * <pre>
     * The amount of work completed.
     * </pre>
     *
     * <code>int64 work_completed = 1;</code>
     */
    @Override
    public long getWorkCompleted() {
        return workCompleted_;
    }
    /**
     * Only the Builder calls this, after copyOnWrite, so a message that has already been handed
     * out keeps its value.
     */
    private void setWorkCompleted(long value) {

        workCompleted_ = value;
    }
    /**
     * Resetting to 0L drops the field from serialized output, the same as never setting it.
     */
    private void clearWorkCompleted() {

        workCompleted_ = 0L;
    }

    /**
     * Field 2 holds the estimated counter; its varint tag is (2 << 3) | 0 = 16.
     */
    public static final int WORK_ESTIMATED_FIELD_NUMBER = 2;
    public long workEstimated_;
    /**
     * <pre>
     * The amount of work estimated.
     * </pre>
     *
     * <code>int64 work_estimated = 2;</code>
     */
    @Override
    public long getWorkEstimated() {
        return workEstimated_;
    }
    private void setWorkEstimated(long value) {

        workEstimated_ = value;
    }
    private void clearWorkEstimated() {

        workEstimated_ = 0L;
    }

    /**
     * Fields go out in field-number order and zeros are skipped, so a message with both counters
     * at zero serializes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (workCompleted_ != 0L) {
            output.writeInt64(1, workCompleted_);
        }
        if (workEstimated_ != 0L) {
            output.writeInt64(2, workEstimated_);
        }
    }

    @Override
    public int getSerializedSize() {
        // A cached value of -1 means the size has not been computed yet; any other value is
        // returned directly on later calls.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each nonzero field adds one tag byte plus its varint length: workCompleted_ = 5 adds 2
        // bytes, while a negative value adds 11, because negative int64 values encode as 10-byte
        // varints.
        if (workCompleted_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, workCompleted_);
        }
        if (workEstimated_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, workEstimated_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parseFrom overload passes DEFAULT_INSTANCE to GeneratedMessageLite, which merges the
     * input into a new instance; malformed input raises InvalidProtocolBufferException.
     */
    public static Progress parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Progress parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Progress parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Progress parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Progress parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Progress parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * The delimited form first reads a varint length prefix, so several messages can be read in
     * turn from one stream.
     */
    public static Progress parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Progress parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Progress parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Progress parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the immutable default instance, and its first setter call copies it
     * before writing.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merging copies only the prototype's nonzero counters; because the default starts with both
     * at zero, the builder ends up equal to the prototype.
     */
    public static Builder newBuilder(Progress prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     * Progress information for an operation.
     * </pre>
     *
     * Protobuf type {@code com.google.firestore.admin.v1beta1.Progress}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Progress, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.google.firestore.admin.v1beta1.Progress)
            ProgressOrBuilder {
        // Construct using com.google.firestore.admin.v1beta1.Progress.newBuilder()
        private Builder() {
            // The builder wraps DEFAULT_INSTANCE until copyOnWrite replaces it with a mutable
            // copy.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * The amount of work completed.
         * </pre>
         *
         * <code>int64 work_completed = 1;</code>
         */
        @Override

        public long getWorkCompleted() {
            // Reads the builder's current instance, so the value reflects all earlier setter
            // calls.
            return instance.getWorkCompleted();
        }
        /**
         * <pre>
         * The amount of work completed.
         * </pre>
         *
         * <code>int64 work_completed = 1;</code>
         */
        public Builder setWorkCompleted(long value) {
            // copyOnWrite comes first so that a message already returned by build() is not changed
            // by later setter calls.
            copyOnWrite();
            instance.setWorkCompleted(value);
            return this;
        }
        /**
         * <pre>
         * The amount of work completed.
         * </pre>
         *
         * <code>int64 work_completed = 1;</code>
         */
        public Builder clearWorkCompleted() {
            copyOnWrite();
            instance.clearWorkCompleted();
            return this;
        }

        /**
         * <pre>
         * The amount of work estimated.
         * </pre>
         *
         * <code>int64 work_estimated = 2;</code>
         */
        @Override

        public long getWorkEstimated() {
            return instance.getWorkEstimated();
        }
        /**
         * <pre>
         * The amount of work estimated.
         * </pre>
         *
         * <code>int64 work_estimated = 2;</code>
         */
        public Builder setWorkEstimated(long value) {
            // Same copy-then-write order as setWorkCompleted, for field 2.
            copyOnWrite();
            instance.setWorkEstimated(value);
            return this;
        }
        /**
         * <pre>
         * The amount of work estimated.
         * </pre>
         *
         * <code>int64 work_estimated = 2;</code>
         */
        public Builder clearWorkEstimated() {
            copyOnWrite();
            instance.clearWorkEstimated();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.google.firestore.admin.v1beta1.Progress)
    }
    /**
     * GeneratedMessageLite calls this single dispatch point to create instances and builders,
     * merge, parse and obtain the parser.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Progress();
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
                Progress other = (Progress) arg1;
                // The presence flags treat zero as absent, and the visitor uses them to decide
                // which counter value is kept.
                workCompleted_ = visitor.visitLong(workCompleted_ != 0L, workCompleted_,
                        other.workCompleted_ != 0L, other.workCompleted_);
                workEstimated_ = visitor.visitLong(workEstimated_ != 0L, workEstimated_,
                        other.workEstimated_ != 0L, other.workEstimated_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;

                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // Tags are read until the end of input or a group end; counters found more than
                // once keep the last value read.
                for (boolean done = false; !done;) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // skipField discards unknown fields and returns false on an
                                // end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 with the varint wire type.
                            case 8: {

                                workCompleted_ = input.readInt64();
                                break;
                            }
                            // Tag 16 is field 2 with the varint wire type.
                            case 16: {

                                workEstimated_ = input.readInt64();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception, so the caller
                        // can see the fields parsed before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are rewrapped as InvalidProtocolBufferException so that
                        // callers see a single exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
            }
            // After a stream merge, control falls through into this case, so that branch also
            // returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class creates the parser at most once; the
                // volatile field makes the created parser visible to other threads.
                if (PARSER == null) {    synchronized (Progress.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }


    // @@protoc_insertion_point(class_scope:com.google.firestore.admin.v1beta1.Progress)
    public static final Progress DEFAULT_INSTANCE = new Progress();
    static {
        // Freezing the shared default means any builder that starts from it must copy before
        // writing.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Progress getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * This field stays null until the first GET_PARSER request.
     */
    public static volatile Parser<Progress> PARSER;

    /**
     * Goes through the default instance, which reaches the lazy GET_PARSER branch above.
     */
    public static Parser<Progress> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
