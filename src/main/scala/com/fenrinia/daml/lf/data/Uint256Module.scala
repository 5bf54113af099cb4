/*
 * Provides wrapping 256-bit unsigned arithmetic over java.math.BigInteger, leaving the concrete
 * type and its ZERO, ONE and MaxValue constants to a subclass. Every constructor passes through
 * checkInRange or a 32-byte length check before the unchecked cast, so each Uint256 is a
 * BigInteger in [0, 2^256). Arithmetic results are brought back into range by modReduce. Signed
 * operations convert to two's complement through toSigned, compute, and convert back through
 * fromSigned. The companion adds extension methods that delegate to an object named Uint256.
 */
package com.fenrinia.daml.lf.data

import com.google.protobuf.ByteString

import java.math.BigInteger

/** Utilities for creating and combining unsigned 256-bit integers.
  */
abstract class Uint256Module {

  /** 256-bit unsigned integers.
    *
    * Internally, a [[Uint256]] is represented as a nonnegative [[java.math.BigInteger]] less than 2^256^.
    */
  type Uint256 <: BigInteger

  val ZERO: Uint256

  val ONE: Uint256

  private[data] val MODULUS = BigInteger.TWO.pow(256)

  val MaxValue: Uint256

  /////////////////////////////////////////////////////////////////////////

  @inline private[data] def cast(x: BigInteger): Uint256 =
    // The cast checks nothing beyond the erased BigInteger type, so every caller must already know
    // that x lies in [0, 2^256).
    x.asInstanceOf[Uint256]

  private def modReduce(x: BigInteger): Uint256 =
    // BigInteger.mod returns a nonnegative result for a positive modulus, so negative results wrap
    // as well: sub(0, 1) gives 2^256 − 1.
    cast(x.mod(MODULUS))

  private[data] def checkInRange(x: BigInteger): Either[String, Uint256] = {
    // Rejects negatives by signum and anything at or above 2^256; the error text carries the
    // offending value.
    Either.cond(
      0 <= x.signum && x.compareTo(MODULUS) < 0,
      cast(x),
      s"Out-of-bounds Uint256: $x",
    )
  }

  /////////////////////////////////////////////////////////////////////////

  /** Convert from a [[java.math.BigInteger]], rejecting out-of-bounds values such as negative
    * integers and integers greater than [[MaxValue]].
    */
  final def fromBigInteger(
      x: BigInteger
  ): Either[String, Uint256] = checkInRange(x)

  @throws[IllegalArgumentException]
  final def assertFromBigInteger(x: BigInteger): Uint256 = assertRight(fromBigInteger(x))

  /** Convert a [[Long]], rejecting negative integers. */
  final def fromLong(x: Long): Either[String, Uint256] =
    // Every nonnegative Long is below 2^63 and passes, so only negative inputs give Left.
    fromBigInteger(BigInteger.valueOf(x))

  @throws[IllegalArgumentException]
  final def assertFromLong(x: Long): Uint256 = assertRight(fromLong(x))

  /** Convert from a string in base 10, rejecting out-of-bounds values and strings
    * that cannot be parsed as a decimal integer.
    */
  final def fromString(s: String): Either[String, Uint256] = {
    try {
      // BigInteger parsing accepts a leading sign, so "-5" parses here and is then rejected by
      // checkInRange rather than by the catch.
      checkInRange(new BigInteger(s))
    } catch {
      // Only NumberFormatException becomes Left; range failures come back from checkInRange as
      // their own Left.
      case _: NumberFormatException => Left(s"""Could not read Uint256 string "$s"""")
    }
  }

  @throws[IllegalArgumentException]
  final def assertFromString(s: String): Uint256 =
    assertRight(fromString(s))

  /** Convert to a string in base 10. */
  final def toString(x: Uint256): String = x.toString

  /** Convert to a string in base 16 without leading zeroes. */
  final def toHexString(x: Uint256): String = x.toString(16)

  /////////////////////////////////////////////////////////////////////////

  /** Length in bytes of the binary representation of a [[Uint256]]. */
  final val ByteLength = 32

  /** Convert to a big-endian byte array of length [[ByteLength]]. */
  final def toByteArray(x: Uint256): Array[Byte] = {
    // toByteArray can add an extra byte of padding for the sign bit.
    val arr = x.toByteArray
    val result = new Array[Byte](ByteLength)
    val len = scala.math.min(arr.length, ByteLength)
    // Drops the extra leading sign byte and left-pads short arrays. A value with bit 255 set gives
    // a 33-byte array that is copied from offset 1. The value 1 gives [1], which is copied into
    // the last slot of the zero-filled 32-byte result.
    System.arraycopy(arr, arr.length - len, result, ByteLength - len, len)
    result
  }

  /** Convert from a big-endian byte array. Returns an error if the array length isn’t [[ByteLength]]. */
  final def fromByteArray(bytes: Array[Byte]): Either[String, Uint256] = {
    // Signum 1 reads the bytes as a nonnegative magnitude, so any 32-byte input is below 2^256 and
    // needs no range check. Because Either.cond takes right by name, no BigInteger is built when
    // the length is wrong.
    Either.cond(
      test = bytes.length == ByteLength,
      right = cast(new BigInteger(1, bytes)),
      left = s"Uint256 must be exactly ${ByteLength.toString} bytes, got ${bytes.length.toString}",
    )
  }

  @throws[IllegalArgumentException]
  final def assertFromByteArray(bytes: Array[Byte]): Uint256 = assertRight(fromByteArray(bytes))

  final def toByteString(x: Uint256): ByteString =
    ByteString.copyFrom(toByteArray(x))

  /** Convert from a big-endian [[ByteString]]. Returns an error if the array length isn’t [[ByteLength]]. */
  final def fromByteString(bytes: ByteString): Either[String, Uint256] = {
    fromByteArray(bytes.toByteArray)
  }

  @throws[IllegalArgumentException]
  final def assertFromByteString(bytes: ByteString): Uint256 =
    assertRight(fromByteString(bytes))

  final def toBytes(x: Uint256): Bytes = Bytes.fromByteString(toByteString(x))

  /** Convert from a big-endian [[Bytes]]. Returns an error if the array length isn’t [[ByteLength]]. */
  final def fromBytes(bytes: Bytes): Either[String, Uint256] =
    fromByteString(bytes.toByteString)

  @throws[IllegalArgumentException]
  final def assertFromBytes(bytes: Bytes): Uint256 = assertRight(fromBytes(bytes))

  /////////////////////////////////////////////////////////////////////////

  import scala.Ordering.Implicits.infixOrderingOps

  final def compareTo(x: Uint256, y: Uint256): Int = x.compareTo(y)

  /**
   * The sum of two in-range values is below 2^257, so a single modReduce wraps it: (2^256 − 1) + 2
   * gives 1.
   */
  final def add(x: Uint256, y: Uint256): Uint256 = modReduce(x.add(y))

  final def sub(x: Uint256, y: Uint256): Uint256 = modReduce(x.subtract(y))

  /**
   * Products can approach 2^512; modReduce keeps only the low 256 bits.
   */
  final def mul(x: Uint256, y: Uint256): Uint256 = modReduce(x.multiply(y))

  /** Division rounding down; returns zero when dividing by zero. */
  final def div(x: Uint256, y: Uint256): Uint256 =
    // Both operands are nonnegative, so BigInteger's truncating divide is also floor division.
    if (y.signum() == 0) ZERO else cast(x.divide(y))

  /** Remainder; returns zero when the divisor is zero. */
  final def mod(x: Uint256, y: Uint256): Uint256 =
    if (y.signum() == 0) ZERO else cast(x.mod(y))

  /**
   * modPow reduces at each step instead of building the full x^y; a zero exponent gives 1, even
   * when x is zero.
   */
  final def exp(x: Uint256, y: Uint256): Uint256 = cast(x.modPow(y, MODULUS))

  /** (x + y) mod n without wrap-around of the intermediate sum; zero when n is zero. */
  final def addMod(x: Uint256, y: Uint256, n: Uint256): Uint256 =
    // The unreduced sum is taken mod n, so addMod(2^256 − 1, 1, 3) reduces 2^256 and gives 1,
    // where add followed by mod would reduce 0 and give 0.
    if (n.signum() == 0) ZERO else cast(x.add(y).mod(n))

  /** (x * y) mod n without wrap-around of the intermediate product; zero when n is zero. */
  final def mulMod(x: Uint256, y: Uint256, n: Uint256): Uint256 =
    if (n.signum() == 0) ZERO else cast(x.multiply(y).mod(n))

  /////////////////////////////////////////////////////////////////////////

  // Signed operations interpret the value as a two's complement 256-bit integer.

  private val SIGN_BIT = BigInteger.TWO.pow(255)

  private def toSigned(x: BigInteger): BigInteger =
    // Values with bit 255 set become negative: 2^256 − 1 maps to −1, and 2^255 maps to −2^255.
    if (x.compareTo(SIGN_BIT) >= 0) x.subtract(MODULUS) else x

  private def fromSigned(x: BigInteger): Uint256 =
    // Adding 2^256 back restores the bit pattern, so any input in [−2^255, 2^255] lands in range.
    if (x.signum() < 0) cast(x.add(MODULUS)) else cast(x)

  /** Signed division truncating towards zero; returns zero when dividing by zero. */
  final def sDiv(x: Uint256, y: Uint256): Uint256 =
    if (y.signum() == 0) ZERO
    else {
      // Truncates toward zero, so −7 / 2 gives −3. The single overflow case, −2^255 / −1, gives
      // 2^255, which fromSigned keeps as the bit pattern of −2^255.
      fromSigned(toSigned(x).divide(toSigned(y)))
    }

  /** Signed remainder taking the sign of the dividend; returns zero when the divisor is zero. */
  final def sMod(x: Uint256, y: Uint256): Uint256 =
    if (y.signum() == 0) ZERO
    else {
      val sx = toSigned(x)
      // Working on magnitudes and then applying the dividend's sign makes −7 sMod 2 give −1 and 7
      // sMod −2 give 1. BigInteger.mod alone would give 1 for both.
      val r = sx.abs().mod(toSigned(y).abs())
      if (sx.signum() < 0) fromSigned(r.negate()) else fromSigned(r)
    }

  final def slt(x: Uint256, y: Uint256): Boolean =
    // Compares as two's complement, so 2^256 − 1 (that is, −1) counts as less than 0 here,
    // although compareTo ranks it above 0.
    toSigned(x).compareTo(toSigned(y)) < 0

  final def sgt(x: Uint256, y: Uint256): Boolean =
    toSigned(x).compareTo(toSigned(y)) > 0

  /** Arithmetic shift right, preserving the sign. */
  final def sar(x: Uint256, n: Int): Uint256 = {
    // BigInteger.shiftRight rounds a negative value toward negative infinity, which is the
    // arithmetic shift; fromSigned restores the unsigned pattern.
    val sx = toSigned(x)
    if (n >= 256) {
      // A shift of 256 or more fills the result entirely with the sign: a nonnegative value gives
      // zero and a negative one gives MaxValue.
      if (sx.signum() >= 0) ZERO else MaxValue
    } else fromSigned(sx.shiftRight(n))
  }

  /** The i-th byte counting from the most significant one; zero when i is out of range. */
  final def byteAt(x: Uint256, i: Int): Uint256 =
    if (i >= 0 && i < ByteLength) {
      // Here i = 0 shifts by 248 to reach the most significant byte, and i = 31 shifts by 0 to
      // take the lowest byte.
      val shift = (31 - i) * 8
      cast(x.shiftRight(shift).and(BigInteger.valueOf(255L)))
    } else ZERO

  /** Sign-extend from the (b + 1)-byte two's complement value held in the low bytes of x. */
  final def signExtend(x: Uint256, b: Int): Uint256 =
    // When b is 31 or more, the source already spans all 32 bytes, so x is returned unchanged.
    if (b >= 31) x
    else if (b < 0) ZERO
    else {
      // bitPos is the sign bit of the low b + 1 bytes; for example, b = 0 gives bit 7.
      val bitPos = b * 8 + 7
      if (x.testBit(bitPos)) {
        // Sets every bit above bitPos: x = 0xFF with b = 0 gives all 256 bits set, which is −1
        // when read as signed.
        val mask = MODULUS.subtract(BigInteger.ONE).shiftLeft(bitPos + 1).mod(MODULUS)
        cast(x.or(mask))
      } else {
        // Clears every bit above bitPos: x = 0x17F with b = 0 gives 0x7F.
        val mask = BigInteger.ONE.shiftLeft(bitPos + 1).subtract(BigInteger.ONE)
        cast(x.and(mask))
      }
    }

  /////////////////////////////////////////////////////////////////////////

  final def and(x: Uint256, y: Uint256): Uint256 = cast(x.and(y))

  final def or(x: Uint256, y: Uint256): Uint256 = cast(x.or(y))

  final def xor(x: Uint256, y: Uint256): Uint256 = cast(x.xor(y))

  /**
   * The xor flips every bit that MaxValue has set.
   */
  final def not(x: Uint256): Uint256 = cast(x.xor(MaxValue))

  final def shl(x: Uint256, n: Int): Uint256 =
    // shiftLeft can grow past 2^256, and modReduce drops those bits: shl(1, 255) gives 2^255,
    // while shl(2^255, 1) gives 0.
    if (n >= 256) ZERO else modReduce(x.shiftLeft(n))

  final def shr(x: Uint256, n: Int): Uint256 =
    // Shifting a nonnegative value right never exceeds that value, so the cast needs no reduction.
    if (n >= 256) ZERO else cast(x.shiftRight(n))

}

object Uint256Module {
  /**
   * Each method forwards to the matching operation on Uint256; as an AnyVal class, the wrapper
   * usually needs no allocation.
   */
  implicit final class `Uint256 methods`(private val self: Uint256) extends AnyVal {
    def toDecimalString: String = Uint256.toString(self)
    def toHexString: String = Uint256.toHexString(self)
    def toByteArray: Array[Byte] = Uint256.toByteArray(self)
    def toByteString: ByteString = Uint256.toByteString(self)
    def toBytes: Bytes = Uint256.toBytes(self)
  }
}
