#!/usr/bin/env python3
"""Stand-in for the switch's JSON-RPC and websocket API, for running and testing this program.

It is not the switch. It holds a small switch state in memory, loaded from a JSON data file, and
serves it on 127.0.0.1 over TLS the way the program talks to a switch:

  POST /jsonrpc/         JSON-RPC 2.0: aaaLogin / aaaRefresh (token in the INS-cookie cookie), the
                         table reads built from the state, the configuration writes applied to the
                         state (one printed line per change), table subscriptions and refreshes.
  GET  /socket<token>    websocket (RFC 6455 framing; versions 8 and 13): notifications for the
                         subscribed tables when the state changes.

The switch's own changes are made with lines on standard input (type "help"):
  learn <mac> <vlan> <interface>    a MAC learned on a port and VLAN
  age <mac> <vlan>                  a learned MAC aged out
  port down|up <interface>          a port going down or coming up
  tunnel-ip <ip/len>                the switch's primary tunnel IP changed
  drop-websockets                   the websockets are cut (the JSON-RPC API stays up)
  show [table]                      print the state

Python 3 standard library only.
"""

import argparse
import base64
import datetime
import hashlib
import http.server
import json
import pathlib
import queue
import random
import secrets
import socket
import ssl
import struct
import sys
import threading
import time

REPOSITORY = pathlib.Path(__file__).resolve().parents[2]
WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
TOKEN_LIFETIME_SECONDS = 600
LOCK = threading.RLock()


def say(text):
    print(time.strftime("%H:%M:%S ") + text, flush=True)


def number_after_dash(value):
    """"vlan-100" and "100" give 100; "vxlan-5000" gives 5000."""
    return int(str(value).rsplit("-", 1)[-1])


def to_yes_no(value):
    return "yes" if str(value).lower() in ("1", "yes", "true") else "no"


def entry(name, attributes, children=None):
    """One object of the reply tree: {name: {"attributes": {...}, "children": [...]}}.
    An empty child list is left out: the program reads a missing list as null."""
    body = {"attributes": attributes}
    if children:
        body["children"] = children
    return {name: body}


def table_reply(table):
    """A table in one imdata element; an absent table is the empty answer."""
    if table is None:
        return {"imdata": [], "totalCount": "0"}
    return {"imdata": [table], "totalCount": "1"}


class SwitchState:
    """The switch's tables, seeded from the data file."""

    def __init__(self, data):
        self.credentials = data.get("credentials")
        self.system = data["system"]
        self.start_time = datetime.datetime.now(datetime.timezone.utc).isoformat(timespec="milliseconds")
        self.published_vlans = self.parse_vlan_list(self.system.get("publishedVlans", ""))
        self.local_bfd = data.get("localBfd")
        self.vpc_domain = data.get("vpcDomain")
        self.interfaces = {}
        for interface in data.get("interfaces", []):
            self.interfaces[interface["name"]] = {
                "state": interface.get("state", "up"),
                "vlans": set(interface.get("vlans", [])),
                "untaggedVlan": interface.get("untaggedVlan"),
                "untaggedVnid": None,
                "untaggedProperties": None,
            }
        self.bridge_domains = {}
        for bridge_domain in data.get("bridgeDomains", []):
            self.bridge_domain(bridge_domain["vlan"]).update({
                "vnid": bridge_domain.get("vnid"),
                "description": bridge_domain.get("description", ""),
                "isL3": to_yes_no(bridge_domain.get("isL3", "no")),
                "replicationMode": bridge_domain.get("replicationMode", "replicationServer"),
                "suppressArp": bridge_domain.get("suppressArp", "0"),
            })
        self.dynamic_macs = {}
        for mac in data.get("macs", {}).get("dynamic", []):
            self.dynamic_macs[(mac["mac"], mac["vlan"])] = mac["intf"]
        self.static_macs = {}
        for mac in data.get("macs", {}).get("static", []):
            self.static_macs[(mac["mac"], mac["vlan"])] = {"vnid": mac["vnid"], "tunnelDstIp": mac["tunnelDstIp"]}
        self.tunnels = {tunnel["destIp"]: tunnel for tunnel in data.get("tunnels", [])}
        self.remote_bfd = {bfd["destIp"]: bfd for bfd in data.get("remoteBfd", [])}
        self.vrfs = {}
        self.svis = {}
        self.anycast_gateway_mac = data.get("anycastGwMac", "")

    @staticmethod
    def parse_vlan_list(text):
        vlans = set()
        for part in text.split(","):
            part = part.strip()
            if part:
                first, _, last = part.partition("-")
                vlans.update(range(int(first), int(last or first) + 1))
        return vlans

    def bridge_domain(self, vlan):
        return self.bridge_domains.setdefault(vlan, {
            "vnid": None, "description": "", "isL3": "no", "replicationMode": "replicationServer",
            "suppressArp": "0", "gipo": "0.0.0.0", "rd": None, "importRts": [], "exportRts": [],
            "floodList": []})

    def bridge_domain_by_vnid(self, vnid):
        for vlan, bridge_domain in self.bridge_domains.items():
            if bridge_domain["vnid"] == vnid:
                return vlan, bridge_domain
        raise KeyError("no bridge domain with vnid %s" % vnid)

    # ------------------------------------------------------------------ reads

    def system_table(self):
        system = self.system
        ready = "configReady" if system.get("configReady", True) else "configNotReady"
        controller_entry = entry("aggregateControllerEntry", {
            "isSystemReadyForController": ready, "publishedVlans": system.get("publishedVlans", "")})
        vxlan_entry = entry("aggregateVxlanInterfaceEntry", {
            "dn": "sys/vxlanTable/intf-[nve1]",
            "primaryTunnelIp": system["primaryTunnelIp"],
            "secondaryTunnelIp": system.get("secondaryTunnelIp", "0.0.0.0"),
            "hostReachability": system.get("hostReachability", "controller")})
        return table_reply(entry("aggregateSystemTable", {
            "switchType": system.get("switchType", ""), "mgmtIp": system.get("mgmtIp", ""),
            "stTime": self.start_time}, [
                entry("aggregateControllerTable", {}, [controller_entry]),
                entry("aggregateVxlanTable", {}, [vxlan_entry])]))

    def interface_attributes(self, name, status):
        interface = self.interfaces[name]
        attributes = {"dn": "sys/intfTable/intf-[%s]" % name, "name": name, "status": status,
                      "isControllerOwnedIntf": "yes",
                      "untaggedVlanCtrlUse": "yes" if interface["untaggedVnid"] is not None else "no"}
        if interface["untaggedVlan"] is not None:
            attributes["untaggedVlan"] = "vlan-%d" % interface["untaggedVlan"]
        return attributes

    def interface_table(self):
        children = []
        for name, interface in self.interfaces.items():
            if interface["state"] != "up":
                continue
            members = [entry("aggregateVlanMemberEntry", {"vlan": "vlan-%d" % vlan})
                       for vlan in sorted(interface["vlans"])]
            children.append(entry("aggregateIntfEntry", self.interface_attributes(name, ""),
                                  [entry("aggregateVlanMemberTable", {}, members)]))
        for vlan, svi in sorted(self.svis.items()):
            children.append(entry("aggregateSvi", {
                "intf": "vlan-%d" % vlan, "vrf": svi["vrf"], "ip": "%s/%s" % (svi["ip"], svi["mask"]),
                "fwdMode": svi["fwdMode"]}))
        return table_reply(entry("aggregateIntfTable", {}, children) if children else None)

    @staticmethod
    def route_target_children(import_targets, export_targets):
        children = []
        for kind, targets in (("import", import_targets), ("export", export_targets)):
            if targets:
                children.append(entry("aggregateRttP", {"type": kind}, [
                    entry("aggregateRttEntry", {"rn": "rt-" + target}) for target in targets]))
        return children

    def bridge_domain_table(self):
        children = []
        for vlan, bridge_domain in sorted(self.bridge_domains.items()):
            vnid = bridge_domain["vnid"]
            domain = []
            if bridge_domain["rd"] or bridge_domain["importRts"] or bridge_domain["exportRts"]:
                domain = [entry("aggregateDomainAf", {"rd": bridge_domain["rd"] or ""},
                                self.route_target_children(bridge_domain["importRts"], bridge_domain["exportRts"]))]
            children.append(entry("aggregateBdEntry", {
                "bd": str(vlan), "vlan": "vlan-%d" % vlan,
                "vnid": "vxlan-%d" % vnid if vnid is not None else "unknown",
                "description": bridge_domain["description"], "isL3": bridge_domain["isL3"],
                "suppressArp": bridge_domain["suppressArp"],
                "replicationMode": bridge_domain["replicationMode"]}, domain))
        return table_reply(entry("aggregateBdTable", {}, children) if children else None)

    def vrf_table(self):
        children = []
        for name, vrf in sorted(self.vrfs.items()):
            targets = self.route_target_children(vrf["importRts"], vrf["exportRts"])
            domain = [entry("aggregateDomainAf", {}, [entry("aggregateAfCtrl", {}, targets)])] if targets else []
            children.append(entry("aggregateVrfEntry", {
                "name": name, "description": vrf.get("description", ""), "rd": vrf.get("rd", "")}, domain))
        return table_reply(entry("aggregateVrfTable", {}, children) if children else None)

    def dynamic_mac_attributes(self, mac, vlan, interface, status):
        return {"dn": "sys/macTable/dynamic/mac-%s-vlan-%d-[vlan-%d]-if-[%s]" % (mac, vlan, vlan, interface),
                "mac": mac, "vlan": "vlan-%d" % vlan, "intf": interface, "type": "unicast",
                "tunnelDstIp": "0.0.0.0", "status": status}

    def mac_table(self, params):
        children = []
        dynamic = [entry("aggregateMacEntry", self.dynamic_mac_attributes(mac, vlan, interface, ""))
                   for (mac, vlan), interface in sorted(self.dynamic_macs.items())]
        if dynamic:
            children.append(entry("aggregateDynamicMac", {}, dynamic))
        if (params or {}).get("flag") != "dynamic":
            static = [entry("aggregateMacEntry", {
                "dn": "sys/macTable/static/mac-%s-vlan-%d" % (mac, vlan), "mac": mac, "vlan": "vlan-%d" % vlan,
                "vnid": "vxlan-%d" % remote["vnid"], "tunnelDstIp": remote["tunnelDstIp"], "type": "unicast",
                "status": ""}) for (mac, vlan), remote in sorted(self.static_macs.items())]
            if static:
                children.append(entry("aggregateStaticMac", {}, static))
        return table_reply(entry("aggregateMacTable", {}, children) if children else None)

    def tunnel_table_flat(self, params):
        tunnels = [entry("aggregateTunnelIntfEntry", {
            "dn": "sys/tunnelIntfTable/intf-[%s]" % destination, "destIp": destination,
            "vrf": tunnel.get("vrf", "default"), "type": tunnel.get("type", "vxlanipv4"),
            "epType": tunnel.get("epType", "unicast"), "description": tunnel.get("description", "")})
            for destination, tunnel in sorted(self.tunnels.items())
            if tunnel.get("type", "vxlanipv4") == (params or {}).get("type", "vxlanipv4")]
        return {"imdata": tunnels, "totalCount": str(len(tunnels))}

    def remote_bfd_entry(self, params):
        bfd = self.remote_bfd.get((params or {}).get("destIp"))
        if bfd is None:
            return table_reply(None)
        return table_reply(entry("aggregateRemoteBfd", {
            "dn": "sys/tunnelIntfTable/intf-[%s]/remoteBfd" % bfd["destIp"], "ip": bfd["ip"],
            "mac": bfd["mac"], "minRxIntvl": bfd.get("minRxIntvl", "300"), "minTxIntvl": bfd.get("minTxIntvl", "300"),
            "bfdStatus": bfd.get("bfdStatus", "down")}))

    def local_bfd_table(self):
        if not self.local_bfd:
            return table_reply(None)
        return table_reply(entry("aggregateLocalBfd", {"ip": self.local_bfd["ip"], "mac": self.local_bfd["mac"]}))

    def vpc_domain_table(self):
        domain = self.vpc_domain
        if not domain:
            return table_reply(None)
        ports = [entry("aggregateVpcEntry", {
            "dn": "sys/vpcDomTable/vpcDom-[%s]/vpcTable/vpc-%s" % (domain["domainId"], port["vpcnum"]),
            "rn": "vpc-%s" % port["vpcnum"], "ifId": port["ifId"], "vpcnum": str(port["vpcnum"])})
            for port in domain.get("vpcs", [])]
        vpc_table = [entry("aggregateVpcTable", {}, ports)] if ports else []
        return table_reply(entry("aggregateVpcDomTable", {}, [entry("aggregateVpcDomEntry", {
            "domainId": str(domain["domainId"]), "vpcRole": domain["vpcRole"],
            "keepaliveSrcIp": domain["keepaliveSrcIp"], "keepaliveDestIp": domain["keepaliveDestIp"],
            "peerLinkIf": domain["peerLinkIf"]}, vpc_table)]))

    def anycast_gateway_table(self):
        if not self.anycast_gateway_mac:
            return table_reply(None)
        return table_reply(entry("aggregateGlobalConfTable", {"agMac": self.anycast_gateway_mac}))

    # ------------------------------------------------------------------ writes (one entry each)

    def set_bd_association(self, item):
        vlan = number_after_dash(item["vlan"])
        if vlan not in self.published_vlans:
            raise KeyError("vlan %d is not published for the controller" % vlan)
        self.bridge_domain(vlan).update({"vnid": number_after_dash(item["vnid"]),
                                         "description": item.get("description", ""),
                                         "isL3": to_yes_no(item.get("isL3", "0"))})

    def delete_bd_association(self, item):
        # The VLAN stays on the switch as an unclaimed bridge domain.
        vlan = number_after_dash(item["vlan"])
        del self.bridge_domains[vlan]
        self.bridge_domain(vlan)

    def set_bd_properties(self, item):
        if "vlan" in item:
            bridge_domain = self.bridge_domains[number_after_dash(item["vlan"])]
        else:
            bridge_domain = self.bridge_domain_by_vnid(number_after_dash(item["vnid"]))[1]
        for key in ("replicationMode", "suppressArp", "gipo"):
            if key in item:
                bridge_domain[key] = item[key]
        if "isL3" in item:
            bridge_domain["isL3"] = to_yes_no(item["isL3"])

    def set_bd_untagged_properties(self, item):
        self.interfaces[item["intf"]]["untaggedProperties"] = {
            key: item[key] for key in ("vnid", "replicationMode", "suppressArp", "gipo") if key in item}

    def delete_bd_untagged_association(self, item):
        vnid = number_after_dash(item["vnid"])
        for interface in self.interfaces.values():
            if interface["untaggedVnid"] == vnid:
                interface["untaggedVnid"] = None
                interface["untaggedProperties"] = None

    def set_intf_association(self, item):
        self.interfaces[item["intf"]]["vlans"].add(number_after_dash(item["vlan"]))

    def delete_intf_association(self, item):
        self.interfaces[item["intf"]]["vlans"].discard(number_after_dash(item["vlan"]))

    def set_intf_untagged_association(self, item):
        self.interfaces[item["intf"]]["untaggedVnid"] = number_after_dash(item["vnid"])

    def delete_intf_untagged_association(self, item):
        interface = self.interfaces[item["intf"]]
        interface["untaggedVnid"] = None
        interface["untaggedProperties"] = None

    def set_mac_entry(self, item):
        self.static_macs[(item["mac"], number_after_dash(item["vlan"]))] = {
            "vnid": number_after_dash(item["vnid"]), "tunnelDstIp": item["tunnelDstIp"]}

    def delete_mac_entry(self, item):
        del self.static_macs[(item["mac"], number_after_dash(item["vlan"]))]

    def set_tunnel_entry(self, item):
        self.tunnels[item["destIp"]] = dict(item)

    def delete_tunnel_entry(self, item):
        del self.tunnels[item["destIp"]]

    def set_remote_bfd_entry(self, item):
        # Nothing answers BFD here, so a new session stays down.
        self.remote_bfd[item["destIp"]] = dict(item, bfdStatus="down")

    def delete_remote_bfd_entry(self, item):
        del self.remote_bfd[item["destIp"]]

    def set_vrf(self, item):
        vrf = self.vrfs.setdefault(item["vrf"], {"importRts": [], "exportRts": []})
        vrf.update({key: item[key] for key in ("vnid", "rd", "genExtraRt", "templateName") if key in item})

    def delete_vrf(self, item):
        del self.vrfs[item["vrf"]]

    def set_svi(self, item):
        self.svis[number_after_dash(item["vlan"])] = {"ip": item["ip"], "mask": item["mask"], "vrf": item["vrf"],
                                                      "fwdMode": "standard"}

    def delete_svi(self, item):
        del self.svis[number_after_dash(item["vlan"])]

    def set_anycast_gateway(self, item):
        self.svis[number_after_dash(item["vlan"])]["fwdMode"] = "anycastgw"

    def delete_anycast_gateway(self, item):
        self.svis[number_after_dash(item["vlan"])]["fwdMode"] = "standard"

    def set_anycast_gateway_mac(self, item):
        self.anycast_gateway_mac = item["mac"]

    def delete_anycast_gateway_mac(self, item):
        self.anycast_gateway_mac = ""

    def route_target_owner(self, item):
        """Route targets of an L3 VRF go to the VRF, those of the "default" VRF to the bridge domain."""
        if item.get("vrf", "default") != "default":
            return self.vrfs[item["vrf"]]
        return self.bridge_domains[number_after_dash(item["vlan"])]

    def change_route_target(self, item, kind, add):
        owner = self.route_target_owner(item)
        target = item["irtid" if kind == "importRts" else "ertid"]
        if add:
            if target not in owner[kind]:
                owner[kind].append(target)
            if item.get("rd"):
                owner["rd"] = item["rd"]
        elif target in owner[kind]:
            owner[kind].remove(target)

    def set_multicast_group(self, item):
        self.bridge_domains[number_after_dash(item["vlan"])]["gipo"] = item.get("gipo", "0.0.0.0")

    def delete_multicast_group(self, item):
        self.bridge_domains[number_after_dash(item["vlan"])]["gipo"] = "0.0.0.0"

    def delete_evpn_domain(self, item):
        bridge_domain = self.bridge_domains[number_after_dash(item["vlan"])]
        bridge_domain.update({"rd": None, "importRts": [], "exportRts": []})

    def set_flood_list_entry(self, item):
        self.bridge_domains[number_after_dash(item["vlan"])]["floodList"].append(item["replicationType"])


READS = {
    "getSystemTable": lambda state, params: state.system_table(),
    "getSystemSerialNum": lambda state, params: state.system["serial"],
    "getIntfTable": lambda state, params: state.interface_table(),
    "getBdTable": lambda state, params: state.bridge_domain_table(),
    "getVrfTable": lambda state, params: state.vrf_table(),
    "getMacTable": lambda state, params: state.mac_table(params),
    "getTunnelIntfTableFlat": lambda state, params: state.tunnel_table_flat(params),
    "getRemoteBfdEntry": lambda state, params: state.remote_bfd_entry(params),
    "getLocalBfd": lambda state, params: state.local_bfd_table(),
    "getVpcDomTable": lambda state, params: state.vpc_domain_table(),
    "getAnycastGwMac": lambda state, params: state.anycast_gateway_table(),
}

WRITES = {
    "setBdAssociations": SwitchState.set_bd_association,
    "deleteBdAssociations": SwitchState.delete_bd_association,
    "setBdProperties": SwitchState.set_bd_properties,
    "setBdUntaggedProperties": SwitchState.set_bd_untagged_properties,
    "deleteBdUntaggedAssociation": SwitchState.delete_bd_untagged_association,
    "setIntfAssociations": SwitchState.set_intf_association,
    "deleteIntfAssociations": SwitchState.delete_intf_association,
    "setIntfUntaggedAssociation": SwitchState.set_intf_untagged_association,
    "deleteIntfUntaggedAssociation": SwitchState.delete_intf_untagged_association,
    "setMacEntries": SwitchState.set_mac_entry,
    "deleteMacEntries": SwitchState.delete_mac_entry,
    "setTunnelIntfEntries": SwitchState.set_tunnel_entry,
    "deleteTunnelIntfEntries": SwitchState.delete_tunnel_entry,
    "setRemoteBfdEntry": SwitchState.set_remote_bfd_entry,
    "deleteRemoteBfdEntry": SwitchState.delete_remote_bfd_entry,
    "setVrfs": SwitchState.set_vrf,
    "deleteVrf": SwitchState.delete_vrf,
    "setSviIntfs": SwitchState.set_svi,
    "deleteSviIntf": SwitchState.delete_svi,
    "setAnycastGw": SwitchState.set_anycast_gateway,
    "deleteAnycastGw": SwitchState.delete_anycast_gateway,
    "setAnycastGwMac": SwitchState.set_anycast_gateway_mac,
    "deleteAnycastGwMac": SwitchState.delete_anycast_gateway_mac,
    "setBdImportRt": lambda state, item: state.change_route_target(item, "importRts", True),
    "setBdExportRt": lambda state, item: state.change_route_target(item, "exportRts", True),
    "deleteBdImportRt": lambda state, item: state.change_route_target(item, "importRts", False),
    "deleteBdExportRt": lambda state, item: state.change_route_target(item, "exportRts", False),
    "setBdIpMulticastGroup": SwitchState.set_multicast_group,
    "deleteBdIpMulticastGroup": SwitchState.delete_multicast_group,
    "deleteBdEvpnDom": SwitchState.delete_evpn_domain,
    "setBdRemoteFloodlistEntry": SwitchState.set_flood_list_entry,
}

SUBSCRIPTION_TABLES = {
    "subscribeSystemTable": "system",
    "subscribeIntfTable": "interface",
    "subscribeTunnelIntfTable": "tunnel",
    "subscribeVpcDomTable": "vpc",
    "subscribeMacTable": "mac",
    "subscribeMacTableFast": "mac",
}


class Sessions:
    """Login tokens, table subscriptions per token, and the open websockets."""

    def __init__(self):
        self.token_expiry = {}
        self.subscriptions = {}     # subscription id -> (token, table)
        self.websockets = []

    def new_token(self):
        token = secrets.token_hex(16)
        self.token_expiry[token] = time.time() + TOKEN_LIFETIME_SECONDS
        return token

    def is_valid(self, token):
        return token is not None and self.token_expiry.get(token, 0) > time.time()

    def subscribe(self, token, table):
        subscription_id = str(random.getrandbits(64))
        self.subscriptions[subscription_id] = (token, table)
        return subscription_id

    def notify(self, table, entry_object):
        """Sends one notification to each websocket whose token has subscribed to the table."""
        delivered = 0
        for websocket in list(self.websockets):
            ids = [subscription_id for subscription_id, (token, subscribed) in self.subscriptions.items()
                   if token == websocket.token and subscribed == table]
            if ids:
                websocket.outgoing.put(json.dumps({"subscriptionId": ids, "imdata": [entry_object]},
                                                  separators=(",", ":")))
                delivered += 1
        say("notify %s %s -> %d websocket(s)" % (table, json.dumps(entry_object, separators=(",", ":")), delivered))


class WebSocketConnection:
    def __init__(self, token):
        self.token = token
        self.outgoing = queue.Queue()


def websocket_frame(opcode, payload):
    length = len(payload)
    if length < 126:
        header = struct.pack("!BB", 0x80 | opcode, length)
    elif length < 65536:
        header = struct.pack("!BBH", 0x80 | opcode, 126, length)
    else:
        header = struct.pack("!BBQ", 0x80 | opcode, 127, length)
    return header + payload


def take_websocket_frame(buffer):
    """Removes one complete frame from the buffer and returns (opcode, payload), or None."""
    if len(buffer) < 2:
        return None
    opcode, length, position = buffer[0] & 0x0F, buffer[1] & 0x7F, 2
    if length == 126:
        if len(buffer) < 4:
            return None
        length, position = struct.unpack("!H", buffer[2:4])[0], 4
    elif length == 127:
        if len(buffer) < 10:
            return None
        length, position = struct.unpack("!Q", buffer[2:10])[0], 10
    mask = b""
    if buffer[1] & 0x80:
        mask, position = bytes(buffer[position:position + 4]), position + 4
    if len(buffer) < position + length:
        return None
    payload = bytes(buffer[position:position + length])
    del buffer[:position + length]
    if mask:
        payload = bytes(byte ^ mask[index % 4] for index, byte in enumerate(payload))
    return opcode, payload


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 60

    def log_message(self, format, *args):
        pass

    def reply(self, status, body):
        data = json.dumps(body, separators=(",", ":")).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def cookie_token(self):
        for part in ";".join(self.headers.get_all("Cookie", [])).split(";"):
            name, _, value = part.strip().partition("=")
            if name == "INS-cookie":
                return value
        return None

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.path.rstrip("/") != "/jsonrpc":
            return self.reply(404, {"error": "not found"})
        try:
            request = json.loads(body)
        except ValueError:
            return self.reply(200, {"jsonrpc": "2.0", "id": None, "error": {"code": -32700, "message": "Parse error"}})
        request_id, method, params = request.get("id"), request.get("method"), request.get("params")
        state, sessions = self.server.state, self.server.sessions
        with LOCK:
            if method == "aaaLogin":
                given = {key: (params or {}).get(key) for key in ("username", "password")}
                if state.credentials and given != state.credentials:
                    say("aaaLogin refused for user %r" % given["username"])
                    return self.reply(401, {"error": "authentication failed"})
                token = sessions.new_token()
                say("aaaLogin user %r: new token" % given["username"])
                return self.reply(200, {"jsonrpc": "2.0", "id": request_id, "result": {"imdata": [
                    {"aaaLogin": {"attributes": {"token": token,
                                                 "refreshTimeoutSeconds": str(TOKEN_LIFETIME_SECONDS)}}}]}})
            token = self.cookie_token()
            if not sessions.is_valid(token):
                say("%s refused: no valid INS-cookie" % method)
                return self.reply(401, {"error": "token is missing or expired"})
            try:
                result = self.call(method, params, token, state, sessions)
            except (KeyError, ValueError, TypeError) as error:
                say("%s failed: %r" % (method, error))
                return self.reply(200, {"jsonrpc": "2.0", "id": request_id,
                                        "error": {"code": -32602, "message": "Invalid params: %s" % error}})
        if result is None:
            say("%s: method not found" % method)
            return self.reply(200, {"jsonrpc": "2.0", "id": request_id,
                                    "error": {"code": -32601, "message": "Method not found"}})
        return self.reply(200, {"jsonrpc": "2.0", "id": request_id, "result": result})

    def call(self, method, params, token, state, sessions):
        if method == "aaaRefresh":
            sessions.token_expiry[token] = time.time() + TOKEN_LIFETIME_SECONDS
            return {"imdata": [{"aaaLogin": {"attributes": {"token": token,
                                                            "refreshTimeoutSeconds": str(TOKEN_LIFETIME_SECONDS)}}}]}
        if method in READS:
            say("read %s %s" % (method, json.dumps(params, separators=(",", ":"))))
            return READS[method](state, params)
        if method in SUBSCRIPTION_TABLES:
            subscription_id = sessions.subscribe(token, SUBSCRIPTION_TABLES[method])
            say("%s -> subscription %s" % (method, subscription_id))
            return {"subscriptionId": subscription_id}
        if method == "subscriptionRefresh":
            subscription_id = str(params["subscription_id"])
            if subscription_id not in sessions.subscriptions:
                raise KeyError("unknown subscription %s" % subscription_id)
            return {}
        if method in WRITES:
            items = params if isinstance(params, list) else [params or {}]
            for item in items:
                try:
                    WRITES[method](state, item)
                    say("applied %s %s" % (method, json.dumps(item, separators=(",", ":"))))
                except (KeyError, ValueError) as error:
                    say("NOT applied %s %s: %r" % (method, json.dumps(item, separators=(",", ":")), error))
            return {}
        return None

    def do_GET(self):
        token = self.path[len("/socket"):] if self.path.startswith("/socket") else None
        key = self.headers.get("Sec-WebSocket-Key")
        if token is None or key is None or self.headers.get("Upgrade", "").lower() != "websocket":
            return self.reply(404, {"error": "not found"})
        with LOCK:
            valid = self.server.sessions.is_valid(token)
        if not valid:
            say("websocket refused: token is missing or expired")
            return self.reply(401, {"error": "token is missing or expired"})
        accept = base64.b64encode(hashlib.sha1((key + WEBSOCKET_GUID).encode()).digest()).decode()
        self.send_response(101, "Switching Protocols")
        self.send_header("Upgrade", "websocket")
        self.send_header("Connection", "Upgrade")
        self.send_header("Sec-WebSocket-Accept", accept)
        self.end_headers()
        self.close_connection = True
        websocket = WebSocketConnection(token)
        with LOCK:
            self.server.sessions.websockets.append(websocket)
        say("websocket open (version %s)" % self.headers.get("Sec-WebSocket-Version"))
        try:
            self.serve_websocket(websocket)
        except OSError as error:
            say("websocket error: %r" % error)
        finally:
            with LOCK:
                self.server.sessions.websockets.remove(websocket)
            say("websocket closed")

    def serve_websocket(self, websocket):
        """One thread owns the TLS socket: it sends queued notifications and reads the client's frames."""
        connection = self.connection
        connection.settimeout(0.2)
        buffer = bytearray()
        while True:
            while not websocket.outgoing.empty():
                message = websocket.outgoing.get()
                if message is None:
                    return
                connection.sendall(websocket_frame(0x1, message.encode()))
            try:
                data = connection.recv(65536)
            except (socket.timeout, ssl.SSLWantReadError):
                continue
            if not data:
                return
            buffer.extend(data)
            frame = take_websocket_frame(buffer)
            while frame is not None:
                opcode, payload = frame
                if opcode == 0x8:
                    connection.sendall(websocket_frame(0x8, payload[:2]))
                    return
                if opcode == 0x9:
                    connection.sendall(websocket_frame(0xA, payload))
                frame = take_websocket_frame(buffer)


class Server(http.server.ThreadingHTTPServer):
    daemon_threads = True

    def finish_request(self, request, client_address):
        """The TLS handshake runs in the connection's own thread."""
        try:
            request.settimeout(30)
            connection = self.tls_context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError) as error:
            say("TLS handshake failed: %r" % error)
            return
        try:
            self.RequestHandlerClass(connection, client_address, self)
        finally:
            connection.close()


def control(state, sessions, line):
    """One line of standard input: a change the switch itself makes."""
    words = line.split()
    if not words:
        return
    command = words[0]
    with LOCK:
        if command == "learn" and len(words) == 4:
            mac, vlan, name = words[1], int(words[2]), words[3]
            interface = state.interfaces.get(name)
            if interface is None or interface["state"] != "up":
                return say("learn: interface %s is not up" % name)
            if vlan not in interface["vlans"] and vlan != interface["untaggedVlan"]:
                return say("learn: vlan %d is not on interface %s" % (vlan, name))
            state.dynamic_macs[(mac, vlan)] = name
            sessions.notify("mac", entry("aggregateMacEntry", state.dynamic_mac_attributes(mac, vlan, name, "created")))
        elif command == "age" and len(words) == 3:
            mac, vlan = words[1], int(words[2])
            name = state.dynamic_macs.pop((mac, vlan), None)
            if name is None:
                return say("age: %s is not learned on vlan %d" % (mac, vlan))
            sessions.notify("mac", entry("aggregateMacEntry", state.dynamic_mac_attributes(mac, vlan, name, "deleted")))
        elif command == "port" and len(words) == 3 and words[1] in ("down", "up"):
            name = words[2]
            interface = state.interfaces.get(name)
            if interface is None or interface["state"] == words[1]:
                return say("port: interface %s is unknown or already %s" % (name, words[1]))
            interface["state"] = words[1]
            if words[1] == "down":
                for (mac, vlan), learned_on in list(state.dynamic_macs.items()):
                    if learned_on == name:
                        del state.dynamic_macs[(mac, vlan)]
                        sessions.notify("mac", entry("aggregateMacEntry",
                                                     state.dynamic_mac_attributes(mac, vlan, name, "deleted")))
                sessions.notify("interface", entry("aggregateIntfEntry", {
                    "dn": "sys/intfTable/intf-[%s]" % name, "name": name, "isControllerOwnedIntf": "no",
                    "status": "deleted"}))
            else:
                sessions.notify("interface", entry("aggregateIntfEntry", state.interface_attributes(name, "created")))
        elif command == "tunnel-ip" and len(words) == 2:
            state.system["primaryTunnelIp"] = words[1]
            sessions.notify("system", entry("aggregateVxlanInterfaceEntry", {
                "dn": "sys/vxlanTable/intf-[nve1]", "status": "modified", "primaryTunnelIp": words[1],
                "secondaryTunnelIp": state.system.get("secondaryTunnelIp", "0.0.0.0")}))
        elif command == "drop-websockets":
            for websocket in sessions.websockets:
                websocket.outgoing.put(None)
            say("dropping %d websocket(s)" % len(sessions.websockets))
        elif command == "show":
            tables = {"system": lambda: state.system_table(), "interfaces": lambda: state.interface_table(),
                      "bd": lambda: state.bridge_domain_table(), "macs": lambda: state.mac_table({}),
                      "tunnels": lambda: state.tunnel_table_flat({}), "vrfs": lambda: state.vrf_table(),
                      "vpc": lambda: state.vpc_domain_table()}
            for name in words[1:] or tables:
                if name in tables:
                    print(name + ": " + json.dumps(tables[name](), indent=1), flush=True)
        else:
            say("commands: learn <mac> <vlan> <interface> | age <mac> <vlan> | port down|up <interface> | "
                "tunnel-ip <ip/len> | drop-websockets | show [system|interfaces|bd|macs|tunnels|vrfs|vpc]")


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the switch's JSON-RPC/websocket API.")
    parser.add_argument("--port", type=int, default=8443)
    parser.add_argument("--data", default=str(REPOSITORY / "stubs/switch/switch1.json"))
    parser.add_argument("--cert", default=str(REPOSITORY / "example/switch/switch.crt"))
    parser.add_argument("--key", default=str(REPOSITORY / "example/switch/switch.key"))
    arguments = parser.parse_args()

    with open(arguments.data) as data_file:
        state = SwitchState(json.load(data_file))
    tls_context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls_context.load_cert_chain(arguments.cert, arguments.key)
    server = Server(("127.0.0.1", arguments.port), Handler)
    server.tls_context, server.state, server.sessions = tls_context, state, Sessions()
    say("switch stand-in on https://127.0.0.1:%d/jsonrpc/ and wss://127.0.0.1:%d/socket<token>, data %s"
        % (arguments.port, arguments.port, arguments.data))

    def read_standard_input():
        for line in sys.stdin:
            try:
                control(state, server.sessions, line)
            except ValueError as error:
                say("bad command %r: %r" % (line.strip(), error))

    threading.Thread(target=read_standard_input, daemon=True).start()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
