/*
 * Holds two values in public final fields; equals and hashCode are Object's, so pairs compare by
 * identity.
 */
package com.elverel.core.util;

/**
 * Two values held together.
 */
public class Pair<A, B>
{
    public final A first;
    public final B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }
}
