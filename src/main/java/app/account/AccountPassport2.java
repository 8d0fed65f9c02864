/*
 * Wraps a passport string as a Credential; getValue returns it unchanged.
 */
package app.account;

public class AccountPassport2 implements Credential {

    public final String value;

    public AccountPassport2(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
