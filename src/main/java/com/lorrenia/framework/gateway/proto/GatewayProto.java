/*
 * Defines two lightweight protobuf messages: Info, with timestamp, type, status and message as
 * fields 1 to 4, and Stats, with count and total as fields 1 and 2. Each message keeps a shared
 * immutable default instance, a parser created on first request and a builder seeded from that
 * default. The protobuf lite runtime drives creation, merging and parsing through each class's
 * dynamicMethod switch. writeTo and getSerializedSize both skip any field still at zero or the
 * empty string, so they must stay in step for the size to match the bytes written.
 */
package com.lorrenia.framework.gateway.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class GatewayProto {

    /**
     * Declares no accessors of its own and only ties Info and its builder to the lite
     * message-or-builder type.
     */
    public interface InfoOrBuilder
            extends
            MessageLiteOrBuilder {

    }

    /**
     * Event record with four scalar fields. Its getters only read them, and the runtime fills them
     * through dynamicMethod.
     */
    public static final class Info extends
            GeneratedMessageLite<
                    Info, Info.InfoBuilder>
            implements
            InfoOrBuilder {
        /**
         * Starts message_ at "" so the isEmpty checks in writeTo, getSerializedSize and VISIT
         * never meet null.
         */
        private Info() {
            message_ = "";
        }

        /**
         * Field 1, written as an unsigned 64-bit varint.
         */
        private long timestamp_;

        /**
         * Field 2, a signed int32. Negative values take ten bytes on the wire.
         */
        private int type_;

        private int status_;

        /**
         * Field 4. When parsed it must be valid UTF-8.
         */
        private String message_;

        public long getTimestamp() {
            return timestamp_;
        }

        public int getType() {
            return type_;
        }

        public int getStatus() {
            return status_;
        }

        public String getMessage() {
            return message_;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Zero or empty fields are left out. For example, a message with only status 5 writes
            // two bytes: tag 24, then 5.
            if (timestamp_ != 0L) {
                output.writeUInt64(1, timestamp_);
            }
            if (type_ != 0) {
                output.writeInt32(2, type_);
            }
            if (status_ != 0) {
                output.writeInt32(3, status_);
            }
            if (!message_.isEmpty()) {
                output.writeString(4, getMessage());
            }
        }

        @Override
        public int getSerializedSize() {
            // A value of -1 means not yet computed. Once a size is stored, later calls return it
            // without looking at the fields again.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // For example, timestamp 1000 costs 3 bytes: 1 for the tag and 2 for the varint,
            // because 1000 needs 10 bits.
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, timestamp_);
            }
            if (type_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, type_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, status_);
            }
            // A string costs its tag, its length varint and its UTF-8 bytes, so "abc" adds 1 + 1 +
            // 3 = 5.
            if (!message_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getMessage());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The runtime calls this with a request code and returns whatever object that request
            // needs.
            switch (method) {
                // Returns a blank instance with zero fields and an empty message, ready to be
                // merged into.
                case NEW_MUTABLE_INSTANCE: {
                    return new Info();
                }
                // A non-null result reports the message as initialized. No field here is checked
                // as required.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Needs no work, since every field is a scalar or an immutable String.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new InfoBuilder();
                }
                // Each field is merged by the visitor using non-zero or non-empty as presence.
                // With the merge visitor, a present value in other replaces this one: this.type_ 3
                // with other.type_ 0 keeps 3, while other.type_ 7 gives 7.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Info other = (Info) arg1;
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    message_ = visitor.visitString(!message_.isEmpty(), message_, !other.message_.isEmpty(), other.message_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                // Reads tag after tag until the input ends or skipField reports an end-group tag,
                // and stores each known field in this instance.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is the field number shifted left by three, ORed with the wire
                            // type. So 8, 16 and 24 are fields 1, 2 and 3 as varints.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {

                                    timestamp_ = input.readUInt64();
                                    break;
                                }
                                case 16: {

                                    type_ = input.readInt32();
                                    break;
                                }
                                case 24: {

                                    status_ = input.readInt32();
                                    break;
                                }
                                // 34 is field 4 with wire type 2, a length-delimited string.
                                // Invalid UTF-8 makes readStringRequireUtf8 throw.
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    message_ = s;
                                    break;
                                }
                                // Fields with other numbers are skipped and not kept.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partly filled message and rethrows it unchecked, since
                            // dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Turns plain I/O errors into the same protobuf exception shape before
                            // wrapping them.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {

                        }
                    }
                }
                // Also reached when the stream loop above ends, because that case has no return of
                // its own.
                case GET_DEFAULT_INSTANCE: {
                    return Info.DEFAULT_INSTANCE;
                }
                // Double-checked creation. The lock stops two threads from building separate
                // parsers, and the volatile field publishes the one that was built.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (Info.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<Info>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any request code not handled above lands here.
            throw new UnsupportedOperationException();
        }

        /**
         * Shared by the builder, the parser and GET_DEFAULT_INSTANCE. The static block below
         * freezes it right after construction.
         */
        private static final Info DEFAULT_INSTANCE = new Info();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Info> PARSER;

        /**
         * Starts from the default instance and is obtained through the NEW_BUILDER request, since
         * its constructor is private. It defines no setters of its own.
         */
        public static final class InfoBuilder extends
                GeneratedMessageLite.Builder<
                        Info, InfoBuilder>
                implements
                InfoOrBuilder {
            private InfoBuilder() {
                super(DEFAULT_INSTANCE);
            }

        }

    }

    public interface StatsOrBuilder
            extends
            MessageLiteOrBuilder {

    }

    /**
     * Counter pair. Count is field 1 and total is field 2, both signed int32.
     */
    public static final class Stats extends
            GeneratedMessageLite<
                    Stats, Stats.StatsBuilder>
            implements
            StatsOrBuilder {
        private Stats() {
        }

        private int count_;

        private int total_;

        public int getCount() {
            return count_;
        }

        public int getTotal() {
            return total_;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // As with Info, zero fields are omitted. For example, count 2 with total 0 writes just
            // two bytes: 8, then 2.
            if (count_ != 0) {
                output.writeInt32(1, count_);
            }
            if (total_ != 0) {
                output.writeInt32(2, total_);
            }
        }

        @Override
        public int getSerializedSize() {
            // Size is cached the same way as in Info, with -1 meaning not yet computed.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, count_);
            }
            if (total_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, total_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Stats();
                }
                case IS_INITIALIZED: {
                    // A non-null result marks every instance as initialized.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new StatsBuilder();
                }
                // Presence is non-zero. Merging other with count_ 4 and total_ 0 into this with
                // total_ 9 gives count 4 and total 9.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Stats other = (Stats) arg1;
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                    total_ = visitor.visitInt(total_ != 0, total_, other.total_ != 0, other.total_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                // Tag 8 is field 1 and tag 16 is field 2, both varints. Tag 0 ends the loop.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {

                                    count_ = input.readInt32();
                                    break;
                                }
                                case 16: {

                                    total_ = input.readInt32();
                                    break;
                                }
                                // Unknown fields are skipped, and an end-group tag stops the loop.
                                default: {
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
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {

                        }
                    }
                }
                // Also returned after the stream merge above falls through to this case.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Created lazily under the class lock and published through the volatile field.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (Stats.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<Stats>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen in the static block below and used as the builder's starting point.
         */
        private static final Stats DEFAULT_INSTANCE = new Stats();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Stats> PARSER;

        /**
         * Seeded from the frozen default instance and reachable only through the NEW_BUILDER
         * request.
         */
        public static final class StatsBuilder extends
                GeneratedMessageLite.Builder<
                        Stats, StatsBuilder>
                implements
                StatsOrBuilder {
            private StatsBuilder() {
                super(DEFAULT_INSTANCE);
            }

        }

    }


}
