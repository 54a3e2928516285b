/*
 * Holds one SSL configuration row as a serializable bean: key, certificate, CA certificate,
 * bootstrap flag, external ids, version, uuid and uuid-name, plus a link to a TblOpenVswitch
 * object. Identity rests on sslUuid alone, because equals and hashCode ignore every other field.
 * Two rows with the same uuid but different contents therefore compare equal. Two methods render
 * the row as JSON text. getString gives a uuid-keyed fragment holding only the version, and
 * getInsideBody gives the pairs of an object body, either every column or only those named in a
 * column list.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

public class TblSsl implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String privateKey;
	private String certificate;
	private String caCert;
	private Boolean bootstrapCaCert;
	private String externalIds;
	/**
	 * Linked TblOpenVswitch object; it takes no part in equality or in either JSON rendering.
	 */
	private TblOpenVswitch tblOpenVswitch;
	private String sslVersion;
	private String sslUuid;
	private String uuidName;

	public TblOpenVswitch getTblOpenVswitch() {
		return tblOpenVswitch;
	}

	public void setTblOpenVswitch(TblOpenVswitch tblOpenVswitch) {
		this.tblOpenVswitch = tblOpenVswitch;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPrivateKey() {
		return this.privateKey;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getCertificate() {
		return this.certificate;
	}

	public void setCaCert(String caCert) {
		this.caCert = caCert;
	}

	public String getCaCert() {
		return this.caCert;
	}

	public void setBootstrapCaCert(Boolean bootstrapCaCert) {
		this.bootstrapCaCert = bootstrapCaCert;
	}

	public Boolean getBootstrapCaCert() {
		return this.bootstrapCaCert;
	}

	public void setExternalIds(String externalIds) {
		this.externalIds = externalIds;
	}

	public String getExternalIds() {
		return this.externalIds;
	}

	public void setSslVersion(String sslVersion) {
		this.sslVersion = sslVersion;
	}

	public String getSslVersion() {
		return this.sslVersion;
	}

	public void setSslUuid(String sslUuid) {
		this.sslUuid = sslUuid;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public String getSslUuid() {
		return this.sslUuid;
	}

	@Override
	public int hashCode() {
		// Hashes only sslUuid, so it stays consistent with equals; a null uuid contributes 0,
		// giving 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sslUuid == null) ? 0 : sslUuid.hashCode());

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
		TblSsl other = (TblSsl) obj;
		// Two rows whose uuid is still null count as equal, so a HashSet keeps only one of them.
		if (sslUuid == null) {
			if (other.sslUuid != null)
				return false;
		} else if (!sslUuid.equals(other.sslUuid))
			return false;
		return true;
	}

	/**
	 * Builds a JSON member keyed by the uuid, with arg as the inner key; e.g. uuid u1, arg "ssl"
	 * and version "1.0" give "u1": {"ssl":{"sslVersion": "1.0"}}. Values are appended as they are,
	 * so a null uuid or version becomes the word null inside the quotes.
	 */
	public String getString(String arg) {
		StringBuilder build = new StringBuilder();
		String ssl = build.append("\"").append(this.getSslUuid()).append("\": {").append("\"").append(arg).append("\":{")
				.append("\"sslVersion\": \"").append(this.getSslVersion()).append("\"").append("}}")
				.toString();
		return ssl;
	}

	/**
	 * Returns comma-separated name:value pairs without enclosing braces, so the caller must wrap
	 * them. With hasColumn, a field is written when allCols contains its name as a case-sensitive
	 * substring, always in the fixed order below whatever the order of allCols; e.g.
	 * "sslVersion,caCert" yields caCert then sslVersion. Without hasColumn, allCols is not read
	 * and may be null.
	 */
	public String getInsideBody(boolean hasColumn, String allCols) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Becomes true after the first written pair, so each later pair is preceded by a comma and
		// none leads or trails; if no name matches, the result is an empty string.
		boolean addComma = false;
		if (hasColumn) {
			if (allCols.contains("bootstrapCaCert")) {
				if (addComma)
					build.append(",");
				// The flag goes through booleanFormat, while the string fields all use
				// strFormatWithQuotes.
				build.append("\"bootstrapCaCert\": ").append(jsonStrFormat.booleanFormat(getBootstrapCaCert()));
				addComma = true;
			}
			if (allCols.contains("caCert")) {
				if (addComma)
					build.append(",");
				build.append("\"caCert\":").append(jsonStrFormat.strFormatWithQuotes(getCaCert()));
				addComma = true;
			}
			if (allCols.contains("certificate")) {
				if (addComma)
					build.append(",");
				build.append("\"certificate\":").append(jsonStrFormat.strFormatWithQuotes(getCertificate()));
				addComma = true;
			}
			if (allCols.contains("externalIds")) {
				if (addComma)
					build.append(",");
				build.append("\"externalIds\":").append(jsonStrFormat.strFormatWithQuotes(getExternalIds()));
				addComma = true;
			}
			if (allCols.contains("privateKey")) {
				if (addComma)
					build.append(",");
				build.append("\"privateKey\":").append(jsonStrFormat.strFormatWithQuotes(getPrivateKey()));
				addComma = true;
			}
			if (allCols.contains("sslUuid")) {
				if (addComma)
					build.append(",");
				build.append("\"sslUuid\":").append(jsonStrFormat.strFormatWithQuotes(getSslUuid()));
				addComma = true;
			}
			if (allCols.contains("sslVersion")) {
				if (addComma)
					build.append(",");
				build.append("\"sslVersion\":").append(jsonStrFormat.strFormatWithQuotes(getSslVersion()));
				addComma = true;
			}
			if (allCols.contains("uuidName")) {
				if (addComma)
					build.append(",");
				build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
				addComma = true;
			}
		} else {
			// Full form: all eight columns, each followed by a comma except the last.
			build.append("\"bootstrapCaCert\": ").append(jsonStrFormat.booleanFormat(getBootstrapCaCert())).append(",");
			build.append("\"caCert\":").append(jsonStrFormat.strFormatWithQuotes(getCaCert())).append(",");
			build.append("\"certificate\":").append(jsonStrFormat.strFormatWithQuotes(getCertificate())).append(",");
			build.append("\"externalIds\":").append(jsonStrFormat.strFormatWithQuotes(getExternalIds())).append(",");
			build.append("\"privateKey\":").append(jsonStrFormat.strFormatWithQuotes(getPrivateKey())).append(",");
			build.append("\"sslUuid\":").append(jsonStrFormat.strFormatWithQuotes(getSslUuid())).append(",");
			build.append("\"sslVersion\":").append(jsonStrFormat.strFormatWithQuotes(getSslVersion())).append(",");
			build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
		}
		return build.toString();

	}
}
