/*
 * Declares a boolean custom option on protobuf field options, with field number 51000, and exposes
 * the file descriptor that holds it. The static initializer builds that descriptor from serialized
 * data, with the standard descriptor file as its only dependency, then binds the extension to it.
 * registerAllExtensions lets parsers using a registry recognize the option.
 */
package com.galnenex.ledger.api.v2;

// source: com/galnenex/ledger/api/v2/size_config_options.proto

public final class SizeConfigOptionsOuterClass {
  private SizeConfigOptionsOuterClass() {}
  /**
   * Parsers that use this registry do not recognize the option unless it was added here first.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
    registry.add(com.galnenex.ledger.api.v2.SizeConfigOptionsOuterClass.sizeLimit);
  }

  /**
   * The full registry is a subtype of the lite one, so this overload simply delegates.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  public static final int SIZE_LIMIT_FIELD_NUMBER = 51000;
  /**
   * <code>optional bool size_limit = 51000;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.FieldOptions,
      java.lang.Boolean> sizeLimit = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        java.lang.Boolean.class,
        null);

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n" +
      "0com/daml/ledger/api/v2/size_config_opti" +
      "ons.proto\022\026com.daml.ledger.api.v2\032 google" +
      "/protobuf/descriptor.proto:6\n" +
      "\n" +
      "size_limit\022\035.google.protobuf.FieldOptions\030" +
      "\270\216\003 \001(\b\210\001\001BN\n" +
      "\026com.daml.ledger.api.v2B\033SizeConfigOptionsO" +
      "uterClass\252\002\026Com.Daml.Ledger.Api.V2b\006proto" +
      "3"
    };
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.DescriptorProtos.getDescriptor(),
        });
    // Binding index 0 relies on the built descriptor declaring this extension first; before this
    // line runs, the extension has no descriptor.
    sizeLimit.internalInit(descriptor.getExtensions().get(0));
    com.google.protobuf.DescriptorProtos.getDescriptor();
  }
}
