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
      void sendMediaDataStart(int handle, String peer_name, CallType type, NetworkType networktype, int localVideoPort, 
    		  int localAudioPort, String localVideoStunAdress, String localAudioStunAdress, String localSdp); 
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
}
