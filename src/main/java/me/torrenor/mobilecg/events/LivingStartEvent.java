package me.torrenor.mobilecg.events;

/**
 * The live call started.
 */
public class LivingStartEvent {
}
