package me.torrenor.mobilecg.command.interfaces;

/**
 * An action prepared by its setters and carried out by execute.
 */
public interface Command {
    void execute();
}
