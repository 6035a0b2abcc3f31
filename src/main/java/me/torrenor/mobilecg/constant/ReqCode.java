/*
 * Integer request codes that tag screens opened for a result, grouped by number: the 500s for
 * profile, media and chat screens, the 600s for default, file and settings, the 700s for user info
 * and QR scanning, 801 and 902 for single screens, and 1001 upward for group and discover pages.
 * Declaration order does not follow the numbers, so check the whole list before choosing a new
 * value.
 */
package me.torrenor.mobilecg.constant;

public class ReqCode {

    /**
     * 600 also opens the 600 block, which FILE_CHOOSER 601 and SETTING 602 continue further down.
     */
    public static final int DEFAULT          =       600;

    public static final int CHOOSE_COUNTRY   =       500; //选择所在国家
    public static final int CREATE_GROUP     =       501; //去创建一个群
    public static final int ADD_PHONE        =       502; //加新的手机号
    public static final int EDIT_INFO        =       503; //修改我的信息
    public static final int CAMERA           =       504; //拍照
    public static final int GALLERY          =       505; //相册
    public static final int CROP_IMG         =       506;
    public static final int SWITCH_USER      =       507; //切换用户
    public static final int IMAGE_EDIT       =       508; //编辑图片
    /**
     * 513 is declared before 511 and 512, and 509 and 510 do not appear in this class, so the 500
     * block has gaps.
     */
    public static final int EDIT_AVATAR      =       513; //编辑头像
    public static final int CONV_SETTING     =       511; //聊天室设置，群设置
    public static final int FORWARD          =       512; //转发
    public static final int ABOUT            =       514; //关于
    public static final int PRIVCY           =       515; //隐私
    public static final int CALL             =       516; //通话
    public static final int CHAT             =       517; //聊天
    public static final int PREVIEW          =       518; //预览
    public static final int WEBVIEW          =       519; //网页

    //群活动页面
    public static final int CHOOSE_BACKGROUND  =   1001; //选择背景
    public static final int CHOOSE_AT_CONTACTS =   1002; //@群成员页面
    public static final int GROUP_INFO_EDIT =   1003; //编辑群信息
    public static final int FACE_TEMPLATE_PICK =   1004; // 人脸识别模板挑选

    public static final int REQUEST_CODE_SEND_GROUP_VIDEO_TO_OTHERS = 1005;

    //发现页面
    public static final int PPT_SELECT_IMG =       1006; //发布PPT-选择图片对于的code
    public static final int CHOOSE_ONE_CONTACT =   1007; //选择联系人
    public static final int FACE_CHOOSE_PIC =      1008; //选择照片对于的code
    public static final int FACE_CHOOSE_CROP = 1009;
    public static final int FACE_CHOOSE_EDIT = 1010;
    public static final int FACE_ANCHOR_MARK = 1011;
    public static final int FACE_CHOOSE_TEMPLATE = 1012;
    public static final int OPEN_MY_FRIEND_LIST = 1013;
    public static final int FACE_REQUEST_NEXT = 1014; //进入下一个界面


    //google pay
    public static final int GOOGLE_PAY_PURCHASE =       1014;


    public static final int FILE_CHOOSER     =       601; //文件

    public static final int SETTING          =       602; //设置

    public static final int CONTACT_INFO          =       703; //查看用户信息



    public static final int SELECT_MOJING_MODLE =     801; //选择摩界模板

    public static final int MODIFY_NEW_NICKNAME =       902; //修改为新的用户名


    /**
     * 702 and 701 are declared last, out of order with CONTACT_INFO 703 above; the 700 block holds
     * three codes.
     */
    public static final int CAPTURE_QRCODE                   = 702;//扫描二维码

    public static final int REQUEST_CODE_SETTING        = 701; //用户信息界面
}
