/*
 * Gives one entry point for reading the Open_vSwitch tables. Each method creates a fresh service
 * object for its table and hands back that service's result unchanged. Most getters take the same
 * four filter strings (whereColumn, operator, columnName and columnValue) and pass them straight
 * through; getInterfaceTable also forwards an extra whereClause array. getOpenVswitchTable is the
 * one method that shapes its result, falling back to a new row with a random UUID when no row is
 * found.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.BridgeService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.ControllerService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.FlowSampleCollectorSetService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.FlowTableService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.InterfaceService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.IpfixService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.ManagerOvsService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.MirrorService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.NetFlowService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.OpenVswitchService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.PortService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.QosService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.QueueService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.SflowService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.SslService;

import java.util.List;
import java.util.UUID;

public class OpenVSwitchGetService {

	/**
	 * Set only on the fallback path of getOpenVswitchTable, so it holds the last UUID generated by
	 * this instance, or null if that path never ran.
	 */
	UUID uuidObj = null;

	/**
	 * Returns the first row from getAllOpenVswitch. With a null or empty list it builds a new
	 * TblOpenVswitch whose UUID is set to a new random value, so each call on an empty table
	 * yields a different UUID and callers cannot expect it to stay the same.
	 */
	public TblOpenVswitch getOpenVswitchTable() {
		OpenVswitchService service = new OpenVswitchService();
		TblOpenVswitch tblOpenVswitch = null;
		List<TblOpenVswitch> tblOpenVswitchList = null;
		tblOpenVswitchList = service.getAllOpenVswitch();

		// Only index 0 is used; any further rows are ignored here and are reachable through
		// getAllOpenVswitchTable.
		if (tblOpenVswitchList != null && tblOpenVswitchList.size() > 0) {
			tblOpenVswitch = tblOpenVswitchList.get(0);
		} else {
			/** Forming TblOpenVswitch default object **/
			tblOpenVswitch = new TblOpenVswitch();
			uuidObj = UUID.randomUUID();
			tblOpenVswitch.setOpenVswitchUuid(uuidObj.toString());
		}
		return tblOpenVswitch;
	}

	/**
	 * Unlike getOpenVswitchTable, returns the service list as is, null or empty included, with no
	 * default row.
	 */
	public List<TblOpenVswitch> getAllOpenVswitchTable() {
		OpenVswitchService service = new OpenVswitchService();
		List<TblOpenVswitch> list = service.getAllOpenVswitch();
		return list;
	}

	/**
	 * A new ManagerOvsService is made per call and nothing is kept between calls on this object.
	 */
	public List<Result> getManagerOvsTable(String whereColumn, String operator, String columnName, String columnValue) {
		ManagerOvsService service = new ManagerOvsService();
		List<Result> list = service.getAllManagerOvs(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getSslTable(String whereColumn, String operator, String columnName, String columnValue) {
		SslService service = new SslService();
		List<Result> list = service.getAllSsl(whereColumn, operator, columnName, columnValue);
		return list;
	}

	/**
	 * Same pattern as the other getters: the four filter arguments go to getAllBridge unchanged
	 * and its list is returned as is.
	 */
	public List<Result> getBridgeTable(String whereColumn, String operator, String columnName, String columnValue) {
		BridgeService service = new BridgeService();
		List<Result> list = service.getAllBridge(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getNetflowTable(String whereColumn, String operator, String columnName, String columnValue) {
		NetFlowService service = new NetFlowService();
		List<Result> list = service.getAllNetFlow(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getIpfixTable(String whereColumn, String operator, String columnName, String columnValue) {
		IpfixService service = new IpfixService();
		List<Result> list = service.getAllIpfix(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getControllerTable(String whereColumn, String operator, String columnName, String columnValue) {
		ControllerService service = new ControllerService();
		List<Result> list = service.getAllController(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getFlowTableTable(String whereColumn, String operator, String columnName, String columnValue) {
		FlowTableService service = new FlowTableService();
		List<Result> list = service.getAllFlowTable(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getSflowTable(String whereColumn, String operator, String columnName, String columnValue) {
		SflowService service = new SflowService();
		List<Result> list = service.getAllSflow(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getMirrorTable(String whereColumn, String operator, String columnName, String columnValue) {
		MirrorService service = new MirrorService();
		List<Result> list = service.getAllMirror(whereColumn, operator, columnName, columnValue);
		return list;
	}

	/**
	 * Port rows come from getAllPort with the same four filter values and no further processing.
	 */
	public List<Result> getPortTable(String whereColumn, String operator, String columnName, String columnValue) {
		PortService service = new PortService();
		List<Result> list = service.getAllPort(whereColumn, operator, columnName, columnValue);
		return list;
	}

	public List<Result> getQosTable(String whereColumn, String operator, String columnName, String columnValue) {
		QosService service = new QosService();
		List<Result> list = service.getAllQos(whereColumn, operator, columnName, columnValue);
		return list;
	}

	/**
	 * The only getter with a fifth argument; whereClause is forwarded to getAllInterface along
	 * with the four filter strings.
	 */
	public List<Result> getInterfaceTable(String whereColumn, String operator, String columnName, String columnValue,
			String[] whereClause) {
		InterfaceService service = new InterfaceService();
		List<Result> list = service.getAllInterface(whereColumn, operator, columnName, columnValue, whereClause);
		return list;
	}

	public List<Result> getQueueTable(String whereColumn, String operator, String columnName, String columnValue) {
		QueueService service = new QueueService();
		List<Result> list = service.getAllQueue(whereColumn, operator, columnName, columnValue);
		return list;
	}

	/**
	 * The same four filter values go to getAllFlowSampleCollectorSet, and its result is returned
	 * without a null check.
	 */
	public List<Result> getFlowSampleCollectorSetTable(String whereColumn, String operator, String columnName,
			String columnValue) {
		FlowSampleCollectorSetService service = new FlowSampleCollectorSetService();
		List<Result> list = service.getAllFlowSampleCollectorSet(whereColumn, operator, columnName, columnValue);
		return list;
	}
	
}
