package me.torrenor.mobilecg.model;

/**
 * The phone's CPU (hardware name, core count, highest frequency in MHz) and make, sent to get
 * its CPU capacity.
 */
public class PhoneInfo {
    private String cpuHardware;
    private int cpuCount;
    private int cpuFreq;
    private String manufacture;
    private String model;
    private String brand;

    public String getCpuHardware() {
        return cpuHardware;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    public int getCpuCount() {
        return cpuCount;
    }

    public void setCpuCount(int cpuCount) {
        this.cpuCount = cpuCount;
    }

    public int getCpuFreq() {
        return cpuFreq;
    }

    public void setCpuFreq(int cpuFreq) {
        this.cpuFreq = cpuFreq;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public String toString() {
        return "PhoneInfo [" + "cpuHardware=" + cpuHardware + ", " + "cpuCount=" + cpuCount + ", " + "cpuFreq=" + cpuFreq + ", " + "manufacture=" + manufacture + ", " + "model=" + model + ", " + "brand=" + brand + "]";
    }
}
