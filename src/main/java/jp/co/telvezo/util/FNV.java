/*
 * Computes the 32-bit FNV-1a hash of a byte array and returns it as a non-negative BigInteger.
 */
package jp.co.telvezo.util;

import java.math.BigInteger;

public class FNV
{
    private static final BigInteger INIT32 = new BigInteger("811c9dc5", 16);
    private static final BigInteger PRIME32 = new BigInteger("1000193", 16);
    private static final BigInteger MOD32 = new BigInteger("2").pow(32);

    public static BigInteger hashFNV1A(byte[] data) {
        BigInteger hash = INIT32;

        for (byte b: data) {
            // Each byte is masked to 0..255 before the xor, and the mod 2^32 after the multiply
            // keeps the hash within 32 bits. Empty input returns the start value unchanged.
            hash = hash.xor(BigInteger.valueOf(b & 0xff)).multiply(PRIME32).mod(MOD32);
        }

        return hash;
    }
}
