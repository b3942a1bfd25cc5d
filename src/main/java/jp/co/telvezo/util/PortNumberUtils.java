/*
 * Maps a model id string to a repeatable port number within a range by hashing the id's bytes with
 * FNV-1a.
 */
package jp.co.telvezo.util;

import java.math.BigInteger;

/**
 * Uses the FNV_1a hash algorithm.
 */
public class PortNumberUtils
{
    public static int getPortNumber(String modelId, int min, int max)
    {
        if (min <= 0) {
            throw new IllegalArgumentException("min must > 0.");
        }
        if (max <= 0) {
            throw new IllegalArgumentException("max must > 0.");
        }
        if (min >= 65536) {
            throw new IllegalArgumentException("min must < 65536.");
        }
        if (max >= 65536) {
            throw new IllegalArgumentException("max must < 65536.");
        }
        // Equal bounds are rejected too, so the range always holds at least two ports.
        if (min >= max) {
            throw new IllegalArgumentException("must min > max.");
        }

        // The range size counts both ends. For the default 49152..65535 it is 16384, so a hash of
        // 16385 gives port 49153.
        BigInteger diff = BigInteger.valueOf(max - min + 1);

        return FNV.hashFNV1A(modelId.getBytes()).mod(diff).intValue() + min;
    }

    public static int getPortNumber(String modelId)
    {
        return getPortNumber(modelId, 49152, 65535);
    }
}
