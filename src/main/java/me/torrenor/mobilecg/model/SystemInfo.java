package me.torrenor.mobilecg.model;

/**
 * A line of the system information in a bug report: a label and its value.
 */
public class SystemInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SystemInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
