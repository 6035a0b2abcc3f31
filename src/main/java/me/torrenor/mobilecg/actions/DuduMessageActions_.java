package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.BeautyThinUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.viewinterfaces.IMessageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton: every getInstance_ call builds and wires a fresh instance. The @Background
 * methods return at once and run the superclass work on BackgroundExecutor threads.
 */
public class DuduMessageActions_
    extends DuduMessageActions
{

    private Context context_;
    private Object view_;

    private DuduMessageActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static DuduMessageActions_ getInstance_(Context context, Object view) {
        return new DuduMessageActions_(context, view);
    }

    public static DuduMessageActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        // view_ is null when built through the one-argument getInstance_; the proxy then drops
        // every call.
        view = ReflectInterfaceProxy.newInstance(IMessageView.class, view_);
        dbHandler = DBHandler_.getInstance_(context_, this);
        fileSendManager = FileSendManager_.getInstance_(context_, this);
        messageSendActions = MessageSendActions_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        beautyThinUtils = BeautyThinUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler_ fetched on the line above, so it must stay after it.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxies are
     * rebuilt. view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void saveMissedCall(final String from, final boolean video, final int bubbleCount, final String roomId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.saveMissedCall(from, video, bubbleCount, roomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addOneHistory(final DuduContact contact, final String from, final boolean isMissed, final boolean isVideo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.addOneHistory(contact, from, isMissed, isVideo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendMessage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void batchSendMessage(final BaseContact[] contacts, final DuduMessage message, final String referUUID, final String className) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.batchSendMessage(contacts, message, referUUID, className);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendMessageToMyselfForward(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendMessageToMyselfForward(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendImageMessage(final String[] path, final String to, final boolean group, final int setting) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendImageMessage(path, to, group, setting);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void batchSendImageMessage(final String[] path, final DuduContact[] contacts, final boolean group) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.batchSendImageMessage(path, contacts, group);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendAudioMessage(final String path, final String to, final boolean group, final int setting, final int length) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendAudioMessage(path, to, group, setting, length);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendJumpVideoMessage(final String videoPath, final String imagePath, final long length, final String to, final boolean group, final int setting, final boolean dd, final int videoSource, final boolean face) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendJumpVideoMessage(videoPath, imagePath, length, to, group, setting, dd, videoSource, face);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendJumpVideoFile(final DuduMessage message1, final int setting, final boolean dd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendJumpVideoFile(message1, setting, dd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addJumpVideoMessageToDB(final DuduMessage message, final int setting) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.addJumpVideoMessageToDB(message, setting);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setMessageExtra(final DuduMessage message1, final int setting) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.setMessageExtra(message1, setting);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void batchSendMessage(final String[] uids, final int[] settings, final DuduMessage message, final String referUUID, final String className) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.batchSendMessage(uids, settings, message, referUUID, className);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendMojinVideoMessage(final String videoPath, final String imagePath, final String to, final boolean group, final int setting) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendMojinVideoMessage(videoPath, imagePath, to, group, setting);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendPokeMessage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendPokeMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendBubbleMessage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendBubbleMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendGameStartMessage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendGameStartMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendGameCancelMessage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendGameCancelMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendGameCommandMessage(final GameInfo gameInfo, final int type, final String uid, final String extra, final String customData) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendGameCommandMessage(gameInfo, type, uid, extra, customData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void compressImagesAndSend(final String[] paths, final DuduContact[] toContacts, final DuduGroup[] toGroups) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.compressImagesAndSend(paths, toContacts, toGroups);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void processUnsendDuduMessages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.processUnsendDuduMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendStatusCommandStr(final String to, final String msgRaw) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendStatusCommandStr(to, msgRaw);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendGroupStatusCommand(final String ex, final int action, final int extra, final String roomId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendGroupStatusCommand(ex, action, extra, roomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendCommandStrInCall(final String to, final String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.sendCommandStrInCall(to, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveMessageSeq(final DuduMessage message, final long orderSeq) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.saveMessageSeq(message, orderSeq);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getVideoShareUrl(final DuduMessage msg, final boolean isInteractive) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DuduMessageActions_.super.getVideoShareUrl(msg, isInteractive);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
