package user;

import java.io.Serializable;

/**
 * Holds the e-mail address read from the profile's contacts by UserProfileParser.
 */
public class Contacts implements Serializable {

    public final String address;

    public Contacts(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
