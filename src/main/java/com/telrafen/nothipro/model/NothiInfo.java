package com.telrafen.nothipro.model;

/**
 * Holds at most one Nothi and one NothiPart. Either may be null. The add methods replace the
 * stored object rather than accumulating.
 */
public class NothiInfo {
	private Nothi nothi = null;
	private NothiPart nothiPart = null;

	// initializing both objects as null
	public NothiInfo() {
		this.nothi = null;
		this.nothiPart = null;
	}

	// add new nothi information
	public void addNothi(Nothi nothi) {
		this.nothi = nothi;
	}

	// add new nothi part information
	public void addNothiPart(NothiPart nothiPart) {
		this.nothiPart = nothiPart;
	}


	// return the stored Nothi
	public Nothi getNothi() {
		return this.nothi;
	}

	// return the stored NothiPart
	public NothiPart getNothiPart() {
		return this.nothiPart;
	}
}
