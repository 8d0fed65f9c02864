package peak

/**
 * Whether the watch answer was served at peak time; PeakTime implements it.
 */
interface PeakInfo
