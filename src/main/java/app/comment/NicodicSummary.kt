package app.comment

/**
 * Dictionary summary of an easy-comment phrase; DefaultNicodicSummary implements it.
 */
interface NicodicSummary
