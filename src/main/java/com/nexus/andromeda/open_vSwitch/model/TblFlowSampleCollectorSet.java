/*
 * Holds one flow sample collector set record, with integer fields, text fields and two sets of
 * linked bridge and IPFIX records. getInsideBody writes selected scalar fields as "name": value
 * JSON member text without enclosing braces, and never writes the two linked sets. equals and
 * hashCode use flowSampleCollectorSetUuid alone, so records match by that value whatever their
 * other fields or sets hold.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class TblFlowSampleCollectorSet implements Serializable {
   private static final long serialVersionUID = 1L;

   private Integer id;
   private Integer bridge;
   private Integer ipfix;
   private String externalIds;
   private String flowSampleCollectorSetUuid;
   private String flowSampleCollectorSetVersion;
   /**
    * Starts as an empty HashSet so that addTblBridge works on a new instance. setTblBridgeSet
    * replaces the set itself, so passing null makes a later addTblBridge throw
    * NullPointerException. The IPFIX set below follows the same rule.
    */
   private Set<TblBridge> tblBridgeSet = new HashSet<>();
   private Set<TblIpfix> tblIpfixSet = new HashSet<>();
   private String uuidName;

   public void setId(final Integer id) {
      this.id = id;
   }

   public Integer getId() {
      return this.id;
   }

   public void setBridge(final Integer bridge) {
      this.bridge = bridge;
   }

   public Integer getBridge() {
      return this.bridge;
   }

   public void setIpfix(final Integer ipfix) {
      this.ipfix = ipfix;
   }

   public Integer getIpfix() {
      return this.ipfix;
   }

   public void setExternalIds(final String externalIds) {
      this.externalIds = externalIds;
   }

   public String getExternalIds() {
      return this.externalIds;
   }

   public void setFlowSampleCollectorSetUuid(final String flowSampleCollectorSetUuid) {
      this.flowSampleCollectorSetUuid = flowSampleCollectorSetUuid;
   }

   public String getFlowSampleCollectorSetUuid() {
      return this.flowSampleCollectorSetUuid;
   }

   public void setFlowSampleCollectorSetVersion(final String flowSampleCollectorSetVersion) {
      this.flowSampleCollectorSetVersion = flowSampleCollectorSetVersion;
   }

   public String getFlowSampleCollectorSetVersion() {
      return this.flowSampleCollectorSetVersion;
   }

   public void setTblBridgeSet(final Set<TblBridge> tblBridgeSet) {
      this.tblBridgeSet = tblBridgeSet;
   }

   public void addTblBridge(final TblBridge tblBridge) {
      this.tblBridgeSet.add(tblBridge);
   }

   /**
    * Returns the stored set itself, so callers that add or remove through it change this record
    * directly. The same holds for getTblIpfixSet.
    */
   public Set<TblBridge> getTblBridgeSet() {
      return this.tblBridgeSet;
   }

   public void setTblIpfixSet(final Set<TblIpfix> tblIpfixSet) {
      this.tblIpfixSet = tblIpfixSet;
   }

   public void addTblIpfix(final TblIpfix tblIpfix) {
      this.tblIpfixSet.add(tblIpfix);
   }

   public Set<TblIpfix> getTblIpfixSet() {
      return this.tblIpfixSet;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null flowSampleCollectorSetUuid gives 31*1+0 = 31; otherwise the result is 31 plus the
      // string's hash. This is consistent with equals, which compares only that field.
      result = prime * result + ((this.flowSampleCollectorSetUuid == null) ? 0 : this.flowSampleCollectorSetUuid.hashCode());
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
      if (getClass() != obj.getClass()) {
         return false;
      }
      final TblFlowSampleCollectorSet other = (TblFlowSampleCollectorSet) obj;
      // Two records whose flowSampleCollectorSetUuid is null count as equal, just as two with the
      // same non-null value do.
      if (this.flowSampleCollectorSetUuid == null) {
         if (other.flowSampleCollectorSetUuid != null) {
            return false;
         }
      }
      else if (!this.flowSampleCollectorSetUuid.equals(other.flowSampleCollectorSetUuid)) {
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
    * With hasColumn false, allCols is unused and all seven fields are written. With hasColumn
    * true, allCols must be non-null. Each field is written when its name occurs in allCols, id by
    * whole-word match and the rest by substring. No match at all yields an empty string.
    */
   public String getInsideBody(final boolean hasColumn, final String allCols) {
      final StringBuilder build = new StringBuilder();
      final JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
      // Set after the first member is written, so a comma precedes each later member and never
      // leads or trails the text.
      boolean addComma = false;
      if (hasColumn) {
         // id is matched as a whole word, because uuidName and
         // flowSampleCollectorSetUuid both contain "id".
         if (Pattern.compile("\\bid\\b").matcher(allCols).find()) {
            if (addComma) {
               build.append(",");
            }
            // String.valueOf writes a null id as the text null. The same applies to bridge and
            // ipfix here and in the else branch.
            build.append("\"id\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getId())));
            addComma = true;
         }
         // Checks run in a fixed order regardless of allCols. For example, "uuidName,id" writes id
         // first and uuidName last.
         if (allCols.contains("bridge")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"bridge\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getBridge())));
            addComma = true;
         }
         if (allCols.contains("ipfix")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"ipfix\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getIpfix())));
            addComma = true;
         }
         if (allCols.contains("externalIds")) {
            if (addComma) {
               build.append(",");
            }
            // In this branch, the last four keys are followed by a colon with no space, while the
            // full list below writes a colon and a space. JSON parsers accept both forms, but
            // exact text comparisons see the difference.
            build.append("\"externalIds\":").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds()));
            addComma = true;
         }
         if (allCols.contains("flowSampleCollectorSetUuid")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"flowSampleCollectorSetUuid\":").append(jsonStrFormat.strFormatWithQuotes(this.getFlowSampleCollectorSetUuid()));
            addComma = true;
         }
         if (allCols.contains("flowSampleCollectorSetVersion")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"flowSampleCollectorSetVersion\":").append(jsonStrFormat.strFormatWithQuotes(this.getFlowSampleCollectorSetVersion()));
            addComma = true;
         }
         if (allCols.contains("uuidName")) {
            if (addComma) {
               build.append(",");
            }
            build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
            addComma = true;
         }
      }
      else {
         // The seven members appear in the same order as the checks above. Each one carries a
         // trailing comma except uuidName on the last line.
         build.append("\"id\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getId()))).append(",");
         build.append("\"bridge\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getBridge()))).append(",");
         build.append("\"ipfix\": ").append(jsonStrFormat.strFormat(String.valueOf(this.getIpfix()))).append(",");
         build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds())).append(",");
         build.append("\"flowSampleCollectorSetUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getFlowSampleCollectorSetUuid())).append(",");
         build.append("\"flowSampleCollectorSetVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getFlowSampleCollectorSetVersion())).append(",");
         build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
      }
      return build.toString();
   }
}
