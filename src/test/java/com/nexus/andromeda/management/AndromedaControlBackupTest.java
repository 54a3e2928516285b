/*
 * Calls AndromedaControl.performDatabaseBackUp with a temporary folder, checks that a Derby
 * database copy appears there, and checks that the backup is then reported as not in progress.
 */
package com.nexus.andromeda.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.LoggingInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JMX backup operation writes a copy of the Derby database into the folder it is given.
 */
public class AndromedaControlBackupTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @After
    public void closeSession() {
        HibernateUtil.closeSession();
    }

    @Test
    public void backupWritesDerbyCopyIntoGivenFolder() throws Exception {
        // AndromedaUtil reads the logging base folder from the configuration when it is loaded.
        OverallConfiguration previous = ConfigurationHandler.getCurrentConfiguration();
        // A configuration, with its logging base folder inside the temporary folder, is put in
        // place only when none is loaded. The finally block restores whatever was there before,
        // null included.
        if (previous == null) {
            OverallConfiguration config = new OverallConfiguration();
            config.setLoggingInfo(new LoggingInfo());
            config.getLoggingInfo().setBaseDir(temporaryFolder.getRoot().getPath());
            ConfigurationHandler.setConfiguration(config);
        }
        File backup = new File(temporaryFolder.getRoot(), "backup");
        AndromedaControl control = new AndromedaControl();
        try {
            control.performDatabaseBackUp(backup.getPath());
        } finally {
            ConfigurationHandler.setConfiguration(previous);
        }

        // service.properties and the seg0 folder belong to the Derby database folder layout, here
        // under the database name andromeda.
        assertTrue(new File(backup, "andromeda/service.properties").isFile());
        assertTrue(new File(backup, "andromeda/seg0").isDirectory());
        // The in-progress flag is returned as a string.
        assertEquals("FALSE", control.isDatabaseBackupInProgress());
    }
}
