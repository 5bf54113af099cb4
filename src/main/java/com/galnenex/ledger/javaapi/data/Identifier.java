/*
 * Immutable Java-side value for a template or interface identifier that converts to and from the
 * generated protobuf message. equals and hashCode cover all three fields, which ContractIdFilter's
 * own equals and hashCode rely on.
 */
package com.galnenex.ledger.javaapi.data;

import com.galnenex.ledger.api.v2.TransactionFilterOuterClass;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * The constructor stores the three strings as given, and equals, hashCode and toString all read
 * only these three fields.
 */
public final class Identifier {

  private final @NonNull String packageId;
  private final @NonNull String moduleName;
  private final @NonNull String entityName;

  public Identifier(
      @NonNull String packageId, @NonNull String moduleName, @NonNull String entityName) {
    this.packageId = packageId;
    this.moduleName = moduleName;
    this.entityName = entityName;
  }

  /**
   * The three string getters map one to one onto the constructor, so fromProto(id.toProto())
   * equals id under the equals below.
   */
  public static Identifier fromProto(TransactionFilterOuterClass.Identifier proto) {
    return new Identifier(proto.getPackageId(), proto.getModuleName(), proto.getEntityName());
  }

  public TransactionFilterOuterClass.Identifier toProto() {
    return TransactionFilterOuterClass.Identifier.newBuilder()
        .setPackageId(packageId)
        .setModuleName(moduleName)
        .setEntityName(entityName)
        .build();
  }

  @Override
  public String toString() {
    // Every field is wrapped in single quotes, so new Identifier("pkg", "Finance.Iou", "Iou")
    // prints as Identifier{packageId='pkg', moduleName='Finance.Iou', entityName='Iou'}.
    return "Identifier{"
        + "packageId='"
        + packageId
        + '\''
        + ", moduleName='"
        + moduleName
        + '\''
        + ", entityName='"
        + entityName
        + '\''
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class comparison rejects objects of any other type, and because the class is final
    // no subclass can appear here.
    if (o == null || getClass() != o.getClass()) return false;
    Identifier that = (Identifier) o;
    return Objects.equals(packageId, that.packageId)
        && Objects.equals(moduleName, that.moduleName)
        && Objects.equals(entityName, that.entityName);
  }

  @Override
  public int hashCode() {
    // The same three fields feed the hash as equals compares, so two identifiers that are equal
    // always hash alike.
    return Objects.hash(packageId, moduleName, entityName);
  }
}
