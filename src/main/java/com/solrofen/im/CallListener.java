package com.solrofen.im;

/**
 * Call and game events from the user agent, registered through CallService.setCallListener. Every
 * callback carries the handle and peer name.
 */
public interface CallListener {
      void videoIncoming(int handle, String peer_name,byte[] extraData);
      void audioIncoming(int handle, String peer_name,byte[] extraData);
      void videoAccept(int handle, String peer_name,byte[] extraData);    
      void audioAccept(int handle, String peer_name,byte[] extraData);
      void busy(int handle, String peer_name);     
      void reject(int handle, String peer_name);          
      void hangup(int handle, String peer_name);     
      void missAudioCall(int handle, String peer_name,byte[] extraData, String reason);     
      void missVideoCall(int handle, String peer_name,byte[] extraData, String reason); 
      /**
       * Hands over the local video and audio ports, STUN addresses and SDP once media transfer
       * begins for the given call and network type.
       */
      default void sendMediaDataStart(int handle, String peer_name, CallType type, NetworkType networktype, int localVideoPort, 
    		  int localAudioPort, String localVideoStunAdress, String localAudioStunAdress, String localSdp) {
      }
      /**
       * The form the engine calls: the peer's network type, CPU level and screen aspect, the peer's
       * SDP and OS, the peer's voip SDP and the bitrate to start with. A listener that only takes
       * the nine-argument form gets it from here, with the voip SDP as its SDP.
       */
      default void sendMediaDataStart(int handle, String peer_name, CallType type, NetworkType networktype, int cpuLevel,
    		  int aspect, String peerSdp, String peerOs, String voipSdp, int bitRate) {
          sendMediaDataStart(handle, peer_name, type, networktype, cpuLevel, aspect, peerSdp, peerOs, voipSdp);
      }
      /**
       * The callbacks below have empty defaults, for listeners that do not take them.
       */
      default void setQosParameter(String qos_param) {
      }
      /**
       * The peer's media stopped arriving (type says which), and recoverData when it comes back.
       */
      default void waitingData(int handle, String peer_name, int type) {
      }
      default void recoverData(int handle, String peer_name) {
      }
      void serverAckCall(int handle, String peer_name);
     void peerAckCall(int handle, String peer_name);
     void gameStart(int handle, String peer_name, int game_id, int chanel, String roomid); 
     void gameIncoming(int handle, String peer_name, int game_id, int chanel,byte[] extraData);
     void gameAccept(int handle, String peer_name, int game_id, int chanel,byte[] extraData);
     void gameAcceptTogether(int handle, String peer_name, int game_id, int chanel,byte[] extraData);
     void callAcceptTogether(int handle, String peer_name,byte[] extraData);
     void gameHangup(int handle, String peer_name, int game_id, int chanel); 
     void missGameCall(int handle, String peer_name, int game_id, int chanel, byte[] extraData,String reason);
     void peerOffline(int handle, String peer_name);
     /**
      * Group video calls placed with CallService.groupCall carry the group id in place of the peer.
      */
     default void groupAccept(int handle, String group_id, byte[] extraData) {
     }
     default void groupReject(int handle, String group_id, byte[] extraData) {
     }
     default void groupHangup(int handle, String group_id, byte[] extraData) {
     }
     default void liveAccept(int handle, String peer_name, byte[] extraData) {
     }
     default void liveHangup(int handle, String peer_name, byte[] extraData) {
     }
     /**
      * Answer to CallService.getRelayServer for the given room id.
      */
     default void gotRelayServer(int handle, String roomId, String server_info) {
     }
}
