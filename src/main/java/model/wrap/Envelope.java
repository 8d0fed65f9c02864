/*
 * Serializable wrapper around one DataPayload that is fixed at construction; isTransient always
 * answers false.
 */
package model.wrap;

import java.io.Serializable;

import payload.DataPayload;

public class Envelope implements Serializable {
	public final DataPayload data;

	public Envelope(final DataPayload data) {
		this.data = data;
	}

	public DataPayload getData() {
		return this.data;
	}

	public boolean isTransient() {
		return false;
	}
}
