/*
 * Holds the column values of one Open vSwitch configuration record and turns a chosen subset of
 * them into a JSON member list with no surrounding braces. Scalar columns are kept as plain
 * fields, while the statistics, external_ids and other_config groups are stored as separate flat
 * fields and only folded into key/value maps when getInsideBody runs. Those maps are passed to
 * AndromedaSetTypeData.returnMapTypeNoUUID and wrapped in square brackets. The SSL, manager and
 * bridge sets are only stored and returned here; no shown method serializes them. Two instances
 * are equal exactly when their openVswitchUuid values are equal.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TblOpenVswitch implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The externalIds and otherConfig fields are flat parts of map columns; the private map
	 * builders put each non-null one under its own key and leave a null one out.
	 */
	private String externalIdsSystemId;
	private String externalIdsXsSystemUuid;
	private String otherConfigFlowRestoreWait;
	private String otherConfigAnHandlerThreads;
	private String otherConfigStatsUpdateInterval;
	private String otherConfigFlowLimit;
	private String otherConfigNDpdkRxqs;
	private String otherConfigPmdCpuMask;
	private String otherConfigNRevalidatorThreads;
	private String flowEvictionThreshold;
	private String forceMissModel;
	/**
	 * nextCfg, curCfg and managerOptions are boxed, so an unset value stays null and getInsideBody
	 * writes the word null for it instead of a number.
	 */
	private Integer nextCfg;
	private Integer curCfg;
	private String enableStatistics;
	/**
	 * The statistics fields only ever hold values with space characters removed, because their
	 * setters strip them before storing.
	 */
	private String statisticsCpu;
	private String statisticsLoadAverage;
	private String statisticsMemory;
	private String statisticsProcessName;
	private String statisticsFileSystems;
	private String ovsVersion;
	private String dbVersion;
	private String systemType;
	private String systemVersion;
	private Integer managerOptions;
	private String openVswitchUuid;
	private String openVswitchVersion;

	/**
	 * The three sets hold related row objects and are separate from the bridges and ssl Integer
	 * columns below; getInsideBody writes those Integers and never reads the sets.
	 */
	private Set<TblSsl> tblSslSet;
	private Integer bridges;
	private Integer ssl;
	private Set<TblManagerOvs> tblManagerOvsSet;
	/**
	 * The bridge set starts empty here, and the other two sets start empty in the constructor, so
	 * the add methods work on a new instance without any setter call first.
	 */
	private Set<TblBridge> tblBridgeSet = new HashSet<>();

	/**
	 * mutate and uuidName have no other use in this class; getInsideBody writes them as quoted
	 * string members like the other text columns.
	 */
	private String mutate;
	private String uuidName;

	public TblOpenVswitch() {
		this.tblManagerOvsSet = new HashSet<>();
		this.tblSslSet = new HashSet<>();
	}

	public String getMutate() {
		return mutate;
	}

	public void setMutate(String mutate) {
		this.mutate = mutate;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public void setBridges(Integer bridges) {
		this.bridges = bridges;
	}

	public Integer getBridges() {
		return bridges;
	}

	public void setSsl(Integer ssl) {
		this.ssl = ssl;
	}

	public Integer getSsl() {
		return this.ssl;
	}

	public void setFlowEvictionThreshold(String flowEvictionThreshold) {
		this.flowEvictionThreshold = flowEvictionThreshold;
	}

	public String getFlowEvictionThreshold() {
		return this.flowEvictionThreshold;
	}

	public void setForceMissModel(String forceMissModel) {
		this.forceMissModel = forceMissModel;
	}

	public String getForceMissModel() {
		return this.forceMissModel;
	}

	public void setNextCfg(Integer nextCfg) {
		this.nextCfg = nextCfg;
	}

	public Integer getNextCfg() {
		return this.nextCfg;
	}

	public void setCurCfg(Integer curCfg) {
		this.curCfg = curCfg;
	}

	public Integer getCurCfg() {
		return this.curCfg;
	}

	public void setEnableStatistics(String enableStatistics) {
		this.enableStatistics = enableStatistics;
	}

	public String getEnableStatistics() {
		return this.enableStatistics;
	}

	/**
	 * Only the space character is removed, not tabs or other whitespace; for example "12, 4"
	 * becomes "12,4", and null is stored unchanged. The four other statistics setters work the
	 * same way.
	 */
	public void setStatisticsCpu(String cpu) {
		if (cpu != null) {
			cpu = cpu.replace(" ", "");
		}
		this.statisticsCpu = cpu;
	}

	public String getStatisticsCpu() {
		return this.statisticsCpu;
	}

	public void setStatisticsLoadAverage(String loadAverage) {
		if (loadAverage != null) {
			loadAverage = loadAverage.replace(" ", "");
		}
		this.statisticsLoadAverage = loadAverage;
	}

	public String getStatisticsLoadAverage() {
		return this.statisticsLoadAverage;
	}

	public void setStatisticsMemory(String memory) {
		if (memory != null) {
			memory = memory.replace(" ", "");
		}

		this.statisticsMemory = memory;
	}

	public String getStatisticsMemory() {
		return this.statisticsMemory;
	}

	public void setStatisticsProcessName(String processName) {
		if (processName != null) {
			processName = processName.replace(" ", "");
		}
		this.statisticsProcessName = processName;
	}

	public String getStatisticsProcessName() {
		return this.statisticsProcessName;
	}

	public void setStatisticsFileSystems(String fileSystems) {
		if (fileSystems != null) {
			fileSystems = fileSystems.replace(" ", "");
		}
		this.statisticsFileSystems = fileSystems;
	}

	public String getStatisticsFileSystems() {
		return this.statisticsFileSystems;
	}

	public void setOvsVersion(String ovsVersion) {
		this.ovsVersion = ovsVersion;
	}

	public String getOvsVersion() {
		return this.ovsVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getDbVersion() {
		return this.dbVersion;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getSystemType() {
		return this.systemType;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getSystemVersion() {
		return this.systemVersion;
	}

	public void setManagerOptions(Integer managerOptions) {
		this.managerOptions = managerOptions;
	}

	public Integer getManagerOptions() {
		return this.managerOptions;
	}

	public void setOpenVswitchUuid(String openVswitchUuid) {
		this.openVswitchUuid = openVswitchUuid;
	}

	public String getOpenVswitchUuid() {
		return this.openVswitchUuid;
	}

	public void setOpenVswitchVersion(String openVswitchVersion) {
		this.openVswitchVersion = openVswitchVersion;
	}

	public String getOpenVswitchVersion() {
		return this.openVswitchVersion;
	}

	/**
	 * The given set is stored as is, so later changes made through either reference are seen by
	 * both; storing null makes a later addTblSsl call throw NullPointerException. The manager and
	 * bridge set setters behave the same.
	 */
	public void setTblSslSet(Set<TblSsl> tblSslSet) {
		this.tblSslSet = tblSslSet;
	}

	public void addTblSsl(TblSsl tblSsl) {
		this.tblSslSet.add(tblSsl);
	}

	public Set<TblSsl> getTblSslSet() {
		return this.tblSslSet;
	}

	public void setTblManagerOvsSet(Set<TblManagerOvs> tblManagerOvsSet) {
		this.tblManagerOvsSet = tblManagerOvsSet;
	}

	public void addTblManagerOvs(TblManagerOvs tblManagerOvs) {
		this.tblManagerOvsSet.add(tblManagerOvs);
	}

	public Set<TblManagerOvs> getTblManagerOvsSet() {
		return this.tblManagerOvsSet;
	}

	public void setTblBridgeSet(Set<TblBridge> tblBridgeSet) {
		this.tblBridgeSet = tblBridgeSet;
	}

	public void addTblBridge(TblBridge tblBridge) {
		this.tblBridgeSet.add(tblBridge);
	}

	public Set<TblBridge> getTblBridgeSet() {
		return this.tblBridgeSet;
	}

	public String getExternalIdsSystemId() {
		return externalIdsSystemId;
	}

	public void setExternalIdsSystemId(String externalIdsSystemId) {
		this.externalIdsSystemId = externalIdsSystemId;
	}

	public String getExternalIdsXsSystemUuid() {
		return externalIdsXsSystemUuid;
	}

	public void setExternalIdsXsSystemUuid(String externalIdsXsSystemUuid) {
		this.externalIdsXsSystemUuid = externalIdsXsSystemUuid;
	}

	public String getOtherConfigFlowRestoreWait() {
		return otherConfigFlowRestoreWait;
	}

	public void setOtherConfigFlowRestoreWait(String otherConfigFlowRestoreWait) {
		this.otherConfigFlowRestoreWait = otherConfigFlowRestoreWait;
	}

	public String getOtherConfigAnHandlerThreads() {
		return otherConfigAnHandlerThreads;
	}

	public void setOtherConfigAnHandlerThreads(String otherConfigAnHandlerThreads) {
		this.otherConfigAnHandlerThreads = otherConfigAnHandlerThreads;
	}

	public String getOtherConfigStatsUpdateInterval() {
		return otherConfigStatsUpdateInterval;
	}

	public void setOtherConfigStatsUpdateInterval(String otherConfigStatsUpdateInterval) {
		this.otherConfigStatsUpdateInterval = otherConfigStatsUpdateInterval;
	}

	public String getOtherConfigFlowLimit() {
		return otherConfigFlowLimit;
	}

	public void setOtherConfigFlowLimit(String otherConfigFlowLimit) {
		this.otherConfigFlowLimit = otherConfigFlowLimit;
	}

	public String getOtherConfigNDpdkRxqs() {
		return otherConfigNDpdkRxqs;
	}

	public void setOtherConfigNDpdkRxqs(String otherConfigNDpdkRxqs) {
		this.otherConfigNDpdkRxqs = otherConfigNDpdkRxqs;
	}

	public String getOtherConfigPmdCpuMask() {
		return otherConfigPmdCpuMask;
	}

	public void setOtherConfigPmdCpuMask(String otherConfigPmdCpuMask) {
		this.otherConfigPmdCpuMask = otherConfigPmdCpuMask;
	}

	public String getOtherConfigNRevalidatorThreads() {
		return otherConfigNRevalidatorThreads;
	}

	public void setOtherConfigNRevalidatorThreads(String otherConfigNRevalidatorThreads) {
		this.otherConfigNRevalidatorThreads = otherConfigNRevalidatorThreads;
	}

	/**
	 * Only openVswitchUuid feeds the hash, which keeps it consistent with equals; changing that
	 * field while the object sits in a hash-based set or map leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((openVswitchUuid == null) ? 0 : openVswitchUuid.hashCode());
		return result;
	}

	/**
	 * Equality is decided by openVswitchUuid alone, with two null UUIDs counting as equal, and the
	 * class check means a subclass instance never equals a TblOpenVswitch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblOpenVswitch other = (TblOpenVswitch) obj;
		if (openVswitchUuid == null) {
			if (other.openVswitchUuid != null)
				return false;
		} else if (!openVswitchUuid.equals(other.openVswitchUuid))
			return false;

		return true;
	}

	/**
	 * Builds the member list for this row. With hasColumn true, only the columns whose names
	 * appear in allCols are written, in the fixed order below; with hasColumn false, every column
	 * is written and allCols is never read.
	 */
	public String getInsideBody(boolean hasColumn, String allCols) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// addComma stays false until the first member is written, so commas go only between
		// members; for allCols "ssl,dbVersion" the result is "ssl": value followed by
		// ,"dbVersion": value, with no leading or trailing comma.
		boolean addComma = false;
		// All three maps are built before the branch, even when the selected columns do not need
		// them.
		HashMap<String, String> stasticsMap = getStasticsMap();
		HashMap<String, String> externalIdsMap = getExternalIdsMap();
		HashMap<String, String> otherConfigMap = getOtherConfigMap();

		// If allCols names none of the columns, this branch writes nothing and the method returns
		// an empty string; a null allCols throws NullPointerException at the first contains call.
		if (hasColumn) {
			// Selection uses substring matching, so allCols can use any separator, and a name that
			// appears inside a longer word still selects that column.
			if ((allCols.contains("bridges"))) {
				if (addComma) {
					build.append(",");
				}
				// String.valueOf writes an unset bridges field as the text null. The same holds for
				// curCfg, managerOptions, nextCfg and ssl whenever they are selected.
				build.append("\"bridges\": ").append(jsonStrFormat.strFormat(String.valueOf(getBridges())));
				addComma = true;
			}

			if ((allCols.contains("curCfg"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"curCfg\": ").append(jsonStrFormat.strFormat(String.valueOf(getCurCfg())));
				addComma = true;
			}

			if ((allCols.contains("managerOptions"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"managerOptions\": ")
						.append(jsonStrFormat.strFormat(String.valueOf(getManagerOptions())));
				addComma = true;
			}

			if ((allCols.contains("nextCfg"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"nextCfg\": ").append(jsonStrFormat.strFormat(String.valueOf(getNextCfg())));
				addComma = true;
			}

			if ((allCols.contains("ssl"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"ssl\": ").append(jsonStrFormat.strFormat(String.valueOf(getSsl())));
				addComma = true;
			}

			// String columns go through strFormatWithQuotes, while the Integer columns above go
			// through strFormat on their text form.
			if ((allCols.contains("dbVersion"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"dbVersion\":").append(jsonStrFormat.strFormatWithQuotes(getDbVersion()));
				addComma = true;
			}

			if ((allCols.contains("flowEvictionThreshold"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"flowEvictionThreshold\":")
						.append(jsonStrFormat.strFormatWithQuotes(getFlowEvictionThreshold()));
				addComma = true;
			}

			if ((allCols.contains("forceMissModel"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"forceMissModel\":").append(jsonStrFormat.strFormatWithQuotes(getForceMissModel()));
				addComma = true;
			}

			// The statistics member is the map from getStasticsMap, so only the non-null
			// statistics fields appear as entries inside the brackets.
			if ((allCols.contains("statistics"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"statistics\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(stasticsMap))
						.append("]");
				addComma = true;
			}

			if ((allCols.contains("external_ids"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"external_ids\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(externalIdsMap))
						.append("]");
				addComma = true;
			}

			// With hasColumn true, enableStatistics appears only here, as the enable_statistics
			// entry of other_config; no enableStatistics key is checked in this branch.
			if ((allCols.contains("other_config"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"other_config\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap))
						.append("]");
				addComma = true;
			}

			if ((allCols.contains("mutate"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"mutate\":").append(jsonStrFormat.strFormatWithQuotes(getMutate()));
				addComma = true;
			}

			if ((allCols.contains("openVswitchUuid"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"openVswitchUuid\":").append(jsonStrFormat.strFormatWithQuotes(getOpenVswitchUuid()));
				addComma = true;
			}

			if ((allCols.contains("openVswitchVersion"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"openVswitchVersion\":")
						.append(jsonStrFormat.strFormatWithQuotes(getOpenVswitchVersion()));
				addComma = true;
			}

			if ((allCols.contains("ovsVersion"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"ovsVersion\":").append(jsonStrFormat.strFormatWithQuotes(getOvsVersion()));
				addComma = true;
			}

			if ((allCols.contains("systemType"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"systemType\":").append(jsonStrFormat.strFormatWithQuotes(getSystemType()));
				addComma = true;
			}

			if ((allCols.contains("systemVersion"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"systemVersion\":").append(jsonStrFormat.strFormatWithQuotes(getSystemVersion()));
				addComma = true;
			}

			if ((allCols.contains("uuidName"))) {
				if (addComma) {
					build.append(",");
				}
				build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
				addComma = true;
			}

		} else {
			// Every column is written here regardless of null values, starting with the three map
			// columns and ending with uuidName.
			build.append("\"statistics\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(stasticsMap))
					.append("],");
			build.append("\"external_ids\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(externalIdsMap))
					.append("],");
			build.append("\"other_config\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap))
					.append("],");

			// StringBuilder.append writes a null Integer as the text null, so these numeric
			// members stay valid JSON null literals when unset.
			build.append("\"bridges\": ").append(getBridges()).append(",");
			build.append("\"curCfg\": ").append(getCurCfg()).append(",");
			build.append("\"managerOptions\": ").append(getManagerOptions()).append(",");
			build.append("\"nextCfg\": ").append(getNextCfg()).append(",");
			build.append("\"ssl\": ").append(getSsl()).append(",");
			// enableStatistics is appended as raw text, not through
			// strFormatWithQuotes like the other string columns here.
			build.append("\"dbVersion\":").append(jsonStrFormat.strFormatWithQuotes(getDbVersion())).append(",");
			// enableStatistics appears twice in this branch: as this top-level member and again
			// inside other_config.
			build.append("\"enableStatistics\":").append(getEnableStatistics()).append(",");
			build.append("\"flowEvictionThreshold\":")
					.append(jsonStrFormat.strFormatWithQuotes(getFlowEvictionThreshold())).append(",");
			build.append("\"forceMissModel\":").append(jsonStrFormat.strFormatWithQuotes(getForceMissModel()))
					.append(",");
			build.append("\"mutate\":").append(jsonStrFormat.strFormatWithQuotes(getMutate())).append(",");
			build.append("\"openVswitchUuid\":").append(jsonStrFormat.strFormatWithQuotes(getOpenVswitchUuid()))
					.append(",");
			build.append("\"openVswitchVersion\":").append(jsonStrFormat.strFormatWithQuotes(getOpenVswitchVersion()))
					.append(",");
			build.append("\"ovsVersion\":").append(jsonStrFormat.strFormatWithQuotes(getOvsVersion())).append(",");
			build.append("\"systemType\":").append(jsonStrFormat.strFormatWithQuotes(getSystemType())).append(",");
			build.append("\"systemVersion\":").append(jsonStrFormat.strFormatWithQuotes(getSystemVersion()))
					.append(",");
			// uuidName is always last and has no trailing comma, so the fragment can be wrapped in
			// braces directly; a column added after it must move the comma.
			build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
		}

		return build.toString();
	}

	/**
	 * Collects the five statistics fields under their column keys, for example cpu and
	 * load_average; a field left null gets no entry, and if all are null the map is empty.
	 */
	private HashMap<String, String> getStasticsMap() {
		HashMap<String, String> stasticsMap = new HashMap<>();
		if (getStatisticsCpu() != null) {
			stasticsMap.put("cpu", getStatisticsCpu());
		}

		if (getStatisticsFileSystems() != null) {
			stasticsMap.put("file_systems", getStatisticsFileSystems());
		}

		if (getStatisticsLoadAverage() != null) {
			stasticsMap.put("load_average", getStatisticsLoadAverage());
		}

		if (getStatisticsMemory() != null) {
			stasticsMap.put("memory", getStatisticsMemory());
		}

		if (getStatisticsProcessName() != null) {
			stasticsMap.put("process_name", getStatisticsProcessName());
		}

		return stasticsMap;
	}

	/**
	 * Puts system_id and xs_system_uuid into the map when their fields are set, so the result has
	 * between zero and two entries.
	 */
	private HashMap<String, String> getExternalIdsMap() {
		HashMap<String, String> externalIdsMap = new HashMap<>();
		if (getExternalIdsSystemId() != null) {
			externalIdsMap.put("system_id", getExternalIdsSystemId());
		}

		if (getExternalIdsXsSystemUuid() != null) {
			externalIdsMap.put("xs_system_uuid", getExternalIdsXsSystemUuid());
		}
		return externalIdsMap;
	}

	/**
	 * Only five keys are written here; the handler thread, DPDK receive queue and revalidator
	 * thread fields have getters and setters but never reach other_config in the output.
	 */
	private HashMap<String, String> getOtherConfigMap() {
		HashMap<String, String> otherConfigMap = new HashMap<>();
		if (getOtherConfigStatsUpdateInterval() != null) {
			otherConfigMap.put("stats_update_interval", getOtherConfigStatsUpdateInterval());
		}

		if (getOtherConfigFlowRestoreWait() != null) {
			otherConfigMap.put("flow_restore_wait", getOtherConfigFlowRestoreWait());
		}

		if (getOtherConfigFlowLimit() != null) {
			otherConfigMap.put("flow_limit", getOtherConfigFlowLimit());
		}

		if (getOtherConfigPmdCpuMask() != null) {
			otherConfigMap.put("pmd_cpu_mask", getOtherConfigPmdCpuMask());
		}

		// enableStatistics is shared with the top-level enableStatistics member written when
		// hasColumn is false.
		if (getEnableStatistics() != null) {
			otherConfigMap.put("enable_statistics", getEnableStatistics());
		}
		return otherConfigMap;
	}

}
