/*
 * Pairs a call event index with a call uuid and a room id. equals and hashCode look only at the
 * index and the uuid, so two events that differ only in room id count as equal and land in the
 * same hash bucket.
 */
package me.torrenor.mobilecg.model;

public class CallEvent{
	
	private CallEventIndex eventIndex;
	
	private String uuid;
	
	private String roomId;
	
	public CallEvent(CallEventIndex eventIndex){
		this.eventIndex = eventIndex;
	}
	
	public CallEvent(CallEventIndex eventIndex,String uuid,String roomId){
		this.eventIndex = eventIndex;
		this.uuid = uuid;
		this.roomId = roomId;
	}

	public CallEventIndex getEventIndex() {
		return eventIndex;
	}

	public String getUUID() {
		return uuid;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		try {
			// The index is compared by reference (==). The uuid comparison calls equals on this
			// event's own uuid, and any exception thrown there is caught and turned into false.
			return (o instanceof CallEvent && ((CallEvent) o).getEventIndex() == this.eventIndex && this.getUUID().equals(((CallEvent) o).getUUID()));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = eventIndex == null ? 0 : eventIndex.hashCode();
		// Combines the hashes as 31 × index hash + uuid hash, with a null part counting as 0.
		// These are the two fields equals compares.
		return 31 * result + (uuid == null ? 0 : uuid.hashCode());
	}

	@Override
	public String toString() {
		return "CallEventInfo [eventIndex=" + eventIndex + ", uuid=" + uuid + ", roomId=" + roomId + "]";
	}
}
