package com.dorrorel.dinner.user;

/** Listener slot of AddAddressActivity for address changes; the screen declares it but never assigns it. */
public interface AddressListener {
}
