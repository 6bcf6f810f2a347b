/*
 * Holds the bei and test unit strings that JsonUtil fills from a getProcess reply for AsynHelper
 * to copy into CurSme.
 */
package com.yc.ibei.asyn;

public class Process {
	private String beiUnit,testUnit;

	public String getBeiUnit() {
		return beiUnit;
	}

	public void setBeiUnit(String beiUnit) {
		this.beiUnit = beiUnit;
	}

	public String getTestUnit() {
		return testUnit;
	}

	public void setTestUnit(String testUnit) {
		this.testUnit = testUnit;
	}

}
