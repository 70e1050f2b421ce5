/*
 * Checks that a Firestore admin Index message built with two fields and a READY state survives a
 * protobuf round trip. It parses both from a byte array and from a ByteString. It also parses a
 * stream that wraps the message between two field numbers that Index does not declare.
 */
package com.google.firestore.admin.v1beta1;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class IndexTest {

  private static Index buildIndex() {
    return Index.newBuilder()
        .setName("projects/p/databases/(default)/indexes/i1")
        .setCollectionId("barang")
        .addFields(IndexField.newBuilder().setFieldPath("nama_barang").setMode(IndexField.Mode.ASCENDING))
        .addFields(IndexField.newBuilder().setFieldPath("harga_jual").setMode(IndexField.Mode.DESCENDING).build())
        .setState(Index.State.READY)
        .build();
  }

  @Test
  public void serializedIndexParsesBackEqual() throws Exception {
    Index index = buildIndex();

    byte[] bytes = index.toByteArray();
    Index parsed = Index.parseFrom(bytes);

    assertEquals(index, parsed);
    assertEquals("barang", parsed.getCollectionId());
    assertEquals(2, parsed.getFieldsCount());
    assertEquals("harga_jual", parsed.getFields(1).getFieldPath());
    assertEquals(IndexField.Mode.DESCENDING, parsed.getFields(1).getMode());
    assertEquals(Index.State.READY, parsed.getState());
    // Parsing from a ByteString copy must give the same message as parsing the raw array.
    assertEquals(index, Index.parseFrom(ByteString.copyFrom(bytes)));
  }

  @Test
  public void unknownFieldIsSkippedOnParse() throws Exception {
    Index index = buildIndex();

    // Field 4 (a string) and field 9 (a varint) are not part of Index.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    CodedOutputStream coded = CodedOutputStream.newInstance(out);
    // Written before the Index fields, because protobuf fields may appear on the wire in any
    // order.
    coded.writeString(4, "tidak dikenal");
    index.writeTo(coded);
    coded.writeInt64(9, 12345L);
    // CodedOutputStream buffers its output, so without this flush out would hold little or none of
    // the bytes.
    coded.flush();

    Index parsed = Index.parseFrom(out.toByteArray());

    // The test expects the extra fields to leave no trace, both in equality and in the
    // re-serialized size.
    assertEquals(index, parsed);
    assertEquals(index.getSerializedSize(), parsed.toByteArray().length);
  }
}
