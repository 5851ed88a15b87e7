/*
 * Holds four seat-licensing counts and a guest flag in public mutable fields set by the
 * constructor. It does no validation or derivation, so callers read the fields directly.
 */
package com.elverel.api.webclient.viewmodels;

public class SeatLicensingInfoViewModel {
	public SeatLicensingInfoViewModel(int numLicensedUsers, int numRemainingSeats, int numUnlicensedUsers, boolean isGuest) {
		this.numLicensedUsers = numLicensedUsers;
		this.numRemainingSeats = numRemainingSeats;
		this.numUnlicensedUsers = numUnlicensedUsers;
		this.isGuest = isGuest;
	}
	public int numLicensedUsers;
	public int numRemainingSeats;
	public int numUnlicensedUsers;
	public boolean isGuest;
}
