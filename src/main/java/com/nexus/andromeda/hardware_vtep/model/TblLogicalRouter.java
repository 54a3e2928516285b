/*
 * Carries one logical router row together with the logical switches bound to it, and renders the
 * row as a JSON-RPC monitor update or as a text table row. getString calls getBodyWithoutUuid with
 * no update list; getBodyWithoutUuid derives the monitored column list, and getInsideBody decides
 * column by column what to write, optionally narrowed by a list of updated columns. The
 * switch_binding value is rebuilt on every call from tblLogicalSwitchSet, in both getInsideBody
 * and getTableFormat; neither reads the switchBinding field. acl_binding, LR_fault_status and
 * other_config are written only while SchemaVersions reports the Nuage schema as enabled.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One row of the Logical_Router table. Only logicalRouterUuid takes part in equals and hashCode.
 * switch_binding is built from the bound logical switches (each keyed by its ipAndMaskBinding);
 * generateExtraRt and templateName are the generate_extra_rt and description keys of
 * other_config.
 */
public class TblLogicalRouter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sole identity key; changing it while the router is in a hash-based set or map leaves it
	 * unreachable there.
	 */
	private String logicalRouterUuid;
	private String name;
	private String description;
	private String staticRoutes;
	private String switchBinding;
	private String aclBinding;
	private String lrFaultStatus;
	/**
	 * May be null; getInsideBody writes null as false in other_config.
	 */
	private Boolean generateExtraRt;
	private String templateName;
	private String sw1;
	private String sw2;
	/**
	 * Starts as an empty HashSet, so addTblLogicalSwitch works at once; setTblLogicalSwitchSet can
	 * replace it with null, which both renderers skip.
	 */
	private Set<TblLogicalSwitch> tblLogicalSwitchSet = new HashSet<TblLogicalSwitch>();
	private String uuidName;
	private String[] logicalswitchUuidNameValue;

	public String getLogicalRouterUuid() {
		return logicalRouterUuid;
	}

	public void setLogicalRouterUuid(String logicalRouterUuid) {
		this.logicalRouterUuid = logicalRouterUuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStaticRoutes() {
		return staticRoutes;
	}

	public void setStaticRoutes(String staticRoutes) {
		this.staticRoutes = staticRoutes;
	}

	public String getSwitchBinding() {
		return switchBinding;
	}

	public void setSwitchBinding(String switchBinding) {
		this.switchBinding = switchBinding;
	}

	/**
	 * acl_binding is a column of the Nuage schema only.
	 */
	public String getAclBinding() {
		return aclBinding;
	}

	public void setAclBinding(String aclBinding) {
		this.aclBinding = aclBinding;
	}

	/**
	 * LR_fault_status is a column of the Nuage schema only.
	 */
	public String getLrFaultStatus() {
		return lrFaultStatus;
	}

	public void setLrFaultStatus(String lrFaultStatus) {
		this.lrFaultStatus = lrFaultStatus;
	}

	public Boolean getGenerateExtraRt() {
		return generateExtraRt;
	}

	public void setGenerateExtraRt(Boolean generateExtraRt) {
		this.generateExtraRt = generateExtraRt;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getSw1() {
		return sw1;
	}

	public void setSw1(String sw1) {
		this.sw1 = sw1;
	}

	public String getSw2() {
		return sw2;
	}

	public void setSw2(String sw2) {
		this.sw2 = sw2;
	}

	public Set<TblLogicalSwitch> getTblLogicalSwitchSet() {
		return tblLogicalSwitchSet;
	}

	public void setTblLogicalSwitchSet(Set<TblLogicalSwitch> tblLogicalSwitchSet) {
		this.tblLogicalSwitchSet = tblLogicalSwitchSet;
	}

	/**
	 * Adds to whatever set is held, so after setTblLogicalSwitchSet(null) this throws
	 * NullPointerException; a switch equal to one already held is not added twice.
	 */
	public void addTblLogicalSwitch(TblLogicalSwitch tblLogicalSwitch) {
		this.tblLogicalSwitchSet.add(tblLogicalSwitch);
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public String[] getLogicalswitchUuidNameValue() {
		return logicalswitchUuidNameValue;
	}

	public void setLogicalswitchUuidNameValue(String[] logicalswitchUuidNameValue) {
		this.logicalswitchUuidNameValue = logicalswitchUuidNameValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null UUID hashes to 31, consistent with equals, which compares the UUID alone.
		result = prime * result + ((logicalRouterUuid == null) ? 0 : logicalRouterUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblLogicalRouter other = (TblLogicalRouter) obj;
		if (logicalRouterUuid == null) {
			if (other.logicalRouterUuid != null)
				return false;
		} else if (!logicalRouterUuid.equals(other.logicalRouterUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}. No updated columns are passed, so the monitored columns
	 * alone limit the body.
	 */
	public String getString(String arg, JsonRpcMonitorObject logicalRouter) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getLogicalRouterUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, logicalRouter, null)).append("}");
		return build.toString();
	}

	/**
	 * updatedColumn is passed through untouched; null or empty means no narrowing by updates.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject logicalRouter, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		// A null monitor object or a null or empty column array leaves hasColumn false and allCols
		// empty.
		if (logicalRouter != null) {
			String[] datArr = logicalRouter.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn, allCols, updatedColumn)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined members of one row: description, name, static_routes,
	 * switch_binding and, with Nuage, acl_binding, LR_fault_status and other_config. A non-empty
	 * update list selects the columns it names (substring match on its "[a, b]" text); otherwise
	 * allCols does, or every column when hasColumn is false.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Without monitor columns every column name is listed; the names are joined without
		// separators because only contains() is used on the result.
		String updatedAllCols = allCols;
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("description").append("name").append("static_routes")
					.append("switch_binding").append("acl_binding").append("LR_fault_status").append("other_config");
			updatedAllCols = sbAllCols.toString();
		}
		// Arrays.toString gives the list's bracketed text, e.g. [name, switch_binding]; the
		// contains checks below then skip description and write name and switch_binding.
		String updatedColumnString = null;
		if (updatedColumn != null && updatedColumn.size() > 0) {
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			// An update list forces hasColumn true even without monitor columns, which makes
			// columnCondition false so the update list alone gates each column.
			hasColumn = true;
		}
		// columnCondition is true whenever updatedColumnString is null, so the contains calls
		// below are never reached on a null string.
		boolean columnCondition = !hasColumn || updatedColumnString == null;

		// switch_binding maps each bound switch's IP/mask to the switch UUID.
		Map<String, String> switchBindingMap = new TreeMap<String, String>();
		// A TreeMap keeps the bindings sorted by IP/mask; a null set is skipped, switches without
		// an IP/mask are left out, and two switches with the same IP/mask leave only the one
		// iterated last.
		if (getTblLogicalSwitchSet() != null) {
			for (TblLogicalSwitch logicalSwitch : getTblLogicalSwitchSet()) {
				if (logicalSwitch != null && logicalSwitch.getIpAndMaskBinding() != null) {
					switchBindingMap.put(logicalSwitch.getIpAndMaskBinding(), logicalSwitch.getLogicalSwitchUuid());
				}
			}
		}

		String columnBasedString = "";
		// _uuid is only written for a plain monitor column list that names it.
		if (hasColumn && updatedColumnString == null && allCols.contains("_uuid")) {
			// The test uses allCols, not updatedAllCols, so _uuid appears only when the monitor
			// request named it and no update list was given; it then becomes the first member,
			// since the string is still empty here.
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getLogicalRouterUuid());
		}
		if (columnCondition || updatedColumnString.contains("description")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols,
					jsonStrFormat.strFormat(getDescription()), "description", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("name")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getName()),
					"name", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("static_routes")) {
			columnBasedString = jsonStrFormat.getColumnMapFormat(updatedAllCols, getStaticRoutes(), "static_routes",
					columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("switch_binding")) {
			// Built from the bound switches; a value set through setSwitchBinding is not
			// consulted.
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
					AndromedaSetTypeData.returnJsonUuidMapString(switchBindingMap), "switch_binding", columnBasedString);
		}
		// Checked on each call, so the same row renders with or without these three columns
		// depending on the current schema setting.
		if (SchemaVersions.isNuageEnabled()) {
			if (columnCondition || updatedColumnString.contains("acl_binding")) {
				columnBasedString = jsonStrFormat.getColumnMapFormat(updatedAllCols, getAclBinding(), "acl_binding",
						columnBasedString);
			}
			if (columnCondition || updatedColumnString.contains("LR_fault_status")) {
				List<String> faultList = new ArrayList<String>();
				// The list holds at most one entry and is empty when no fault status is set.
				if (getLrFaultStatus() != null) {
					faultList.add(getLrFaultStatus());
				}
				columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
						AndromedaSetTypeData.returnSetTypeString(faultList), "LR_fault_status", columnBasedString);
			}
			if (columnCondition || updatedColumnString.contains("other_config")) {
				// A null flag is sent as false, as for the logical switch's flags.
				Boolean generateExtraRtValue = false;
				if (getGenerateExtraRt() != null) {
					generateExtraRtValue = getGenerateExtraRt();
				}
				// Unlike the TreeMaps used elsewhere, a HashMap fixes no order for its two keys.
				Map<String, String> otherConfigMap = new HashMap<String, String>();
				otherConfigMap.put("generate_extra_rt", generateExtraRtValue.toString());
				// templateName is written under the key description inside other_config, separate
				// from the row's own description column.
				otherConfigMap.put("description", jsonStrFormat.strFormat(getTemplateName()));
				columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
						AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap), "other_config", columnBasedString);
			}
		}
		return columnBasedString;
	}

	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		// Column order must match getTableFormat: UUID, name, description, static routes, switch
		// bindings, fault status.
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getName_Header()).append(" \t ")
				.append(TableFormatConstants.getDesc_Header()).append(" \t ")
				.append(TableFormatConstants.getStaticRoutes_Header()).append(" \t ")
				.append(TableFormatConstants.getSwitchBindings_Header()).append(" \t ")
				.append(TableFormatConstants.getLrfaultStatus_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getName_line())
				.append(TableFormatConstants.getDesc_line()).append(TableFormatConstants.getRoute_line())
				.append(TableFormatConstants.getSwitchBindings_line()).append(TableFormatConstants.getLRFaultStatus_Line())
				.toString();
		return header;
	}

	/**
	 * The switch binding cell lists IP/mask=switch UUID pairs, sorted by IP/mask.
	 */
	public String getTableFormat(TblLogicalRouter obj) {
		String logicalRouter = "";
		StringBuilder build = new StringBuilder();
		// Rebuilt from the passed row's switches the same way getInsideBody does, so both outputs
		// agree on which bindings exist.
		Map<String, String> switchBindingMap = new TreeMap<String, String>();
		if (obj.getTblLogicalSwitchSet() != null) {
			for (TblLogicalSwitch logicalSwitch : obj.getTblLogicalSwitchSet()) {
				if (logicalSwitch != null && logicalSwitch.getIpAndMaskBinding() != null) {
					switchBindingMap.put(logicalSwitch.getIpAndMaskBinding(), logicalSwitch.getLogicalSwitchUuid());
				}
			}
		}
		// Holds the fault status as a zero- or one-element list for the table helper.
		List<String> faultList = new ArrayList<String>();
		if (obj.getLrFaultStatus() != null) {
			faultList.add(obj.getLrFaultStatus());
		}
		// TreeMap.toString renders the switch binding cell as {key=value, ...} in key order.
		logicalRouter = build.append(TableFormatConstants.getUUID_Value(obj.getLogicalRouterUuid())).append(" \t ")
				.append(TableFormatConstants.getName_Value(obj.getName())).append(" \t ")
				.append(TableFormatConstants.getDesc_Value(obj.getDescription())).append(" \t ")
				.append(TableFormatConstants.getStaticRoutes_Value(obj.getStaticRoutes())).append(" \t ")
				.append(TableFormatConstants.getSwitchBindings_Value(switchBindingMap.toString())).append(" \t ")
				.append(TableFormatConstants.getLrfaultStatus_value(faultList)).toString();
		return logicalRouter;
	}
}
