/*
 * Immutable holder of a country and a prefecture. The parser always sets country but leaves
 * prefecture null when the JSON has none.
 */
package user;

public class ResidenceData implements Residence {

    public final String country;

    public final String prefecture;

    public ResidenceData(String country, String prefecture) {
        this.country = country;
        this.prefecture = prefecture;
    }

    @Override
    public String getPrefecture() {
        return prefecture;
    }

    @Override
    public String getCountry() {
        return country;
    }

}
