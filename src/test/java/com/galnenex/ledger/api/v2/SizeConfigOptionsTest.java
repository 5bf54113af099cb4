/*
 * Checks that the boolean size_limit extension on protobuf FieldOptions can be read back only when
 * the bytes are parsed with a registry that knows it. Parsed without that registry, the same bytes
 * keep the value as an unknown field under its field number instead.
 */
package com.galnenex.ledger.api.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.DescriptorProtos.FieldOptions;
import com.google.protobuf.ExtensionRegistry;

import org.junit.jupiter.api.Test;

class SizeConfigOptionsTest {

  @Test
  void sizeLimitIsReadOnlyThroughARegistry() throws Exception {
    byte[] bytes =
        FieldOptions.newBuilder()
            .setExtension(SizeConfigOptionsOuterClass.sizeLimit, true)
            .build()
            .toByteArray();

    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    // The extension must be registered before parseFrom, because the parser consults the registry
    // only while it reads.
    SizeConfigOptionsOuterClass.registerAllExtensions(registry);
    FieldOptions registered = FieldOptions.parseFrom(bytes, registry);
    assertTrue(registered.getExtension(SizeConfigOptionsOuterClass.sizeLimit));

    // With no registry, parseFrom still succeeds, but the extension is not recognized, so
    // hasExtension is false.
    FieldOptions unregistered = FieldOptions.parseFrom(bytes);
    assertFalse(unregistered.hasExtension(SizeConfigOptionsOuterClass.sizeLimit));
    assertTrue(
        unregistered
            .getUnknownFields()
            .hasField(SizeConfigOptionsOuterClass.SIZE_LIMIT_FIELD_NUMBER));
    // The descriptor name is checked so that the Java accessor is known to map to the proto field
    // named size_limit.
    assertEquals(
        "size_limit", SizeConfigOptionsOuterClass.sizeLimit.getDescriptor().getName());
  }
}
