// Part of the stand-in for the native IM engine and its server: one call or game invite between
// two user agents, from the invite until it is answered, refused or ended.
package com.solrofen.im;

import java.util.concurrent.ScheduledFuture;

final class CallSession {
    enum State { RINGING, CONNECTED, ENDED }

    final String roomId;
    final UserAgent caller;
    final String callerName;
    final String calleeName;
    final CallType type;
    final boolean game;
    final int gameId;
    final int channel;
    final byte[] callerExtra;
    /** Set for a group video call; the session then has no callee. */
    final String groupId;
    volatile UserAgent callee;
    volatile State state = State.RINGING;
    volatile boolean accepted;
    byte[] calleeExtra;
    ScheduledFuture<?> timeout;

    CallSession(String roomId, UserAgent caller, String callerName, String calleeName, CallType type,
                boolean game, int gameId, int channel, byte[] callerExtra, String groupId) {
        this.roomId = roomId;
        this.caller = caller;
        this.callerName = callerName;
        this.calleeName = calleeName;
        this.type = type;
        this.game = game;
        this.gameId = gameId;
        this.channel = channel;
        this.callerExtra = callerExtra;
        this.groupId = groupId;
    }

    /** The other side of the call as seen from agent. */
    UserAgent peerOf(UserAgent agent) {
        return agent == caller ? callee : caller;
    }

    String peerNameOf(UserAgent agent) {
        return agent == caller ? calleeName : callerName;
    }

    void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel(false);
        }
    }
}
