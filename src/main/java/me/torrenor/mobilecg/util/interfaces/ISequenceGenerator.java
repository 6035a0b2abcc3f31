package me.torrenor.mobilecg.util.interfaces;

/**
 * Source of increasing sequence numbers for messages and requests.
 */
public interface ISequenceGenerator {

    long getSequence();
}
