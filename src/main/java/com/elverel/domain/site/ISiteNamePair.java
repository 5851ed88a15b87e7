/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.elverel.domain.site;

public interface ISiteNamePair
{
}
