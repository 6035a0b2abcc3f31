/*
 * Maps one payment order to a row of the PayOrder table through ORMLite annotations. Each column
 * name is a public constant that the annotations reuse and that can also be used when building
 * queries. Fields hold the buyer, payment type and status codes, goods id and price, trade number,
 * two timestamps and a sent-to-server flag. Every setter returns the same object, so an order can
 * be built in one chained expression.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PayOrder")
public class PayOrder {
    /**
     * Changing any of these strings renames the column that its field maps to, so rows already
     * stored under the old name would no longer line up.
     */
    public static final String ID = "id";
    public static final String USER = "user";
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_STATUS = "pay_status";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_PRICE = "goods_price";
    public static final String TRADE_NO = "trade_no";
    public static final String ADD_TIME = "add_time";
    public static final String MODIFY_TIME = "modify_time";
    public static final String HAS_SEND_TO_SERVER = "has_send_to_server";

    /**
     * The database generates this key; the field reads -1 until ORMLite writes the new id back
     * after the row is created.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = USER)
    private String user;

    @DatabaseField(columnName = PAY_TYPE)
    private int payType;

    @DatabaseField(columnName = PAY_STATUS)
    private int payStatus;

    @DatabaseField(columnName = GOODS_ID)
    private String goodsId;

    /**
     * The price is stored as text, not as a number, so any arithmetic on it needs parsing first.
     */
    @DatabaseField(columnName = GOODS_PRICE)
    private String goodsPrice;

    @DatabaseField(columnName = TRADE_NO)
    private String tradeNo;

    /**
     * Both times are plain long values; this class does not fix their unit.
     */
    @DatabaseField(columnName = ADD_TIME)
    private long addTime;

    @DatabaseField(columnName = MODIFY_TIME)
    private long modifyTime;

    /**
     * Defaults to false for a new order until setHasSendToServer(true) is called.
     */
    @DatabaseField(columnName = HAS_SEND_TO_SERVER)
    private boolean hasSendToServer;

    public int getId() {
        return id;
    }

    public PayOrder setId(int id) {
        this.id = id;
        return this;
    }

    public String getUser() {
        return user;
    }

    public PayOrder setUser(String user) {
        this.user = user;
        return this;
    }

    public int getPayType() {
        return payType;
    }

    public PayOrder setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public PayOrder setPayStatus(int payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public PayOrder setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public PayOrder setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public PayOrder setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public long getAddTime() {
        return addTime;
    }

    public PayOrder setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public PayOrder setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public boolean isHasSendToServer() {
        return hasSendToServer;
    }

    public PayOrder setHasSendToServer(boolean hasSendToServer) {
        this.hasSendToServer = hasSendToServer;
        return this;
    }

    /**
     * Prints every field and quotes the string ones, e.g. PayOrder{id=-1, user='null', ...} for a
     * fresh object.
     */
    @Override
    public String toString() {
        return "PayOrder{" +
                "id=" + id +
                ", user='" + user + '\'' +
                ", payType=" + payType +
                ", payStatus=" + payStatus +
                ", goodsId='" + goodsId + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", addTime=" + addTime +
                ", modifyTime=" + modifyTime +
                ", hasSendToServer=" + hasSendToServer +
                '}';
    }
}
