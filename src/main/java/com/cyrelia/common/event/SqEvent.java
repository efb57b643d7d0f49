/*
 * Event holding only an int type code, such as the values in SqEventType.
 */
package com.cyrelia.common.event;

public class SqEvent {
	public int type;

	public SqEvent(int type) {
		this.type = type;
	}
}
