/*
 * Exercises ContractIdFilter by sending a filter through its proto form and wire bytes, then
 * checking that equals, hashCode and toString survive unchanged. It also checks that changing any
 * single field breaks equality, and that the filter holds its own unmodifiable copy of the
 * interface-view list.
 */
package com.galnenex.ledger.javaapi.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galnenex.ledger.api.v2.TransactionFilterOuterClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContractIdFilterTest {

  private static final Identifier IOU = new Identifier("pkg", "Finance.Iou", "Iou");
  /**
   * Both identifiers share package and module and differ only in entity name, so later cases can
   * vary one Identifier field at a time.
   */
  private static final Identifier TRANSFERABLE = new Identifier("pkg", "Finance.Iou", "Transferable");

  @Test
  void roundTripsThroughProtoAndWireBytes() throws Exception {
    ContractIdFilter filter = new ContractIdFilter("#1:0", true, List.of(IOU, TRANSFERABLE));
    ContractIdFilter parsed =
        ContractIdFilter.fromProto(
            TransactionFilterOuterClass.ContractIdFilter.parseFrom(filter.toProto().toByteArray()));
    // Equality after parsing shows that the contract id, the boolean and every view, in order,
    // come back from the bytes.
    assertEquals(filter, parsed);
    assertEquals(filter.hashCode(), parsed.hashCode());
    assertEquals(filter.toString(), parsed.toString());
  }

  @Test
  void differsWhenAnyFieldDiffers() {
    ContractIdFilter filter = new ContractIdFilter("#1:0", true, List.of(IOU, TRANSFERABLE));
    assertNotEquals(filter, new ContractIdFilter("#2:0", true, List.of(IOU, TRANSFERABLE)));
    assertNotEquals(filter, new ContractIdFilter("#1:0", false, List.of(IOU, TRANSFERABLE)));
    // The same two views in reversed order count as a different filter, so list order takes part
    // in equality.
    assertNotEquals(filter, new ContractIdFilter("#1:0", true, List.of(TRANSFERABLE, IOU)));
    assertNotEquals(
        filter,
        new ContractIdFilter(
            "#1:0", true, List.of(IOU, new Identifier("other", "Finance.Iou", "Transferable"))));
    assertNotEquals(
        filter,
        new ContractIdFilter(
            "#1:0", true, List.of(IOU, new Identifier("pkg", "Other", "Transferable"))));
  }

  @Test
  void keepsItsOwnUnmodifiableCopyOfTheViews() {
    // A mutable list is passed in so the later add can show whether the filter shares the caller's
    // list.
    List<Identifier> views = new ArrayList<>(List.of(IOU));
    ContractIdFilter filter = new ContractIdFilter("#1:0", false, views);
    views.add(TRANSFERABLE);
    assertEquals(List.of(IOU), filter.getIncludeInterfaceViews());
    assertThrows(
        UnsupportedOperationException.class,
        () -> filter.getIncludeInterfaceViews().add(TRANSFERABLE));
    // A null element is expected to fail when the filter is built, not later when it is used.
    assertThrows(
        NullPointerException.class,
        () -> new ContractIdFilter("#1:0", false, Arrays.asList(IOU, null)));
  }
}
