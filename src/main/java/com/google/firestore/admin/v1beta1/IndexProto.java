/*
 * Registers no extensions: registerAllExtensions leaves the registry unchanged.
 */
package com.google.firestore.admin.v1beta1;

import com.google.protobuf.ExtensionRegistryLite;

public final class IndexProto {
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
}
