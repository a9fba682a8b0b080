/*
 * Single callback that hands a history entry's output string to a listener.
 */
package it.quaratro.ouahidi.calculatorv2.Interfaces;

public interface OnHistoryIteractionListener { void onClick(String output); }
