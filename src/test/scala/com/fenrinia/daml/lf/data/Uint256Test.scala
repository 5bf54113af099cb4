/*
 * Checks the Uint256 module as a 256-bit unsigned value by asserting concrete results. It covers
 * wrapping arithmetic, two's-complement signed operations and a fixed 32-byte encoding. Values are
 * built through small helpers that go through the checked assert conversions, so a fixture outside
 * the range would throw before any assertion runs. Each test is independent and reads only the
 * immutable fixtures Max, Min and TwoTo256.
 */
package com.fenrinia.daml.lf.data

import com.google.protobuf.ByteString
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.math.BigInteger

class Uint256Test {

  /**
   * Goes through assertFromLong, so a negative argument throws rather than wrapping; negative
   * values must be made with neg.
   */
  private def u(x: Long): Uint256 = Uint256.assertFromLong(x)
  private def hex(s: String): Uint256 = Uint256.assertFromBigInteger(new BigInteger(s, 16))
  /**
   * Subtracting from zero wraps, giving the two's-complement negative: neg(1) equals Max.
   */
  private def neg(x: Long): Uint256 = Uint256.sub(Uint256.ZERO, u(x))

  private val Max = Uint256.MaxValue
  private val Min = hex("8" + "0" * 63) // 2^255, that is −2^255 as signed
  /**
   * Kept as a plain BigInteger one past Max, so it can be fed to the conversions as out-of-range
   * input.
   */
  private val TwoTo256 = BigInteger.TWO.pow(256)

  @Test
  def readsFromBigIntegerLongAndDecimalString(): Unit = {
    assertEquals(Right(Max), Uint256.fromBigInteger(TwoTo256.subtract(BigInteger.ONE)))
    assertEquals(Right(u(42)), Uint256.fromString("42"))
    assertEquals(Right(Uint256.ZERO), Uint256.fromLong(0))
  }

  @Test
  def rejectsOutOfRangeAndUnparsableInput(): Unit = {
    assertEquals(Left("Out-of-bounds Uint256: -1"), Uint256.fromLong(-1))
    assertEquals(Left("Out-of-bounds Uint256: -5"), Uint256.fromString("-5"))
    assertEquals(Left(s"Out-of-bounds Uint256: $TwoTo256"), Uint256.fromBigInteger(TwoTo256))
    assertEquals(Left("""Could not read Uint256 string "12a""""), Uint256.fromString("12a"))
    val thrown =
      assertThrows(classOf[IllegalArgumentException], () => Uint256.assertFromString("12a"))
    assertEquals("""Could not read Uint256 string "12a"""", thrown.getMessage)
    assertThrows(classOf[IllegalArgumentException], () => Uint256.assertFromLong(-1))
    assertThrows(
      classOf[IllegalArgumentException],
      () => Uint256.assertFromBigInteger(TwoTo256),
    )
  }

  @Test
  def writesAndReadsBytesAndText(): Unit = {
    // 2^255 + 1 sets the top bit of the first byte and the low bit of the last, which pins down
    // big-endian order.
    val x = Uint256.add(Min, Uint256.ONE)
    val bytes = x.toByteString
    assertEquals(32, bytes.size)
    assertEquals(0x80.toByte, bytes.byteAt(0))
    assertEquals(1.toByte, bytes.byteAt(31))
    assertEquals(x, Uint256.assertFromByteArray(bytes.toByteArray))
    assertEquals(x, Uint256.assertFromByteString(bytes))
    assertEquals(x, Uint256.assertFromBytes(x.toBytes))
    // The hex text drops leading zeros, as ONE giving "1" shows, while the byte form keeps all 32
    // bytes.
    assertEquals("8" + "0" * 62 + "1", x.toHexString)
    assertEquals(BigInteger.TWO.pow(255).add(BigInteger.ONE).toString, x.toDecimalString)
    assertEquals(x, Uint256.assertFromString(x.toDecimalString))
  }

  @Test
  def padsSmallValuesAndRejectsWrongLengths(): Unit = {
    val one = Uint256.toByteArray(Uint256.ONE)
    assertArrayEquals(Array.fill[Byte](31)(0) :+ 1.toByte, one)
    assertEquals(Uint256.ONE, Uint256.assertFromBytes(Bytes.fromByteString(ByteString.copyFrom(one))))
    assertEquals("1", Uint256.ONE.toHexString)
    // Byte input must be exactly 32 bytes; longer and shorter arrays are both rejected, and the
    // message reports the actual length.
    assertEquals(Left("Uint256 must be exactly 32 bytes, got 33"), Uint256.fromByteArray(new Array(33)))
    assertEquals(
      Left("Uint256 must be exactly 32 bytes, got 31"),
      Uint256.fromByteString(ByteString.copyFrom(new Array[Byte](31))),
    )
    assertThrows(classOf[IllegalArgumentException], () => Uint256.assertFromByteArray(new Array(0)))
  }

  @Test
  def unsignedArithmeticWraps(): Unit = {
    // Max + 2 is 2^256 + 1, which reduces modulo 2^256 to 1.
    assertEquals(u(1), Uint256.add(Max, u(2)))
    assertEquals(Max, Uint256.sub(Uint256.ZERO, Uint256.ONE))
    assertEquals(Uint256.ZERO, Uint256.mul(Min, u(2)))
    // Max is −1 modulo 2^256, so its square is 1.
    assertEquals(u(1), Uint256.mul(Max, Max))
    assertEquals(u(3), Uint256.div(u(7), u(2)))
    assertEquals(u(1), Uint256.mod(u(7), u(3)))
    assertEquals(u(81), Uint256.exp(u(3), u(4)))
    assertEquals(Uint256.ZERO, Uint256.exp(u(2), u(256)))
    assertTrue(Uint256.compareTo(Max, Uint256.ZERO) > 0)
  }

  @Test
  def divisionByZeroAndModularOperations(): Unit = {
    // Division and modulo by zero yield zero instead of throwing.
    assertEquals(Uint256.ZERO, Uint256.div(u(7), Uint256.ZERO))
    assertEquals(Uint256.ZERO, Uint256.mod(u(7), Uint256.ZERO))
    assertEquals(Uint256.ONE, Uint256.exp(Uint256.ZERO, Uint256.ZERO))
    // 2^256 mod 3 is 1; wrapping first would give 0.
    assertEquals(u(1), Uint256.addMod(Max, u(1), u(3)))
    // Min * 2 is 2^256, and 2^256 mod 3 is 1, so the product is reduced by the modulus before any
    // 256-bit wrap.
    assertEquals(u(1), Uint256.mulMod(Min, u(2), u(3)))
    assertEquals(Uint256.ZERO, Uint256.addMod(u(5), u(1), Uint256.ZERO))
    assertEquals(Uint256.ZERO, Uint256.mulMod(u(5), u(1), Uint256.ZERO))
  }

  @Test
  def signedDivisionAndComparison(): Unit = {
    // Signed division truncates toward zero: −7 / 2 gives −3, not −4.
    assertEquals(neg(3), Uint256.sDiv(neg(7), u(2)))
    assertEquals(neg(3), Uint256.sDiv(u(7), neg(2)))
    assertEquals(u(3), Uint256.sDiv(neg(7), neg(2)))
    // Min / −1 exceeds the signed range and wraps back to Min.
    assertEquals(Min, Uint256.sDiv(Min, neg(1)))
    assertEquals(Uint256.ZERO, Uint256.sDiv(neg(7), Uint256.ZERO))
    // sMod takes the sign of the dividend: −7 mod 2 is −1, while 7 mod −2 is 1.
    assertEquals(neg(1), Uint256.sMod(neg(7), u(2)))
    assertEquals(u(1), Uint256.sMod(u(7), neg(2)))
    assertEquals(Uint256.ZERO, Uint256.sMod(neg(7), Uint256.ZERO))
    // slt reads Max as −1, so it sorts below zero.
    assertTrue(Uint256.slt(Max, Uint256.ZERO))
    assertTrue(Uint256.slt(Min, Max))
    assertFalse(Uint256.slt(u(1), u(1)))
    assertTrue(Uint256.sgt(Uint256.ZERO, Max))
    assertFalse(Uint256.sgt(Max, Uint256.ZERO))
  }

  @Test
  def signedShiftsSignExtensionAndBytes(): Unit = {
    // sar rounds toward negative infinity, unlike sDiv: −7 >> 1 gives −4.
    assertEquals(neg(4), Uint256.sar(neg(7), 1))
    assertEquals(u(4), Uint256.sar(u(8), 1))
    assertEquals(Max, Uint256.sar(Min, 255))
    // Shifts of 256 or more saturate: a negative value gives all ones and a non-negative one gives
    // zero.
    assertEquals(Max, Uint256.sar(neg(1), 300))
    assertEquals(Uint256.ZERO, Uint256.sar(u(8), 256))
    // Byte index 0 makes bit 7 the sign: 0xff becomes all ones, and 0x17f loses 0x100 and keeps
    // 0x7f.
    assertEquals(Max, Uint256.signExtend(u(0xff), 0))
    assertEquals(u(0x7f), Uint256.signExtend(u(0x17f), 0))
    // Index 1 keeps the low two bytes 0x8100, whose top bit is set, giving 0x8100 − 0x10000 =
    // −0x7f00.
    assertEquals(neg(0x7f00), Uint256.signExtend(u(0x18100), 1))
    assertEquals(Min, Uint256.signExtend(Min, 31))
    assertEquals(Uint256.ZERO, Uint256.signExtend(u(0xff), -1))
    val x = hex("ab" + "00" * 30 + "cd")
    // byteAt counts from the most significant byte, the opposite end from signExtend; indexes
    // outside 0..31 give zero.
    assertEquals(u(0xab), Uint256.byteAt(x, 0))
    assertEquals(u(0xcd), Uint256.byteAt(x, 31))
    assertEquals(Uint256.ZERO, Uint256.byteAt(x, 32))
    assertEquals(Uint256.ZERO, Uint256.byteAt(x, -1))
  }

  @Test
  def bitwiseOperations(): Unit = {
    assertEquals(u(8), Uint256.and(u(12), u(10)))
    assertEquals(u(14), Uint256.or(u(12), u(10)))
    assertEquals(u(6), Uint256.xor(u(12), u(10)))
    assertEquals(Max, Uint256.not(Uint256.ZERO))
    // not(12) is Max − 12, which is −13 in two's complement.
    assertEquals(neg(13), Uint256.not(u(12)))
    assertEquals(Min, Uint256.shl(Uint256.ONE, 255))
    assertEquals(Uint256.ZERO, Uint256.shl(Min, 1))
    assertEquals(Uint256.ZERO, Uint256.shl(Uint256.ONE, 256))
    // shr is logical: shifting Max right by 255 leaves only the top bit, now at the bottom.
    assertEquals(Uint256.ONE, Uint256.shr(Max, 255))
    assertEquals(Uint256.ZERO, Uint256.shr(Max, 256))
  }

}
