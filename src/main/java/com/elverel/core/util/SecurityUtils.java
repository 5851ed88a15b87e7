package com.elverel.core.util;

/**
 * Comparisons that take the same time wherever the inputs differ, so that timing tells an
 * attacker nothing about a secret.
 */
public final class SecurityUtils
{
    private SecurityUtils()
    {
    }

    /** @return true when both arrays hold the same bytes; the time depends only on the lengths */
    public static boolean slowEquals(byte[] a, byte[] b)
    {
        // A length difference alone makes diff non-zero, so "ab" never equals "abc" even though
        // the shared bytes match.
        int diff = a.length ^ b.length;
        for (int i = 0; i < a.length && i < b.length; i++)
        {
            // ORing every byte difference, instead of returning at the first mismatch, keeps the
            // number of loop steps fixed for given lengths.
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }
}
