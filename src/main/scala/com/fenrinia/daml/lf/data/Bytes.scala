/*
 * An immutable sequence of bytes, held as a protobuf ByteString, which is immutable too.
 */
package com.fenrinia.daml.lf.data

import com.google.protobuf.ByteString

final class Bytes private (val toByteString: ByteString) extends AnyVal

object Bytes {

  def fromByteString(value: ByteString): Bytes = new Bytes(value)

}
