/*
 * Describes optional personal attributes of a user: birthday, residence and sex.
 */
package user;

import java.io.Serializable;
import java.util.Calendar;

public interface Existence extends Serializable {
    Calendar getBirthday();

    Residence getResidence();

    Sex getSex();
}
