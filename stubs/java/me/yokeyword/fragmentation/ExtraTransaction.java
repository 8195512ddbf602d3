/*
 * Stand-in for Fragmentation (me.yokeyword; no registry serves it), written for this project from
 * its callers: the handle for extra transaction options. This stand-in offers none, and
 * ISupportFragment.extraTransaction() gives null.
 */
package me.yokeyword.fragmentation;

public abstract class ExtraTransaction {
}
