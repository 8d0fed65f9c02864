package access

/**
 * The paid-viewing part of a watch answer; AccessFrom implements it.
 */
interface Ppv
