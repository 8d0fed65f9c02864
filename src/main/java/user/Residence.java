/*
 * Describes where a user lives: a country and a prefecture.
 */
package user;

import java.io.Serializable;

public interface Residence extends Serializable {
    String getPrefecture();

    String getCountry();
}
