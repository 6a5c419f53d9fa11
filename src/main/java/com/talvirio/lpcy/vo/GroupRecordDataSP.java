/*
 * Has the same fields as GroupRecordData, but the road-book and recorded point data are held as
 * Strings. This class does no conversion between the two forms, and every field keeps whatever
 * value its setter is given.
 */
package com.talvirio.lpcy.vo;

import java.io.Serializable;

public class GroupRecordDataSP implements Serializable {

	private static final long serialVersionUID = 1L;
	private String importRoadBookData;
	private String recordDatas;
	private long startRecordTime;

	public String getImportRoadBookData() {
		return importRoadBookData;
	}

	public void setImportRoadBookData(String importRoadBookData) {
		this.importRoadBookData = importRoadBookData;
	}

	public String getRecordDatas() {
		return recordDatas;
	}

	public void setRecordDatas(String recordDatas) {
		this.recordDatas = recordDatas;
	}

	public long getStartRecordTime() {
		return startRecordTime;
	}

	public void setStartRecordTime(long startRecordTime) {
		this.startRecordTime = startRecordTime;
	}
}
