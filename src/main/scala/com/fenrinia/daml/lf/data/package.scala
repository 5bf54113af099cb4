/*
 * Holds the concrete Uint256 module, with BigInteger as its representation, and the helper that
 * turns the Either results of the from* conversions into values or exceptions.
 */
package com.fenrinia.daml.lf

import java.math.BigInteger

package object data {

  /** Returns the Right value, or throws IllegalArgumentException carrying the Left message. */
  @throws[IllegalArgumentException]
  def assertRight[X](either: Either[String, X]): X =
    either.fold(error => throw new IllegalArgumentException(error), identity)

  /** Typed as the abstract module, so callers see Uint256 as its own type rather than BigInteger. */
  val Uint256: Uint256Module = new Uint256Module {
    type Uint256 = BigInteger
    val ZERO: Uint256 = cast(BigInteger.ZERO)
    val ONE: Uint256 = cast(BigInteger.ONE)
    val MaxValue: Uint256 = cast(MODULUS.subtract(BigInteger.ONE))
  }

  type Uint256 = Uint256.Uint256

}
