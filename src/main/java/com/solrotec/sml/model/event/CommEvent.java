package com.solrotec.sml.model.event;

/**
 * An EventBus event named by what was chosen, with optional data.
 */
public class CommEvent {
	private String name;
	private Object data;

	public CommEvent(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}
}
