package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.model.TblSsl;

import org.apache.log4j.Logger;

/**
 * The Class SslDao.
 */
public class SslDao extends GenericDaoImpl<TblSsl>{
  private static final Logger LOG = Logger.getLogger(SslDao.class);

  
  /**
   * Creates TblSsl records.
   *
   * @param privatekey the privatekey
   * @param certificate the certificate
   * @param cacert the cacert
   * @param bootstrapcacert the bootstrap ca-cert
   * @param externalids the externalids
   * @param OpenvSwitchid the openvswitch id
   * @param SSLversion the ssl version
   * @param SSLuuid the ssl uuid
   * @return true, if successful
   */
  public boolean create(String privatekey, String certificate, String cacert,
      Boolean bootstrapcacert, String externalids, String OpenvSwitchid, String SSLversion, String SSLuuid) {
    // Builds a TblSsl, links it to the stored TblOpenVswitch with the given uuid, and saves the
    // ssl row. Failures, including no such row, are logged and returned as false.
    TblOpenVswitch tblOpenVswitch = null;
    TblSsl tblSsl = null;
    try {
      tblSsl = new TblSsl();
      tblOpenVswitch = new OpenVswitchDao().findById("openVswitchUuid", OpenvSwitchid);
      // bootstrapcacert is a boxed Boolean, so null reaches the entity unchanged. It is not turned
      // into false.
      tblSsl.setBootstrapCaCert(bootstrapcacert);
      tblSsl.setCaCert(cacert);
      tblSsl.setCertificate(certificate);
      tblSsl.setExternalIds(externalids);
      // The key, certificate and CA strings are stored as passed, with no parsing or format check.
      tblSsl.setPrivateKey(privatekey);
      tblSsl.setSslUuid(SSLuuid);
      tblSsl.setSslVersion(SSLversion);
      // Both ends of the link are set. getTblSslSet must return a modifiable set; otherwise the
      // exception is caught and the call returns false.
      tblSsl.setTblOpenVswitch(tblOpenVswitch);
      tblOpenVswitch.getTblSslSet().add(tblSsl);
      this.save(tblSsl);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblSsl recods", e);
      return false;
    }
    
  }
}
