/*
 * Reporting periods, each mapped to a short string code.
 */
package stats.period;

public enum Period
{
	HOUR("hour"), 
	DAY("24h"), 
	WEEK("week"), 
	MONTH("month"), 
	TOTAL("total");
	
	public final String code;
	
	private Period(final String code) {
		this.code = code;
	}
	
	/**
	 * Returns a new array on each call, in the same order as the constants.
	 */
	public static Period[] allPeriods() {
		return new Period[] { Period.HOUR, Period.DAY, Period.WEEK, Period.MONTH, Period.TOTAL };
	}
	
	/**
	 * Matches codes exactly, e.g. "24h" gives DAY but "day" throws IllegalArgumentException; the
	 * code must be non-null.
	 */
	public static Period fromCode(final String periodCode) {
	    for (Period period2 : values()) {
			if (periodCode.equals(period2.code)) {
				return period2;
			}
		}
		throw new IllegalArgumentException("Unknown code.");
	}
	
	public String getCode() {
		return this.code;
	}
}
