/*
 * Receives game messages of three kinds, incoming, accept and hangup, each with a game id, a
 * sub-game id and a level.
 */
package me.torrenor.mobilecg.handler.interfaces;

public interface IGameMessageHandler {

    void incoming(int gameId, String subGameId, int level, int maxScore, byte[] data);

    void accept(int matchId, String subGameId, int gameId, int level, byte[] data);

    void hangup(int matchId, String subGameId, int gameId, int level);
}
