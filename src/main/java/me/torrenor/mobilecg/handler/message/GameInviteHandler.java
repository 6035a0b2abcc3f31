package me.torrenor.mobilecg.handler.message;

import me.torrenor.mobilecg.handler.MessageHandler;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Handles a game invitation that came by push ("game_notice"). By the time the push is read the
 * invitation has lapsed, so the user gets the missed-game notice for the sender.
 */
@EBean
public class GameInviteHandler extends MessageHandler {

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @Override
    public void handle() {
        if (sender != null) {
            notifyUtils.sendMissedGameNotification(context, sender);
        }
    }
}
