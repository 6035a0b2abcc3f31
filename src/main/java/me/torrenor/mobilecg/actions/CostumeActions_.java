package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.actions.interfaces.ICostumeView;
import me.torrenor.mobilecg.gameengine.bone.BoneUtils_;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class CostumeActions_
    extends CostumeActions
{

    private Context context_;
    private Object view_;

    private CostumeActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static CostumeActions_ getInstance_(Context context, Object view) {
        return new CostumeActions_(context, view);
    }

    public static CostumeActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        zipUtils = ZipUtils_.getInstance_(context_, this);
        filehandler = FileHandler_.getInstance_(context_, this);
        dbProjectFactory = DBProjectFactory_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        costumHandler = CostumHandler_.getInstance_(context_, this);
        boneUtils = BoneUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        configHandler = ConfigHandler_.getInstance_(context_, this);
        view = ReflectInterfaceProxy.newInstance(ICostumeView.class, view_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void readCostumeData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CostumeActions_.super.readCostumeData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void divideJsonFile(final Costume costume) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CostumeActions_.super.divideJsonFile(costume);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkCostumeUpdate(final String costumeName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "costume_update") {


            @Override
            public void execute() {
                try {
                    CostumeActions_.super.checkCostumeUpdate(costumeName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
