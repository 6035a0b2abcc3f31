package stubserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see ApiServer): sign-up, login and the user's own profile.
 * A verify code is a fresh four-digit number per country code and mobile; it is printed as the
 * SMS would carry it ("[SMS] +44 7400123456: ...") and kept for the register, login and
 * mobile-change calls, which use it up. Result codes are the ones the app's code handles:
 * 2000 success (0 for register and login), 4002 verify code missing, 4003 verify code wrong,
 * 4101 not a phone number, 4033 the ID was already changed once.
 */
public final class AccountApi implements ApiServer.Module {

    private static final String RESULT_CODE = "result_code";
    private static final int OK = 2000;
    private static final int NEED_CODE = 4002;
    private static final int WRONG_CODE = 4003;
    /** register for a number that has an account, or login for one that has none. */
    private static final int WRONG_ACCOUNT = 4004;
    private static final int NOT_LOGGED_IN = 4001;
    private static final int ID_CHANGED = 4033;
    private static final int ID_TAKEN = 4034;
    private static final int WRONG_PHONE = 4101;

    private static AccountApi instance;

    private final SecureRandom random = new SecureRandom();
    /** "0044 7400123456" to the code last sent there. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private ApiServer server;
    private Users users;

    public static AccountApi get() {
        return instance;
    }

    @Override
    public void register(ApiServer server) {
        instance = this;
        this.server = server;
        this.users = server.users;
        server.route("GET", "/api/user/country_code", this::countryCode);
        server.route("GET", "/api/user/exist", this::exists);
        server.route("GET", "/api/phone/authcode", this::sendCode);
        server.route("POST", "/api/user/register", this::signUp);
        server.route("POST", "/api/user/bind/device", this::login);
        server.route("GET", "/api/user/logout", this::logout);
        server.route("POST", "/api/user/upload", this::updateInfo);
        server.route("GET", "/api/user/account_exist", this::accountExists);
        server.route("POST", "/api/user/update", this::updateAccount);
        server.route("POST", "/api/user/change_mobile", this::changeMobile);
        server.route("POST", "/api/user/updatelocale", this::updateLocale);
        server.route("POST", "/api/user/avatar/upload", this::uploadAvatar);
    }

    /** The code that the last SMS to this number carried, or null: what the phone's owner reads. */
    public String codeSentTo(String countryCode, String mobile) {
        return codes.get(key(countryCode, mobile));
    }

    /** The calling code of the server's own country, four digits as the app sends codes. */
    private Object countryCode(ApiServer.Request request) {
        int code = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
                .getCountryCodeForRegion(java.util.Locale.getDefault().getCountry());
        Map<String, Object> json = result(OK);
        json.put("country_code", fourDigits(String.valueOf(code)));
        return json;
    }

    private Object exists(ApiServer.Request request) {
        Map<String, Object> json = result(OK);
        json.put("status", byNumber(request.param("countrycode"), request.param("mobile")) == null ? 0 : 1);
        json.put("sm_type", "text");
        return json;
    }

    private Object sendCode(ApiServer.Request request) {
        String countryCode = fourDigits(request.param("countrycode"));
        String mobile = digits(request.param("mobile"));
        if (mobile.length() < 5 || countryCode.equals("0000")) {
            return result(WRONG_PHONE);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(key(countryCode, mobile), code);
        System.out.println("[SMS] +" + Integer.parseInt(countryCode) + " " + mobile
                + ": your verification code is " + code);
        Map<String, Object> json = result(OK);
        json.put("interval", 60);
        return json;
    }

    private Object signUp(ApiServer.Request request) {
        String countryCode = fourDigits(request.param("countrycode"));
        String mobile = digits(request.param("mobile"));
        int check = useCode(countryCode, mobile, request.param("authcode"));
        if (check != OK) {
            return result(check);
        }
        if (byNumber(countryCode, mobile) != null) {
            return result(WRONG_ACCOUNT);
        }
        Users.User user = users.create(countryCode, mobile);
        user.nickname = valueOr(request.param("nickname"), "");
        user.sex = parseSex(request.param("sex"), 2);
        user.locale = valueOr(request.param("language"), "");
        byte[] avatar = request.files.get("file");
        if (avatar != null) {
            user.avatarUrl = server.storeFile(avatar);
        }
        return session(user);
    }

    private Object login(ApiServer.Request request) {
        String countryCode = fourDigits(request.param("countrycode"));
        String mobile = digits(request.param("mobile"));
        int check = useCode(countryCode, mobile, request.param("authcode"));
        if (check != OK) {
            return result(check);
        }
        Users.User user = byNumber(countryCode, mobile);
        if (user == null) {
            return result(WRONG_ACCOUNT);
        }
        user.locale = valueOr(request.param("language"), user.locale);
        return session(user);
    }

    private Object logout(ApiServer.Request request) {
        Users.User user = users.of(request);
        if (user == null) {
            return result(NOT_LOGGED_IN);
        }
        users.logout(user);
        return result(OK);
    }

    /** Nickname, avatar URL and sex together, as the app always sends them. */
    private Object updateInfo(ApiServer.Request request) {
        Users.User user = users.of(request);
        if (user == null) {
            return result(NOT_LOGGED_IN);
        }
        user.nickname = valueOr(request.param("nickname"), user.nickname);
        user.avatarUrl = valueOr(request.param("avatar_url"), user.avatarUrl);
        user.sex = parseSex(request.param("sex"), user.sex);
        return result(OK);
    }

    private Object accountExists(ApiServer.Request request) {
        Map<String, Object> json = result(OK);
        json.put("is_exist", users.byAccount(valueOr(request.param("account"), "")) == null ? 0 : 1);
        return json;
    }

    /** Sets the user's ID, once; the nickname comes along. */
    private Object updateAccount(ApiServer.Request request) {
        Users.User user = users.of(request);
        String account = valueOr(request.param("account"), "").trim();
        if (user == null) {
            return result(NOT_LOGGED_IN);
        }
        if (user.accountChanged) {
            return result(ID_CHANGED);
        }
        if (account.isEmpty() || users.byAccount(account) != null) {
            return result(ID_TAKEN);
        }
        user.account = account;
        user.accountChanged = true;
        user.nickname = valueOr(request.param("nickName"), user.nickname);
        return result(OK);
    }

    /** Moves the account to a new number that the code sent there proves. */
    private Object changeMobile(ApiServer.Request request) {
        Users.User user = users.of(request);
        if (user == null) {
            return result(NOT_LOGGED_IN);
        }
        String countryCode = fourDigits(request.param("countrycode"));
        String mobile = digits(request.param("mobile"));
        int check = useCode(countryCode, mobile, request.param("authcode"));
        if (check != OK) {
            return result(check);
        }
        Users.User other = byNumber(countryCode, mobile);
        if (other != null && other != user) {
            return result(WRONG_ACCOUNT);
        }
        user.countryCode = countryCode;
        user.mobile = mobile;
        Map<String, Object> json = user.toJson();
        json.put(RESULT_CODE, OK);
        return json;
    }

    private Object updateLocale(ApiServer.Request request) {
        Users.User user = users.of(request);
        if (user == null) {
            return result(NOT_LOGGED_IN);
        }
        String country = valueOr(request.param("country"), "");
        user.locale = valueOr(request.param("language"), "") + (country.isEmpty() ? "" : "_" + country);
        return result(OK);
    }

    /** Keeps the picture and answers its URL; the profile takes it with /api/user/upload. */
    private Object uploadAvatar(ApiServer.Request request) {
        byte[] data = request.files.get("file");
        if (users.of(request) == null || data == null) {
            return result(data == null ? WRONG_PHONE : NOT_LOGGED_IN);
        }
        String url = server.storeFile(data);
        Map<String, Object> json = result(OK);
        json.put("file_id", url.substring(url.lastIndexOf('/') + 1));
        json.put("file_url", url);
        return json;
    }

    /** The account of the number, whatever form its country code was stored in ("44", "0044"). */
    private Users.User byNumber(String countryCode, String mobile) {
        for (Users.User user : users.all()) {
            if (digits(mobile).equals(digits(user.mobile)) && fourDigits(countryCode).equals(fourDigits(user.countryCode))) {
                return user;
            }
        }
        return null;
    }

    /** Checks the code against the one sent to the number, and uses it up when it matches. */
    private int useCode(String countryCode, String mobile, String code) {
        if (code == null || code.trim().isEmpty()) {
            return NEED_CODE;
        }
        if (!code.trim().equals(codes.get(key(countryCode, mobile)))) {
            return WRONG_CODE;
        }
        codes.remove(key(countryCode, mobile));
        return OK;
    }

    /** The logged-in reply: the user's record, the session and the servers to use. */
    private Object session(Users.User user) {
        Map<String, Object> json = user.toJson();
        json.put(RESULT_CODE, 0);
        json.put("session_id", users.login(user));
        json.put("mobile_verify", 1);
        json.put("locale", user.locale);
        json.put("can_modify", user.accountChanged ? 0 : 1);
        json.put("tcp_server", new String[]{"im.service.example"});
        json.put("file_server", new String[]{"upload.service.example", "backupload.service.example"});
        return json;
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(RESULT_CODE, code);
        return json;
    }

    private static String key(String countryCode, String mobile) {
        return fourDigits(countryCode) + " " + digits(mobile);
    }

    /** "+44", "44" and "0044" all give "0044", as the app's getCountryCodeFourDigits. */
    private static String fourDigits(String code) {
        String digits = digits(code);
        return String.format("%04d", digits.isEmpty() ? 0 : Integer.parseInt(digits));
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static int parseSex(String sex, int otherwise) {
        try {
            int value = Integer.parseInt(sex.trim());
            return value >= 0 && value <= 2 ? value : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String valueOr(String value, String otherwise) {
        return value == null ? otherwise : value;
    }
}
