/*
 * Holds one controller record as plain properties and turns a chosen subset of them into JSON
 * member text. Values go in through setters and come out either through getters or through
 * getInsideBody. getInsideBody writes "name": value pairs for the scalar properties without
 * enclosing braces, so the caller must wrap or join the result itself. Identity rests on
 * controllerUuid alone: equals and hashCode read no other field. Two records with the same
 * controllerUuid therefore count as one in hash-based collections, whatever their other fields
 * hold.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * Instances are mutable and unsynchronized. Every setter replaces its field directly and none
 * checks its argument, so any property may be null when getInsideBody or a getter reads it.
 */
public class TblController implements Serializable {
   private static final long serialVersionUID = 1L;

   private String target;
   private String connectionMode;
   private Integer maxBackoff;
   private Integer inactivityProbe;
   private Boolean enableAsyncMessages;
   private Integer controllerRateLimit;
   private Integer controllerBurstLimit;
   private String localIp;
   private String localNetmask;
   private String localGateway;
   private Boolean isConnected;
   private String role;
   private String lastError;
   private String state;
   private String secSinceConnect;
   private String secSinceDisconnect;
   private String dscp;
   private String externalIds;
   private String otherConfig;
   /**
    * The linked bridge is kept only as an object reference. getInsideBody never writes it, so it
    * does not appear in the JSON text produced for this record.
    */
   private TblBridge tblBridge;
   private String controllerVersion;
   /**
    * Sole key for equals and hashCode. Changing it while the object sits in a HashSet or HashMap
    * leaves the object filed under its old hash, and later lookups for it miss.
    */
   private String controllerUuid;
   /**
    * Written out by getInsideBody like the other text properties, but ignored by equals and
    * hashCode.
    */
   private String uuidName;

   public void setTarget(final String target) {
      this.target = target;
   }

   public String getTarget() {
      return this.target;
   }

   public void setConnectionMode(final String connectionMode) {
      this.connectionMode = connectionMode;
   }

   public String getConnectionMode() {
      return this.connectionMode;
   }

   public void setMaxBackoff(final Integer maxBackoff) {
      this.maxBackoff = maxBackoff;
   }

   public Integer getMaxBackoff() {
      return this.maxBackoff;
   }

   public void setInactivityProbe(final Integer inactivityProbe) {
      this.inactivityProbe = inactivityProbe;
   }

   public Integer getInactivityProbe() {
      return this.inactivityProbe;
   }

   public void setEnableAsyncMessages(final Boolean enableAsyncMessages) {
      this.enableAsyncMessages = enableAsyncMessages;
   }

   public Boolean getEnableAsyncMessages() {
      return this.enableAsyncMessages;
   }

   public void setControllerRateLimit(final Integer controllerRateLimit) {
      this.controllerRateLimit = controllerRateLimit;
   }

   public Integer getControllerRateLimit() {
      return this.controllerRateLimit;
   }

   public void setControllerBurstLimit(final Integer controllerBurstLimit) {
      this.controllerBurstLimit = controllerBurstLimit;
   }

   public Integer getControllerBurstLimit() {
      return this.controllerBurstLimit;
   }

   public void setLocalIp(final String localIp) {
      this.localIp = localIp;
   }

   public String getLocalIp() {
      return this.localIp;
   }

   public void setLocalNetmask(final String localNetmask) {
      this.localNetmask = localNetmask;
   }

   public String getLocalNetmask() {
      return this.localNetmask;
   }

   public void setLocalGateway(final String localGateway) {
      this.localGateway = localGateway;
   }

   public String getLocalGateway() {
      return this.localGateway;
   }

   public void setIsConnected(final Boolean isConnected) {
      this.isConnected = isConnected;
   }

   public Boolean getIsConnected() {
      return this.isConnected;
   }

   public void setRole(final String role) {
      this.role = role;
   }

   public String getRole() {
      return this.role;
   }

   public void setLastError(final String lastError) {
      this.lastError = lastError;
   }

   public String getLastError() {
      return this.lastError;
   }

   public void setState(final String state) {
      this.state = state;
   }

   public String getState() {
      return this.state;
   }

   public void setSecSinceConnect(final String secSinceConnect) {
      this.secSinceConnect = secSinceConnect;
   }

   public String getSecSinceConnect() {
      return this.secSinceConnect;
   }

   public void setSecSinceDisconnect(final String secSinceDisconnect) {
      this.secSinceDisconnect = secSinceDisconnect;
   }

   public String getSecSinceDisconnect() {
      return this.secSinceDisconnect;
   }

   public void setDscp(final String dscp) {
      this.dscp = dscp;
   }

   public String getDscp() {
      return this.dscp;
   }

   public void setExternalIds(final String externalIds) {
      this.externalIds = externalIds;
   }

   public String getExternalIds() {
      return this.externalIds;
   }

   public void setOtherConfig(final String otherConfig) {
      this.otherConfig = otherConfig;
   }

   public String getOtherConfig() {
      return this.otherConfig;
   }

   public void setTblBridge(final TblBridge tblBridge) {
      this.tblBridge = tblBridge;
   }

   public TblBridge getTblBridge() {
      return this.tblBridge;
   }

   public void setControllerVersion(final String controllerVersion) {
      this.controllerVersion = controllerVersion;
   }

   public String getControllerVersion() {
      return this.controllerVersion;
   }

   public void setControllerUuid(final String controllerUuid) {
      this.controllerUuid = controllerUuid;
   }

   public String getControllerUuid() {
      return this.controllerUuid;
   }

   @Override
   public int hashCode() {
      // A 31-based fold over a single field. A null controllerUuid gives 31*1+0 = 31; otherwise
      // the result is 31 plus the string's hash. This matches equals, which also compares
      // controllerUuid only.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((this.controllerUuid == null) ? 0 : this.controllerUuid.hashCode());
      return result;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Comparing exact runtime classes means an instance of a subclass is never equal to a
      // TblController, even when both have the same controllerUuid.
      if (getClass() != obj.getClass()) {
         return false;
      }
      final TblController other = (TblController) obj;
      // Two records whose controllerUuid is null are treated as equal, just as two records with
      // the same non-null value are.
      if (this.controllerUuid == null) {
         if (other.controllerUuid != null) {
            return false;
         }
      }
      else if (!this.controllerUuid.equals(other.controllerUuid)) {
         return false;
      }
      return true;
   }

   public String getUuidName() {
      return this.uuidName;
   }

   public void setUuidName(final String uuidName) {
      this.uuidName = uuidName;
   }

   /**
    * Builds comma-separated JSON members for this record. With hasColumn false, allCols is not
    * read and all 22 scalar properties are written. With hasColumn true, allCols must be non-null
    * because contains is called on it. Each property is then written only when its name occurs
    * anywhere in allCols.
    */
   public String getInsideBody(final boolean hasColumn, final String allCols) {
      final StringBuilder build = new StringBuilder();
      // A new formatter is created per call. Booleans, integers and strings each go through a
      // separate method of it, and that method decides how a null value is rendered.
      final JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
      // Becomes true after the first member is written. A comma is placed before every member
      // except the first, so the text never starts or ends with a comma.
      boolean addComma = false;
      // Output order follows the order of the checks below, not the order of names in allCols. For
      // allCols "target,role", the role member is written before the target member. If no name
      // matches, an empty string is returned.
      if (hasColumn) {
         // Matching is by plain substring, so a separator-free string such as "roletarget" selects
         // both role and target.
         if (allCols.contains("enableAsyncMessages")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"enableAsyncMessages\": ").append(jsonStrFormat.booleanFormat(this.getEnableAsyncMessages()));
            addComma = true;
         }
         if (allCols.contains("isConnected")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"isConnected\": ").append(jsonStrFormat.booleanFormat(this.getIsConnected()));
            addComma = true;
         }
         if (allCols.contains("controllerBurstLimit")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"controllerBurstLimit\": ").append(jsonStrFormat.integerFormat(this.getControllerBurstLimit()));
            addComma = true;
         }
         if (allCols.contains("controllerRateLimit")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"controllerRateLimit\": ").append(jsonStrFormat.integerFormat(this.getControllerRateLimit()));
            addComma = true;
         }
         if (allCols.contains("inactivityProbe")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"inactivityProbe\": ").append(jsonStrFormat.integerFormat(this.getInactivityProbe()));
            addComma = true;
         }
         if (allCols.contains("maxBackoff")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"maxBackoff\": ").append(jsonStrFormat.integerFormat(this.getMaxBackoff()));
            addComma = true;
         }
         if (allCols.contains("connectionMode")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"connectionMode\": ").append(jsonStrFormat.strFormatWithQuotes(this.getConnectionMode()));
            addComma = true;
         }
         // The identity key is written here as an ordinary quoted string, in the same way as the
         // other text properties.
         if (allCols.contains("controllerUuid")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"controllerUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getControllerUuid()));
            addComma = true;
         }
         if (allCols.contains("controllerVersion")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"controllerVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getControllerVersion()));
            addComma = true;
         }
         if (allCols.contains("dscp")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"dscp\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDscp()));
            addComma = true;
         }
         if (allCols.contains("externalIds")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds()));
            addComma = true;
         }
         if (allCols.contains("lastError")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"lastError\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLastError()));
            addComma = true;
         }
         if (allCols.contains("localGateway")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"localGateway\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalGateway()));
            addComma = true;
         }
         if (allCols.contains("localIp")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"localIp\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalIp()));
            addComma = true;
         }
         if (allCols.contains("localNetmask")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"localNetmask\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalNetmask()));
            addComma = true;
         }
         if (allCols.contains("otherConfig")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"otherConfig\": ").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig()));
            addComma = true;
         }
         if (allCols.contains("role")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"role\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRole()));
            addComma = true;
         }
         if (allCols.contains("secSinceConnect")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"secSinceConnect\": ").append(jsonStrFormat.strFormatWithQuotes(this.getSecSinceConnect()));
            addComma = true;
         }
         if (allCols.contains("secSinceDisconnect")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"secSinceDisconnect\": ").append(jsonStrFormat.strFormatWithQuotes(this.getSecSinceDisconnect()));
            addComma = true;
         }
         if (allCols.contains("state")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"state\": ").append(jsonStrFormat.strFormatWithQuotes(this.getState()));
            addComma = true;
         }
         if (allCols.contains("target")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"target\": ").append(jsonStrFormat.strFormatWithQuotes(this.getTarget()));
            addComma = true;
         }
         // uuidName is the last check, so when it is selected it always ends the output.
         if (allCols.contains("uuidName")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
            addComma = true;
         }
      }
      else {
         // Each member here has a matching check in the branch above, in the same order. Every
         // line ends with a comma except the uuidName line, so any member added to this list must
         // keep the final entry comma-free.
         build.append("\"enableAsyncMessages\": ").append(jsonStrFormat.booleanFormat(this.getEnableAsyncMessages())).append(",");
         build.append("\"isConnected\": ").append(jsonStrFormat.booleanFormat(this.getIsConnected())).append(",");
         build.append("\"controllerBurstLimit\": ").append(jsonStrFormat.integerFormat(this.getControllerBurstLimit())).append(",");
         build.append("\"controllerRateLimit\": ").append(jsonStrFormat.integerFormat(this.getControllerRateLimit())).append(",");
         build.append("\"inactivityProbe\": ").append(jsonStrFormat.integerFormat(this.getInactivityProbe())).append(",");
         build.append("\"maxBackoff\": ").append(jsonStrFormat.integerFormat(this.getMaxBackoff())).append(",");
         build.append("\"connectionMode\": ").append(jsonStrFormat.strFormatWithQuotes(this.getConnectionMode())).append(",");
         build.append("\"controllerUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getControllerUuid())).append(",");
         build.append("\"controllerVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getControllerVersion())).append(",");
         build.append("\"dscp\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDscp())).append(",");
         build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds())).append(",");
         build.append("\"lastError\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLastError())).append(",");
         build.append("\"localGateway\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalGateway())).append(",");
         build.append("\"localIp\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalIp())).append(",");
         build.append("\"localNetmask\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLocalNetmask())).append(",");
         build.append("\"otherConfig\": ").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig())).append(",");
         build.append("\"role\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRole())).append(",");
         build.append("\"secSinceConnect\": ").append(jsonStrFormat.strFormatWithQuotes(this.getSecSinceConnect())).append(",");
         build.append("\"secSinceDisconnect\": ").append(jsonStrFormat.strFormatWithQuotes(this.getSecSinceDisconnect())).append(",");
         build.append("\"state\": ").append(jsonStrFormat.strFormatWithQuotes(this.getState())).append(",");
         build.append("\"target\": ").append(jsonStrFormat.strFormatWithQuotes(this.getTarget())).append(",");
         build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
      }
      return build.toString();
   }
}
