package me.torrenor.mobilecg.actions;

import me.torrenor.mobilecg.actions.interfaces.IRadarAction;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.RadarDigitalResult;
import me.torrenor.mobilecg.net.protocol.RadarLocationResult;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.viewinterfaces.IRadarView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

/**
 * All radar calls run in the background. Only entering a radar reports back to the view.
 */
@EBean
public class RadarAction implements IRadarAction {
	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;

	@ViewInterface
	IRadarView view;
	@Override
	@Background
	public void enterRadarLocation(double latitude, double longitude) {
		RadarLocationResult realResult = netHandler.enterRadarLocation(latitude, longitude);
		// A null network result gives the view null contacts, so showContacts must accept null.
		DuduContact[] contacts = null;
		if(realResult != null){
			contacts = realResult.getDuduContacts();
		}
		view.showContacts(contacts );
	}
	@Override
	@Background
	public void exitRadarLocation() {
		// The exit result is only logged, including when it is null.
		BaseResult result = netHandler.exitRadarLocation();
		Utils.debug("exitRadarLocation : " + ((result == null)?"null":result.toString()) );
	}
	@Override
	@Background
	public void keepRadarLoationAlive(double latitude, double longitude) {
		// The keep-alive result is ignored, so a failed refresh is not reported.
		netHandler.keepRadarLocationAlive(latitude, longitude);
	}
	/**
	 * Finds the people who entered the same digits; like the location radar, the contacts go to
	 * showContacts, null when the server gave no answer.
	 */
	@Override
	@Background
	public void enterRadarDigital(String digital) {
		RadarDigitalResult result = netHandler.enterRadarDigital(digital);
		view.showContacts(result == null ? null : result.getDuduContacts());
	}
	@Override
	@Background
	public void exitRadarDigital(String digital) {
		// Only logged, as for exitRadarLocation.
		BaseResult result = netHandler.exitRadarDigital(digital);
		Utils.debug("exitRadarDigital : " + ((result == null)?"null":result.toString()) );
	}
}
