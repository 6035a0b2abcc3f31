/*
 * Holds two message metadata values, an int format and a String id, which fastjson maps to the
 * JSON keys entity_format and cmsgid. The class is Serializable and can be shallow-copied through
 * clone.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MessageMeta implements Serializable, Cloneable {

    @JSONField(name = "entity_format")
    int entityFormat;

    public int getEntityFormat() {
        return entityFormat;
    }

    public void setEntityFormat(int entityFormat) {
        this.entityFormat = entityFormat;
    }

    @JSONField(name = "cmsgid")
    String cMsgId;


    public String getcMsgId() {
        return cMsgId;
    }

    public void setcMsgId(String cMsgId) {
        this.cMsgId = cMsgId;
    }

    @Override
    public String toString() {
        return "MessageMeta{" +
                "entityFormat=" + entityFormat +
                ", cMsgId='" + cMsgId + '\'' +
                '}';
    }

    @Override
    public Object clone()  {
        // o stays null only if super.clone throws. In that case the stack trace is printed and
        // null is returned, and the result is typed Object in either case.
        Object o=null;
            try  {
                o=super.clone();// Object 中的clone()识别出你要复制的是哪一个对象。
            }  catch(CloneNotSupportedException e)  {
                e.printStackTrace();
            }
        return  o;
        }


}
