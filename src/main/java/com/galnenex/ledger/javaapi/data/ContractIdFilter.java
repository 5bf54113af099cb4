/*
 * Immutable Java-side value for a contract-id filter that converts to and from the generated
 * protobuf message. fromProto maps each interface-view identifier through Identifier.fromProto,
 * and toProto maps each one back through Identifier.toProto. equals and hashCode cover all three
 * fields, so instances work as map keys and set elements.
 */
package com.galnenex.ledger.javaapi.data;

import com.galnenex.ledger.api.v2.TransactionFilterOuterClass;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.checkerframework.checker.nullness.qual.NonNull;

public final class ContractIdFilter {

  private final @NonNull String contractId;
  private final boolean includeCreatedEventBlob;
  private final @NonNull List<@NonNull Identifier> includeInterfaceViews;

  public ContractIdFilter(
      @NonNull String contractId,
      boolean includeCreatedEventBlob,
      @NonNull List<@NonNull Identifier> includeInterfaceViews) {
    this.contractId = contractId;
    this.includeCreatedEventBlob = includeCreatedEventBlob;
    // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not show up
    // here. It throws NullPointerException on a null list or a null element.
    this.includeInterfaceViews = List.copyOf(includeInterfaceViews);
  }

  /**
   * Protobuf getters return defaults rather than null for unset fields, so the constructor's
   * non-null rules hold for any parsed message.
   */
  public static ContractIdFilter fromProto(TransactionFilterOuterClass.ContractIdFilter proto) {
    return new ContractIdFilter(
        proto.getContractId(),
        proto.getIncludeCreatedEventBlob(),
        proto.getIncludeInterfaceViewsList().stream()
            .map(Identifier::fromProto)
            .collect(Collectors.toList()));
  }

  public TransactionFilterOuterClass.ContractIdFilter toProto() {
    return TransactionFilterOuterClass.ContractIdFilter.newBuilder()
        .setContractId(contractId)
        .setIncludeCreatedEventBlob(includeCreatedEventBlob)
        .addAllIncludeInterfaceViews(
            includeInterfaceViews.stream()
                .map(Identifier::toProto)
                .collect(Collectors.toList()))
        .build();
  }

  public @NonNull String getContractId() {
    return contractId;
  }

  public boolean getIncludeCreatedEventBlob() {
    return includeCreatedEventBlob;
  }

  /**
   * The returned list is unmodifiable, and callers that try to change it get
   * UnsupportedOperationException.
   */
  public @NonNull List<@NonNull Identifier> getIncludeInterfaceViews() {
    return includeInterfaceViews;
  }

  @Override
  public String toString() {
    return "ContractIdFilter{"
        + "contractId='"
        + contractId
        + '\''
        + ", includeCreatedEventBlob="
        + includeCreatedEventBlob
        + ", includeInterfaceViews="
        + includeInterfaceViews
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ContractIdFilter that = (ContractIdFilter) o;
    // The cheap primitive flag is compared first, which skips the object comparisons when the
    // flags differ.
    return includeCreatedEventBlob == that.includeCreatedEventBlob
        && Objects.equals(contractId, that.contractId)
        && Objects.equals(includeInterfaceViews, that.includeInterfaceViews);
  }

  @Override
  public int hashCode() {
    return Objects.hash(contractId, includeCreatedEventBlob, includeInterfaceViews);
  }
}
