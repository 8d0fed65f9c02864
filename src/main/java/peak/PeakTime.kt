/*
 * Carries whether it is peak time as a PeakInfo.
 */
package peak

class PeakTime(val peakTime: Boolean) : PeakInfo
