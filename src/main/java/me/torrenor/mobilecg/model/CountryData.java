package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A country of the country list (countries.json): id, calling code, ISO abbreviation and names.
 */
public class CountryData {
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "abb")
    private String abb;
    @JSONField(name = "name_en")
    private String nameEn;
    @JSONField(name = "name_local")
    private String nameLocal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAbb() {
        return abb;
    }

    public void setAbb(String abb) {
        this.abb = abb;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameLocal() {
        return nameLocal;
    }

    public void setNameLocal(String nameLocal) {
        this.nameLocal = nameLocal;
    }

    /**
     * Takes over the values of a newer record of the same country.
     */
    public void setNewData(CountryData data) {
        this.code = data.code;
        this.abb = data.abb;
        this.nameEn = data.nameEn;
        this.nameLocal = data.nameLocal;
    }

    @Override
    public String toString() {
        return "CountryData [" + "id=" + id + ", " + "code=" + code + ", " + "abb=" + abb + ", " + "nameEn=" + nameEn + ", " + "nameLocal=" + nameLocal + "]";
    }
}
