package me.torrenor.mobilecg.settings;

import android.app.Application;

import com.solrofen.im.UserInfo;

import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.net.NetHandler_;
import stubserver.ApiServer;
import stubserver.Users;

/**
 * Test setup: an account on the stand-in server, and the app signed in as it the way its own login
 * stores a session (RegisterActions.saveLoginInfo, then StartActivity.saveSession).
 */
final class Accounts {

    private Accounts() {
    }

    static Users.User signedIn(ApiServer server, String mobile, String nickname) {
        Users.User user = server.users.create("47", mobile);
        user.nickname = nickname;
        server.users.login(user);
        Application app = RuntimeEnvironment.getApplication();
        IConfig config = ConfigHandler_.getInstance_(app);
        UserInfo info = new UserInfo();
        info.setNameMd5(user.uid);
        info.setNickname(user.nickname);
        info.setMobile(user.mobile);
        info.setCountryCode(user.countryCode);
        info.setSessionId(user.session);
        info.setMobileVerify(1);
        config.saveUserInfo(info);
        config.putEditHasLoginSuccess(true);
        DBHandler_.getInstance_(app).addCGUser(new CGUser(info.getAccount(), info.getNameMd5(), info.getSex(),
                info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(), true,
                info.getCountryCode(), info.getPublicKey(), info.getPrivateKey()));
        NetHandler_.getInstance_(app).init(info.getSessionId(), info.getCountryCode());
        config.setSessionId(user.session);
        config.putLastSession(user.session);
        return user;
    }
}
