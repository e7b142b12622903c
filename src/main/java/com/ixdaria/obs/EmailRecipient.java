package com.ixdaria.obs;

/**
 * A mail sender or recipient: display name and address.
 */
public class EmailRecipient {
	private final String name;
	private final String address;

	/**
	 * Stores both values as given and checks neither.
	 */
	public EmailRecipient(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
