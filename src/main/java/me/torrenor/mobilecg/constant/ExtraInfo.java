/*
 * Holds string keys as public static final constants, so code that stores a value and code that
 * reads it back can name the same key without retyping the literal. Every field is a compile-time
 * constant String, so javac copies each value into the classes that use it, and a changed value
 * only takes effect once those classes are recompiled too. The class has no state and no methods.
 * Writing static final or final static makes no difference.
 */
package me.torrenor.mobilecg.constant;

/**
 * What a reader and a writer must agree on is a key's string value, not its field name. Two fields
 * given the same string would address one shared entry, so a new key needs a value that no other
 * field here uses.
 */
public class ExtraInfo {
    public final static String URL = "url";
    public final static String COME_FROM = "come_from";
    /**
     * FROM, COME_FROM, FROM_THIRD and the later FROM_FRAGMENT and START_FROM are separate strings.
     * Each addresses its own entry, so reading under one never sees what was written under
     * another.
     */
    public final static String FROM = "from";
    public static final String FROM_THIRD = "from_third";
    public final static String INVITE_FRIEND = "invite_friend";

    public final static String UUID = "uuid";
    public final static String HTTP_ID = "http_id";
    public final static String STATUS = "status";
    public final static String PROGRESS = "progress";
    public final static String POSITION = "position";

    public final static String SESSION_UUID = "session_uuid";
    public final static String CONVERSATION_ID = "conversation_id";
    public final static String DUDU_CONTACT = "dudu_contact";
    public final static String GROUP_NAME = "group_name";
    public final static String GROUP_ID = "group_id";
    public final static String FROM_ENTITY = "from_entity";
    public final static String DUDU_CONTACTS = "dudu_contacts";
    /**
     * The value drops the underscore between the first two words and reads duducontact_list,
     * unlike the lowercased field name of its neighbours. Data kept under this key must be looked
     * up with that exact string.
     */
    public final static String DUDU_CONTACTS_LIST = "duducontact_list";
    public final static String GROUP_LIST = "group_list";
    public final static String GROUP_CONTACT = "group_contact";
    public final static String COUNT = "count";

    public final static String DIALOG_TYPE = "dialog_type";
    public final static String DIALOG_CONTENT = "dialog_content";
    public final static String CHAT_TYPE = "chat_type";
    public final static String PIC_PATH = "pic_path";
    public final static String THUMB = "thumb";
    public final static String PHONE = "phone";
    public final static String VERIFY_CODE = "verify_code";
    public final static String IMAGE_H = "image_h";
    public final static String IMAGE_W = "image_w";
    public final static String DESC = "desc";
    public final static String IS_NEW = "is_new";

    public final static String TITLE = "title";
    public final static String WEBVIEW_URL = "webview_url";
    public final static String WEBVIEW_TITLE = "webview_title";
    public final static String OUTPUT_PATH = "output_path";
    public final static String PIC_TEMP_PATH = "pic_temp_path";
    public final static String OFFSET = "offset";
    public final static String MESSAGE = "message";
    /**
     * The value is the single word nickname, not nick_name.
     */
    public final static String NICK_NAME = "nickname";
    public static final String GENDER = "gender";
    public final static String TYPE = "type";
    public static final String VALUE = "value";
    public final static String FROM_FRAGMENT = "from_fragment";
    public final static String FROM_LOCAL_LIST = "from_local_list";
    public final static String VIEW_XY = "view_xy";

    public final static String NEED_DIALOG = "need_dialog";
    public final static String IS_LOADING = "is_loading";
    public final static String IS_FILE_DELETE = "is_file_delete";

    public final static String NEW_CONTACT_NUMBER = "new_contact_number";
    public final static String RESET_CLOCK = "reset_clock";

    public final static String IS_SUCC = "is_succ";
    public final static String IS_PLAYING = "is_playing";
    public final static String IS_CHECK = "is_check";
    public final static String IS_VERIFY = "is_verify";
    public final static String ALL_PATH = "all_path";
    public final static String IS_GROUP = "is_group";
    public final static String IS_STRANGER = "is_stranger";
    public final static String COUNTRY_ID = "country_id";
    public final static String COUNTRY_CODE = "country_code";
    public static final String COUNTRY_ABB = "country_abb";
    public final static String PIC_URL = "pic_url";
    public final static String MASTER = "master";
    public final static String GROUP = "group";
    public final static String ADDRESS = "address";
    public final static String LAT = "lat";
    public final static String LON = "lon";
    public final static String PHOTO_PATH = "photo_path";
    /**
     * This value joins its words with a dot, not an underscore, as do CALL_STATUS and
     * COSTUME_ANIMATOR. Code that builds or splits key names on underscores will not match these
     * three.
     */
    public final static String MESSAGE_UUID = "message.uuid";
    public final static String GAME_INFO = "game_info";
    public final static String GAME_ID = "game_id";
    public final static String IS_QZONE = "is_qzone";
    public final static String IS_TWEET = "is_tweet";
    public final static String FACE_CONFIG_DATA = "face_config_data";
    public final static String GAME_MSG_RECORD = "game_msg_record";
    public final static String NEED_RECONNECT = "need_reconnect";
    public final static String IS_SPEED_LOW = "is_speed_low";
    /**
     * The value is startFrom in camelCase, the only value in this class that contains an uppercase
     * letter.
     */
    public static final String START_FROM = "startFrom";
    public final static String BUBBLE_GAME_UUID = "bubble_game_uuid";


    /**
     * The value lacks the is_ prefix the field name suggests. IS_FROM_MOBILE_MODIFY and
     * IS_FROM_SWITCH are the same, with values mobile_modify and switch_account.
     */
    public final static String IS_REGISTER = "register";
    public final static String IS_INCOMMING = "is_incomming";
    public final static String TAB_INDEX = "tab_index";
    public final static String NEED_CAMERA = "need_camera";
    public final static String IS_VIDEO = "is_video";
    public final static String IS_ALL_CONTACTS = "is_all_contacts";
    public final static String IS_AT_CONTACTS = "is_at_contacts";
    public final static String IS_SHOW_SLIDE_BAR = "is_show_slide_bar";
    public final static String NEED_SCROLL = "need_scroll";
    public final static String FILE_DATA = "file_data";
    public static final String PREVIEW_TYPE = "preview_type";
    public static final String RIGHT_BTN_TITLE = "right_btn_title";
    public static final String IS_FROM_ALIAS = "is_from_alias";
    public static final String IS_FROM_CAMERA = "is_from_camera";
    public static final String NEED_RIGHT_BUTTON = "need_right_btn";
    public static final String IS_GAME_START = "is_game_start";
    public static final String GAME_MODE = "game_mode";
    public static final String COSTUME_IN_USE = "costume_in_use";
    public static final String COSTUME_STATUS = "costume_status";
    public static final String IS_FROM_MOBILE_MODIFY = "mobile_modify";
    public static final String IS_FROM_SWITCH = "switch_account";
    public static final String RESEND_INTERVAL="resend_interval";
    public static final String IS_FROM_BLACK_LIST="is_from_black_list";
    public static final String CONTACT_RIGHT_ICON = "contact_right_icon";
    public static final String CONTACT_SHOW_RECENT = "conact_show_recent";
    public static final String CONTACT_LIST_TYPE = "contact_list_type"; // 确定要显示的好友列表
    /**
     * The value is just seq, far shorter than the field name, so searching stored data for the
     * field name's text will not find entries under this key.
     */
    public static final String CONTACT_SEQUENCE_IN_GROUP = "seq"; // 联系人在分组中的排序方式
    public static final String CALL_STATUS = "call.status";
    public static final String IS_SHOW_SELECT_ORDER = "is_show_select_order"; // 是否显示选择次序
    public static final String ACTION_TEXT = "action_text";
    public static final String PAGE_TYPE = "page_type";
    public static final String IS_EXCLUDE_SELF = "is_exclude_self";
    public static final String IS_EXCLUDE_SECRETARY = "is_exclude_secretary";
    public static final String IS_ONLY_SELECT_ONE = "is_only_select_one";
    public static final String IS_NOT_ALL_GROUP = "is_not_all_group";
    public static final String ROOM_ID = "room_id";
    public static final String SHOW_GROUP_TAB = "show_group_tab";
    public static final String SEARCH_INCLUDE_GROUP = "search_include_group";
    public static final String SHOW_ALL_WHEN_SEARCH_IS_EMPTY = "show_all_when_search_is_empty";
    public static final String IS_MESSENGER = "is_messenger";
    public static final String SELECT_CONTACTS_TITLE = "select_contacts_title";
    public static final String NEED_SELECTED_PREVIEW = "need_selected_preview";
    public static final String COSTUME_ANIMATOR = "costume.animator";
    public static final String SELECTED_CONTACTS = "selected_contacts";
    public static final String DEVICE_ID = "description";

    public static final String CALL_INFO = "call_info";
    public static final String COUNTRY = "country";
    public static final String IS_MINE = "is_mine";
    public static final String SHARE_MORE_DATA = "share_more_data";
    public static final String IS_HEART_BEAT = "is_heart_beat";
    public static final String FRONT_CAMERA = "front_camera";
    public static final String OS_VERSION = "os_version";
    public static final String MANUFACTURE = "manufacture";
    public static final String IS_FRIEND_CIRCLE = "is_friend_circle";
    public static final String UUIDS = "uuids";
    /**
     * msg_uuid and MESSAGE_UUID's message.uuid are different strings. They name two separate
     * entries even though the field names read alike.
     */
    public static final String MSG_UUID = "msg_uuid";
    public static final String FILE_STATUS = "file_status";
    public static final String FILE_PATH = "file_path";
    /**
     * The plural key is a different string from FILE_PATH, so a single path and a list of paths
     * are kept apart, and writing one and reading the other does not connect.
     */
    public static final String FILE_PATHS = "file_paths";
    public static final String FACE_MIGRATION = "face_migration";
    public static final String IS_MAIN_LIST = "is_main_list";
    public static final String ADD_NEW_CONTACT = "add_new_contact";
    public static final String FORCE_CLEAR_CHAT_MESSAGE = "force_clear_chat_message";
    public static final String ALLOW_START_IN_LIVE = "allow_start_in_live";
    public static final String IS_MULTI = "is_multi";
    public static final String MAX_IMAGE_NUMBER = "max_image_number";
    public static final String MAX_LENGTH = "max_length";
    public static final String LIVE_DURATION_TIME = "live_duration_time";
    public static final String RIGHT_ICON_CLICK = "right_icon_click";
    public static final String VIDEO_PAUSE = "video_pause";
    public static final String IS_NEED_RESTART_APP = "is_need_restart_app";
    public static final String GROUP_OWNER = "group_owner";
    public static final String GROUP_DESP = "group_desp";
    public static final String QRCODE = "qrcode";

    public static final String LIVE_SOUND_VOLUME = "live_sound_volume";
    public static final String GROUP_CALL_IS_JOIN = "group_call_is_join";
    public static final String GROUP_CALL_COMMAND_TYPE = "group_call_command_type";
    public static final String GROUP_VIDEO_CONTACT_ROLE = "group_video_contact_role";
    public static final String GROUP_VIDEO_INFO = "group_video_info";
}
