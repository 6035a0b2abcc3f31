/*
 * Routes each message to the first handler in a fixed list whose fitMessage accepts it, then
 * forwards getNotifyMessage and isSingleDynamicImage to that handler. The list is built once after
 * injection, in the order audio, call, image, notify, short video, text. When two handlers would
 * accept the same type, the earlier one wins. Messages that no handler accepts fall through to the
 * injected no-op handler. As a singleton bean, one handler list is shared by all callers.
 */
package me.torrenor.mobilecg.handler.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.message.types.AudioMessageHandler_;
import me.torrenor.mobilecg.handler.message.types.CallMessageHandler_;
import me.torrenor.mobilecg.handler.message.types.ImageMessageHandler_;
import me.torrenor.mobilecg.handler.message.types.NoOpHandler;
import me.torrenor.mobilecg.handler.message.types.NotifyMessageHandler_;
import me.torrenor.mobilecg.handler.message.types.ShortVideoMessageHandler_;
import me.torrenor.mobilecg.handler.message.types.TextMessageHandler_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class MessageHandler implements IMessage {

    @RootContext
    Context context;

    @Bean(NoOpHandler.class)
    IMessage noOpHandler;

    /**
     * Filled only by afterInject and null until then, so getMessageHandler must not run before
     * injection completes.
     */
    List<IMessage> listMessageHandlers;



    @AfterInject
    void afterInject() {
        listMessageHandlers = new ArrayList<>();
        listMessageHandlers.add(AudioMessageHandler_.getInstance_(context));
        listMessageHandlers.add(CallMessageHandler_.getInstance_(context));
        listMessageHandlers.add(ImageMessageHandler_.getInstance_(context));
        listMessageHandlers.add(NotifyMessageHandler_.getInstance_(context));
        listMessageHandlers.add(ShortVideoMessageHandler_.getInstance_(context));
        listMessageHandlers.add(TextMessageHandler_.getInstance_(context));
    }

    /**
     * Returns false so the dispatcher never claims a message for itself.
     */
    @Override
    public boolean fitMessage(DuduMessage message) {
        return false;
    }

    /**
     * This is a linear scan that returns the first match. Each candidate calls
     * getMsgType().equals(...), so a message with a null type throws here instead of reaching the
     * fallback.
     */
    private IMessage getMessageHandler(DuduMessage message) {
        for (IMessage handler : listMessageHandlers) {
            if (handler.fitMessage(message)) {
                return handler;
            }
        }
        return noOpHandler;
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        return getMessageHandler(message).getNotifyMessage(message);
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return getMessageHandler(message).isSingleDynamicImage(message);
    }
}
