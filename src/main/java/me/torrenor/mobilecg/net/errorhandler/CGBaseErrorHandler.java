/*
 * Handles exceptions raised by REST clients. Each exception is logged through Utils.debug. When
 * its text mentions a missing peer certificate, the handler clears the config's use-HTTP flag and
 * asks the host action to change to HTTP. The three fields are filled by AndroidAnnotations
 * injection before the handler is called.
 */
package me.torrenor.mobilecg.net.errorhandler;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class CGBaseErrorHandler implements RestErrorHandler {

    @App
    MainApp mApp;

    @Bean(HostAction.class)
    IHost hostAction;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Override
    public void onRestClientExceptionThrown(
            NestedRuntimeException e) {
        Utils.debug(CGBaseErrorHandler.class.getName() + " : " + e.toString());
        // The match is on the exception's string form, so a change in the wording of that message
        // stops the switch from happening.
        if(e.toString().contains("No peer certificate")) {
            // The config flag is written before the host action runs.
            config.setUseHttp(false);
            hostAction.changeToHttp();
        }
    }
}
