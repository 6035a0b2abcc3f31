/*
 * Estimates a CPU performance level from 0 to 4 for the device. getPhoneInfo reads the hardware
 * name and processor count from /proc/cpuinfo, the highest per-core maximum frequency from sysfs,
 * and the build manufacturer, model and brand. getLocalCpuCapacity first looks the hardware name
 * up in a static table of known chips. If nothing matches, it derives a level from core count and
 * frequency. getCpuCapacity returns the constant -1.
 */
package me.torrenor.mobilecg.handler;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.handler.interfaces.IPhoneHandler;
import me.torrenor.mobilecg.model.PhoneInfo;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PhoneHandler implements IPhoneHandler{

	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;

	/**
	 * Checked in list order and the lookup stops at the first match, so an earlier entry takes
	 * priority over a later one that would also match.
	 */
	static List<CPUConfig> cpuConfigs;

	static {

		cpuConfigs = new ArrayList<>();
		cpuConfigs.add(new CPUConfig(new String[] { "Qualcomm", "8974" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "universa15422" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "universa15420" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "M76" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "Kirin930" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "MT6595" }, 4));
		cpuConfigs.add(new CPUConfig(new String[] { "Qualcomm", "APQ8084" }, 4));

		cpuConfigs.add(new CPUConfig(new String[] { "pisces" }, 3));
		cpuConfigs.add(new CPUConfig(new String[] { "Qualcomm", "8939" }, 3));
		cpuConfigs.add(new CPUConfig(new String[] { "Kirin920" }, 3));
		cpuConfigs.add(new CPUConfig(new String[] { "Kirin925" }, 3));
		cpuConfigs.add(new CPUConfig(new String[] { "APQ8064" }, 3));

		cpuConfigs.add(new CPUConfig(new String[] { "Qualcomm", "8226" }, 2));

		cpuConfigs.add(new CPUConfig(new String[] { "sc8825" }, 1));
	}

	private PhoneInfo getPhoneInfo() {
		PhoneInfo info = new PhoneInfo();
		String stmp;
		String filePath = "/proc/cpuinfo";
		try {
			FileReader fr = new FileReader(filePath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			int count = 0;
			while ((stmp = reader.readLine()) != null) {
				// A line with nothing after the colon splits into one element, and the length
				// check skips it.
				String[] strs = stmp.split(":");
				if ("Hardware".equals(strs[0].trim()) && strs.length > 1) {
					info.setCpuHardware(strs[1]);
				}
				// The core count is the number of lines whose key is exactly "processor".
				if ("processor".equals(strs[0].trim())) {
					count++;
				}
			}
			reader.close();
			// If reading fails, this call is skipped, so the loop below runs with the count
			// PhoneInfo starts with.
			info.setCpuCount(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each core's maximum frequency, in kHz, is divided by 1000 to get MHz, and the highest
		// value is kept; for example, 2265600 becomes 2265.
		for (int i = 0; i < info.getCpuCount(); i++) {

			try {
				FileReader fr = new FileReader(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i));
				BufferedReader reader = new BufferedReader(fr, 8192);
				stmp = reader.readLine();
				reader.close();
				int hz = Integer.parseInt(stmp) / 1000;
				if (info.getCpuFreq() < hz) {
					info.setCpuFreq(hz);
				}

			} catch (Exception e) {
				// The first missing or unparsable core file ends the scan, so later cores are not
				// read.
				break;
			}

		}

		info.setManufacture(Build.MANUFACTURER);
		info.setModel(Build.MODEL);
		info.setBrand(Build.BRAND);

		Utils.debug("PhoneCPU:" + info.toString());

		return info;
	}

	@Override
	public int getCpuCapacity() {

		// Always returns -1; no device data is read.
		return -1;
	}

	@Override
	public int getLocalCpuCapacity() {

		int currentCpu;

		PhoneInfo pi = this.getPhoneInfo();
		boolean match = false;
		float floatCPU = 0;
		// A null hardware name skips the table and goes straight to the estimate.
		if (pi.getCpuHardware() != null) {
			for (CPUConfig config : cpuConfigs) {
				if (config.is(pi.getCpuHardware())) {
					match = true;
					Utils.debugFormat("CPU found:%s,level:%d", pi.getCpuHardware(), config.getCpuLevel());
					floatCPU = config.getCpuLevel();
					break;
				}
			}
		}
		// unknown or unlisted hardware: estimate from core count and max frequency
		if (!match) {
			Utils.debugFormat("CPU not found:%s", pi.getCpuHardware());
			// Examples: 1 core at 1300 MHz gives 1; 2 cores at 1000 MHz give 1; 4 cores at 1700
			// MHz give 3.
			if (pi.getCpuCount() == 1) {
				if (pi.getCpuFreq() < 1200)
					floatCPU = 0;
				else
					floatCPU = 1;
			} else if (pi.getCpuCount() <= 2) {
				if (pi.getCpuFreq() < 1200)
					floatCPU = 1;
				else
					floatCPU = 2;
			} else {
				// The top tier is strict: exactly 2000 MHz gives level 3, not 4.
				if (pi.getCpuFreq() > 2000)
					floatCPU = 4;
				else if (pi.getCpuFreq() >= 1500)
					floatCPU = 3;
				else if (pi.getCpuFreq() >= 1200)
					floatCPU = 2;
				else
					floatCPU = 1;
			}
		}
		// Every level assigned above is a whole number, so this cast loses nothing.
		currentCpu = (int) floatCPU;

		return currentCpu;
	}

}
