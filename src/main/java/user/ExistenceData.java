/*
 * Immutable holder of the Existence values given to its constructor. Any of them may be null,
 * because the parser leaves absent fields null.
 */
package user;

import java.util.Calendar;

public class ExistenceData implements Existence {

    public final Residence residence;
    public final Calendar birthday;
    public final Sex sex;

    public ExistenceData(Residence residence, Calendar birthday, Sex sex) {
        this.residence = residence;
        // Keeps the Calendar reference itself, so later changes to that Calendar show through
        // getBirthday.
        this.birthday = birthday;
        this.sex = sex;
    }

    @Override
    public Calendar getBirthday() {
        return birthday;
    }

    @Override
    public Residence getResidence() {
        return residence;
    }

    @Override
    public Sex getSex() {
        return sex;
    }

}
